/*
 * Decides login state from the stored user id and, when no one is logged in, opens UnLoginActivity
 * through the context given at construction.
 */
package com.evrovik.auth;

import android.content.Context;
import android.content.Intent;

import com.evrovik.activity.UnLoginActivity;
import com.evrovik.util.Util;

public class Auth {
    private Context mContext;

    public Auth(Context context) {
        this.mContext = context;
    }

    public boolean isLogined() {
        // Any non-empty id counts as logged in, and User.getUid returns "" when none is stored.
        return !Util.UString.isEmptyOrNull(User.getUid());
    }

    // 跳转未登录界面
    public boolean toUnLogined() {
        // Returns true only when it started the login screen, so callers treat true as a reason to
        // stop the action.
        if (!isLogined()) {
            Intent i = new Intent(mContext, UnLoginActivity.class);
            mContext.startActivity(i);
            return true;
        }
        return false;
    }


}
