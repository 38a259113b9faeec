/*
 * A Dialog whose only content is a LoadingView, using the CustomDialog style. Back still cancels
 * it, because only outside touches are turned off.
 */
package com.evrovik.view;

import android.app.Dialog;
import android.content.Context;

import com.evrovik.R;
import com.evrovik.widget.LoadingView;

/**
 * Waiting dialog shown while the app talks to a device; an outside tap does not close it.
 */
public class CommonDialog extends Dialog {

	public CommonDialog(Context context) {
		super(context, R.style.CustomDialog);
		setContentView(new LoadingView(context));
		setCanceledOnTouchOutside(false);
	}
}
