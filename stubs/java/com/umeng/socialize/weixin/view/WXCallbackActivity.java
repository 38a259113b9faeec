// Stand-in for the Umeng social-share SDK's WeChat callback Activity (not served).
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

/**
 * WeChat would start this screen to hand back a share result; with no WeChat link there is
 * nothing to handle, so it closes at once.
 */
public class WXCallbackActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
