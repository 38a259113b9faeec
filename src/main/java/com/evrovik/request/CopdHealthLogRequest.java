/*
 * Fetches one page of COPD health log entries for the current user and turns the JSON reply into a
 * CopdHealthLogModel posted on the default EventBus. doRequest builds the POST from the
 * constructor's params map plus the user id, and passes this object as the handler, so the client
 * calls back into onSuccess or onFailure. Both callbacks end by posting a model, so a subscriber
 * hears back whether the call succeeds or fails. onCancel stops the exchange through the same
 * client.
 */
package com.evrovik.request;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evrovik.auth.User;
import com.evrovik.mode.CopdHealthLogModel;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

import org.apache.http.Header;

public class CopdHealthLogRequest extends BaseRequest {
    /**
     * Caller-supplied query values; doRequest reads only the "type" and "index" keys from it, so
     * any other entries are never sent.
     */
    private HashMap<String, Object> params;
    /**
     * Keeps the map by reference, so changes the caller makes before doRequest runs are what get
     * sent.
     */
    public CopdHealthLogRequest(Context mContext, HashMap<String, Object> params) {
        super(mContext);
        this.params = params;

    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {
        super.onSuccess(statusCode, headers, responseString);
        CopdHealthLogModel model = new CopdHealthLogModel();
        JSONObject jo = JSONObject.parseObject(responseString);
        // A body that parses to null skips all field parsing, leaving the model with only
        // isSuccess set below.
        if(jo != null){
            // getIntValue yields 0 when "code" is missing, so a missing code reads the same as
            // code 0.
            model.code = jo.getIntValue("code");
            model.msg = jo.getString("msg");
            JSONObject datajo = jo.getJSONObject("data");
            // Entries are read only when data exists and holds a "list" key; otherwise model.list
            // is left as the new model created it.
            if(datajo != null && datajo.containsKey("list")){
                JSONArray datalist = datajo.getJSONArray("list");
                // Each list element becomes one HealthLog in the same order, so element i of the
                // reply is element i of model.list.
                for(int i = 0;i<datalist.size();i++){
                    CopdHealthLogModel.HealthLog healthLog = new CopdHealthLogModel.HealthLog();
                    JSONObject j =  datalist.getJSONObject(i);
                    // Every field is copied only when its key is present, so absent keys keep
                    // whatever default the new HealthLog holds instead of being overwritten with
                    // null.
                    if(j.containsKey("time")){
                        healthLog.time = j.getString("time");
                    }
                    if(j.containsKey("symptom")){
                        healthLog.symptom = j.getString("symptom");
                    }
                    if(j.containsKey("oxygencure")){
                        healthLog.oxygencure = j.getString("oxygencure");
                    }
                    if(j.containsKey("borgtestresult")){
                        healthLog.borgtestresult = j.getString("borgtestresult");
                    }
                    if(j.containsKey("borgtestresultdes")){
                        healthLog.borgtestresultdes = j.getString("borgtestresultdes");
                    }
                    if(j.containsKey("mood")){
                        healthLog.mood = j.getString("mood");
                    }
                    if(j.containsKey("bloodoxygen")){
                        healthLog.bloodoxygen = j.getInteger("bloodoxygen");
                    }
                    if(j.containsKey("heartrate")){
                        healthLog.heartrate = j.getInteger("heartrate");
                    }
                    if(j.containsKey("inhospital")){
                        healthLog.inhospital = j.getString("inhospital");
                    }
                    if(j.containsKey("asthmatest")){
                        JSONObject asth = j.getJSONObject("asthmatest");
                        // The spirometry keys here are upper case ("FEV1", "FVC") while the
                        // treatment block below uses lower case "fev1" and "fvc"; lookups are
                        // case-sensitive, so each block must keep its own spelling.
                        if(asth.containsKey("FEV1")){
                            // getDoubleValue gives 0.0 for a null value, unlike getDouble used for
                            // the treatment values, which returns a boxed Double that can be null.
                            healthLog.asthmatest.FEV1 =  asth.getDoubleValue("FEV1");
                        }
                        if(asth.containsKey("FVC")){
                            healthLog.asthmatest.FVC =  asth.getDoubleValue("FVC");
                        }
                    }
                    if(j.containsKey("treatment")) {
                        // Treatment fields are written into the treatment object this HealthLog
                        // already holds; no new treatment object is created here.
                        JSONObject treat = j.getJSONObject("treatment");
                        if(treat.containsKey("diagnosis")){
                            healthLog.treatment.diagnosis = treat.getString("diagnosis");
                        }
                        if(treat.containsKey("doctor")){
                            healthLog.treatment.doctor = treat.getString("doctor");

                        }
                        if(treat.containsKey("hospital")){
                            healthLog.treatment.hospital = treat.getString("hospital");
                        }
                        if(treat.containsKey("inducedcause")){
                            healthLog.treatment.inducedcause = treat.getString("inducedcause");
                        }
                        if(treat.containsKey("checkresult")){
                            healthLog.treatment.checkresult = treat.getString("checkresult");
                        }
                        if(treat.containsKey("doctororder")){
                            healthLog.treatment.doctororder = treat.getString("doctororder");
                        }
                        if(treat.containsKey("medicalrecord")){
                            healthLog.treatment.medicalrecord = treat.getString("medicalrecord");
                        }
                        if(treat.containsKey("firstattackdate")){
                            healthLog.treatment.firstattackdate = treat.getString("firstattackdate");

                        }
                        if(treat.containsKey("treatmentdate")){
                            healthLog.treatment.treatmentdate = treat.getString("treatmentdate");
                        }
                        if(treat.containsKey("fev1")){
                            healthLog.treatment.fev1 =  treat.getDouble("fev1");
                        }
                        if(treat.containsKey("fvc")){
                            healthLog.treatment.fvc =  treat.getDouble("fvc");
                        }
                    }
                    // Attack records are a nested list: each record may carry its own "sublist" of
                    // medicines, so the loop builds that sublist first and then fills the record's
                    // own fields before appending it.
                    if(j.containsKey("attackrecord")){
                        JSONArray attacklist =j.getJSONArray("attackrecord");
                        for(int attackIndex = 0;attackIndex<attacklist.size();attackIndex++){
                            CopdHealthLogModel.HealthLog.AttackrecordEntity attackrecordEntity = new CopdHealthLogModel.HealthLog.AttackrecordEntity();
                            JSONObject att = attacklist.getJSONObject(attackIndex);
                            if(att.containsKey("sublist")){
                                JSONArray sub = att.getJSONArray("sublist");
                                // Each sublist entry is appended even when none of its three keys
                                // is present, so the number of sublist items always equals the
                                // reply array's length.
                                for(int x =0;x<sub.size();x++){
                                    CopdHealthLogModel.HealthLog.AttackrecordEntity.Sublist sublist = new CopdHealthLogModel.HealthLog.AttackrecordEntity.Sublist();
                                    JSONObject sb = sub.getJSONObject(x);
                                    if(sb.containsKey("medicinecode")){
                                        sublist.medicinecode = sb.getString("medicinecode");
                                    }
                                    if(sb.containsKey("medicinename")){
                                        sublist.medicinename = sb.getString("medicinename");
                                    }
                                    if(sb.containsKey("pressnum")){
                                        sublist.pressnum = sb.getInteger("pressnum");
                                    }
                                    attackrecordEntity.sublist.add(sublist);
                                }

                            }

                            if(att.containsKey("attacktime")){
                                attackrecordEntity.attacktime = att.getString("attacktime");
                            }
                            if(att.containsKey("createtime")){
                                attackrecordEntity.createtime = att.getString("createtime");

                            }
                            if(att.containsKey("inducementname")){
                                attackrecordEntity.inducementname = att.getString("inducementname");
                            }
                            if(att.containsKey("state")){
                                attackrecordEntity.state = att.getString("state");

                            }
                            if(att.containsKey("usercode")){
                                attackrecordEntity.usercode = att.getString("usercode");
                            }
                            if(att.containsKey("usemedicine")){
                                attackrecordEntity.usemedicine =  att.getInteger("usemedicine");
                            }
                            // Records are appended in reply order, one per array element, whether
                            // or not any of their keys matched.
                            healthLog.attackrecord.add(attackrecordEntity);
                        }
                    }
                    if(j.containsKey("medicine")){
                        JSONArray medicinelist = j.getJSONArray("medicine");
                        for(int medicineIndex = 0;medicineIndex<medicinelist.size();medicineIndex++){
                            // The cast requires every element of "medicine" to be a JSON string;
                            // any other element type cannot be cast to String.
                            String med = (String) medicinelist.get(medicineIndex);
                            healthLog.medicine.add(med);
                        }
                    }

                    if(j.containsKey("exercise")){
                        // Only exerciseaim and exercisemount are read from the exercise object;
                        // any other keys in it are dropped.
                        JSONObject exer = j.getJSONObject("exercise");
                        if(exer.containsKey("exerciseaim")){
                            healthLog.exercise.exerciseaim =  exer.getInteger("exerciseaim");
                        }
                        if(exer.containsKey("exercisemount")){
                            healthLog.exercise.exercisemount =  exer.getInteger("exercisemount");

                        }
                    }
                    model.list.add(healthLog);
                }

            }
        }
        // isSuccess is set true for any HTTP success, even when the body was empty or had no list,
        // so only code tells a server-side rejection apart.
        model.isSuccess = true;
        if (model != null) {
            EventBus.getDefault().post(model);
        }
    }
    @Override
    public void onCancel() {
        // cancelRequests(Context, true) cancels every request this client started for mContext,
        // not just this one, and the true flag allows interrupting one already running.
        if (httpClient != null) {
            httpClient.cancelRequests(mContext, true);
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        super.onFailure(statusCode, headers, responseString, throwable);

        // The failure model carries only isSuccess false; code and msg are not read from the error
        // body here.
        CopdHealthLogModel model = new CopdHealthLogModel();
        model.isSuccess = false;
        EventBus.getDefault().post(model);
    }

    @Override
    protected void doRequest() {
        RequestParams params = getRequestParams();
        // The user id comes from User.getUid at send time, not from the params map.
        params.put("usercode", User.getUid());
        // The limit sent is fixed at 10; only type and start vary between calls.
        params.put("limit", 10);
        params.put("type", this.params.get("type"));
        // The caller's "index" entry is sent under the name "start", e.g. a map {type:1, index:10}
        // posts type=1, start=10, limit=10 plus usercode.
        params.put("start", this.params.get("index"));
        httpClient.post(getUrl("copd_health_log_list"), params, this );

    }
}
