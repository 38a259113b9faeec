/*
 * Parses a list of attack records, each with a "sublist" of medicines, into RecordAttack objects
 * holding RecordMedicine lists, and gathers them in RecordAttackModel.attacks. Each record gets
 * the current user's id from User.getUid() as userId, next to the "usercode" sent by the server.
 * Nothing is stored. Failure returns a model with isSuccess false and no records.
 */
package com.evrovik.request.process;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evrovik.auth.User;
import com.evrovik.dao.RecordAttack;
import com.evrovik.dao.RecordMedicine;
import com.evrovik.dao.service.DBHelper;
import com.evrovik.dao.service.RecordService;
import com.evrovik.mode.IModel;
import com.evrovik.mode.RecordAttackModel;

import java.util.ArrayList;

import org.apache.http.Header;

public class RecordAttackProc extends Process{

	private RecordService service;
	private DBHelper dbHelper;
	
	public RecordAttackProc(Context mContext) {
		super(mContext);
	}

	@Override
	public IModel onSuccess(int statusCode, Header[] headers,
			String responseString) {
		// The user id is read once and applied to every record in this response.
		String userid=User.getUid();
		
		RecordAttackModel model=new RecordAttackModel();
		model.isSuccess=true;
		
		JSONObject jo=JSONObject.parseObject(responseString);
		if(jo!=null){
			model.code=jo.getIntValue("code");
			model.msg=jo.getString("msg");
			JSONObject datajo = jo.getJSONObject("data");
			if(datajo!=null && datajo.containsKey("list")){
				JSONArray data = datajo.getJSONArray("list");
				ArrayList<RecordAttack> recordAttacks=new ArrayList<>();
				for(int i=0;i<data.size();i++){
					RecordAttack ra=new RecordAttack();
					ArrayList<RecordMedicine> arrayList = new ArrayList<>();
					JSONObject j=data.getJSONObject(i);
					ra.setId(j.getLong("id"));
					ra.setAttacktime(j.getString("attacktime"));
					// getIntValue gives 0 when "usemedicine" is missing.
					ra.setUsemedicine(j.getIntValue("usemedicine"));
					ra.setUsercode(j.getString("usercode"));
					ra.setUserId(userid);
					ra.setYear(j.getString("year"));
					ra.setState(j.getString("state"));
					// The inducement is taken from the "inducementname" field.
					ra.setInducement(j.getString("inducementname"));
					
					JSONArray array = j.getJSONArray("sublist");
					// The null check in the loop condition means a record without "sublist" gets
					// an empty medicine list.
					for (int m=0;array!=null && m<array.size();m++) {
						RecordMedicine recordMedicine = new RecordMedicine();
						JSONObject jsonObject = array.getJSONObject(m);
						recordMedicine.setMedicinecode(jsonObject.getString("medicinecode"));
						recordMedicine.setMedicinename(jsonObject.getString("medicinename"));
						// The "pressnum" value is stored through setTime, and is 0 when missing.
						recordMedicine.setTime(jsonObject.getIntValue("pressnum"));
						arrayList.add(recordMedicine);
					}
					ra.setRecordMedicines(arrayList);
					recordAttacks.add(ra);
				}
				// Records are collected first and then added to the model in one step.
				if(recordAttacks.size()>0){
					model.attacks.addAll(recordAttacks);
				}
			}
		}
		return model;
	}

	@Override
	public IModel onFailure(int statusCode, Header[] headers,
			String responseString, Throwable arg3) {
		RecordAttackModel model=new RecordAttackModel();
		model.isSuccess=false;
		return model;
	}

}
