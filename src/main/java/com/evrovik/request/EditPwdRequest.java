/*
 * Changes the password: both the old and new passwords are passed through Util.md5 and posted to
 * main_me_edit_pwd_url. EditPwdProc, built with the plain new password, turns the reply into the
 * EditPwdModel that onPostRequest reads. A progress dialog covers the call.
 */
package com.evrovik.request;

import android.content.Context;

import com.evrovik.R;
import com.evrovik.mode.EditPwdModel;
import com.evrovik.mode.IModel;
import com.evrovik.request.process.EditPwdProc;
import com.evrovik.request.process.IProcess;
import com.evrovik.util.DialogUtil;
import com.evrovik.util.Util;
import com.evrovik.widget.ProgressDialog;
import com.loopj.android.http.RequestParams;

/**
 * 类描述：编辑密码
 */
public class EditPwdRequest extends Request {

	private String oldPwd,newPwd;
	private ProgressDialog dialog;

	public EditPwdRequest(final Context mContext,String oldPwd,String newPwd) {
		super(mContext);
		this.oldPwd=oldPwd;
		this.newPwd=newPwd;
		dialog = ProgressDialog.createDialog(mContext);
	}

	@Override
	protected void onPostRequest(IModel model) {
		if (dialog != null) {
			dialog.dismiss();
		}
		EditPwdModel emodel=(EditPwdModel)model;
		// A success shows the server's msg; any failure shows the generic error string instead.
		if (emodel.isSuccess) {
			DialogUtil.showToast(mContext, emodel.msg);
		}
		else {
			DialogUtil.showToast(mContext, R.string.error);
		}
	}

	@Override
	protected void onPreRequest() {
		if (dialog != null) {
			dialog.show();
		}
	}

	@Override
	protected IProcess getProcess() {

		return new EditPwdProc(mContext, newPwd);
	}

	@Override
	public void doRequest() {
		RequestParams params = getRequestParams();
		// If hashing throws, the trace is printed and the request still goes out; a failure on the
		// new password skips both fields, and a failure on the old one skips only oldpassword.
		try {
			params.put("newpassword", Util.md5(newPwd));
			params.put("oldpassword",Util.md5(oldPwd));
		} catch (Exception e) {
			e.printStackTrace();
		}
		httpClient.post(getUrl("main_me_edit_pwd_url"), params, this);
	}

}
