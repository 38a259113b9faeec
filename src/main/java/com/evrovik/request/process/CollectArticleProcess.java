/*
 * Handles the reply to an article-collect request by copying code and msg into a
 * CollectArticleModel marked successful. Failure gives a model with isSuccess false and no code or
 * message. Nothing is stored locally.
 */
package com.evrovik.request.process;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.evrovik.mode.CollectArticleModel;
import com.evrovik.mode.IModel;

import org.apache.http.Header;

public class CollectArticleProcess extends  Process {

	public CollectArticleProcess(Context mContext) {
		super(mContext);
		
	}

	@Override
	public IModel onSuccess(int statusCode, Header[] headers, String responseString) {
		CollectArticleModel model = new CollectArticleModel();
		model.isSuccess = true;
		
		// isSuccess only means the HTTP call returned; the server's own verdict is left in code
		// for the caller.
		JSONObject jo = JSONObject.parseObject(responseString);
		if (jo != null) {
			model.code = jo.getIntValue("code");
			model.msg = jo.getString("msg");
		}
		return model;
	}

	@Override
	public IModel onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
		CollectArticleModel model = new CollectArticleModel();
		model.isSuccess = false;
		return model;
	}

}
