/*
 * Converts the server's list of daily health records into HealthRecord objects collected on a
 * HealthRecordModel. onSuccess reads code, msg and data.nextdate, then walks data.list, copying
 * each known key of an entry onto a new HealthRecord. onFailure only recovers code and msg from
 * the failure body through Util.parseJsonObject and leaves isSuccess unset. The records are
 * returned to the caller; this class does not write them anywhere.
 */
package com.evrovik.request.process;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evrovik.auth.User;
import com.evrovik.dao.service.CircleAskAnswerService;
import com.evrovik.dao.service.DBHelper;
import com.evrovik.dao.service.HealthRecord;
import com.evrovik.mode.HealthRecordModel;
import com.evrovik.mode.IModel;
import com.evrovik.util.Util;

import org.apache.http.Header;

public class HealthRecordRequestProcess extends Process {

	private int index;

	private String pullType;

	private CircleAskAnswerService circleAskAnswerService;

	public HealthRecordRequestProcess(Context mContext) {
		super(mContext);
		DBHelper.getInstance();
	}

	@Override
	public IModel onSuccess(int statusCode, Header[] headers,
			String responseString) {
		System.out.println("responseString:" + responseString);

		HealthRecordModel model = new HealthRecordModel();
		model.isSuccess = true;

		User.getUid();

		JSONObject jo = JSONObject.parseObject(responseString);
		if (jo != null) {
			model.code = jo.getIntValue("code");
			model.msg = jo.getString("msg");

			JSONObject datajo = jo.getJSONObject("data");
			if (datajo != null) {
				// nextdate is copied whenever data exists, even if list is absent, so a reply can
				// carry a next date with no records.
				model.nextdate = datajo.getString("nextdate");
				// Records are read only when data has a "list" key. Each array element becomes one
				// HealthRecord, appended to model.askAnswers in server order.
				if (datajo.containsKey("list")) {
					JSONArray data = datajo.getJSONArray("list");
					for (int i = 0; i < data.size(); i++) {
						JSONObject j = data.getJSONObject(i);
						HealthRecord healthRecord = new HealthRecord();
						healthRecord.setDate(j.getString("date"));
						// aberrancelevel, pefstandard and the fields from mMRCtestlevel onward are
						// set only when their key is present, so absent ones keep whatever a new
						// HealthRecord starts with.
						if (j.containsKey("aberrancelevel")) {
							healthRecord.setAberrancelevel(j
									.getDouble("aberrancelevel"));
						}

						// For morning, night and the symptom and medicine counters below, a
						// missing key is written as 0 explicitly, so every record carries a value
						// for them. For example, an entry holding only date and "cough":2 yields
						// cough 2, and morning, night, gasp and the other counters 0.
						if (j.containsKey("morning")) {
							healthRecord.setMorning(j.getIntValue("morning"));
						} else {
							healthRecord.setMorning(0);
						}

						if (j.containsKey("night")) {
							healthRecord.setNight(j.getIntValue("night"));
						} else {
							healthRecord.setNight(0);
						}

						if (j.containsKey("pefstandard")) {
							healthRecord.setPefstandard(j
									.getIntValue("pefstandard"));
						}

						if (j.containsKey("statewell")) {
							healthRecord.setStatewell(j
									.getIntValue("statewell"));
						} else {
							healthRecord.setStatewell(0);
						}

						if (j.containsKey("gasp")) {
							healthRecord.setGasp(j.getIntValue("gasp"));
						} else {
							healthRecord.setGasp(0);
						}

						if (j.containsKey("chestdistress")) {
							healthRecord.setChestdistress(j
									.getIntValue("chestdistress"));
						} else {
							healthRecord.setChestdistress(0);
						}

						if (j.containsKey("cough")) {
							healthRecord.setCough(j.getIntValue("cough"));
						} else {
							healthRecord.setCough(0);
						}

						if (j.containsKey("breathedicfficult")) {
							healthRecord.setBreathedicfficult(j
									.getIntValue("breathedicfficult"));
						} else {
							healthRecord.setBreathedicfficult(0);
						}

						if (j.containsKey("limitation")) {
							healthRecord.setLimitation(j
									.getIntValue("limitation"));
						} else {
							healthRecord.setLimitation(0);
						}

						if (j.containsKey("nightwake")) {
							healthRecord.setNightwake(j
									.getIntValue("nightwake"));
						} else {
							healthRecord.setNightwake(0);
						}

						if (j.containsKey("other")) {
							healthRecord.setOther(j.getIntValue("other"));
						} else {
							healthRecord.setOther(0);
						}

						if (j.containsKey("controlmedicine")) {
							healthRecord.setControlmedicine(j
									.getIntValue("controlmedicine"));
						} else {
							healthRecord.setControlmedicine(0);
						}

						if (j.containsKey("acutemedicine")) {
							healthRecord.setAcutemedicine(j
									.getIntValue("acutemedicine"));
						} else {
							healthRecord.setAcutemedicine(0);
						}

						// Here the JSON names and the setters differ: the key mMRCtestlevel goes
						// through setmMrcLevel, and the key medicine below goes through
						// setUsemedicine.
						if (j.containsKey("mMRCtestlevel")) {
							healthRecord.setmMrcLevel(j
									.getString("mMRCtestlevel"));
						}
						if (j.containsKey("symptomrecord")) {
							healthRecord.setSymptomrecord(j
									.getString("symptomrecord"));
						}
						if (j.containsKey("exerciseaim")) {
							healthRecord.setExerciseaim(j
									.getIntValue("exerciseaim"));
						}
						if (j.containsKey("exerciseamount")) {
							healthRecord.setExerciseamount(j
									.getIntValue("exerciseamount"));
						}
						if (j.containsKey("attacktime")) {
							healthRecord.setAttacktime(j
									.getIntValue("attacktime"));
						}
						if (j.containsKey("medicine")) {
							healthRecord.setUsemedicine(j
									.getIntValue("medicine"));
						}
						if (j.containsKey("oxygencure")) {
							healthRecord
									.setOxygencure(j.getString("oxygencure"));
						}
						if (j.containsKey("bloodoxygen")) {
							healthRecord.setBloodoxygen(j
									.getIntValue("bloodoxygen"));
						}
						if (j.containsKey("heartrate")) {
							healthRecord.setHeartrate(j
									.getIntValue("heartrate"));
						}
						if (j.containsKey("borgtestresult")) {
							healthRecord.setBorgtestresult(j
									.getString("borgtestresult"));
						}
						model.askAnswers.add(healthRecord);
					}
				}
			}
		}
		return model;
	}

	@Override
	public IModel onFailure(int statusCode, Header[] headers,
			String responseString, Throwable throwable) {
		HealthRecordModel model = new HealthRecordModel();
		// The failure body may be empty or not JSON. When Util.parseJsonObject returns null, the
		// model comes back with its default code and msg.
		JSONObject jo = Util.parseJsonObject(responseString);
		if (jo != null) {
			model.code = jo.getIntValue("code");
			model.msg = jo.getString("msg");
		}
		return model;
	}
}
