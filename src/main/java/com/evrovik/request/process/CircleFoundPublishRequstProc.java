/*
 * Maps the reply to a circle post publish into a CircleFoundModel that carries only success, code
 * and msg; nothing is cached. On success isRefresh is also set, which the list handler never sets.
 * Failure returns a bare model with isSuccess false.
 */
package com.evrovik.request.process;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.evrovik.mode.CircleFoundModel;
import com.evrovik.mode.IModel;

import org.apache.http.Header;

/**
 * 圈子发布请求处理类
 * 
 */
public class CircleFoundPublishRequstProc extends Process {
	
	public CircleFoundPublishRequstProc(Context mContext) {
		super(mContext);
	}

	@Override
	public IModel onSuccess(int statusCode, Header[] headers,
			String responseString) {
		CircleFoundModel model = new CircleFoundModel();
		model.isSuccess = true;
		model.isRefresh = true;
		// If parsing yields null, code and msg keep the model's defaults while isSuccess stays
		// true.
		JSONObject jo = JSONObject.parseObject(responseString);
		if (jo != null) {
			model.code = jo.getIntValue("code");
			model.msg = jo.getString("msg");
		}
		return  model;
	}

	@Override
	public IModel onFailure(int statusCode, Header[] headers,
			String responseString, Throwable throwable) {
		CircleFoundModel model = new CircleFoundModel();
		model.isSuccess = false;
		return model;
	}
}
