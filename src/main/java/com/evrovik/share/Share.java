/*
 * Posts a link with a title, text and image to Sina Weibo, a WeChat chat, WeChat Moments, QQ or QQ
 * Zone through Umeng's ShareAction builder. Each public method builds the image, casts the stored
 * context to an activity, fills one ShareAction for a fixed platform and starts it with share().
 * The result comes back only through the caller's UMShareListener.
 */
package com.evrovik.share;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.evrovik.R;
import com.evrovik.activity.MainActivity;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

/**
 * Share
 */
public class Share {

    private String WX_APP_ID = "YOUR_WX_APP_ID";
    private String WX_APP_SECRET = "YOUR_WX_APP_SECRET";
    private String QQ_APP_ID = "YOUR_QQ_APP_ID";
    private String QQ_APP_KEY = "YOUR_QQ_APP_KEY";

    /**
     * Every share method casts this context to Activity, and shareToSina casts it to MainActivity,
     * so any other context makes them throw ClassCastException.
     */
    private Context mContext;

    public Share(Context context) {
        mContext = context;
        initShareSDK();
    }

    private void initShareSDK() {
    }


    /**
     * 分享到新浪微博
     */
    public void shareToSina(String taget_url, String title, String content, String imgurl, UMShareListener umShareListener) {
        // Only a null imgurl falls back to the bundled launcher drawable; any other value is
        // handed to UMImage as an image address.
        UMImage umImage = null;
        if (imgurl != null) {
            umImage = new UMImage(mContext, imgurl);
        } else {
            umImage = new UMImage(mContext, R.drawable.ic_launcher);//本地文件
        }
        // Unlike the other four methods, this one passes content unchanged, so it gets no title
        // fallback, and it needs a MainActivity rather than any Activity.
        new ShareAction((MainActivity) mContext).setPlatform(com.umeng.socialize.bean.SHARE_MEDIA.SINA).setCallback(umShareListener)
                .withText(content).withTitle(title).withTargetUrl(taget_url)
                .withMedia(umImage)
                .share();

    }


    /**
     * 分享到微信好友
     */
    public void shareToWx(String taget_url, String title, String content, String imgurl, UMShareListener umShareListener) {

        UMImage umImage = null;
        if (imgurl != null) {
            umImage = new UMImage(mContext, imgurl);
        } else {
            umImage = new UMImage(mContext, R.drawable.ic_launcher);//本地文件
        }
        // Text falls back to the title when content is null or empty. For example, shareToWx(url,
        // "Title", "", null, l) sends "Title" as both title and text, with the launcher icon.
        new ShareAction((Activity) mContext).setPlatform(com.umeng.socialize.bean.SHARE_MEDIA.WEIXIN).setCallback(umShareListener)
                .withTargetUrl(taget_url)
                .withText(TextUtils.isEmpty(content) ? title : content)
                .withTitle(title)
                .withMedia(umImage)
                .share();


    }

    /**
     * 分享到微信朋友圈
     */
    public void shareToWxCircle(String taget_url, String title, String content, String imgurl, UMShareListener umShareListener) {

        UMImage umImage = null;
        if (imgurl != null) {
            umImage = new UMImage(mContext, imgurl);
        } else {
            umImage = new UMImage(mContext, R.drawable.ic_launcher);//本地文件
        }
        // Built the same way as shareToWx; only the platform differs.
        new ShareAction((Activity) mContext).setPlatform(com.umeng.socialize.bean.SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(umShareListener)
                .withTargetUrl(taget_url)
                .withText(TextUtils.isEmpty(content) ? title : content)
                .withTitle(title)
                .withMedia(umImage)
                .share();


    }


    /**
     * 分享到QQ
     */
    public void shareToQq(String taget_url, String title, String content, String imgurl, UMShareListener umShareListener) {


        UMImage umImage = null;
        if (imgurl != null) {
            umImage = new UMImage(mContext, imgurl);
        } else {
            umImage = new UMImage(mContext, R.drawable.ic_launcher);//本地文件
        }
        // The listener passed in gets onResult, onError or onCancel for this share, and this
        // method returns without waiting for it.
        new ShareAction((Activity) mContext).setPlatform(com.umeng.socialize.bean.SHARE_MEDIA.QQ).setCallback(umShareListener)
                .withTargetUrl(taget_url)
                .withText(TextUtils.isEmpty(content) ? title : content)
                .withTitle(title)
                .withMedia(umImage)
                .share();

    }

    /***
     * 分享到QQ空间
     */
    public void shareToQqQzone(String taget_url, String title, String content, String imgurl, UMShareListener umShareListener) {

        UMImage umImage = null;
        if (imgurl != null) {
            umImage = new UMImage(mContext, imgurl);
        } else {
            umImage = new UMImage(mContext, R.drawable.ic_launcher);//本地文件
        }
        // Uses the same empty-content fallback to the title as the QQ and WeChat variants.
        new ShareAction((Activity) mContext).setPlatform(com.umeng.socialize.bean.SHARE_MEDIA.QZONE).setCallback(umShareListener)
                .withTargetUrl(taget_url)
                .withText(TextUtils.isEmpty(content) ? title : content)
                .withTitle(title)
                .withMedia(umImage)
                .share();


    }


}
