/*
 * Turns a server reply listing control medicines into a ControlMedicineModel and mirrors the list
 * into ControlMedicineService; failure serves cached rows. It differs from the acute handler in
 * one way: a missing "data" object yields a null list. The model's list is then left as built, and
 * the cache is left untouched. The table is replaced only when the reply held at least one
 * medicine.
 */
package com.evrovik.request.process;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evrovik.auth.User;
import com.evrovik.dao.Medicine;
import com.evrovik.dao.service.ControlMedicineService;
import com.evrovik.dao.service.DBHelper;
import com.evrovik.mode.ControlMedicineModel;
import com.evrovik.mode.IModel;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 控制用药请求
 *
 */
public class ControlMedicineRequestProcess extends Process {

	private int index;
	private ControlMedicineService controlMedicineService;
	/**
	 * The service comes from the DBHelper singleton once per instance, and both callbacks share
	 * it.
	 */
	public ControlMedicineRequestProcess(Context mContext) {
		super(mContext);
		DBHelper dbHelper = DBHelper.getInstance();
		controlMedicineService = dbHelper.getDAOService(ControlMedicineService.class);
	}

	@Override
	public IModel onSuccess(int statusCode, Header[] headers,
			String responseString) {
		ControlMedicineModel model = new ControlMedicineModel();
		model.isSuccess = true;
		System.out.println("responseStringaaaa:"+responseString);
		User.getUid();
		
		JSONObject jo = JSONObject.parseObject(responseString);
		int code = jo.getIntValue("code");
		model.code = code;
		String msg =  jo.getString("msg");
		model.msg = msg;
		JSONObject  jsonObject  = jo.getJSONObject("data");
		// A missing data object falls through to the null-list case instead of being dereferenced.
		JSONArray list = jsonObject == null ? null : jsonObject.getJSONArray("list");
		
		// The new list is built only when "list" exists, so an absent list changes neither
		// model.list nor the cache.
		if (list != null){
			List<Medicine> medicineList = new ArrayList<Medicine>();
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
			// Deleting first keeps the table identical to the latest non-empty reply.
			controlMedicineService.deleteAll();
			controlMedicineService.insertOrReplace(medicineList);
		}
		}
		return model;
	}	
	@Override
	public IModel onFailure(int statusCode, Header[] headers,
			String responseString, Throwable throwable) {
		ControlMedicineModel model = new ControlMedicineModel();
		model.isSuccess = false;
		// The fallback always asks for (0, 10), regardless of paging.
		List<Medicine> ms = controlMedicineService.getMedicine(0, 10);
		model.list = ms;
		return model;
	}
}
