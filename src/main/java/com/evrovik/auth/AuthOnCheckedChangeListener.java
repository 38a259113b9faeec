/*
 * A checked-change listener that runs the login check when a button turns on, then always passes
 * the event to the subclass's onCheckedButtonChanged.
 */
package com.evrovik.auth;

import android.content.Context;
import android.widget.CompoundButton;

public abstract class AuthOnCheckedChangeListener implements
        CompoundButton.OnCheckedChangeListener {
    private Context mContext;
    private Auth auth;

    public AuthOnCheckedChangeListener(Context context) {
        mContext = context;
        auth = new Auth(mContext);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Turning a button off never runs the check.
        if (isChecked) {
            auth.toUnLogined();
        }
        // Runs even when the login screen was just opened, so subclasses get the event either way.
        onCheckedButtonChanged(buttonView, isChecked);

    }

    public abstract void onCheckedButtonChanged(CompoundButton buttonView,
                                                boolean isChecked);

}
