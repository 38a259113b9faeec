/*
 * Turns the server's reply to a password change into an EditPwdModel, and stores the new password
 * under "loginPassword" through PUtil when the reply's code is 0.
 */
package com.evrovik.request.process;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.evrovik.mode.EditPwdModel;
import com.evrovik.mode.IModel;
import com.evrovik.util.PUtil;

import org.apache.http.Header;

/** 
 * 类说明 ：更改密码请求
 *
 */
public class EditPwdProc extends  Process {
	private String newPwd;

	public EditPwdProc(Context mContext,String newPwd) {
		super(mContext);
		this.newPwd = newPwd;
	}

	@Override
	public IModel onSuccess(int statusCode, Header[] headers,
			String responseString) {	
		EditPwdModel model = new EditPwdModel();
		// isSuccess only means the HTTP call succeeded; the server's own result is in code.
		model.isSuccess = true;
		JSONObject jo = JSONObject.parseObject(responseString);
		if (jo != null) {
			model.code = jo.getIntValue("code");
			model.msg = jo.getString("msg");
		}
		PUtil pUtil = PUtil.getInstance(mContext);
		// If the body parses to null, code keeps the model's default, and that default decides
		// whether the password is saved.
		if (model.code == 0)
			pUtil.saveString("loginPassword", newPwd);
		return model;
	}

	@Override
	public IModel onFailure(int statusCode, Header[] headers,
			String responseString, Throwable throwable) {
		EditPwdModel model = new EditPwdModel();
		// No code or message is set on failure.
		model.isSuccess = false;
		return model;
	}

}
