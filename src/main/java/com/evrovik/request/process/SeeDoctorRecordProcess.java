/*
 * Turns a visit-record list response into a SeeDoctorRecordModel: onSuccess copies the top-level
 * code and msg, the optional total count and one SeeDoctorRecord per entry of data.list, while
 * onFailure yields a model flagged unsuccessful with just code and msg when the body parses.
 * Comma-joined record fields are kept whole and also split into up to three separate parts.
 */
package com.evrovik.request.process;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evrovik.dao.service.DBHelper;
import com.evrovik.dao.service.MainArticleService;
import com.evrovik.dao.service.SeeDoctorRecord;
import com.evrovik.mode.IModel;
import com.evrovik.mode.SeeDoctorRecordModel;
import com.evrovik.util.Util;

import org.apache.http.Header;

public class SeeDoctorRecordProcess extends Process {
	private MainArticleService mainArticleService;
	private int index;
	private DBHelper dbHelper;
	private String pullType;

	/**
	 * The index and pullType arguments are only stored; pullType must be non-null because
	 * onSuccess calls equals on it.
	 */
	public SeeDoctorRecordProcess(Context mContext, int index, String pullType) {
		super(mContext);
		this.pullType = pullType;
		this.index = index;
		dbHelper = DBHelper.getInstance();

	}

	@Override
	public IModel onSuccess(int statusCode, Header[] headers, String responseString) {
		System.out.println(" SeeDoctorRecordProcess responseString:" + responseString);
		SeeDoctorRecordModel model = new SeeDoctorRecordModel();
		model.isSuccess = true;
		JSONObject jo = JSONObject.parseObject(responseString);
		if (jo != null) {
			// getIntValue yields 0 when code is missing, so a body without it reads as code 0.
			model.code = jo.getIntValue( "code" );
			model.msg = jo.getString( "msg" );
			JSONObject datajo = jo.getJSONObject( "data" );
			// count is copied only when present; otherwise the model keeps whatever default its
			// data holder starts with.
			if(datajo != null && datajo.containsKey( "count" ))
			{
				int count = datajo.getIntValue( "count" );
				model.data.count = datajo.getIntValue( "count" );
			}
			if (datajo != null && datajo.containsKey( "list" )) {
				JSONArray data = datajo.getJSONArray( "list" );
				if (data != null && data.size() > 0) {
					for (int i = 0; i < data.size(); i++) {
						JSONObject j = data.getJSONObject( i );
						SeeDoctorRecord ma = new SeeDoctorRecord();
						// A missing treatmentrecordid becomes 0 rather than null.
						ma.setTreatmentrecordid( j.getLongValue( "treatmentrecordid" ) );
						ma.setDiagnosis( j.getString( "diagnosis" ) );
						ma.setDoctor( j.getString( "doctor" ) );
						ma.setFirsttreament( j.getInteger( "firsttreatment" ) );
						ma.setCheckresult( j.getString( "checkresult" ) );
						// A null field is split as an empty string, giving one empty part; e.g.
						// "a,b" gives parts a, b and an empty third, and "a,b,c,d" keeps only a, b
						// and c. Java's split drops trailing empty parts, so "a,," yields just a
						// followed by two empty slots.
						String Checkresults[] = (j.getString( "checkresult" ) == null ? "" : j.getString( "checkresult" )).split( "," );
						if (Checkresults != null && Checkresults.length > 0) {
							ma.setCheckresult1( Checkresults.length > 0 ? Checkresults[0] : "" );
							ma.setCheckresult2( Checkresults.length > 1 ? Checkresults[1] : "" );
							ma.setCheckresult3( Checkresults.length > 2 ? Checkresults[2] : "" );
						}
						String doctororders[] = (j.getString( "doctororder" ) == null ? "" : j.getString( "doctororder" )).split( "," );
						ma.setDoctororder( j.getString( "doctororder" ) );
						if (doctororders != null && doctororders.length > 0) {
							ma.setDoctororder1( doctororders.length > 0 ? doctororders[0] : "" );
							ma.setDoctororder2( doctororders.length > 1 ? doctororders[1] : "" );
							ma.setDoctororder3( doctororders.length > 2 ? doctororders[2] : "" );
						}
						// fev1 and fvc fall back to 0 when the key is absent, so 0 also means the
						// value was not reported.
						if (j.containsKey( "fev1" )) {
							ma.setFev1( j.getDoubleValue( "fev1" ) );
						} else {
							ma.setFev1( 0 );
						}
						if (j.containsKey( "fvc" )) {
							ma.setFvc( j.getDoubleValue( "fvc" ) );
						} else {
							ma.setFvc( 0 );
						}
						ma.setFirstattackdate( j.getString( "firstattackdate" ) );
						ma.setHospital( j.getString( "hospital" ) );
						ma.setInducedcause( j.getString( "inducedcause" ) );
						//病历
						String[] medicalrecords = (j.getString( "medicalrecord" ) == null ? "" : j.getString( "medicalrecord" )).split( "," );
						ma.setMedicalrecord( j.getString( "medicalrecord" ) );
						if (medicalrecords != null && medicalrecords.length > 0) {
							ma.setMedicalrecord1( medicalrecords.length > 0 ? medicalrecords[0] : "" );
							ma.setMedicalrecord2( medicalrecords.length > 1 ? medicalrecords[1] : "" );
							ma.setMedicalrecord3( medicalrecords.length > 2 ? medicalrecords[2] : "" );
						}
						
						ma.setTreatmentdate( j.getString( "treatmentdate" ) );
						// Records are appended in the order the server lists them.
						model.data.seeDoctorRecords.add( ma );
					}
				}
			}
		}
		if (pullType.equals( "down" )) {
		}
		if (model.data.seeDoctorRecords.size() > 0) {
		}
		return model;
	}

	@Override
	public IModel onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
		SeeDoctorRecordModel model = new SeeDoctorRecordModel();
		model.isSuccess = false;
		// The error body is parsed through Util.parseJsonObject; when that gives null, code and
		// msg stay at their defaults.
		JSONObject jo = Util.parseJsonObject(responseString);
		if (jo != null) {
			model.code = jo.getIntValue( "code" );
			model.msg = jo.getString( "msg" );
		}
		return model;
	}

}
