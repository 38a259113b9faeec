/*
 * Gives WebPageFragment the content url of the MyCollect passed in the arguments.
 */
package com.evrovik.activity.fragment;

import com.evrovik.dao.MyCollect;

/**
 * 收藏详情: the collected article's page (the "collect" argument's content url).
 */
public class MyCollectDetailFragment extends WebPageFragment {

	@Override
	protected String getUrl() {
		// Missing arguments or a missing collect give null.
		MyCollect collect = getArguments() == null ? null : (MyCollect) getArguments().getSerializable("collect");
		return collect == null ? null : collect.getContentUrl();
	}
}
