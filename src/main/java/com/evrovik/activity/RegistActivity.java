/*
 * Runs the first registration screen, where a RegistFragment holds the phone, identify code and
 * invite code inputs and the activity reads them through its getters. When the register button is
 * pressed, the agreement checkbox must be ticked and a phone must be entered. With a blank code
 * the user is sent to RegistManualActivity with the phone; with a filled code the pair is posted
 * to the server through a request provider. The result comes back on the main thread through
 * EventBus as an IdentifyCodeVerfiyModel, and code 0 stores the invite code and opens
 * RegistFinishActivity. The bus registration made in init is undone in onDestroy, which also
 * cancels a pending request.
 */
package com.evrovik.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrovik.R;
import com.evrovik.activity.fragment.RegistFragment;
import com.evrovik.mode.IdentifyCodeVerfiyModel;
import com.evrovik.request.Request;
import com.evrovik.request.provider.IdentifyCodeVerifyRequestProvider;
import com.evrovik.request.provider.RequestProvider;
import com.evrovik.util.DialogUtil;
import com.evrovik.util.PUtil;
import com.evrovik.util.Util;
import com.evrovik.widget.HeaderView;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

public class RegistActivity extends BaseActivity {
    private HeaderView headerView;
    private FragmentManager fm;
    private RegistFragment registFragment;
    /**
     * Agreement checkbox state: it starts true (accepted), flips on each tap of
     * access_register_fl, and is checked before any registration attempt.
     */
    private boolean isChecked=true;
    private Button regist_btn;
    private ImageView iv_access_register;
    private TextView service_agreement_tv;
    private FrameLayout access_register_fl;
    /**
     * Holds the latest verification request so onDestroy can cancel it; it stays null until the
     * first verification.
     */
    private  Request verfiyCodeRequest;


    @Override
    protected int getActivityView() {
        return R.layout.activity_regist;
    }

    @Override
    protected void init() {
        // Empties the shared activity list and makes this screen its first entry, so later screens
        // such as RegistFinishActivity append after it.
        MainActivity.activityList.clear();
        MainActivity.activityList.add(this);
        // Without this registration onEventMainThread would never receive verification results; it
        // is paired with unregister in onDestroy.
        EventBus.getDefault().register(this);
    }


    @Override
    protected void initView() {
        headerView = (HeaderView) findViewById(R.id.headerView);
        regist_btn = (Button) findViewById(R.id.regist_btn);
        iv_access_register = (ImageView) findViewById(R.id.iv_access_register);
        service_agreement_tv = (TextView) findViewById(R.id.service_agreement_tv);
        access_register_fl = (FrameLayout) findViewById(R.id.access_register_fl);

        fm = getSupportFragmentManager();
        // Reuses a fragment the manager already holds, for example after recreation, so a second
        // copy is not added to regist_frg.
        registFragment = (RegistFragment) fm.findFragmentById(R.id.regist_frg);
        if (registFragment == null) {
            registFragment = new RegistFragment();
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(R.id.regist_frg, registFragment);
            ft.commit();
        }
    }

    @Override
    protected void initEvent() {
        headerView.setOnHeaderClickListener(new HeaderView.OnHeaderClickEvent() {

            @Override
            public void onLeftButtonClick(View v) {
                Util.hiddenSoftInput(RegistActivity.this);
                RegistActivity.this.finish();
            }

        });

        View.OnClickListener onClickListener = new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.regist_btn: {
                        // When the agreement is unticked, this shows a tip dialog whose single
                        // button only dismisses it, and registration stops there.
                        if (!isChecked) {
                            AlertDialog.Builder tip = new AlertDialog.Builder(RegistActivity.this);
                            tip.setMessage(R.string.str_disagree_tip);
                            tip.setPositiveButton("确定",
                                    new android.content.DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                            tip.create().show();
                            return;
                        }
                        String phone = getPhone();
                        if (Util.UString.isEmptyOrNull(phone)) {
                            DialogUtil.showToast(RegistActivity.this, "请输入手机号码");
                            return;
                        }
                        // The phone is known to be non-empty at this point, so only the code
                        // decides the branch: an empty code opens the manual page carrying the
                        // phone, and any other value is verified on the server.
                        String maskCode = getIdentifyCode();
                        if (Util.UString.isEmptyOrNull(maskCode) || Util.UString.isEmptyOrNull(phone)) {
                            if (Util.UString.isEmptyOrNull(maskCode)) {
                                Intent i = new Intent();
                                i.setClass(RegistActivity.this, RegistManualActivity.class);
                                i.putExtra("phone",phone);
                                startActivity(i);
                            }
                        } else {
                            verfiyIdentifyCode(phone, maskCode);
                        }

                    }
                    break;
                    case R.id.access_register_fl:
                        // Each tap inverts the state: it hides the tick icon and clears isChecked,
                        // or shows the icon and sets isChecked.
                        if (isChecked) {
                            iv_access_register.setVisibility(View.INVISIBLE);
                            isChecked = false;
                        } else {
                            iv_access_register.setVisibility(View.VISIBLE);
                            isChecked = true;
                        }
                        break;
                    case R.id.service_agreement_tv: {

                        Intent intent = new Intent(RegistActivity.this, AgreeServiceActivity.class);
                        startActivity(intent);
                    }
                    break;
                }
            }
        };

        regist_btn.setOnClickListener(onClickListener);
        access_register_fl.setOnClickListener(onClickListener);
        service_agreement_tv.setOnClickListener(onClickListener);

    }

    /**
     * These getters delegate to registFragment and need initView to have assigned it first.
     */
    public String getIdentifyCode() {
        return registFragment.getIdentifyCode();
    }

    public String getPhone() {
        return registFragment.getPhone();
    }

    public String getSMSIdentifyCode() {
        return registFragment.getSMSIdentifyCode();
    }

    /**
     * Sends the phone and identifyCode keys; the answer arrives later through onEventMainThread,
     * not as a return value.
     */
    private void verfiyIdentifyCode(String phone, String maskCode) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("phone", phone);
        params.put("identifyCode", maskCode);
        RequestProvider provider = new IdentifyCodeVerifyRequestProvider(this);
        verfiyCodeRequest= provider.getRequest(params);
        verfiyCodeRequest.execute();

    }


    /**
     * isSuccess false means the request itself failed and shows a generic error; code 0 means the
     * code was accepted, and any other code shows the server's msg.
     */
    public void onEventMainThread(IdentifyCodeVerfiyModel model) {
        if (model.isSuccess) {
            if (model.code == 0) {
                // The invite code is read from the fragment before leaving and saved under the
                // preference key invitecode.
                String invite_code=registFragment.getInviteCode();
                PUtil.getInstance(this).saveString("invitecode",invite_code);
                registFragment.resetSendIdentifyCodeTimer();
                Intent i =new Intent();
                i.setClass(this,RegistFinishActivity.class);
                i.putExtra("loginName", getPhone());
                // Request code 101; onActivityResult only forwards to super, so the result is not
                // acted on here.
                startActivityForResult(i,101);
            } else {
                DialogUtil.showToast(this, model.msg);
            }
        } else {
            DialogUtil.showToast(this, R.string.loading_more_error);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // The null check covers a screen closed before any verification was sent.
        if (verfiyCodeRequest!=null){
            verfiyCodeRequest.cancel();
        }


    }
}
