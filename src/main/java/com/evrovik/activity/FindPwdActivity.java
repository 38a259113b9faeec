/*
 * Runs the password-reset screen, with the form fields held by FindPwdFragment and read through
 * this activity's getters. Tapping submit only starts a salt request for the typed phone. The salt
 * comes back as a SaltModel through the event bus in onEventMainThread. That handler calls
 * resetPwd, which validates all fields, builds the hashed password and sends the reset request.
 * Both requests are kept in fields so onDestroy can cancel them after it unregisters from the bus.
 */
package com.evrovik.activity;

import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evrovik.R;
import com.evrovik.activity.fragment.FindPwdFragment;
import com.evrovik.mode.SaltModel;
import com.evrovik.request.GetSaltRequest;
import com.evrovik.request.Request;
import com.evrovik.request.provider.FindPwdResetRequestProvider;
import com.evrovik.util.DialogUtil;
import com.evrovik.util.Util;
import com.evrovik.widget.HeaderView;
import com.evrovik.widget.calendar.StringUtil;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

public class FindPwdActivity extends BaseActivity {

    private HeaderView headerView;
    private Button submit_btn;
    private TextView notrreceive_identifycode_tv;
    /**
     * Holds every form field; getPhone, getPassword, getConfirmPasswrod and getIdentifyCode all
     * read from it, so it must exist before any click can happen.
     */
    private FindPwdFragment findPwdFragment;
    private FragmentManager fm;
    private GetSaltRequest getSaltRequest;
    private Request resetRequest;
    private String salt1;

    @Override
    protected int getActivityView() {
        return R.layout.activity_find_pwd;
    }

    @Override
    protected void init() {
        // Registration is what lets onEventMainThread(SaltModel) receive the salt; it is balanced
        // by the unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initView() {
        headerView = (HeaderView) findViewById(R.id.headerView);
        submit_btn = (Button) findViewById(R.id.submit_btn);
        notrreceive_identifycode_tv = (TextView) findViewById(R.id.notrreceive_identifycode_tv);

        fm = getSupportFragmentManager();
        // After recreation the fragment manager has already restored the fragment, so it is
        // reused; a new one is added only when the container is empty, otherwise two fragments
        // would stack in it.
        findPwdFragment = (FindPwdFragment) fm.findFragmentById(R.id.find_pwd_frg);
        if (findPwdFragment == null) {
            findPwdFragment = new FindPwdFragment();
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(R.id.find_pwd_frg, findPwdFragment);
            ft.commit();
        }
    }

