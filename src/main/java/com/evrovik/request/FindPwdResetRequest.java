/*
 * Completes a password reset by posting the phone, the hashed new password and the verification
 * code to find_pwd_reset_url. FindPwdResetProc, given the plain login name and password, produces
 * the FindPasswordModel that onPostRequest reads. A progress dialog covers the call, and a
 * successful code 0 closes the activity 1400 ms after the server's msg is toasted.
 */
package com.evrovik.request;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.evrovik.mode.FindPasswordModel;
import com.evrovik.mode.IModel;
import com.evrovik.request.process.FindPwdResetProc;
import com.evrovik.request.process.IProcess;
import com.evrovik.util.DialogUtil;
import com.evrovik.util.Util;
import com.evrovik.widget.ProgressDialog;
import com.loopj.android.http.RequestParams;

public class FindPwdResetRequest extends Request{

    private String loginName,password,maskCode;
    private ProgressDialog dialog;
    
    public FindPwdResetRequest(Context mContext,String loginName,String password,String maskCode) {
        super(mContext);
        this.loginName = loginName;
        this.password = password;
        this.maskCode = maskCode;
        dialog = ProgressDialog.createDialog(mContext);
    }

    @Override
    protected void onPostRequest(IModel model) {
    	if (dialog != null) {
            dialog.dismiss();
        }
        FindPasswordModel lmodel = (FindPasswordModel) model;
        // Any unsuccessful outcome shows a fixed network-error message rather than the server's
        // msg.
        if (!lmodel.isSuccess) {
            // 提示异常重试
            DialogUtil.showToast(mContext, "网络异常，请重试");
        } else {
            // 提示结果，成功后延迟关闭当前界面
			DialogUtil.showToast(mContext, lmodel.msg);
            if (lmodel.code == 0) {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						((Activity) mContext).finish();
					}
				}, 1400);
            }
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
        return new FindPwdResetProc(mContext, loginName, password);
    }

    @Override
    protected void doRequest() {
    	// A fresh RequestParams is used instead of getRequestParams, so it carries only the three
    	// fields put below.
    	RequestParams params = new RequestParams();
    	params.put("phone", loginName);
    	// If hashing throws, the password field is left out and the request is still sent.
    	try {
			params.put("password", Util.md5(password));
		} catch (Exception e) {
			e.printStackTrace();
		}
    	params.put("verifyCode", maskCode);
        httpClient.post(getUrl("find_pwd_reset_url"), params, this);
    }

}
