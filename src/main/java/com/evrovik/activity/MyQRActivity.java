package com.evrovik.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrovik.R;
import com.evrovik.auth.User;
import com.evrovik.util.Util;
import com.evrovik.widget.HeaderView;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 我的名片: the user's photo (extra "url"), name (extra "name") and id, to show to a doctor.
 */
public class MyQRActivity extends BaseActivity {

	@Override
	protected int getActivityView() {
		return R.layout.activity_my_qr;
	}

	@Override
	protected void initView() {
		Intent i = getIntent();
		((TextView) findViewById(R.id.user_name_tv)).setText(i.getStringExtra("name"));
		((TextView) findViewById(R.id.user_id_tv)).setText("ID: " + User.getUid());
		String url = i.getStringExtra("url");
		if (!Util.UString.isEmptyOrNull(url)) {
			ImageLoader.getInstance().displayImage(Util.getPicUrl(url), (ImageView) findViewById(R.id.user_photo_iv));
		}
		((HeaderView) findViewById(R.id.headerView)).setOnHeaderClickListener(new HeaderView.OnHeaderClickEvent() {
			@Override
			public void onLeftButtonClick(View view) {
				finish();
			}
		});
	}
}
