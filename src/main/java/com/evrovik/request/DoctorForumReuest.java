/*
 * Fetches one page of doctor forum entries with a POST that sends a start offset and a fixed page
 * length of 10, then turns the JSON reply into a DoctorForumModel posted on the default EventBus.
 * A progress dialog is created in the constructor, shown in onPreRequest only when no pullType is
 * given, and dismissed in both the success and the failure callback. The failure path also posts a
 * model, carrying code and msg when its body parses, so each callback ends with exactly one post.
 */
package com.evrovik.request;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evrovik.mode.DoctorForumItem;
import com.evrovik.mode.DoctorForumModel;
import com.evrovik.util.Util;
import com.evrovik.widget.ProgressDialog;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

import org.apache.http.Header;

/**
 * 大夫论坛列表
 **/
public class DoctorForumReuest extends BaseRequest {

    Context mContext;

    /**
     * Parameter key for the paging offset that doRequest sends.
     */
    public static String START ="start";

    /**
     * Offset of the first entry to fetch; doRequest pairs it with a length of 10, so a start of 20
     * asks for ten entries beginning at offset 20.
     */
    private int startPostion = 0;
    private ProgressDialog dialog;
    
    /**
     * TextUtils.isEmpty treats both null and "" as empty, and either one lets onPreRequest show
     * the dialog; any non-empty value keeps the dialog hidden.
     */
    private String pullType;

    public DoctorForumReuest(Context context,int start, String pullType) {
        super(context);
        mContext = context;
        dialog = ProgressDialog.createDialog(mContext);
        startPostion = start;
        this.pullType = pullType;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        super.onFailure(statusCode, headers, responseString, throwable);
        if (dialog != null) {
            dialog.dismiss();
        }
        // Unlike onSuccess, isSuccess is never set here, and code and msg are filled only when the
        // body parses to a JSON object; a null or unparsable body posts the model without them.
        DoctorForumModel model = new DoctorForumModel();
        JSONObject jo = Util.parseJsonObject(responseString);
        if (jo != null) {
            model.code = jo.getIntValue("code");
            model.msg = jo.getString("msg");
        }
        EventBus.getDefault().post(model);

    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {
        super.onSuccess(statusCode, headers, responseString);
        if (dialog != null) {
            dialog.dismiss();
        }
        // Parsed directly with fastjson rather than through Util.parseJsonObject as in onFailure,
        // and jo is used without a null check.
        JSONObject jo = JSONObject.parseObject(responseString);
        DoctorForumModel model = new DoctorForumModel();
        model.isSuccess = true;
        model.code = jo.getIntValue("code");
        model.msg = jo.getString("msg");
        JSONObject joo = jo.getJSONObject("data");
        // If data or its list is absent, nothing is added to doctorForumItems, but the model is
        // still posted.
        if (joo != null) {
            JSONArray data = joo.getJSONArray("list");
            if (data != null) {
                int count = data.size();
                for (int i = 0; i < count; i++) {
                    JSONObject jj = data.getJSONObject(i);
                    DoctorForumItem doctorForum = new DoctorForumItem();
                    // Each setter runs only when its key is present, so a missing key leaves that
                    // field of the item as it was after construction.
                    if (jj.containsKey("forumimageurl")) {
                        doctorForum.setForumimageurl(jj.getString("forumimageurl"));
                    }
                    if (jj.containsKey("id")) {
                        doctorForum.setId(jj.getLong("id"));
                    }
                    if (jj.containsKey("issignup")) {
                        // Only an issignup value of exactly 1 maps to true; 0 or any other number
                        // gives false. isfull below follows the same rule.
                        doctorForum.setIssignup(jj.getInteger("issignup") == 1 ? true : false);
                    }
                    if (jj.containsKey("forumdetailsurl")) {
                        doctorForum.setForumdetailsurl(jj.getString("forumdetailsurl"));
                    }
                    if (jj.containsKey("price")) {
                        doctorForum.setPrice(jj.getDouble("price"));
                    }
                    if(jj.containsKey("roomid")) {
                        doctorForum.setRoomid(jj.getLong("roomid"));
                    }
                    if(jj.containsKey("roomname")) {
                    	doctorForum.setRoomName(jj.getString("roomname"));
                    }
                    if(jj.containsKey("isfull")) {
                    	doctorForum.setIsfull(jj.getInteger("isfull") == 1 ? true : false);
                    }
                    if(jj.containsKey("paymentbanner")) {
                    	doctorForum.setPaymentbanner(jj.getString("paymentbanner"));
                    }
                    model.doctorForumItems.add(doctorForum);
                }
            }
        }
        EventBus.getDefault().post(model);
    }

    @Override
    protected void onPreRequest() {
        // The dialog is shown only for an empty pullType.
        if (dialog != null && TextUtils.isEmpty(pullType)) {
            dialog.show();
        }
    }

    /**
     * Cancels the requests the client holds for mContext, and the true argument allows running
     * ones to be interrupted.
     */
    public void cancel() {
        if (httpClient != null) {
            httpClient.cancelRequests(mContext, true);
        }
    }

    @Override
    protected void doRequest() {
        // The request starts from getRequestParams and adds the offset and a page size of 10.
        RequestParams params = getRequestParams();
        params.put(START, startPostion);
        params.put("length", 10);
        httpClient.post(getUrl("getDoctorForums"), params, this);
    }

}
