/*
 * Hosts the login fragment and offers a disease-picker dialog whose two image toggles exclude each
 * other. initView adds the fragment once. showDialog1 builds the dialog and wires its click
 * handlers to the two flag fields. The back key goes to the application's activity manager instead
 * of the default handling.
 */
package com.evrovik.activity;

import android.app.AlertDialog;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.evrovik.EvroVikApplication;
import com.evrovik.R;
import com.evrovik.activity.fragment.LoginFragment;
import com.evrovik.util.DialogUtil;

public class LoginActivity extends BaseActivity {
    private LoginFragment loginFrg;
    private FragmentManager fm;

    // 对于选择哮喘或COPD的标志位
    private boolean isCopdChecked = false;// 标识copd处于check状态
    private boolean isXiaochuanChecked = false;// 标识哮喘处于check状态

    @Override
    protected int getActivityView() {
        return R.layout.activity_login;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void initView() {
        loginFrg = new LoginFragment();
        fm = getSupportFragmentManager();
        // Skips the add when the manager already holds a fragment in that container, for example
        // after the activity is recreated, so a second login fragment is not stacked on the first.
        if (fm.findFragmentById(R.id.login_frg) == null) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(R.id.login_frg, loginFrg);
            ft.commit();
        }
    }

    public void showDialog1() {
        AlertDialog dialog = new AlertDialog.Builder(this).create();
        // The window's content is set after show(), so the custom layout replaces the alert's own
        // views; the lookups below then search that layout through the window.
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_select_disease);

        final ImageView xiaochuan_iv = (ImageView) window.findViewById(R.id.xiaochuan_iv);
        final ImageView copd_iv = (ImageView) window.findViewById(R.id.copd_iv);
        Button confirm_btn = (Button) window.findViewById(R.id.confirm_btn);
        xiaochuan_iv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // A tap here first clears the other choice, then flips its own state, so at most
                // one flag is true. From both false, a tap here sets xiaochuan, and a later tap on
                // copd clears it and sets copd.
                if (isCopdChecked) {
                    copd_iv.setBackgroundResource(R.drawable.copd_normal_icon);
                    isCopdChecked = false;
                }
                if (isXiaochuanChecked) {
                    xiaochuan_iv.setBackgroundResource(R.drawable.xiaochuan_normal_icon);
                    isXiaochuanChecked = false;
                } else {
                    xiaochuan_iv.setBackgroundResource(R.drawable.xiaochuan_checked_icon);
                    isXiaochuanChecked = true;
                }
            }
        });

        copd_iv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Mirror of the handler above with the roles swapped; both handlers share the two
                // flag fields, so their state persists between openings of the dialog.
                if (isXiaochuanChecked) {
                    xiaochuan_iv.setBackgroundResource(R.drawable.xiaochuan_normal_icon);
                    isXiaochuanChecked = false;
                }
                if (isCopdChecked) {
                    copd_iv.setBackgroundResource(R.drawable.copd_normal_icon);
                    isCopdChecked = false;
                } else {
                    copd_iv.setBackgroundResource(R.drawable.copd_checked_icon);
                    isCopdChecked = true;
                }
            }
        });


        confirm_btn.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                DialogUtil.showTextDialog(LoginActivity.this, "提示", "确认选择？", true, new DialogUtil.OnDialogListener<Void>() {
                    @Override
                    public void onPositiveButtonClick(Void v) {
                    }

                    @Override
                    public void onNegativeButtonClick(Void v) {

                    }
                });
            }
        });
        dialog.setCanceledOnTouchOutside(false);// 设置点击屏幕Dialog不消失
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back is not passed to super, so the activity is not finished here; popAllActivity on the
        // application's manager handles it instead.
        EvroVikApplication app = (EvroVikApplication) getApplication();
        app.getActivityManager().popAllActivity();
    }

}
