/*
 * Signs the user up for a forum by posting the forum id and the charge type to the
 * doctorForumsignup endpoint, then reports the outcome to the default EventBus as a
 * RequestSuccessModel. The caller's map supplies both values. onPreRequest shows a progress
 * dialog, and both callbacks dismiss it. Whichever callback runs, a non-empty server msg is also
 * shown as a toast.
 */
package com.evrovik.request;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.evrovik.mode.DoctorForumItem;
import com.evrovik.mode.RequestSuccessModel;
import com.evrovik.util.DialogUtil;
import com.evrovik.util.Util;
import com.evrovik.widget.ProgressDialog;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

import org.apache.http.Header;

public class DoctorForumSignupReuest extends BaseRequest {

	public static final String FORUMID = "forumid";
	
    Context mContext;

    public static String CHARGE_TYPE = "pricetype";
    private HashMap<String, Object> params;
    
    private int startPostion = 0;
    private ProgressDialog dialog;
    
    DoctorForumItem mData;

    public DoctorForumSignupReuest(Context context, HashMap<String, Object> param) {
        super(context);
        mContext = context;
        dialog = ProgressDialog.createDialog(mContext);
        this.params = param;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        super.onFailure(statusCode, headers, responseString, throwable);
        if (dialog != null) {
            dialog.dismiss();
        }
        RequestSuccessModel model = new RequestSuccessModel();
        JSONObject jo = Util.parseJsonObject(responseString);
        if (jo != null) {
            model.code = jo.getIntValue("code");
            model.msg = jo.getString("msg");
        }
        // Failure always posts isSuccess false, with code and msg filled only when the body
        // parses; the event goes out before the toast.
        model.isSuccess = false;
        EventBus.getDefault().post(model);
        if(!TextUtils.isEmpty(model.msg)){
        	DialogUtil.showToast(mContext,model.msg);
        }
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {
        super.onSuccess(statusCode, headers, responseString);
        if (dialog != null) {
            dialog.dismiss();
        }
        JSONObject jo = JSONObject.parseObject(responseString);
        RequestSuccessModel model = new RequestSuccessModel();
        model.code = jo.getIntValue("code");
        model.msg = jo.getString("msg");
        // Only code 0 marks success; for example, code 1 with a msg posts isSuccess false but
        // still toasts that msg.
        if(model.code == 0){
        	model.isSuccess = true;
        }
        if(!TextUtils.isEmpty(model.msg)){
        	DialogUtil.showToast(mContext,model.msg);
        }
        EventBus.getDefault().post(model);
    }

    @Override
    protected void onPreRequest() {
        if (dialog != null) {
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
        // The forum id is optional, but when present it must be a Long, since it is cast before
        // being turned into its decimal string.
        if(this.params.containsKey(FORUMID)){
        	params.put(FORUMID, String.valueOf((Long)this.params.get(FORUMID)));
        }
        // The charge type is put whether or not the map holds it.
        params.put(CHARGE_TYPE, this.params.get(CHARGE_TYPE));	
        httpClient.post(getUrl("doctorForumsignup"), params, this);
    }
}
