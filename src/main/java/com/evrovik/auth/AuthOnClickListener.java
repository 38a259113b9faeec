/*
 * A click listener that forwards a click to onButtonClick only when a user is logged in. Otherwise
 * it opens UnLoginActivity instead.
 */
package com.evrovik.auth;

import android.content.Context;
import android.view.View;

public abstract class AuthOnClickListener implements View.OnClickListener {
    private Context mContext;
    private Auth auth;

    public AuthOnClickListener(Context context) {
        mContext = context;
        auth = new Auth(mContext);
    }

    @Override
    public void onClick(View v) {

        // When toUnLogined returns true the click is dropped and the subclass never sees it.
        if (!auth.toUnLogined()) {
            onButtonClick(v);
        }

    }

    protected abstract void onButtonClick(View v);

}
