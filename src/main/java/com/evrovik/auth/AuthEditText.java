/*
 * An EditText that runs the login check each time it loses focus. If no user id is stored, leaving
 * the field opens UnLoginActivity.
 */
package com.evrovik.auth;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

public class AuthEditText extends EditText {
    private Context mContext;
    private Auth auth;

    public AuthEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        auth = new Auth(mContext);
        init();
    }

    private void init() {
        OnFocusChangeListener mFocusChangedListener = new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus does nothing, and only blur runs the check.
                if (!hasFocus) {
                    auth.toUnLogined();
                }
            }
        };
        // A View holds a single focus listener, so a later setOnFocusChangeListener call on this
        // field replaces this check.
        super.setOnFocusChangeListener(mFocusChangedListener);
    }


}
