/*
 * Loads the doctors for one title level, given as positional, and posts them as a DoctorModel over
 * EventBus. The server list is mapped to Doctor rows and stored through DoctorService. onFailure
 * queries that same service by positional, so a failed call still delivers the doctors saved by
 * the last successful call for that level. Both callbacks copy positional into the model so
 * subscribers can tell which level an event belongs to.
 */
package com.evrovik.request;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evrovik.dao.Doctor;
import com.evrovik.dao.service.DBHelper;
import com.evrovik.dao.service.DoctorService;
import com.evrovik.mode.DoctorModel;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.apache.http.Header;

public class CircleDoctorsRequest extends BaseRequest
{

    /**
     * Obtained from the DBHelper singleton; both callbacks use it as the local store for doctor
     * rows.
     */
    private DoctorService doctorService;
    private String positional;

    public CircleDoctorsRequest(Context context, String positional)
    {
        super(context);
        this.positional = positional;
        DBHelper dbHelper = DBHelper.getInstance();
        doctorService = dbHelper.getDAOService(DoctorService.class);
    }

    public void cancel()
    {
        if (httpClient != null)
        {
            httpClient.cancelRequests(mContext, true);
        }
    }

    @Override
    protected void doRequest()
    {
        RequestParams params = getRequestParams();
        // The level filter is sent under the key zhicheng.
        params.put("zhicheng", positional);
        httpClient.post(getUrl("main_circle_askanswer_doctor_url"), params, this);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
    {
        DoctorModel doctorModel = new DoctorModel();
        // Local fallback: the list comes from the database rather than the network, and isSuccess
        // false marks it as possibly stale.
        doctorModel.doctors = (ArrayList<Doctor>) doctorService.getDoctors(positional);
        doctorModel.positional = positional;
        doctorModel.isSuccess = false;
        EventBus.getDefault().post(doctorModel);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString)
    {
        super.onSuccess(statusCode, headers, responseString);
        JSONObject jo = JSONObject.parseObject(responseString);
        DoctorModel doctorModel = new DoctorModel();
        doctorModel.positional = positional;
        doctorModel.isSuccess = true;
        doctorModel.code = jo.getIntValue("code");
        doctorModel.msg = jo.getString("msg");
        JSONObject joo = jo.getJSONObject("data");
        if (joo != null)
        {
            JSONArray data = joo.getJSONArray("doctorlist");
            for (int i = 0; i < data.size(); i++)
            {
                JSONObject jj = data.getJSONObject(i);
                Doctor doctor = new Doctor();
                doctor.setDepartment(jj.getString("department"));
                doctor.setId(jj.getLongValue("id"));
                doctor.setIntroduction(jj.getString("introduction"));
                doctor.setMobile(jj.getString("mobile"));
                doctor.setNickname(jj.getString("nickname"));
                doctor.setSex(jj.getString("sex"));
                doctor.setTitle(jj.getString("title"));
                doctor.setUsercode(jj.getString("usercode"));
                // The server key name maps to username and pimageurl maps to the photo; the
                // remaining keys match their setters.
                doctor.setUsername(jj.getString("name"));
                doctor.setUserPhoto(jj.getString("pimageurl"));
                doctorModel.doctors.add(doctor);
            }
            // An empty list skips the database write, leaving earlier rows for this level in
            // place.
            if (doctorModel.doctors.size() > 0)
            {
                doctorService.insertOrReplace(doctorModel.doctors);
            }
        }
        // Posted even when data is absent, in which case subscribers get an empty list with
        // isSuccess true.
        EventBus.getDefault().post(doctorModel);
    }
}
