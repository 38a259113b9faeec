/*
 * Loading dialog that shows a LoadingView centered and ignores touches outside it. createDialog
 * builds each instance and keeps the latest one in a static field. show and dismiss cast the
 * stored context to Activity, so the dialog must be created with an Activity. Both do nothing
 * while that activity is finishing.
 */
package com.evrovik.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;

import com.evrovik.R;

public class ProgressDialog extends Dialog {


    /**
     * Holds the most recent dialog from createDialog; a later call replaces it.
     */
    private static ProgressDialog customProgressDialog = null;
    private Context mContext;

    public ProgressDialog(Context context) {
        super(context);
        this.mContext = context;
    }

    public ProgressDialog(Context context, int theme) {
        super(context, theme);
        this.mContext = context;
    }

    public static ProgressDialog createDialog(Context context) {
        LoadingView loadingView = new LoadingView(context);
        customProgressDialog = new ProgressDialog(context,
                R.style.CustomDialog);
        customProgressDialog.setContentView(loadingView);
        customProgressDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        customProgressDialog.setCanceledOnTouchOutside(false);

        customProgressDialog.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {


            }
        });
        customProgressDialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {

            }
        });

        return customProgressDialog;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (customProgressDialog == null) {
            return;
        }
    }

    @Override
    public void show() {
        // During activity teardown the call is skipped, so no window is added to or removed from a
        // finishing activity.
        if (!((Activity) mContext).isFinishing()) {
            super.show();
        }
    }

    @Override
    public void dismiss() {
        if (!((Activity) mContext).isFinishing()) {
            super.dismiss();
        }
    }

}
