/*
 * Loads banner entries, each an image URL and a content URL, and posts the result as a
 * StandardTreatmentBannerModel on EventBus. doRequest sends only the common request parameters to
 * the URL for key getStandardTreatMentBanner. onSuccess copies count and one map per list item
 * into the model. onFailure passes the response body through Util.parseJsonObject, so the server's
 * code and msg still reach subscribers when an object comes back. The progress dialog is dismissed
 * in both callbacks before the model is posted.
 */
package com.evrovik.request;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evrovik.mode.StandardTreatmentBannerModel;
import com.evrovik.util.Util;
import com.evrovik.widget.ProgressDialog;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

import org.apache.http.Header;

public class StandardTreatmentBannerReuest extends BaseRequest {
    /**
     * The constructor assigns this field the same context it passes to super.
     */
    Context mContext;
    private String pullType;
    public static String START = "start";
    private ProgressDialog dialog;

    public StandardTreatmentBannerReuest(Context context) {
        super(context);
        mContext = context;
        dialog = ProgressDialog.createDialog(mContext);
        pullType = pullType;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        super.onFailure(statusCode, headers, responseString, throwable);
        if (dialog != null) {
            dialog.dismiss();
        }
        StandardTreatmentBannerModel model = new StandardTreatmentBannerModel();
        // The result is null-checked, so code and msg are only copied when a JSON object came
        // back; the model is posted with isSuccess false in every case.
        JSONObject jo = Util.parseJsonObject(responseString);
        if (jo != null) {
            model.code = jo.getIntValue("code");
            model.msg = jo.getString("msg");
        }
        model.isSuccess = false;
        EventBus.getDefault().post(model);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {
        super.onSuccess(statusCode, headers, responseString);
        if (dialog != null) {
            dialog.dismiss();
        }
        JSONObject jo = JSONObject.parseObject(responseString);
        StandardTreatmentBannerModel model = new StandardTreatmentBannerModel();
        model.isSuccess = true;
        model.code = jo.getIntValue("code");
        model.msg = jo.getString("msg");
        JSONObject dataJson = jo.getJSONObject("data");
        // Without "data" the model is still posted, with no urls.
        if (null != dataJson) {
            // count is read from data and is 0 when the key is absent; it is stored apart from the
            // urls list and is not derived from it.
            model.count = dataJson.getIntValue("count");
            JSONArray jas = dataJson.getJSONArray("list");
            if (null != jas) {
                for (int i = 0; i < jas.size(); i++) {
                    JSONObject j = jas.getJSONObject(i);
                    String imageUrl = j.getString("ImageUrl");
                    String contentUrl = j.getString("contentUrl");
                    HashMap<String, String> hm = new HashMap<String, String>();
                    // Each entry becomes a map with keys imageUrl and contentUrl. The source key
                    // for the image is ImageUrl, with a capital I. A null value becomes an empty
                    // string instead of being passed to Util.getPicUrl.
                    hm.put("imageUrl", imageUrl != null ? Util.getPicUrl(imageUrl) : "");
                    hm.put("contentUrl", contentUrl != null ? Util.getPicUrl(contentUrl) : "");

                    model.urls.add(hm);
                }
            }
        }
        EventBus.getDefault().post(model);

    }

    @Override
    protected void onPreRequest() {
        // TextUtils.isEmpty is true for null or empty text, so the dialog is shown only when
        // pullType has no value.
        if (dialog != null && TextUtils.isEmpty(pullType)) {
            dialog.show();
        }
    }

    public void cancel() {
        if (httpClient != null) {
            httpClient.cancelRequests(mContext, true);
        }
    }

    @Override
    protected void doRequest() {
        RequestParams params = getRequestParams();
        httpClient.post(getUrl("getStandardTreatMentBanner"), params, this);
    }

}
