/*
 * Parses the reply listing the current user's doctors into MyDoctor entries and a total count. The
 * entries are returned to the caller without being stored, so no cache is written and none is
 * used. On failure, only the server's code and message are passed back, when the error body
 * parses.
 */
package com.evrovik.request.process;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evrovik.auth.User;
import com.evrovik.dao.MyDoctor;
import com.evrovik.dao.service.DBHelper;
import com.evrovik.dao.service.MainArticleService;
import com.evrovik.mode.IModel;
import com.evrovik.mode.MyDoctorModel;
import com.evrovik.util.Util;

import org.apache.http.Header;

/**
 * 获取我的医生
 *
 */
public class MyDoctorProcess extends Process {

	
	private MainArticleService mainArticleService; 
	private String pullType;
	private int index;
	private DBHelper dbHelper;
	public MyDoctorProcess(Context mContext,int index, String pullType) {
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
		MyDoctorModel model = new MyDoctorModel();
		model.isSuccess = true;
		
		JSONObject jo = JSONObject.parseObject(responseString);
		//解析json
		if(jo != null){
			model.code = jo.getIntValue("code");
			model.msg = jo.getString("msg");
			JSONObject datajo = jo.getJSONObject("data");
			// The total comes from "counts", not from the list size, and is set even when the list
			// is absent or empty.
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
								MyDoctor ma = new MyDoctor();
								
								// Each doctor's strings are copied from the matching keys, and a
								// missing key leaves the field null.
								ma.setFaceImageurl(j.getString("faceImageurl"));
								
								ma.setDoctoruserid(j.getString("doctoruserid"));
								ma.setDoctorname(j.getString("doctorname"));
								ma.setPosition(j.getString("position"));
								ma.setUnit(j.getString("hospital"));
								ma.setDepartment(j.getString("department"));
								ma.setExpert(j.getString("expert"));
								// getIntValue gives 0 for an absent connectstate or haveadvice, so
								// a missing key reads the same as an explicit 0.
								ma.setConnectstate(j.getIntValue("connectstate"));
								ma.setHaveadvice(j.getIntValue("haveadvice"));
								ma.setUnit(j.getString("unit"));
								
								
								model.myDoctors.add(ma);
							}
						}
					}
				}
			}
		}
		
		if(pullType.equals("down")){
		}
		if(model.myDoctors.size()>0){
		}
		return model;
	}

	@Override
	public IModel onFailure(int statusCode, Header[] headers,
			String responseString, Throwable arg3) {
		MyDoctorModel model = new MyDoctorModel();
		model.isSuccess = false;

		// With no cache fallback, a failed request gives the caller an empty doctor list; code and
		// msg are set only if the error body parses.
		JSONObject jo = Util.parseJsonObject(responseString);
		if(jo != null){
			model.code = jo.getIntValue("code");
			model.msg = jo.getString("msg");
		}
		return model;
	}

}
