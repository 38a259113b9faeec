/*
 * Shows a progress dialog, runs the Baidu auto-update SDK check with this object as its callback,
 * and dismisses the dialog when onCheckComplete fires.
 */
package com.evrovik;

import android.content.Context;

import com.baidu.autoupdatesdk.BDAutoUpdateSDK;
import com.baidu.autoupdatesdk.UICheckUpdateCallback;
import com.evrovik.widget.ProgressDialog;

/**
 * 检测所用，管理当前版本信息
 * 
 *
 */
public class AppVersion implements UICheckUpdateCallback {

	private Context mContext;
	private ProgressDialog dialog;

	public AppVersion(Context mContext) {
		this.mContext = mContext;
		dialog = ProgressDialog.createDialog(mContext);
	}

	@Override
	public void onCheckComplete() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	public void update() {
		dialog.show();
		BDAutoUpdateSDK.uiUpdateAction(mContext, this);
	}
}
