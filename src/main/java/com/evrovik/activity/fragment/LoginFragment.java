/*
 * Login screen that signs in with a phone number and a salted password hash, using two requests.
 * When the device is online, a tap on the login button validates the fields and sends a
 * GetSaltRequest for the account. Its SaltModel reply arrives through EventBus on the main thread.
 * If that reply holds a non-empty salt1, the fields are checked again, the login name is saved,
 * and the MD5 of the password with salt1 appended is sent through LoginRequestProvider. A
 * LoginFailedModel event clears the password field, and text watchers keep each clear icon visible
 * only while its field holds text.
 */
package com.evrovik.activity.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import com.evrovik.activity.FindPwdActivity;
import com.evrovik.activity.RegistActivity;
import com.evrovik.mode.LoginFailedModel;
import com.evrovik.mode.SaltModel;
import com.evrovik.request.GetSaltRequest;
import com.evrovik.request.Request;
import com.evrovik.request.provider.IRequestProvider;
import com.evrovik.request.provider.LoginRequestProvider;
import com.evrovik.util.ConnectionDetector;
import com.evrovik.util.DialogUtil;
import com.evrovik.util.PUtil;
import com.evrovik.util.Util;
import com.evrovik.widget.calendar.StringUtil;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

/**
 * @see: 登录界面
 */

public class LoginFragment extends Fragment {

