// Stand-in for the Umeng social-share SDK's UMShareAPI (not served): no platform app ever answers.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Intent;

/**
 * Results from platform apps would arrive through onActivityResult; none are linked in, so there
 * is nothing to forward.
 */
public class UMShareAPI {

	private static final UMShareAPI INSTANCE = new UMShareAPI();

	public static UMShareAPI get(Activity activity) {
		return INSTANCE;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
