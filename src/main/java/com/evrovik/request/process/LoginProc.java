/*
 * Acts on a login reply directly instead of building a model. The status code chooses between
 * opening the registration screen, showing a wrong-password toast, or saving the credentials to
 * preferences and opening the main screen. Both callbacks return null, so callers get no IModel
 * from this handler.
 */
package com.evrovik.request.process;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.evrovik.R;
import com.evrovik.activity.MainActivity;
import com.evrovik.activity.RegistActivity;
import com.evrovik.mode.IModel;
import com.evrovik.util.DialogUtil;
import com.evrovik.util.PreferenceUtil;

import org.apache.http.Header;

/**
 * 获取登录请求处理类
 *
 */
public class LoginProc extends Process {

	private String loginName;
	private String password;
	
	public LoginProc(Context mContext,String loginName,String password) {
		super(mContext);
		this.loginName=loginName;
		this.password=password;
	}

	@Override
	public IModel onSuccess(int statusCode, Header[] headers, String responseString) {
		// statusCode 1 opens RegistActivity, 2 shows the toast, and any other value counts as
		// success. mContext must be an Activity, because it is cast to one to finish the current
		// screen after navigating.
		if(statusCode==1){//需要注册信息
			Intent i=new Intent(mContext,RegistActivity.class);
			mContext.startActivity(i);
			((Activity)mContext).finish();
		}else if(statusCode==2){//密码错误
			DialogUtil.showToast(mContext,R.string.str_login_pwd_error);
		}else{
			//保存用户名、密码
            PreferenceUtil pUtil=PreferenceUtil.getInstance(mContext);
            // The credentials and a userId of 1 are written before MainActivity is started.
            pUtil.saveString("loginName",loginName);
            pUtil.saveString("loginPassword",password);
            pUtil.saveInt("userId",1);

			Intent i=new Intent(mContext,MainActivity.class);
			mContext.startActivity(i);
			((Activity)mContext).finish();
		}
        return null;
	}

	@Override
	public IModel onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        return null;
    }
}
