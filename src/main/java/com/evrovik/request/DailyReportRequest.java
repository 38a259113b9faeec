/*
 * Requests the daily step report and publishes it as a DailyReportModel on the default EventBus,
 * posting an empty model if the HTTP call fails so subscribers always get a reply.
 */
package com.evrovik.request;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evrovik.mode.DailyReportModel;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

import org.apache.http.Header;

public class DailyReportRequest extends BaseRequest {
  public DailyReportRequest(Context mContext) {
    super(mContext);
  }

  @Override
  protected void doRequest() {
    RequestParams params = getRequestParams();
    // Only the base request parameters are posted; no report-specific values are added.
    httpClient.post(getUrl("main_dailysport_report_url"), params, this);
  }

  @Override
  protected void onPreRequest() {

  }

  @Override
  public void onFailure(int statusCode, Header[] headers, String responseString,Throwable throwable) {
    // On failure nothing from the response is copied; subscribers get a freshly built model.
    DailyReportModel model =new DailyReportModel();
    EventBus.getDefault().post(model);
  }

  @Override
  public void onSuccess(int statusCode, Header[] headers, String responseString) {
    super.onSuccess(statusCode, headers, responseString);
    JSONObject jo = JSONObject.parseObject(responseString);
    DailyReportModel model =new DailyReportModel();
    model.code = jo.getIntValue("code");
    model.msg = jo.getString("msg");
    JSONObject datajo = jo.getJSONObject("data");
    if(datajo != null){
      // The server's "dailySteps" value is stored as averageSteps; missing numeric keys read as 0
      // through getIntValue.
      model.averageSteps = datajo.getIntValue("dailySteps");
      model.totalSteps = datajo.getIntValue("totalSteps");
      if(datajo.containsKey("list")){
        JSONArray data = datajo.getJSONArray("list");
        // Each list element becomes one DailyStep in reply order, e.g. a list holding one
        // {"steps":3000} yields one entry with stepCount 3000 and a null date.
        for(int i =0;i<data.size();i++){
          JSONObject j = data.getJSONObject(i);
          DailyReportModel.DailyStep sd = new DailyReportModel.DailyStep();
          sd.stepCount = j.getIntValue("steps");
          sd.date = j.getString("date");
          model.steps.add(sd);
        }
      }
    }
    EventBus.getDefault().post(model);
  }
  public void cancel() {
    if (httpClient != null) {
      httpClient.cancelRequests(mContext, true);
    }
  }
}
