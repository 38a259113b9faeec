/*
 * Password-reset form holding phone, SMS code, new password and confirmation fields, which the
 * host reads through the getters. The send button checks for a phone number and disables itself.
 * It then sends a "resetPwd" code request and starts a countdown that shows the remaining seconds
 * and re-enables the button when it stops. The server reply arrives through EventBus in
 * onEventMainThread. onDestroy unregisters from the bus and cancels both the timer and any pending
 * request.
 */
package com.evrovik.activity.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.evrovik.R;
import com.evrovik.mode.IdentifyCodeModel;
import com.evrovik.request.Request;
import com.evrovik.request.provider.IRequestProvider;
import com.evrovik.request.provider.IdentifyCodeRequestProvider;
import com.evrovik.util.DialogUtil;
import com.evrovik.util.MCountDownTimer;
import com.evrovik.util.Util;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

public class FindPwdFragment extends Fragment {
    private EditText maskCode_et;
    private Button send_maskCode_btn;
    private EditText mobile_et;
    private EditText password_et;
    private EditText password_confirm_et;

    private String smsVerifyCode;

    private Context mContext;

    private Request identifyCodeRequest;//发送验证码请求

    private MCountDownTimer countDownTimer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy. EventBus delivers IdentifyCodeModel events to
        // onEventMainThread on the main thread.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onAttach(Activity activity) {
        this.mContext = activity;
        super.onAttach(activity);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Stops the countdown so its callbacks no longer update the button after the fragment is
        // gone.
        this.cancelCodeTimer();
        if (identifyCodeRequest != null) {
            identifyCodeRequest.cancel();
        }
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frg_find_pwd, container, false);
        maskCode_et = (EditText) view.findViewById(R.id.maskCode_et);
        send_maskCode_btn = (Button) view.findViewById(R.id.send_maskCode_btn);
        mobile_et = (EditText) view.findViewById(R.id.mobile_et);
        password_et = (EditText) view.findViewById(R.id.password_et);
        password_confirm_et = (EditText) view.findViewById(R.id.password_confirm_et);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Created here rather than in onCreate because its listener updates send_maskCode_btn,
        // which exists only after onCreateView.
        countDownTimer = new MCountDownTimer();
        countDownTimer.setOnCountDownListener(new MCountDownTimer.OnCountDownListener() {
            @Override
            public void onStop() {
                send_maskCode_btn.setEnabled(true);
                send_maskCode_btn.setText(R.string.str_regist_maskcode_btn);
            }

            @Override
            public void onTick(long second) {
                String time = mContext.getResources().getString(R.string.str_regist_maskcode_sending_btn);
                // The string resource is a format pattern, and the remaining seconds fill its
                // placeholder.
                time = String.format(time, second);
                send_maskCode_btn.setText(time);
            }
        });

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int id = view.getId();
                switch (id) {
                    case R.id.send_maskCode_btn:
                        String phone = getPhone();
                        if (Util.UString.isEmptyOrNull(phone)) {
                            DialogUtil.showToast(mContext, "请输入手机号码");
                            return;
                        }
                        // The button stays disabled until the countdown's onStop or
                        // resetSendIdentifyCodeTimer re-enables it.
                        send_maskCode_btn.setEnabled(false);
                        loadIdentifyCode();
                        // Cancelling first means a new send restarts the countdown from the
                        // beginning.
                        cancelCodeTimer();
                        countDownTimer.start();
                        break;
                }
            }
        };

        send_maskCode_btn.setOnClickListener(clickListener);
    }

    /**
     * 取消倒计时
     */
    public void cancelCodeTimer() {
        if (countDownTimer != null)
            countDownTimer.cancel();
    }

    /**
     * Stops the countdown and restores the button's text and state. The null check covers calls
     * made before the view exists.
     */
    public void resetSendIdentifyCodeTimer() {
        cancelCodeTimer();
        if (send_maskCode_btn != null) {
            send_maskCode_btn.setEnabled(true);
            send_maskCode_btn.setText(R.string.str_regist_maskcode_btn);
        }
    }

    /**
     * 获取验证码
     */
    public String getIdentifyCode() {
        return maskCode_et.getText().toString();
    }

    public String getPhone() {
        return mobile_et.getText().toString();
    }

    public String getPassword() {
        return password_et.getText().toString();
    }

    public String getConfirmPassword() {
        return password_confirm_et.getText().toString();
    }

    /**
     * 发送验证码请求
     */
    private void loadIdentifyCode() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        // The request carries the typed phone and marks it as a reset-password code. It is kept in
        // a field so onDestroy can cancel it.
        params.put("regist_phone", getPhone());
        params.put("requestType", "resetPwd");
        IRequestProvider requestProvider = new IdentifyCodeRequestProvider(mContext);
        identifyCodeRequest = requestProvider.getRequest(params);
        identifyCodeRequest.execute();
    }
    public void onEventMainThread(IdentifyCodeModel model) {
        if (model.isSuccess) {
            // On success the returned code is stored and the server message is shown. On failure
            // only a fixed toast appears, and the button waits for the countdown either way.
            smsVerifyCode = model.identifyCode;
            DialogUtil.showToast(mContext, model.msg);
        } else {
            DialogUtil.showToast(mContext, "请求失败");
        }
    }

}
