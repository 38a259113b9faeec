// Stand-in for the NetEase IM SDK's AuthService (its cloud can't be had): see NIMClient.
package com.netease.nimlib.sdk.auth;

import android.text.TextUtils;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusCode;

public class AuthService {
	/**
	 * Logs the account in and makes it the acting one. No password store exists in-process, so
	 * any token is taken; an empty account or token fails with 302.
	 */
	public AbortableFuture<LoginInfo> login(LoginInfo info) {
		if (info == null || TextUtils.isEmpty(info.getAccount()) || TextUtils.isEmpty(info.getToken()))
			return new AbortableFuture<LoginInfo>(302, null);
		NIMClient.setLogin(info.getAccount(), true);
		// Jumps straight to LOGINED; the SDK's status observers also see steps such as CONNECTING
		// and LOGINING first.
		NIMClient.notify(AuthServiceObserver.STATUS, info.getAccount(), StatusCode.LOGINED);
		return new AbortableFuture<LoginInfo>(200, info);
	}

	/**
	 * Logs the acting account out.
	 */
	public void logout() {
		String account = NIMClient.getAccount();
		if (account != null) {
			NIMClient.notify(AuthServiceObserver.STATUS, account, StatusCode.UNLOGIN);
			NIMClient.setLogin(account, false);
		}
	}
}
