/*
 * Registers a new account. Unlike the BaseRequest subclasses, it extends Request: the reply is
 * parsed by the RegistProc from getProcess and arrives in onPostRequest as an IModel. onPreRequest
 * shows a dialog, and onPostRequest dismisses it and toasts the server message. On success it
 * stores the login name, password and returned userId through PUtil.
 */
package com.evrovik.request;

import android.content.Context;

import com.evrovik.mode.IModel;
import com.evrovik.mode.RegistModel;
import com.evrovik.request.process.IProcess;
import com.evrovik.request.process.RegistProc;
import com.evrovik.util.DialogUtil;
import com.evrovik.util.PUtil;
import com.evrovik.widget.ProgressDialog;
import com.loopj.android.http.RequestParams;

/**
 * 注册提交请求
 */
public class RegistRequest extends Request {
	
	private String loginName,password,nickName,invitationcode;
	private ProgressDialog dialog;

	public RegistRequest(Context context,String loginName,String password,String nickName,String invitationcode) {
		super(context);
		this.loginName=loginName;
		this.password=password;
		this.nickName=nickName;
		this.invitationcode=invitationcode;
		
		dialog=ProgressDialog.createDialog(mContext);
	}

	@Override
	protected void onPreRequest() {
		if (dialog != null) {
			dialog.show();
		}
	}

	@Override
	protected void onPostRequest(IModel model) {
		if (dialog != null) {
			dialog.dismiss();
		}
		// The cast requires getProcess to yield a RegistModel, as RegistProc here is expected to.
		RegistModel rmodel=(RegistModel)model;
		DialogUtil.showToast(mContext, rmodel.msg);
		// Both isSuccess and code 0 are needed before anything is stored.
		if (rmodel.isSuccess&&rmodel.code == 0) {
			PUtil pUtil=PUtil.getInstance(mContext);
			// The password is stored as entered, under "loginPassword".
			pUtil.saveString("loginName", loginName);
			pUtil.saveString("loginPassword", password);
			pUtil.saveString("userId",rmodel.userId);
		}
	}

	@Override
	protected IProcess getProcess() {
		return new RegistProc(mContext);
	}

	@Override
	protected void doRequest() {
		// Built fresh rather than through getRequestParams, which the other requests use, so the
		// post holds only the four fields below.
		RequestParams rp=new RequestParams();
		rp.put("nickname", nickName);
		// The login name is sent as "phone".
		rp.put("phone", loginName);
		rp.put("password", password);
		rp.put("invitationcode", invitationcode);
		httpClient.post(getUrl("regist_url"), rp, this);
		
	}

}
