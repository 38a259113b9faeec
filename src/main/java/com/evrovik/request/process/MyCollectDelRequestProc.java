/*
 * Handles the reply to removing one saved favourite by its id. The local row is deleted only when
 * the body parses and its code is 0. onSuccess copies the id into the model so the caller knows
 * which item the result concerns. A failed request returns isSuccess false and leaves the local
 * table unchanged.
 */
package com.evrovik.request.process;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.evrovik.dao.service.DBHelper;
import com.evrovik.dao.service.MyCollectService;
import com.evrovik.mode.IModel;
import com.evrovik.mode.MyCollectDelModel;

import org.apache.http.Header;

public class MyCollectDelRequestProc extends Process {
	private MyCollectService collectService ; 
	private long favirateid ;
	public MyCollectDelRequestProc(Context mContext, long id) {
		super(mContext);
		this.favirateid = id;
		DBHelper dbHelper = DBHelper.getInstance();
        collectService = dbHelper.getDAOService(MyCollectService.class);
	}

	@Override
	public IModel onSuccess(int statusCode, Header[] headers,
			String responseString) {
		MyCollectDelModel model = new MyCollectDelModel();
		model.isSuccess = true;
		model.favierateid = favirateid;
		JSONObject data = JSONObject.parseObject(responseString);
		if(data!=null){
			model.code = data.getIntValue("code");
			model.msg = data.getString("msg");
			if(model.code==0){
				collectService.deleteCollect(favirateid);
			}
		}
		return model;
	}

	@Override
	public IModel onFailure(int statusCode, Header[] headers,
			String responseString, Throwable arg3) {
		MyCollectDelModel model = new MyCollectDelModel();
		model.isSuccess = false;
		return model;
	}

}
