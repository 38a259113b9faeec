/*
 * Fetches one page of a user's health-file records over HTTP, parses the JSON reply into a
 * HealthFileModel and broadcasts it on the default EventBus. doRequest builds the POST from the
 * caller's parameter map, and the HTTP client then calls back onSuccess or onFailure on this same
 * object. Both callbacks copy the caller's "type" into the posted model so subscribers can tell
 * which request a result belongs to. The parameter map is shared by all three methods and must
 * stay in place until a callback runs.
 */
package com.evrovik.request;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evrovik.auth.User;
import com.evrovik.mode.HealthFileModel;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

import org.apache.http.Header;

/**
 * Acts both as the request builder and as the response handler passed to httpClient.post.
 */
public class HealthFileRequest extends BaseRequest {

    /**
     * Caller-supplied map; it must hold Integer values under "type" and "index", read in doRequest
     * and again in both callbacks.
     */
    private HashMap<String, Object> mParams;

    /**
     * Keeps a reference to the caller's map, not a copy, so later changes to it show up in what is
     * sent and posted.
     */
    public HealthFileRequest(Context mContext, HashMap<String, Object> params) {
        super(mContext);
        this.mParams = params;
    }

    /**
     * Parses the reply layer by layer: top-level code and msg, then data.list, and for each list
     * item its optional scalar fields, nested objects and arrays. Any key that is absent leaves
     * the matching model field as the model built it.
     */
    @SuppressWarnings("ConstantConditions")
    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {
        super.onSuccess(statusCode, headers, responseString);

        HealthFileModel model = new HealthFileModel();
        model.type = (Integer) mParams.get("type");
        // When parsing yields null, only type and isSuccess are set before the model is posted.
        JSONObject jo = JSONObject.parseObject(responseString);
        if (jo != null) {
            model.code = jo.getIntValue("code");
            model.msg = jo.getString("msg");
            JSONObject datajo = jo.getJSONObject("data");
            // A reply without data or without data.list gives a model with an empty list.
            if (datajo != null && datajo.containsKey("list")) {
                JSONArray datalist = datajo.getJSONArray("list");
                for (int i = 0; i < datalist.size(); i++) {
                    HealthFileModel.DataEntity.ListEntity listEntity = new HealthFileModel.DataEntity.ListEntity();
                    JSONObject j = datalist.getJSONObject(i);
                    if (j.containsKey("time")) {
                        listEntity.time = j.getString("time");
                    }
                    if (j.containsKey("symptom")) {
                        listEntity.symptom = j.getString("symptom");
                    }
                    // Example: "PEF": {"morning": 350} sets PEF.morning to 350 and leaves
                    // PEF.night untouched.
                    if (j.containsKey("PEF")) {
                        JSONObject pef = j.getJSONObject("PEF");
                        if (pef.containsKey("morning")) {
                            listEntity.PEF.morning = pef.getInteger("morning");
                        }
                        if (pef.containsKey("night")) {
                            listEntity.PEF.night = pef.getInteger("night");
                        }
                    }
                    // Upper-case FEV1 and FVC are read here, and lower-case fev1 and fvc inside
                    // treatment below; the two pairs go into different fields.
                    if (j.containsKey("asthmatest")) {
                        JSONObject asth = j.getJSONObject("asthmatest");
                        if (asth.containsKey("FEV1")) {
                            listEntity.asthmatest.FEV1 = asth.getDouble("FEV1");
                        }
                        if (asth.containsKey("FVC")) {
                            listEntity.asthmatest.FVC = asth.getDouble("FVC");
                        }
                    }
                    if (j.containsKey("treatment")) {
                        JSONObject treat = j.getJSONObject("treatment");
                        if (treat.containsKey("diagnosis")) {
                            listEntity.treatment.diagnosis = treat.getString("diagnosis");
                        }
                        if (treat.containsKey("doctor")) {
                            listEntity.treatment.doctor = treat.getString("doctor");
                        }
                        if (treat.containsKey("hospital")) {
                            listEntity.treatment.hospital = treat.getString("hospital");
                        }
                        if (treat.containsKey("inducedcause")) {
                            listEntity.treatment.inducedcause = treat.getString("inducedcause");
                        }
                        if (treat.containsKey("checkresult")) {
                            listEntity.treatment.checkresult = treat.getString("checkresult");
                        }
                        if (treat.containsKey("doctororder")) {
                            listEntity.treatment.doctororder = treat.getString("doctororder");
                        }
                        if (treat.containsKey("medicalrecord")) {
                            listEntity.treatment.medicalrecord = treat.getString("medicalrecord");
                        }
                        if (treat.containsKey("firstattackdate")) {
                            listEntity.treatment.firstattackdate = treat.getString("firstattackdate");
                        }
                        if (treat.containsKey("treatmentdate")) {
                            listEntity.treatment.treatmentdate = treat.getString("treatmentdate");
                        }
                        if (treat.containsKey("fev1")) {
                            listEntity.treatment.fev1 = treat.getDouble("fev1");
                        }
                        if (treat.containsKey("fvc")) {
                            listEntity.treatment.fvc = treat.getDouble("fvc");
                        }
                    }
                    // Each attack record becomes one AttackrecordEntity, and its sublist of
                    // medicines is filled before the record's own scalar fields.
                    if (j.containsKey("attackrecord")) {
                        JSONArray attacklist = j.getJSONArray("attackrecord");
                        for (int attackIndex = 0; attackIndex < attacklist.size(); attackIndex++) {
                            HealthFileModel.DataEntity.ListEntity.AttackrecordEntity attackrecordEntity = new HealthFileModel.DataEntity.ListEntity.AttackrecordEntity();
                            JSONObject att = attacklist.getJSONObject(attackIndex);
                            // Each sublist item is added even when it has none of the three keys,
                            // so the sublist size always matches the JSON array.
                            if (att.containsKey("sublist")) {
                                JSONArray sub = att.getJSONArray("sublist");
                                for (int x = 0; x < sub.size(); x++) {
                                    HealthFileModel.DataEntity.ListEntity.AttackrecordEntity.Sublist sublist = new HealthFileModel.DataEntity.ListEntity.AttackrecordEntity.Sublist();
                                    JSONObject sb = sub.getJSONObject(x);
                                    if (sb.containsKey("medicinecode")) {
                                        sublist.medicinecode = sb.getString("medicinecode");
                                    }
                                    if (sb.containsKey("medicinename")) {
                                        sublist.medicinename = sb.getString("medicinename");
                                    }
                                    if (sb.containsKey("pressnum")) {
                                        sublist.pressnum = sb.getInteger("pressnum");
                                    }
                                    // Order follows the JSON array order.
                                    attackrecordEntity.sublist.add(sublist);
                                }
                            }

                            if (att.containsKey("attacktime")) {
                                attackrecordEntity.attacktime = att.getString("attacktime");
                            }
                            if (att.containsKey("createtime")) {
                                attackrecordEntity.createtime = att.getString("createtime");
                            }
                            if (att.containsKey("inducementname")) {
                                attackrecordEntity.inducementname = att.getString("inducementname");
                            }
                            if (att.containsKey("state")) {
                                attackrecordEntity.state = att.getString("state");
                            }
                            if (att.containsKey("usercode")) {
                                attackrecordEntity.usercode = att.getString("usercode");
                            }
                            if (att.containsKey("usemedicine")) {
                                attackrecordEntity.usemedicine = att.getInteger("usemedicine");
                            }
                            listEntity.attackrecord.add(attackrecordEntity);
                        }
                    }
                    // Elements are cast directly to String, so a non-string entry in "medicine"
                    // throws ClassCastException and the model is never posted.
                    if (j.containsKey("medicine")) {
                        JSONArray medicinelist = j.getJSONArray("medicine");
                        for (int medicineIndex = 0; medicineIndex < medicinelist.size(); medicineIndex++) {
                            // Example: ["a","b"] appends "a" then "b" to listEntity.medicine.
                            String med = (String) medicinelist.get(medicineIndex);
                            listEntity.medicine.add(med);
                        }
                    }
                    // Items are appended in reply order, so the model keeps the server's ordering
                    // for this page.
                    model.data.list.add(listEntity);
                }
            }
        }

        // This is set whenever the HTTP call succeeded, whatever the body held, so subscribers
        // tell a server-side error apart by code and msg.
        model.isSuccess = true;
        if (model != null) {
            EventBus.getDefault().post(model);

        }
    }

