/*
 * Turns a server reply listing acute medicines into an AcuteMedicineModel and mirrors that list
 * into the local AcuteMedicineService table. When the request fails, the cached rows are served
 * instead. onSuccess reads code, msg and data.list. It replaces the whole table only when the
 * reply held at least one medicine, so an empty reply keeps the previous cache available for
 * onFailure.
 */
package com.evrovik.request.process;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evrovik.auth.User;
import com.evrovik.dao.Medicine;
import com.evrovik.dao.service.AcuteMedicineService;
import com.evrovik.dao.service.DBHelper;
import com.evrovik.mode.AcuteMedicineModel;
import com.evrovik.mode.IModel;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 急用药请求
 *
 */
public class AcuteMedicineRequestProcess extends Process {

	private int index;
	private AcuteMedicineService acuteMedicineService;
	public AcuteMedicineRequestProcess(Context mContext) {
		super(mContext);
		DBHelper dbHelper = DBHelper.getInstance();
		// The DAO service comes from the DBHelper singleton once per instance, and both callbacks
		// share it.
		acuteMedicineService = dbHelper.getDAOService(AcuteMedicineService.class);
	}

	@Override
	public IModel onSuccess(int statusCode, Header[] headers,
			String responseString) {
		AcuteMedicineModel model = new AcuteMedicineModel();
		model.isSuccess = true;
		System.out.println("responseStringaaaa:"+responseString);
		User.getUid();
		
		JSONObject jo = JSONObject.parseObject(responseString);
		int code = jo.getIntValue("code");
		model.code = code;
		String msg =  jo.getString("msg");
		model.msg = msg;
		JSONObject  jsonObject  = jo.getJSONObject("data");
		JSONArray list = jsonObject.getJSONArray("list");
		List<Medicine> medicineList = new ArrayList<Medicine>();
		if (list != null){
		// Only id, medicinecode and medicinename are copied from each item; other fields in the
		// reply are ignored.
		for (int i = 0; i < list.size(); i++) {
			Medicine medicine = new Medicine();
			JSONObject item = list.getJSONObject(i);
				medicine.setId(item.getLong("id"));
				medicine.setMedicinecode(item.getString("medicinecode"));
				medicine.setMedicinename(item.getString("medicinename"));
				medicineList.add(medicine);
		}
		
		model.list = medicineList;
		if (medicineList != null & medicineList.size()>0) {
			// Clearing before inserting makes the table an exact copy of the latest reply, not a
			// union with medicines the server no longer returns.
			acuteMedicineService.deleteAll();
			acuteMedicineService.insertOrReplace(medicineList);
		}
		}
		return model;
	}	
	@Override
	public IModel onFailure(int statusCode, Header[] headers,
			String responseString, Throwable throwable) {
		AcuteMedicineModel model = new AcuteMedicineModel();
		model.isSuccess = false;
		// The fallback always reads with arguments 0 and 10, whatever page the caller was on.
		List<Medicine> ms = acuteMedicineService.getMedicine(0, 10);
		model.list = ms;
		return model;
	}
}
