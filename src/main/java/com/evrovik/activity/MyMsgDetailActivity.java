/*
 * Shows one message passed in the intent under "myMessage" and reports it as read as soon as the
 * screen starts. Doctor replies fetch their plain text through a PureTextNoticeRequest, and every
 * other message loads its content page in a WebView. The text arrives later as a
 * PureTextNoticeModel on the EventBus, so the activity registers in init and unregisters in
 * onDestroy, where any pending requests are also cancelled. initEvent reads the message stored by
 * init and the views found by initView, so it must run after both.
 */
package com.evrovik.activity;

import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.evrovik.R;
import com.evrovik.auth.User;
import com.evrovik.dao.MyMessage;
import com.evrovik.mode.PureTextNoticeModel;
import com.evrovik.request.MyMessageReadRequest;
import com.evrovik.request.PureTextNoticeRequest;
import com.evrovik.util.DialogUtil;
import com.evrovik.util.Util;
import com.evrovik.widget.HeaderView;
import com.evrovik.widget.LoadingView;

import de.greenrobot.event.EventBus;

/**
 * 消息通知详情页
 */
public class MyMsgDetailActivity extends BaseActivity {
    private HeaderView headerView;
    private LoadingView loadingView;
    private WebView msg_detail_wv;//网页型消息
    private TextView tv_mymsg_text;//纯文本消息
    private MyMessage message;
    private MyMessageReadRequest mmrr;
    private PureTextNoticeRequest request;

    @Override
    protected int getActivityView() {
        return R.layout.activity_my_msg_detail;
    }

    @Override
    protected void init() {
        EventBus.getDefault().register(this);
        // The caller must pass a MyMessage under "myMessage"; the read request, the sender branch
        // and the WebView URL all read this field.
        message = (MyMessage) getIntent().getSerializableExtra("myMessage");
        long cmsid = message.getCmsid();
        String usercode = User.getUid();
        int sendtype = 1;
        // Marks the message as read for the current user id, with sendtype fixed at 1 and the
        // final 0 passed as is.
        mmrr = new MyMessageReadRequest(this, cmsid, usercode, sendtype,0);
        mmrr.execute();
    }

    @Override
    protected void initView() {
        headerView = (HeaderView) findViewById(R.id.headerView);
        loadingView = (LoadingView) findViewById(R.id.loadingView);
        msg_detail_wv = (WebView) findViewById(R.id.msg_detail_wv);
        tv_mymsg_text =(TextView)findViewById(R.id.tv_mymsg_text);
    }

    @Override
    protected void initEvent() {
        headerView.setOnHeaderClickListener(new HeaderView.OnHeaderClickEvent() {
            @Override
            public void onLeftButtonClick(View v) {
                finish();
            }

        });
        // Only one of the two views is shown: doctor replies use the TextView and a text request,
        // and all other messages use the WebView.
        if (message.isDoctorSender()){
            //医生回复，一般不带网页，显示纯文本即可
            msg_detail_wv.setVisibility(View.GONE);
            tv_mymsg_text.setVisibility(View.VISIBLE);
            loadTextNotice();
        }else{
            //网页
            msg_detail_wv.setVisibility(View.VISIBLE);
            tv_mymsg_text.setVisibility(View.GONE);
            initWebView();
        }
    }

    private void loadTextNotice(){
        long cmsid = message.getCmsid();
        request = new PureTextNoticeRequest(this,cmsid);
        request.execute();
    }

    /**
     * EventBus calls this on the main thread for each PureTextNoticeModel posted; a result without
     * isSuccess leaves the text view as it was.
     */
    public void onEventMainThread(PureTextNoticeModel model){
        if (model.isSuccess){
            tv_mymsg_text.setText(model.getContent());
        }
    }

    private void initWebView() {
        msg_detail_wv.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        WebSettings settings = msg_detail_wv.getSettings();
        settings.setBlockNetworkImage(false);
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setLoadWithOverviewMode(true);
        settings.setJavaScriptEnabled(true);
        // The loading view is hidden before the page starts, not when it finishes, because
        // onPageFinished below only calls the superclass.
        loadingView.setVisibility(View.GONE);
        msg_detail_wv.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;//返回true时，截取url；false反之
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

        });
        String contentUrl = message.getContentUrl();
        String url = Util.getPicUrl(contentUrl);
        // When Util.getPicUrl yields a null or empty URL, a toast is shown instead of loading a
        // page.
        if(!TextUtils.isEmpty(url)){
            msg_detail_wv.loadUrl(url);
        }else{
            DialogUtil.showToast(this,R.string.no_content_alert);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Either request may still be null, since request is only created for doctor replies.
        if(request!=null){
            request.cancel();
        }
        if(mmrr!=null){
            mmrr.cancel();
        }
    }
}
