/*
 * Reads only "code" and "msg" from the reply into SeeDoctorRecordModelA, with isSuccess true on
 * success and false on failure. Both callbacks print the raw response body to standard output.
 */
package com.evrovik.request.process;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.evrovik.mode.IModel;
import com.evrovik.mode.SeeDoctorRecordModelA;

import org.apache.http.Header;

/**
 * 添加就医记录的处理类
 */
public class PostSeeDoctorRecordProcess extends Process {

	public PostSeeDoctorRecordProcess(Context mContext) {
		super(mContext);
	}

	@Override
	public IModel onSuccess(int statusCode, Header[] headers, String responseString) {
		System.out.println(" PostSeeDoctorRecordProcess responseString:"+responseString);
		SeeDoctorRecordModelA model=new SeeDoctorRecordModelA();
		model.isSuccess=true;
		JSONObject jo=JSONObject.parseObject(responseString);
		// A body that does not parse to a JSON object leaves code and msg at their defaults while
		// isSuccess is still true, so callers should also check code.
		if(jo!=null){
			model.code=jo.getIntValue("code");
			model.msg=jo.getString("msg");
		}
		return model;
	}

	@Override
	public IModel onFailure(int statusCode, Header[] headers,
			String responseString, Throwable arg3) {
		System.out.println(" PostSeeDoctorRecordProcess fail responseString:"+responseString);
		// The failure model carries no code or msg, only isSuccess false.
		SeeDoctorRecordModelA model=new SeeDoctorRecordModelA();
		model.isSuccess=false;
		return model;
	}

}
