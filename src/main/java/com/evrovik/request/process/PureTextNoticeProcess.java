/*
 * Parses a notice reply into PureTextNoticeModel, copying "code" and "msg" and the "title" and
 * "content" found under "data". Failure returns a model with only isSuccess set to false.
 */
package com.evrovik.request.process;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evrovik.mode.IModel;
import com.evrovik.mode.PureTextNoticeModel;

import org.apache.http.Header;

public class PureTextNoticeProcess extends Process{

	public PureTextNoticeProcess(Context mContext) {
		super(mContext);
	}

	@Override
	public IModel onSuccess(int statusCode, Header[] headers, String responseString) {
		  PureTextNoticeModel model=new PureTextNoticeModel();
		  JSONObject jo= JSON.parseObject(responseString);
		// Unlike most processors, isSuccess is set true only when the body parses to a JSON
		// object; otherwise the model's default value is kept.
		if(jo!=null) {
			model.isSuccess = true;
			model.code=jo.getIntValue("code");
			model.msg=jo.getString("msg");
			JSONObject data = jo.getJSONObject("data");
			if (data!= null) {
				// Title and content are each set only when their key is present, so a missing key
				// leaves that field unset.
				if (data.containsKey("title")) {
					model.setTitle(data.getString("title"));
				}
				if (data.containsKey("content")) {
					model.setContent(data.getString("content"));
				}
			}
		}
		return model;
	}

	@Override
	public IModel onFailure(int statusCode, Header[] headers, String responseString, Throwable arg3) {
		  PureTextNoticeModel model=new PureTextNoticeModel();
		  model.isSuccess=false;
		  return model;
	}

}
