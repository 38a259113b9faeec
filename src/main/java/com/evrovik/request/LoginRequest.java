/*
 * Logs the user in. doRequest posts the user name and an MD5 hash of the password to the URL under
 * login_url. The result reaches onPostRequest as a LoginModel, and the progress dialog shown in
 * onPreRequest is dismissed there. On success the profile is saved to preferences, the push alias
 * and current disease are updated, and the app continues at a fresh MainActivity while previously
 * tracked activities are finished.
 */
package com.evrovik.request;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.evrovik.EvroVikApplication;
import com.evrovik.activity.MainActivity;
import com.evrovik.mode.IModel;
import com.evrovik.mode.LoginModel;
import com.evrovik.mode.RequestSuccessModel;
import com.evrovik.request.process.IProcess;
import com.evrovik.request.process.LoginProcess;
import com.evrovik.util.DialogUtil;
import com.evrovik.util.PUtil;
import com.evrovik.util.Util;
import com.evrovik.widget.ProgressDialog;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

import java.util.Set;

public class LoginRequest extends Request {
    private String TAG = LoginRequest.class.getName();

    private ProgressDialog dialog;
    private LoginModel lmodel;
    private Intent i;
    private String loginName;
    private String password;
    private EvroVikApplication application;

    public LoginRequest(Context mContext, String loginName, String password) {
        super(mContext);

        this.loginName = loginName;
        this.password = password;

        dialog = ProgressDialog.createDialog(mContext);

        application = (EvroVikApplication) mContext.getApplicationContext();
    }

    @Override
    protected void onPostRequest(IModel model) {

        if (dialog != null) {
            dialog.dismiss();
        }

        // The cast relies on the incoming model being a LoginModel; any other type throws
        // ClassCastException here.
        lmodel = (LoginModel) model;

        // Three outcomes: isSuccess false means the request itself failed and shows a network
        // toast, code 0 is a successful login, and any other code shows the server's msg.
        if (!lmodel.isSuccess) {
            DialogUtil.showToast(mContext, "登录失败，请检查网络连接");
        } else if (lmodel.code == 0) {

            // 将登录信息序列化本地
            PUtil pUtil = PUtil.getInstance(mContext);

            pUtil.saveString("loginName", loginName);
            pUtil.saveString("loginPassword", password);

            pUtil.saveString("userId", lmodel.userId);
            pUtil.saveString("nickname", lmodel.nickName);
            pUtil.saveFloat("weight", lmodel.weight);

            pUtil.saveInt("height", lmodel.height);
            pUtil.saveString("sex", lmodel.sex);

            pUtil.saveInt("age", lmodel.age);
            pUtil.saveBoolean("HASFULLINFO", lmodel.hasfullinfo);

            // diseasename is written as "0" only when isNumeric0 accepts the returned value;
            // otherwise the stored value is left untouched.
            if (Util.UString.isNumeric0(lmodel.diseasename)) {
                pUtil.saveString("diseasename", "0");
            }

            // If the stored preId differs from the new user id, the three notification switches
            // are reset to on. This includes the case where no preId is stored and the empty
            // default is compared.
            String preId = pUtil.getString(mContext, "preId", "");
            if (!preId.equals(lmodel.userId)) {
                pUtil.saveBoolean("USED_MEDICINE", true);
                pUtil.saveBoolean("CONSULTATION", true);
                pUtil.saveBoolean("PUSH_MSG", true);
            }

            RequestSuccessModel requestModel = new RequestSuccessModel();
            requestModel.isSuccess = true;
            EventBus.getDefault().post(requestModel);

            Log.i(TAG, "userId: " + lmodel.userId);
            // Registers the user id as the JPush alias with no tags; the result arrives only in
            // mAliasCallback.
            JPushInterface.setAliasAndTags(mContext, lmodel.userId, null, mAliasCallback);

            // 更新当前疾病
            ConfirmDiseaseRequest confirmDiseaseRequest = new ConfirmDiseaseRequest(mContext, "0");
            confirmDiseaseRequest.execute();

            i = new Intent(mContext, MainActivity.class);
            // NEW_TASK allows starting the activity from a non-activity context, and CLEAR_TOP
            // removes anything above an existing MainActivity in the task.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mContext.startActivity(i);

            if (MainActivity.activityList.size() > 0) {
                for (Activity a : MainActivity.activityList) {
                    if (a != null) {
                        a.finish();
                    }
                }
            }

        } else {
            DialogUtil.showToast(mContext, lmodel.msg);
        }
    }

    @Override
    protected void onPreRequest() {
        if (dialog != null) {
            dialog.show();
        }
    }

    @Override
    protected IProcess getProcess() {
        return new LoginProcess(mContext, loginName, password);
    }

    /**
     * 极光推送设置
     */
    private final int SUCCESS = 0;
    /**
     * Receives the JPush alias result: code 0 is ignored and 6002 is logged as no network.
     */
    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {
        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            switch (code) {
                case SUCCESS:
                    break;
                case 6002: {// 超时
                    Log.i(TAG, "No network");
                }
                    break;
                default:
                    String s = "Failed with errorCode = " + code;
            }
        }
    };

    @Override
    public void doRequest() {

        // Built fresh instead of through getRequestParams(), so only userName and the hashed
        // password are sent.
        RequestParams params = new RequestParams();
        params.put("userName", loginName);
        try {
            params.put("password", Util.md5(password));
        } catch (Exception e) {
            e.printStackTrace();
        }

        httpClient.post(getUrl("login_url"), params, this);
    }

    @Override
    public void cancel() {
        super.cancel();
    }

}