    private Context mContext;
    private EditText login_name_et;
    private EditText login_pwd_et;
    private Button login_btn;
    private TextView forgeton_pwd_tv;
    private Button regist_tv;
    /**
     * Built in onAttach from the activity context; the login button checks it before any request
     * is made.
     */
    private ConnectionDetector connectionDetector;
    /**
     * Kept so onDestroy can cancel the pending salt request; the login request itself is not kept.
     */
    private GetSaltRequest getSaltRequest;
    private ImageView delete_num_iv;
    private ImageView delete_pwd_iv;
    /**
     * Preference key for the last login name, which is used to pre-fill the name field.
     */
    private final String LOGIN_NAME = "loginname";
    /**
     * Set from the latest successful SaltModel and appended to the password hash in login(); each
     * new attempt overwrites it.
     */
    private String salt1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the fragment's whole life and unregistered in onDestroy, so SaltModel and
        // LoginFailedModel events reach this fragment.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onAttach(Activity activity) {
        mContext = activity;
        // Needs a Context, so it is built here, as soon as mContext is known.
        connectionDetector = new ConnectionDetector(mContext);
        super.onAttach(activity);
    }
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.frg_login, container, false);
        login_name_et = (EditText) rootView.findViewById(R.id.login_name_et);
        login_pwd_et = (EditText) rootView.findViewById(R.id.login_pwd_et);
        login_btn = (Button) rootView.findViewById(R.id.login_btn);
        forgeton_pwd_tv = (TextView) rootView.findViewById(R.id.forgeton_pwd_tv);
        regist_tv = (Button) rootView.findViewById(R.id.regist_tv);
        delete_num_iv = (ImageView) rootView.findViewById(R.id.delete_num_iv);
        delete_pwd_iv = (ImageView) rootView.findViewById(R.id.delete_pwd_iv);


        return rootView;
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Falls back to an empty string when no name is saved, which leaves the field empty and
        // the clear icon hidden.
        String loginName = PUtil.getInstance(mContext).getString(LOGIN_NAME,"");
        if (!StringUtil.isNullOrEmpty(loginName)){
            login_name_et.setText(loginName);
            // Moves the cursor past the pre-filled name so typing continues at its end.
            login_name_et.setSelection(login_name_et.length());
        }
        // Reads the field itself rather than loginName, so the icon state matches what the field
        // actually holds.
        String log = login_name_et.getText().toString();
        if (!StringUtil.isNullOrEmpty(log)){
            delete_num_iv.setVisibility(View.VISIBLE);
        }
        login_name_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The icon is hidden only when the field is exactly empty; any character, even a
                // space, shows it.
                if("".equals(login_name_et.getText().toString())){
                    delete_num_iv.setVisibility(View.GONE);
                }else{
                    delete_num_iv.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        login_pwd_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if("".equals(login_pwd_et.getText().toString())){
                    delete_pwd_iv.setVisibility(View.GONE);
                }else{
                    delete_pwd_iv.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // One listener serves all five clickable views and chooses the action by view id.
        View.OnClickListener clickListener = new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                int id = v.getId();
                switch (id) {
                    case R.id.login_btn :
                        // A tap while offline does nothing here: no request and no message.
                        if (connectionDetector.isConnectingToInternet()) {
                            // Login starts with the salt request; the login request itself is sent
                            // only from the SaltModel handler.
                            getMySalt();
                        }
                        break;
                    case R.id.regist_tv:
                        Intent i = new Intent(mContext, RegistActivity.class);
                        startActivity(i);
                        break;
                    case R.id.forgeton_pwd_tv:
                        i = new Intent(mContext, FindPwdActivity.class);
                        startActivity(i);
                        break;
                    case R.id.delete_num_iv:
                        login_name_et.setText("");
                        delete_num_iv.setVisibility(View.GONE);
                        break;
                    case R.id.delete_pwd_iv:
                        login_pwd_et.setText("");
                        delete_pwd_iv.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }
            }};
        login_btn.setOnClickListener(clickListener);
        forgeton_pwd_tv.setOnClickListener(clickListener);
        regist_tv.setOnClickListener(clickListener);
        delete_num_iv.setOnClickListener(clickListener);
        delete_pwd_iv.setOnClickListener(clickListener);
    }
    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 检查账号密码
     */
    private boolean checkParams(String loginName, String pwd) {
        // The checks run in order and only the first failure shows a toast: empty name, then a
        // name Util.isMobileNO rejects, then an empty password. For example, an empty name and an
        // empty password show only the empty-name message.
        boolean isValidated = false;
        if (Util.UString.isEmptyOrNull(loginName)) {
            DialogUtil.showToast(mContext, R.string.str_login_username_null);
        } else if (!Util.isMobileNO(loginName)) {
            DialogUtil.showToast(mContext, R.string.str_login_username_right);
        } else if (Util.UString.isEmptyOrNull(pwd)) {
            DialogUtil.showToast(mContext, R.string.str_login_pwd_null);
        } else {
            isValidated = true;
        }
        return isValidated;
    }
    
    /**
     * Called for every SaltModel on the bus while registered. A successful reply with an empty
     * salt1 does nothing at all, and a failed reply shows the login-failed toast.
     */
    public void onEventMainThread(SaltModel model){
        if (model.isSuccess){
            salt1 = model.getSalt1();
            if (!StringUtil.isNullOrEmpty(salt1)){
                login();
            }

        }else{
            DialogUtil.showToast(mContext, R.string.str_toast_login_fail);
        }
    }

    /**
     *  登录失败时清空密码框
     */
    public void onEventMainThread(LoginFailedModel model){
        // Only the password is cleared; the login name stays for another try.
        login_pwd_et.setText("");
    }
    private  void login(){
        String loginName = login_name_et.getText().toString();
        // The name is saved before validation, so even a name that checkParams rejects is
        // pre-filled next time.
        if (!StringUtil.isNullOrEmpty(loginName)){
            PUtil.getInstance(mContext).saveString(LOGIN_NAME,loginName);
        }
        String pwd = login_pwd_et.getText().toString();
        // Checked again because the fields may have changed while the salt request was running.
        boolean isValid = checkParams(loginName, pwd);
        if (isValid) {
            try {
                // The value sent as password is the Util.md5 result of the typed text, with salt1
                // appended to it as a string.
                pwd = Util.md5(pwd)+salt1;
            } catch (Exception e) {
             e.printStackTrace();
            }
            HashMap<String, Object> params = new HashMap<>();
            params.put("loginName", loginName);
            params.put("password", pwd);
            IRequestProvider requestProvider = new LoginRequestProvider(mContext);
            Request loginRequest = requestProvider.getRequest(params);
            loginRequest.execute();
        }
    }

    /**
     *  在登录之前需要拿到salt1码
     */
    private void getMySalt(){
        // Uses the same checkParams as login(), so bad input is reported before any network call.
        String loginName = login_name_et.getText().toString();
        String pwd = login_pwd_et.getText().toString();
        boolean isValid = checkParams(loginName, pwd);
        if (isValid){
            HashMap<String, Object> params = new HashMap<>();
            params.put("account", loginName);
            params.put("key", "YOUR_API_KEY");
            // Each valid tap replaces this field with a new request, so onDestroy cancels only the
            // latest one.
            getSaltRequest = new GetSaltRequest(mContext, params);
            getSaltRequest.execute();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the last salt request and then unregisters, so no later SaltModel can call
        // login() on the destroyed fragment.
        if (getSaltRequest != null){
            getSaltRequest.cancel();
        }
        EventBus.getDefault().unregister(this);
    }
}
