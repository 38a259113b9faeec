/*
 * Shares one fixed link, title and text to four targets, each an ImageView whose tap calls the
 * matching Share method. Every call passes the same umShareListener, which shows a toast naming
 * the platform on success, error or cancel. onActivityResult passes each activity result on to
 * UMShareAPI.
 */
package com.evrovik.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.evrovik.R;
import com.evrovik.share.Share;
import com.evrovik.widget.HeaderView;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.utils.Log;

public class ShareActivity extends BaseActivity {

    private ImageView wx_circle_iv;
    private ImageView wx_iv;
    private ImageView qq_iv;
    private ImageView qq_qzone_iv;
    private ImageView xinlang_weibo_iv;
    private HeaderView headerView;
    
    // 分享时的内容
    private String targetUrl = "http://app.example";
    /**
     * This text, the title and targetUrl are the same for every target. The fourth argument sent
     * with them is always null.
     */
    private String content = "健康助手关注您的肺部健康";
    private String title = "健康助手";
    private Share share;
    
    /**
     * One instance serves all four targets. The platform value starts each toast, so the message
     * names the platform first.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.d("plat", "platform" + platform);
            Toast.makeText(ShareActivity.this, platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(ShareActivity.this, platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(ShareActivity.this, platform + " 分享取消了", Toast.LENGTH_SHORT).show();
        }
    };
    
    @Override
    protected int getActivityView() {
        return R.layout.activity_share;
    }

    @Override
    protected void init() {
        share = new Share(this);
    }

    @Override
    protected void initView() {
        headerView = (HeaderView) findViewById(R.id.headerView);
        wx_circle_iv = (ImageView) findViewById(R.id.wx_circle_iv);
        wx_iv = (ImageView) findViewById(R.id.wx_iv);
        qq_qzone_iv = (ImageView) findViewById(R.id.qq_qzone_iv);
        qq_iv = (ImageView) findViewById(R.id.qq_iv);
    }

    @Override
    protected void initEvent() {
        headerView.setOnHeaderClickListener(new HeaderView.OnHeaderClickEvent() {
            @Override
            public void onLeftButtonClick(View v) {
                finish();
            }
        });
        // One listener tells the targets apart by view id. A view with any other id does nothing.
        View.OnClickListener onclickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(v.getId() == R.id.wx_circle_iv) {
                    share.shareToWxCircle(targetUrl, title, content, null, umShareListener);
                } else if(v.getId() == R.id.wx_iv) {
                    share.shareToWx(targetUrl, title, content, null, umShareListener);
                } else if(v.getId() == R.id.qq_iv) {
                    share.shareToQq(targetUrl, title, content, null, umShareListener);
                } else if(v.getId() == R.id.qq_qzone_iv) {
                    share.shareToQqQzone(targetUrl, title, content, null, umShareListener);
                }
            }
        };
        wx_circle_iv.setOnClickListener(onclickListener);
        wx_iv.setOnClickListener(onclickListener);
        qq_qzone_iv.setOnClickListener(onclickListener);
        qq_iv.setOnClickListener(onclickListener);
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super runs first. Then the same request code, result code and data go to
        // UMShareAPI.get(this).
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
