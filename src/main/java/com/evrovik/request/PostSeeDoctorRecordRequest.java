/*
 * Uploads one see-doctor record. doRequest copies fourteen fixed keys from the caller's map into
 * the form and posts it to post_see_doctor_record_list, and the base Request sends the response to
 * PostSeeDoctorRecordProcess.
 */
package com.evrovik.request;

import android.content.Context;

import com.evrovik.request.process.IProcess;
import com.evrovik.request.process.PostSeeDoctorRecordProcess;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;

public class PostSeeDoctorRecordRequest extends Request {

	private HashMap<String, Object> params;

	public PostSeeDoctorRecordRequest(Context mContext,
			final HashMap<String, Object> params) {
		super(mContext);
		this.params = params;
	}

	@Override
	protected IProcess getProcess() {
		return new PostSeeDoctorRecordProcess(mContext);
	}

	@Override
	protected void doRequest() {
		RequestParams params = getRequestParams();

		// Values pass through as the caller stored them; a key absent from the map is read as
		// null.
		params.put("id", this.params.get("id"));
		params.put("usercode", this.params.get("usercode"));
		params.put("treatmenttime", this.params.get("treatmenttime"));
		params.put("firstattacktime", this.params.get("firstattacktime"));
		params.put("hospital", this.params.get("hospital"));
		params.put("doctor", this.params.get("doctor"));
		params.put("diagnosis", this.params.get("diagnosis"));
		params.put("inducedcause", this.params.get("inducedcause"));
		params.put("fvc", this.params.get("fvc"));
		params.put("fev1", this.params.get("fev1"));
		params.put("firsttreatment", this.params.get("firsttreatment"));
		params.put("medicalrecord", this.params.get("medicalrecord"));
		// The cast requires a present medicalrecord value to be a String; otherwise
		// ClassCastException is thrown before the post.
		String s = (String) this.params.get("medicalrecord");
		params.put("doctororder", this.params.get("doctororder"));
		params.put("checkresult", this.params.get("checkresult"));

		httpClient.post(getUrl("post_see_doctor_record_list"), params, this);
	}

}
