/*
 * Registration form that collects a phone number, an SMS verification code and an invitation code,
 * and requests that code from the server. Views are bound in onCreateView, and onViewCreated then
 * attaches the listeners and the countdown timer. The send button disables itself and fires the
 * request, and the result comes back as an IdentifyCodeModel event on the main thread. That event
 * stores the server's code and either starts the countdown or re-enables the button. The host
 * reads the entered values through the public getters, and onDestroy undoes what onCreate
 * registered.
 */
package com.evrovik.activity.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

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

public class RegistFragment extends Fragment {

    private EditText maskCode_et;
    private EditText mobile_et;
    private EditText invitation_code_et;
    private Button send_maskCode_btn;
    private TextView no_maskcode_tv;
    private Request identifyCodeRequest;
    private Context mContext;
    private boolean isConfirm; // 点击了确定按钮
    private AlertDialog dialog;
    private boolean isChecked = true;
    private boolean hasRegist;// 用户手机号已经注册过，是否需要倒计时
    private String smsVerifyCode;// 保存并接收后台传过来的验证码，用于注册时需要判断用户输入的验证码是否匹配
    private MCountDownTimer countDownTimer;
    private ImageView delete_phone_iv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy, so IdentifyCodeModel events reach this fragment
        // for its whole lifetime.
        EventBus.getDefault().register(this);

    }

    @Override
    public void onAttach(Activity activity) {
        // Saved before any other use, because the toasts, the timer's string lookup and the
        // request provider all depend on this context.
        this.mContext = activity;
        super.onAttach(activity);
    }

    @Override
    public void onDestroy() {
        // Unregistering first stops a late response from touching the fragment during teardown.
        // Cancelling the timer and the in-flight request keeps their callbacks from updating a
        // discarded button.
        EventBus.getDefault().unregister(this);
        cancelCodeTimer();
        if (null != identifyCodeRequest) {
            identifyCodeRequest.cancel();
        }
        super.onDestroy();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frg_regist, container, false);

        // 验证码
        maskCode_et = (EditText) view.findViewById(R.id.maskCode_et);
        // 发送验证码
        send_maskCode_btn = (Button) view.findViewById(R.id.send_maskCode_btn);

        // 手机号码
        mobile_et = (EditText) view.findViewById(R.id.mobile_et);

        // 邀请码
        invitation_code_et = (EditText) view.findViewById(R.id.invitation_code_et);

        delete_phone_iv = (ImageView) view.findViewById(R.id.delete_phone_iv);

        // 无验证码提醒按钮
        no_maskcode_tv = (TextView) view.findViewById(R.id.no_maskcode_tv);


        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        // Shows the clear icon only while the phone field has text, rechecked on every edit.
        mobile_et.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if ("".equals(mobile_et.getText().toString())) {
                    delete_phone_iv.setVisibility(View.GONE);
                } else {
                    delete_phone_iv.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The timer owns the button's label while it runs: each tick writes the remaining seconds
        // into the sending-label format, for example 42 gives that text with 42 substituted.
        // Stopping restores the default label and re-enables the button.
        countDownTimer = new MCountDownTimer();
        countDownTimer.setOnCountDownListener(new MCountDownTimer.OnCountDownListener() {
            @Override
            public void onTick(long second) {
                String time = mContext.getResources().getString(R.string.str_regist_maskcode_sending_btn);
                time = String.format(time, second);
                send_maskCode_btn.setText(time);
            }

            @Override
            public void onStop() {
                send_maskCode_btn.setEnabled(true);
                send_maskCode_btn.setText(R.string.str_regist_maskcode_btn);
            }
        });

        View.OnClickListener clickListener = new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                switch (view.getId()) {

                    case R.id.send_maskCode_btn:
                        // An empty phone number only shows a toast and leaves the button enabled.
                        // Otherwise the button stays disabled until the response handler or the
                        // timer's onStop enables it again.
                        String phone = getPhone();
                        if (Util.UString.isEmptyOrNull(phone)) {
                            DialogUtil.showToast(mContext, "请输入手机号码");
                            break;
                        }
                        // 防止连续点击发送验证码
                        send_maskCode_btn.setEnabled(false);
                        loadIdentifyCode();
                        // Stops any countdown still running before the response decides whether to
                        // start it again.
                        cancelCodeTimer();
                        break;
                    case R.id.delete_phone_iv:
                        mobile_et.setText("");
                        delete_phone_iv.setVisibility(View.GONE);
                        break;
                    case R.id.no_maskcode_tv:
                        Intent intent = new Intent();
                        // ACTION_CALL places the call directly instead of opening the dialer.
                        intent.setAction(Intent.ACTION_CALL);
                        intent.setData(Uri.parse("tel:4001234567"));
                        startActivity(intent);
                        break;
                    default:
                        break;
                }

            }
        };

        send_maskCode_btn.setOnClickListener(clickListener);
        delete_phone_iv.setOnClickListener(clickListener);
        no_maskcode_tv.setOnClickListener(clickListener);
    }

    /**
     * 取消验证码计时
     */
    public void cancelCodeTimer() {
        if (null != countDownTimer) {
            countDownTimer.cancel();
        }
    }

    /**
     * Safe to call before the view exists: the null check skips the button reset and only the
     * timer is cancelled.
     */
    public void resetSendIdentifyCodeTimer() {
        cancelCodeTimer();
        if (null != send_maskCode_btn) {
            send_maskCode_btn.setEnabled(true);
            send_maskCode_btn.setText(R.string.str_regist_maskcode_btn);
        }
    }

    /**
     * Reads the field bound in onCreateView, so it must not be called before the view is created.
     */
    public String getIdentifyCode() {
        return maskCode_et.getText().toString();
    }

    /**
     * 获取用户输入的手机号
     */
    public String getPhone() {
        return mobile_et.getText().toString();
    }

    /**
     * 获取后台返回的验证码
     */
    public String getSMSIdentifyCode() {
        // Null until a successful response arrives, so callers comparing it with getIdentifyCode
        // must handle that case.
        return smsVerifyCode;
    }

    /**
     * 加载验证码
     */
    private void loadIdentifyCode() {
        // The request carries only the phone number under the key regist_phone.
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("regist_phone", getPhone());

        IRequestProvider requestProvider = new IdentifyCodeRequestProvider(mContext);
        identifyCodeRequest = requestProvider.getRequest(params);
        identifyCodeRequest.execute();
    }

    /**
     * EventBus calls this on the UI thread because of the onEventMainThread name, so the button
     * can be touched directly.
     */
    public void onEventMainThread(IdentifyCodeModel identifyCodeModel) {
        if (identifyCodeModel.isSuccess) {// 请求成功
            // 获取后台返回验证码，用于判断
            smsVerifyCode = identifyCodeModel.identifyCode;
            hasRegist = identifyCodeModel.hasRegist;

            DialogUtil.showToast(mContext, identifyCodeModel.msg);
            // The countdown runs only when the server reports hasRegist. In every other case,
            // including failure, the button is enabled again at once.
            if (hasRegist) {
                countDownTimer.start();
            } else {
                send_maskCode_btn.setEnabled(true);
            }

        } else {
            DialogUtil.showToast(mContext, "请求失败");
            send_maskCode_btn.setEnabled(true);
        }

    }

    /**
     * 提示没有接收到验证码框
     */
    public void showDialog() {
        /** 自定义一个通用Dialog **/
        final AlertDialog dialog = new AlertDialog.Builder(mContext).create();
        // The dialog is a local variable, and the inflated layout supplies its only button.
        final View view = View.inflate(mContext, R.layout.dialog_not_received_maskcode, null);
        // Zero spacing lets the custom layout fill the dialog edge to edge.
        dialog.setView(view, 0, 0, 0, 0);
        final Button confirm_btn = (Button) view.findViewById(R.id.confirm_btn);
        confirm_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // Touches outside do not close the dialog; the confirm button dismisses it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * 获取邀请码
     */
    public String getInviteCode() {
        // Returns whatever was typed, which may be empty, because the invitation code is not
        // validated here.
        return invitation_code_et.getText().toString();
    }

}
