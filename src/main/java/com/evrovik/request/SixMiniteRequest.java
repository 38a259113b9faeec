/*
 * Fetches one page of six-minute test records and reports the outcome to EventBus subscribers as a
 * SixMiniteModel. doRequest posts the date range and a paging window (offset index, page size 10)
 * to the URL that getUrl resolves for key main_six_detection_get_url, with this object as the
 * response handler. onSuccess turns each element of data.list into a SixDetection and posts the
 * model with isSuccess true. onFailure posts an empty model with isSuccess false, so subscribers
 * get one event per completed response either way.
 */
package com.evrovik.request;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evrovik.dao.SixDetection;
import com.evrovik.mode.SixMiniteModel;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

import org.apache.http.Header;

/**
 * 6分钟检测数据请求
 * 
 */
public class SixMiniteRequest extends BaseRequest {
    /**
     * Offset of the first record to fetch, sent as start; with the fixed length of 10, for
     * example, 0 asks for the first ten records and 10 for the next ten.
     */
    private int index;
    private String pullType;
    private String startDate;
    private String endDate;

    public SixMiniteRequest(Context mContext, int index, String pullType, String startDate, String endDate) {
        super(mContext);
        this.index = index;
        this.pullType = pullType;
        this.startDate = startDate;
        this.endDate = endDate;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        SixMiniteModel model = new SixMiniteModel();
        model.isSuccess = false;
        EventBus.getDefault().post(model);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {
        super.onSuccess(statusCode, headers, responseString);
        JSONObject jo = JSONObject.parseObject(responseString);
        SixMiniteModel model = new SixMiniteModel();
        model.isSuccess = true;
        // isSuccess only marks that an HTTP response arrived; the server's own result is in code,
        // which getIntValue reads as 0 when the key is absent.
        model.code = jo.getIntValue("code");
        model.msg = jo.getString("msg");
        JSONObject datajo = jo.getJSONObject("data");
        // A missing data object or list key leaves sixDetections empty, and the model is still
        // posted with code and msg.
        if (datajo != null && datajo.containsKey("list")) {
            JSONArray data = datajo.getJSONArray("list");
            for (int i = 0; i < data.size(); i++) {
                JSONObject j = data.getJSONObject(i);
                SixDetection sd = new SixDetection();
                sd.setId(j.getLongValue("id"));
                sd.setDatetime(j.getString("date"));
                sd.setYear(j.getString("year"));
                sd.setSteps(j.getIntValue("steps"));
                sd.setMeters(j.getString("meters"));
                model.sixDetections.add(sd);
            }
        }
        EventBus.getDefault().post(model);
    }

    /**
     * This request shows no dialog, so nothing runs before it is sent.
     */
    @Override
    protected void onPreRequest() {}

    /**
     * Cancels the requests the client holds for mContext, passing true so a running one may be
     * interrupted; nothing happens when httpClient is null.
     */
    public void cancel() {
        if (httpClient != null) {
            httpClient.cancelRequests(mContext, true);
        }
    }

    @Override
    protected void doRequest() {
        RequestParams params = getRequestParams();
        params.put("startDate", startDate);
        params.put("endDate", endDate);
        params.put("start", index);
        // Fixed page size sent as length alongside start=index.
        params.put("length", 10);
        httpClient.post(getUrl("main_six_detection_get_url"), params, this);
    }

}
