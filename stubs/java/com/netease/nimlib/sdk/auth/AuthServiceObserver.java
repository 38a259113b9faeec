// Stand-in for the NetEase IM SDK's AuthServiceObserver (its cloud can't be had): see NIMClient.
package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;

public class AuthServiceObserver {
	static final String STATUS = "auth.status";

	/**
	 * Hears LOGINED and UNLOGIN of the acting account.
	 */
	public void observeOnlineStatus(Observer<StatusCode> observer, boolean register) {
		NIMClient.observe(STATUS, observer, register);
	}
}