    @Override
    protected void initEvent() {
        headerView.setOnHeaderClickListener(new HeaderView.OnHeaderClickEvent() {
            @Override
            public void onLeftButtonClick(View v) {
                finish();
            }
        });
        View.OnClickListener onClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int id = v.getId();
                getIdentifyCode();
                String loginName = getPhone();


                // Submit does not reset directly: it only fetches the salt, and the reset
                // continues in onEventMainThread once the salt arrives.
                if (id == R.id.submit_btn)
                {
                    getMySalt();

                }
                else if (id == R.id.notrreceive_identifycode_tv)
                {
                    Intent intent = new Intent();
                    intent.setClass(FindPwdActivity.this, RegistManualActivity.class);
                    // Hands the phone typed here and this screen's title string to
                    // RegistManualActivity as extras; the phone may be empty because nothing is
                    // checked on this path.
                    intent.putExtra("phone", loginName);
                    intent.putExtra("title", getResources().getString(R.string.str_find_pwd_title));
                    startActivity(intent);
                }
            }
        };

        submit_btn.setOnClickListener(onClickListener);
        notrreceive_identifycode_tv.setOnClickListener(onClickListener);

    }

    public String getIdentifyCode() {
        return findPwdFragment.getIdentifyCode();
    }

    public String getPhone() {
        return findPwdFragment.getPhone();
    }

    public String getPassword() {
        return findPwdFragment.getPassword();
    }

    public String getConfirmPasswrod() {
        return findPwdFragment.getConfirmPassword();
    }

    /**
     * Only a successful model with a non-empty salt1 goes on to resetPwd; a failed or empty reply
     * ends here without any message to the user.
     */
    public void onEventMainThread(SaltModel model) {
        if (model.isSuccess) {
            salt1 = model.getSalt1();
            if (!StringUtil.isNullOrEmpty(salt1))
            {
                resetPwd();
            }
        }
    }


    /**
     * Checks run in a fixed order, and only the first failure shows a toast before returning
     * false; for example, with phone and code filled and pwd "abc12" (5 chars), the minimum-length
     * toast appears and the confirmation is never looked at. Both passwords must be at least 6
     * characters and equal.
     */
    private boolean checkParams(String phone, String pwd, String confirmPwd,String maskCode) {
        boolean valid = false;
        if (Util.UString.isEmptyOrNull(phone)) {
            DialogUtil.showToast(this, "手机号码不能为空");
        } else if (Util.UString.isEmptyOrNull(maskCode)) {
            DialogUtil.showToast(this, "验证码不能为空");
        } else if (Util.UString.isEmptyOrNull(pwd)) {
            DialogUtil.showToast(this, R.string.str_regist_pwd_null);
        } else if (pwd.length() < 6) {
            DialogUtil.showToast(this, R.string.str_toast_pwd_mixlength);
        }
        else if (Util.UString.isEmptyOrNull(confirmPwd)) {
            DialogUtil.showToast(this, R.string.str_regist_confirmpwd_null);
        } else if (confirmPwd.length() < 6) {
            DialogUtil.showToast(this, R.string.str_toast_pwd_mixlength);
        } else if (!pwd.equals(confirmPwd)) {
            DialogUtil.showToast(this, R.string.str_regist_confirmpwd_error);
        } else {
            valid = true;
        }

        return valid;
    }

    @Override
    protected void onDestroy() {
        // Unregistering first stops further salt events from reaching resetPwd while the pending
        // requests are being cancelled.
        EventBus.getDefault().unregister(this);
        if (resetRequest != null) {
            resetRequest.cancel();
        }
        if (getSaltRequest != null)
        {
            getSaltRequest.cancel();
        }
        super.onDestroy();
    }

    private void resetPwd()
    {
        String phone = getPhone();
        String pwd = getPassword();
        String pwdConfirm = getConfirmPasswrod();
        String maskCode = getIdentifyCode();
        // The full validation runs here, after the salt round trip; getMySalt checks only the
        // phone before sending.
        if (!checkParams(phone, pwd, pwdConfirm,maskCode)) {
            return;
        }
        String psd = pwd;
        try {
            // The value sent as "password" is the Util.md5 result of the typed password with salt1
            // appended directly after it as text.
            psd = Util.md5(psd) + salt1;

        } catch (Exception e)
        {
            e.printStackTrace();
        }

        HashMap<String, Object> params = new HashMap<>();
        params.put("loginName", phone);
        params.put("password", psd);
        params.put("maskCode",maskCode);
        FindPwdResetRequestProvider provider = new FindPwdResetRequestProvider(this);

        // Kept in a field so onDestroy can cancel the request if the screen closes first.
        resetRequest = provider.getRequest(params);
        resetRequest.execute();

    }

    private void getMySalt()
    {
        String loginName = getPhone();
        // The phone is the only field needed to fetch the salt; it is sent under "account".
        if (StringUtil.isNullOrEmpty(loginName))
        {
            DialogUtil.showToast(this, R.string.str_login_username_null);
            return;
        }
        HashMap<String, Object> param = new HashMap<>();
        param.put("account", loginName);
        param.put("key", "YOUR_SALT_API_KEY");
        getSaltRequest = new GetSaltRequest(this, param);
        getSaltRequest.execute();
    }
}
