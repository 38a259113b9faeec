/*
 * Turns the vaccine endpoint's JSON reply into a VaccineModel. On success it copies code, msg,
 * data.count and each entry of data.list into Vaccine objects; on failure it keeps only code and
 * msg. Both handlers dismiss the dialog created by VaccineRequest, so the spinner closes whichever
 * way the call ends.
 */
package com.evrovik.request;

import android.app.Dialog;
import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evrovik.auth.User;
import com.evrovik.dao.Vaccine;
import com.evrovik.dao.service.CircleAskAnswerService;
import com.evrovik.mode.IModel;
import com.evrovik.mode.VaccineModel;
import com.evrovik.util.Util;

import org.apache.http.Header;

public class VaccineRequestProcess extends com.evrovik.request.process.Process {
	
	private CircleAskAnswerService circleAskAnswerService;
	
	private Dialog dialog;

	public VaccineRequestProcess(Context mContext, Dialog dialog) {
		super(mContext);
		this.dialog = dialog;
	}

	@Override
	public IModel onSuccess(int statusCode, Header[] headers,
			String responseString) {
		VaccineModel model = new VaccineModel();
		model.isSuccess = true;
		User.getUid();
		JSONObject jo = JSONObject.parseObject(responseString);
		if(jo != null) {
			model.code = jo.getIntValue("code");
			model.msg = jo.getString("msg");
			JSONObject datajo = jo.getJSONObject("data");
			if(datajo != null) {
				// count and list are each optional; a missing key leaves the model's default value
				// in place.
				if(datajo.containsKey("count")) {
					model.data.count = datajo.getIntValue("count");
				}
				if(datajo.containsKey("list")) {
					JSONArray data = datajo.getJSONArray("list");
					for(int i = 0; i<data.size(); i++){
						JSONObject item = data.getJSONObject(i);
						Vaccine vaccine = new Vaccine();
						vaccine.setAcceptreminder(item.getIntValue("acceptreminder"));
						vaccine.setId(item.getIntValue("id"));
						String remindHour = item.getString("remindhour");
						// Keeps the text before the last colon, so "08:30:00" becomes "08:30"; the
						// value needs at least one colon, since lastIndexOf returns -1 otherwise
						// and substring throws.
						vaccine.setRemindhour(remindHour.substring(0, remindHour.lastIndexOf(":")));
						vaccine.setVaccinate(item.getString("vaccinate"));
						vaccine.setVaccinetype(item.getIntValue("vaccinetype"));
						model.data.vaccines.add(vaccine);
					}
				}
			}
		}
		if(model.data.vaccines.size() > 0) {
		}
		dialog.dismiss();
		return model;
	}

	@Override
	public IModel onFailure(int statusCode, Header[] headers,
			String responseString, Throwable throwable) {
		VaccineModel model = new VaccineModel();
		model.isSuccess = false;
		User.getUid();
		// Failure bodies go through Util.parseJsonObject; a null result leaves code and msg unset
		// while isSuccess stays false.
		JSONObject jo = Util.parseJsonObject(responseString);
		if(jo != null) {
			model.code = jo.getIntValue("code");
			model.msg = jo.getString("msg");
		}
		
		dialog.dismiss();
		return model;
	}
}
