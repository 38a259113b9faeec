/*
 * Parses the communication-record reply into Doctoradvice entries plus a total count for display.
 * Nothing is written to the database on either path. Success returns only what the server sent.
 * Failure returns the server's code and message if the body still parses, and no cached rows.
 */
package com.evrovik.request.process;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evrovik.auth.User;
import com.evrovik.dao.Doctoradvice;
import com.evrovik.dao.service.DBHelper;
import com.evrovik.dao.service.MainArticleService;
import com.evrovik.mode.IModel;
import com.evrovik.mode.MyDoctorDetialModel;
import com.evrovik.util.Util;

import org.apache.http.Header;

/**
 * 沟通记录
 *
 */
public class MyDoctorDetailProcess extends Process {

	
	private MainArticleService mainArticleService; 
	private String pullType;
	private int index;
	private DBHelper dbHelper;
	public MyDoctorDetailProcess(Context mContext,int index, String pullType) {
		super(mContext);
		this.pullType = pullType;
		this.index = index;
		dbHelper = DBHelper.getInstance();
	}

	@Override
	public IModel onSuccess(int statusCode, Header[] headers,
			String responseString) {
		System.out.println("userid:"+User.getUid());
		System.out.println(" SeeDoctorRecordProcess responseString:"+responseString);
		MyDoctorDetialModel model = new MyDoctorDetialModel();
		model.isSuccess = true;
		
		JSONObject jo = JSONObject.parseObject(responseString);
		//解析json
		if(jo != null){
			model.code = jo.getIntValue("code");
			model.msg = jo.getString("msg");
			JSONObject datajo = jo.getJSONObject("data");
			// The total comes from the "counts" key, read apart from the list, so a reply with
			// counts but no list still reports a total.
			if(datajo != null && datajo.containsKey("counts")){
				datajo.getIntValue("counts");
				model.count = datajo.getIntValue("counts");
			}
			if(datajo != null){
				if(datajo.containsKey("list")){
					JSONArray data = datajo.getJSONArray("list");
					if(data != null){
						if(data.size()>0){
							for(int i=0;i<data.size();i++){
								JSONObject j = data.getJSONObject(i);
								Doctoradvice ma = new Doctoradvice();
								
								ma.setType(j.getIntValue("type"));
								// Type 1 marks picture entries: their content is an image URL and
								// is replaced by the small-picture URL, while any other type keeps
								// content as plain text.
								if(ma.getType()==1)
									ma.setContent(Util.getSmallPicUrl(j.getString("content")));
								else
									ma.setContent(j.getString("content"));
								ma.setDate(j.getString("date"));
								
								
								model.doctoradvices.add(ma);
							}
						}
					}
				}
			}
		}
		
		if(pullType.equals("down")){
		}
		if(model.doctoradvices.size()>0){
		}
		return model;
	}

	@Override
	public IModel onFailure(int statusCode, Header[] headers,
			String responseString, Throwable arg3) {
		MyDoctorDetialModel model = new MyDoctorDetialModel();
		model.isSuccess = false;

		// Error bodies are read with Util.parseJsonObject; when that yields null, the model
		// carries only isSuccess false, with code and msg left unset.
		JSONObject jo = Util.parseJsonObject(responseString);
		if(jo != null){
			model.code = jo.getIntValue("code");
			model.msg = jo.getString("msg");
		}
		return model;
	}

}
