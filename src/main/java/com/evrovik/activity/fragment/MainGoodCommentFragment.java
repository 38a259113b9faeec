/*
 * Opens this package's store page through a market uri, and shows a toast when no app can open it.
 */
package com.evrovik.activity.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evrovik.R;
import com.evrovik.util.DialogUtil;

/**
 * 给个好评: asks for a rating and opens this app's page in the installed app market.
 */
public class MainGoodCommentFragment extends BaseFragment implements View.OnClickListener {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frg_main_good_comment, container, false);
		view.findViewById(R.id.good_comment_btn).setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		// The uri is built from the running package name, so it always points at whichever package
		// holds this code.
		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + mContext.getPackageName()));
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// With no market app installed startActivity throws, and the user gets a toast instead of
		// a crash.
		try {
			startActivity(i);
		} catch (ActivityNotFoundException e) {
			DialogUtil.showToast(mContext, "没有找到应用市场");
		}
	}
}
