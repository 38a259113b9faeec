/*
 * Reads "code", "msg" and "data.userId" from a registration reply into RegistModel. Failure
 * returns a model with only isSuccess false.
 */
package com.evrovik.request.process;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.evrovik.mode.IModel;
import com.evrovik.mode.RegistModel;

import org.apache.http.Header;

public class RegistProc extends Process {
	
	public RegistProc(Context mContext) {
		super(mContext);
	}

	@Override
	public IModel onSuccess(int statusCode, Header[] headers,
			String responseString) {
		RegistModel model=new RegistModel();
		model.isSuccess=true;
		JSONObject jo= JSONObject.parseObject(responseString);
		// A body that does not parse to a JSON object keeps isSuccess true with default code and
		// msg.
		if(jo!=null){
			model.code=jo.getIntValue("code");
			model.msg=jo.getString("msg");
			JSONObject data=jo.getJSONObject("data");
			if(data!=null){
				// userId stays unset when the reply has no "data" object.
				model.userId=data.getString("userId");
			}
		}
		return model;
	}

	@Override
	public IModel onFailure(int statusCode, Header[] headers,
			String responseString, Throwable arg3) {
		RegistModel model=new RegistModel();
		model.isSuccess=false;
		return model;
	}

}
