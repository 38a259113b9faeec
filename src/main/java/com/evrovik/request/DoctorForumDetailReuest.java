/*
 * Loads the details of one doctor forum by id, shows a progress dialog while waiting, and
 * publishes the result as a DoctorForumDetailModel on the default EventBus. doRequest posts the
 * id, onPreRequest shows the dialog created in the constructor, and both onSuccess and onFailure
 * dismiss it before building the model. On success the data object is mapped into a
 * DoctorForumItem with its payment options; on failure only code and msg are taken from the error
 * body.
 */
package com.evrovik.request;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evrovik.mode.DoctorForumDetailModel;
import com.evrovik.mode.DoctorForumItem;
import com.evrovik.mode.Payment;
import com.evrovik.util.Util;
import com.evrovik.widget.ProgressDialog;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

import org.apache.http.Header;

public class DoctorForumDetailReuest extends BaseRequest{
    /**
     * Request parameter name for the forum id; it is public and not final, so changing it changes
     * the key every later request sends.
     */
    public static String FORUM_ID = "forumid";
    private long formID = 0;
    Context mContext;
    private ProgressDialog dialog;
    public DoctorForumDetailReuest(Context context,long forumID) {
        super(context);
        mContext = context;
        this.dialog = ProgressDialog.createDialog(mContext);
        formID = forumID;
    }
    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString,
                          Throwable throwable) {
        super.onFailure(statusCode, headers, responseString, throwable);

        if (dialog != null) {
            dialog.dismiss();
        }
        DoctorForumDetailModel model = new DoctorForumDetailModel();
        // The error body goes through Util.parseJsonObject and its result is null-checked, so code
        // and msg are copied only when it returns an object.
        JSONObject jo = Util.parseJsonObject(responseString);
        if(jo != null){
            model.code = jo.getIntValue("code");
            model.msg = jo.getString("msg");
        }
        model.isSuccess = false;
        EventBus.getDefault().post(model);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {
        super.onSuccess(statusCode,headers, responseString);
        if (dialog != null) {
            dialog.dismiss();
        }
        JSONObject jo = JSONObject.parseObject(responseString);
        DoctorForumDetailModel model = new DoctorForumDetailModel();
        model.isSuccess = true;
        model.code = jo.getIntValue("code");
        model.msg = jo.getString("msg");
        JSONObject dataJson = jo.getJSONObject("data");
        if(dataJson != null){
            DoctorForumItem item = new DoctorForumItem();
            if(dataJson.containsKey("forumimageurl")){
                item.setForumimageurl(dataJson.getString("forumimageurl"));
            }
            if(dataJson.containsKey("id")){
                item.setId(dataJson.getLong("id"));
            }
            if(dataJson.containsKey("issignup")){
                // issignup is a numeric flag: 1 means signed up, any other number means not.
                item.setIssignup(dataJson.getInteger("issignup") == 1);
            }
            if(dataJson.containsKey("forumdetailsurl")){
                item.setForumdetailsurl(dataJson.getString("forumdetailsurl"));
            }
            if(dataJson.containsKey("price")){
                item.setPrice(dataJson.getDouble("price"));
            }
            if(dataJson.containsKey("roomid")){
                item.setRoomid(dataJson.getLong("roomid"));
            }
            if(dataJson.containsKey("roomname")){
                item.setRoomName(dataJson.getString("roomname"));
            }
            if(dataJson.containsKey("isfull")){
                item.setIsfull(dataJson.getInteger("isfull") == 1);
            }
            if(dataJson.containsKey("payment")){
                JSONArray payments = dataJson.getJSONArray("payment");
                // Each payment entry is appended in reply order; its image path is passed through
                // Util.getPicUrl before storing, while the other fields are kept as sent.
                for(int i =0;i<payments.size();i++){
                    JSONObject j = payments.getJSONObject(i);
                    Payment payment = new Payment();
                    payment.setPaymentImageUrl(Util.getPicUrl(j.getString("paymentImageUrl")));
                    payment.setPaymentTitle(j.getString("paymentTitle"));
                    payment.setPaymentSubTitle(j.getString("paymentSubTitle"));
                    payment.setPaymentCodeString(j.getString("paymentCodeString"));
                    payment.setPaymentName(j.getString("paymentName")
                    );
                    item.getPayments().add(payment);
                }
            }
            if(dataJson.containsKey("paymentbanner")){
                item.setPaymentbanner(dataJson.getString("paymentbanner"));
            }
            if(dataJson.containsKey("isbegin")){
                // isbegin is compared as text, so both the number 1 and the string "1" give true
                // because getString renders either as "1"; 0 or anything else gives false.
                item.setIsbegin("1".equals(dataJson.getString("isbegin")));
            }
            model.doctorForumDetail = item;
            // The event is posted only inside this branch, so a reply without a data object
            // dismisses the dialog but posts nothing.
            EventBus.getDefault().post(model);
        }
    }
    @Override
    protected void onPreRequest() {
        this.dialog.show();
    }
    public void cancel() {
        if (httpClient != null) {
            httpClient.cancelRequests(mContext, true);
        }
    }
    @Override
    protected void doRequest() {
        RequestParams params = getRequestParams();
        // The id is sent as its decimal string, e.g. forum 42 posts forumid=42.
        params.put(FORUM_ID,String.valueOf(formID));
        httpClient.post(getUrl("getDoctorForumDetail"), params, this);
    }
}
