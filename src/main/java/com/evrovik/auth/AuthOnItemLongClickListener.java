/*
 * A long-click listener for adapter items that forwards the event to onListItemLongClick only when
 * a user is logged in. When the login screen is opened instead, it reports the event as not
 * consumed.
 */
package com.evrovik.auth;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

public abstract class AuthOnItemLongClickListener implements
        AdapterView.OnItemLongClickListener {
    private Context mContext;
    private Auth auth;

    public AuthOnItemLongClickListener(Context context) {
        mContext = context;
        auth = new Auth(mContext);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view,
                                   int position, long id) {
        boolean response = false;
        // Returning false lets the AdapterView treat the long click as unhandled, so its normal
        // click handling can still proceed.
        if (auth.toUnLogined()) {
            response = false;
        } else {
            // The subclass's return value decides whether the long click is consumed.
            response = onListItemLongClick(parent, view, position, id);
        }
        return response;
    }

    public abstract boolean onListItemLongClick(AdapterView<?> parent,
                                                View view, int position, long id);

}