    /**
     * Posts a model carrying only type and isSuccess = false, so subscribers that wait on this
     * type still get a reply when the call fails.
     */
    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable error) {
        super.onFailure(statusCode, headers, responseString, error);
        HealthFileModel model = new HealthFileModel();
        // Casts to Integer the same way as onSuccess.
        model.type = (Integer) mParams.get("type");
        model.isSuccess = false;
        if (model != null) {
            EventBus.getDefault().post(model);
        }
    }

    /**
     * Cancels every request the client holds for this Context, with interruption allowed, not just
     * this one. The null check covers a client that was never set up.
     */
    public void cancel() {
        if (httpClient != null) {
            httpClient.cancelRequests(mContext, true);
        }
    }

    /**
     * Reads the paging values from the caller's map and sends them as form parameters to the URL
     * stored under the "main_record_health_file_url" key.
     */
    @Override
    protected void doRequest() {
        // Unboxing throws NullPointerException if "type" or "index" is missing from the map.
        int type = (Integer) mParams.get("type");
        int start = (Integer) mParams.get("index");
        RequestParams params = getRequestParams();
        params.put("usercode", User.getUid());
        params.put("type", type);
        params.put("start", start);
        // The page size is fixed. For example, index 20 sends start=20 and limit=10.
        params.put("limit", 10);
        params.put("appversion", "version1");
        // Passes this object as the response handler, which is how onSuccess and onFailure get
        // called.
        httpClient.post(getUrl("main_record_health_file_url"), params, this);
    }
}
