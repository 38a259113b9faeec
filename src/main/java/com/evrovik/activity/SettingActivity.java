/*
 * Settings screen that sends row taps to other screens, clears the external cache and shows its
 * size, logs the user out, and switches push delivery on or off. onClick either picks a target
 * activity class or runs an action in place. Only a non-null class leads to startActivity. The
 * push checkbox is loaded from MainMePreference, and each toggle writes it back and stops or
 * resumes JPushInterface to match.
 */
package com.evrovik.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.evrovik.R;
import com.evrovik.service.RemindAlarmService;
import com.evrovik.util.DataCleanManager;
import com.evrovik.util.MainMePreference;
import com.evrovik.util.PUtil;
import com.evrovik.widget.HeaderView;
import com.umeng.socialize.facebook.controller.utils.ToastUtil;

public class SettingActivity extends BaseActivity implements View.OnClickListener,CompoundButton.OnCheckedChangeListener{

    private RelativeLayout pwd_rl;
    private RelativeLayout about_us_rl;
    private RelativeLayout share_rl;
    private RelativeLayout good_comment_rl;
    private RelativeLayout usereturn_rl;
    private RelativeLayout clear_cache_rl;
    private Button switch_account_tv;
    private CheckBox use_medicine_cb; // 用药提醒开关
    private CheckBox medicine_return_cb; // 复诊提醒开关
    private CheckBox medicine_msg_push_cb;
    private String cacheSize;
    // 缓存大小
    private TextView cache_size_tv;
    /**
     * Holds this activity itself. logout relies on that when it casts mContext back to Activity to
     * call finish.
     */
    private Context mContext = this;
    private HeaderView headerView;
    private RelativeLayout feedback_rl;
    
    /**
     * Created in getActivityView instead of at declaration. initEvent and onCheckedChanged both
     * read it, so it must exist before initEvent runs.
     */
    private MainMePreference mePreference;
    
    @Override
    protected int getActivityView() {
        mePreference = new MainMePreference(mContext);
        return R.layout.activity_setting;
    }

    @Override
    protected void initView() {
        headerView = (HeaderView) findViewById(R.id.headerView);
        cache_size_tv = (TextView) findViewById(R.id.cache_size_tv);
        medicine_msg_push_cb = (CheckBox) findViewById(R.id.medicine_msg_push_tip);
        pwd_rl = (RelativeLayout) findViewById(R.id.pwd_rl);
        about_us_rl = (RelativeLayout) findViewById(R.id.about_us_rl);
        switch_account_tv = (Button) findViewById(R.id.switch_account_tv);
        share_rl = (RelativeLayout) findViewById(R.id.share_rl);
        good_comment_rl = (RelativeLayout) findViewById(R.id.good_comment_rl);
        clear_cache_rl = (RelativeLayout) findViewById(R.id.clear_cache_rl);
    }

    @Override
    protected void initEvent() {
        headerView.setOnHeaderClickListener(new HeaderView.OnHeaderClickEvent() {
            @Override
            public void onLeftButtonClick(View v) {
                finish();
            }
        });
        
        switch_account_tv.setOnClickListener(this);
        pwd_rl.setOnClickListener(this);
        about_us_rl.setOnClickListener(this);
        share_rl.setOnClickListener(this);
        good_comment_rl.setOnClickListener(this);
        clear_cache_rl.setOnClickListener(this);
        // The saved state is applied before the listener is attached, so restoring it calls no
        // JPush method and shows no toast.
        medicine_msg_push_cb.setChecked(mePreference.getPushMsg());
        // 消息推送开关
        medicine_msg_push_cb.setOnCheckedChangeListener(this);
        // 显示缓存大小
        try {
            // Any exception while measuring the cache is swallowed, and cache_size_tv keeps the
            // text the layout gave it.
            cacheSize = DataCleanManager.getCacheSize(getExternalCacheDir());
            cache_size_tv.setText(cacheSize);
        } catch (Exception e) {

        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        // Stays null for the actions handled in place (clear cache, logout) and for unknown ids,
        // so those taps open no new screen.
        Class<? extends Activity> cls = null;
        switch (v.getId()) {
            case R.id.pwd_rl:
                cls = EditPasswordActivity.class;
                break;
            case R.id.clear_cache_rl:
                cleanCache();
                break;
            case R.id.share_rl:
                cls = ShareActivity.class;
                break;
            case R.id.good_comment_rl:
                cls = MainGoodCommentActivity.class;
                break;
            case R.id.about_us_rl:
                cls = AboutUsActivity.class;
                break;
            case R.id.switch_account_tv:
                logout();
                break;
            default:
                break;
        }
        if(cls != null) {
            intent.setClass(mContext, cls);
            startActivity(intent);
        }
    }


    private void cleanCache() {

        // Cleans first and then measures getExternalCacheDir again, so the label shows what is
        // left after cleaning. A failure in either step leaves the old label.
        try {
            DataCleanManager.cleanExternalCache(mContext);
            cacheSize = DataCleanManager.getCacheSize(getExternalCacheDir());
            cache_size_tv.setText(cacheSize);
        } catch (Exception e) {
        }

    }
    
    private void logout() {
        // clear preference
        PUtil putil = PUtil.getInstance(mContext);
        // 记录用户输入的账号
        String preId = putil.getString(SettingActivity.this, "userId", "");
        // The id is copied to "preId" before "userId" is removed, so it survives logout. For
        // example, userId "42" becomes preId "42", and userId is then absent.
        putil.saveString("preId", preId);
        
        // Removing "userId" and "diseasename" ends the session. The JPush call after this sets an
        // empty alias with null tags and a null callback.
        putil.remove("userId");
        putil.remove("diseasename");
        
        // 注销jpush
        JPushInterface.setAliasAndTags(mContext, "", null, null);
        
        // Login is started first and this screen is then finished, so going back from login does
        // not return to settings.
        Intent intent = new Intent();
        intent.setClass(mContext, LoginActivity.class);
        startActivity(intent);
        ((Activity)mContext).finish();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // initEvent attaches this listener only to the push checkbox, so the single case covers
        // every call. The preference is written before JPush is stopped or resumed.
        switch (buttonView.getId()) {
        case R.id.medicine_msg_push_tip:
            mePreference.setPushMsg(isChecked);
            if(!isChecked) {
                ToastUtil.showToast(this, getString(R.string.jPush_close));
                JPushInterface.stopPush(mContext);
            } else {
                ToastUtil.showToast(this, getString(R.string.jPush_open));
                JPushInterface.resumePush(mContext);
            }
            break;
        }
    }

    /**
     * Starts RemindAlarmService with ACTION_REMIND_SERVICE set as the intent action.
     */
    private void startRemind() {
        Intent startSrv = new Intent(mContext, RemindAlarmService.class);
        startSrv.setAction(RemindAlarmService.ACTION_REMIND_SERVICE);
        mContext.startService(startSrv);
    }
}
