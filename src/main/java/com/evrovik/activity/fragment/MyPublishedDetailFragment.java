/*
 * Detail screen for one published item, which it reads from the fragment arguments. onCreateView
 * inflates the detail layout and finds its photo, user name, content, time and comment views.
 * onViewCreated adds nothing beyond the base call.
 */
package com.evrovik.activity.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrovik.R;
import com.evrovik.dao.MyPublished;
import com.evrovik.widget.CommentView;

public class MyPublishedDetailFragment extends Fragment {

	private Context mContext;
	private ImageView photo_iv;
	private TextView userName_tv, content_tv, datetime_tv;
	private CommentView commentView;

	private MyPublished publish;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The fragment must be created with arguments that hold a serializable MyPublished under
		// "publish". Without arguments, getArguments() returns null here and the call fails.
		publish = (MyPublished) getArguments().getSerializable("publish");
	}

	@Override
	public void onAttach(Activity activity) {
		mContext = activity;
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frg_my_publish_detail, container,
				false);
		photo_iv = (ImageView) view.findViewById(R.id.pic_iv);
		userName_tv = (TextView) view.findViewById(R.id.userName_tv);
		content_tv = (TextView) view.findViewById(R.id.content_tv);
		datetime_tv = (TextView) view.findViewById(R.id.datetime_tv);
		commentView=(CommentView) view.findViewById(R.id.comment_view);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}
}
