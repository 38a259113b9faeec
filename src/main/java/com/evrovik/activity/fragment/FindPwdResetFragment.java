/*
 * Lets a user type a new password twice for the login name passed in the fragment arguments,
 * checks the pair, and runs a request from FindPwdResetRequestProvider carrying loginName and
 * password. onAttach keeps the context used for toasts and for the provider, and onCreate reads
 * loginName. onCreateView binds the two fields and the button, and onViewCreated hooks the button
 * to resetPwd. The request from the latest submit is held in resetRequest so that onDestroy can
 * cancel it.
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
import com.evrovik.request.Request;
import com.evrovik.request.provider.FindPwdResetRequestProvider;
import com.evrovik.util.DialogUtil;
import com.evrovik.util.Util;

import java.util.HashMap;

/**
* @file FindPwdResetFragment.java
* @brief 找回密码---设置新密码
*/
public class FindPwdResetFragment extends Fragment {

    private Button submit_btn;
    private EditText password_et;
    private EditText password_confirm_et;

    private String loginName;

    private Context mContext;
    private Request resetRequest;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The creator must supply arguments holding a "loginName" string, because getArguments()
        // returns null for a fragment given no arguments.
        loginName = getArguments().getString("loginName");
    }

    @Override
    public void onAttach(Activity activity) {
        // onAttach runs before onCreate and onCreateView, so mContext is set before any toast or
        // request needs it.
        mContext = activity;
        super.onAttach(activity);
    }

    @Override
    public void onDestroy() {
        if (resetRequest != null) {
            // Only the request from the most recent submit is held, so that is the one cancelled
            // here.
            resetRequest.cancel();
        }
        super.onDestroy();
    }

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
        View view = null;
        view = inflater.inflate(R.layout.frg_find_pwd_reset, container, false);
        password_et = (EditText)view.findViewById(R.id.password_et);
        password_confirm_et = (EditText)view.findViewById(R.id.password_confirm_et);
        submit_btn = (Button)view.findViewById(R.id.submit_btn);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dispatching on the view id lets one listener serve several buttons, though only
                // submit_btn is registered with it.
                switch (v.getId()) {
                case R.id.submit_btn:
                    resetPwd();
                    break;
                }
            }
        };
        submit_btn.setOnClickListener(onClickListener);
    }

    /**
     * Checks run in a fixed order: empty password, then empty confirmation, then mismatch. Only
     * the first failure shows a toast, and the method returns true only when all three pass. For
     * example, "abc" and "abd" pass both empty checks and stop at the mismatch toast.
     */
    private boolean checkParams(String password, String password_confirm) {
        boolean isValid = false;
        if (Util.UString.isEmptyOrNull(password)) {
            DialogUtil.showToast(mContext, R.string.str_regist_pwd_null);
        } else if (Util.UString.isEmptyOrNull(password_confirm)) {
            DialogUtil.showToast(mContext, R.string.str_regist_confirmpwd_null);
        } else if (password.equals(password_confirm) == false) {
            DialogUtil.showToast(mContext, R.string.str_regist_confirmpwd_error);
        } else {
            isValid = true;
        }
        return isValid;
    }

    /**
     * Reads both fields and builds a fresh parameter map and request only if checkParams accepts
     * them. The confirmation is compared locally but never sent, so the map holds just loginName
     * and password.
     */
    private void resetPwd() {
        String pwd = password_et.getText().toString();
        String confirm_pwd = password_confirm_et.getText().toString();
        if (checkParams(pwd, confirm_pwd)) {
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("loginName", loginName);
            params.put("password", pwd);
            FindPwdResetRequestProvider provider = new FindPwdResetRequestProvider(mContext);
            resetRequest = provider.getRequest(params);
            resetRequest.execute();
        }
    }
}
