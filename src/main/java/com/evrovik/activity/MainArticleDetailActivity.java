/*
 * Shows one article passed in the launching Intent, hosts the detail fragment and offers a popup
 * menu from the header's right button for collecting and sharing. init reads the intent extras
 * into fields and sends a read request for the article. initView sets up the header and adds the
 * fragment with the article as its argument, and initEvent wires the header buttons and the
 * overlay layout. The isCollection field decides the popup's label and whether its collect entry
 * reacts, and article_detail_ll is an overlay that is shown with the popup and hidden when it
 * closes or the activity resumes.
 */
package com.evrovik.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.evrovik.R;
import com.evrovik.activity.fragment.MainArticleDetailFragment;
import com.evrovik.auth.Auth;
import com.evrovik.dao.MainArticle;
import com.evrovik.mode.CollectModel;
import com.evrovik.request.Request;
import com.evrovik.request.provider.CollectArticleRequestProvider;
import com.evrovik.request.provider.MainArticleReadRequestProvider;
import com.evrovik.request.provider.RequestProvider;
import com.evrovik.share.SharePopDialog;
import com.evrovik.util.Util;
import com.evrovik.widget.HeaderView;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.facebook.controller.utils.ToastUtil;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

/**
 * 文章详细
 */
public class MainArticleDetailActivity extends BaseActivity {

    //文章详细数据
    private MainArticle article;
    //文章位置position
    private int position;
    //来源
    private String from;
    //标题栏
    private HeaderView headerView;
    private FragmentManager fm;
    //文章详情fragment
    private MainArticleDetailFragment detailFragment;
    /**
     * Holds the request built and executed in readArticle.
     */
    private Request readRequest;
    //判断是否收藏(0:否1:收藏)
    private int isCollection = 0;
    /**
     * Within this activity isCollection only moves from 0 to 1: it is set from the article in init
     * and set to 1 after a collect tap.
     */
    private Request collectRequest;//收藏请求
    //收藏列表中的id
    private long cmsid;

    /**
     * Overlay made visible while the popup menu is open.
     */
    private LinearLayout article_detail_ll;

    @Override
    protected int getActivityView() {
        return R.layout.activity_main_article_detail;
    }

    @Override
    protected void init() {
        Intent intent = getIntent();
        article = (MainArticle) intent.getSerializableExtra("article");
        position = intent.getIntExtra("position", -1);
        from = intent.getStringExtra("from");
        cmsid = intent.getLongExtra("cmsid", -1);
        // The "article" extra must be present, since this line calls a method on it before
        // readArticle's null check runs.
        isCollection = article.getIsCollection();
        //进入详情后，阅读文章
        readArticle();
    }


    @Override
    protected void initView() {
        headerView = (HeaderView) findViewById(R.id.headerView);

        //从轮播图进入时隐藏右侧按钮
        if ("carouse".equals(from)) {
            headerView.setRightButtonVisiable(false);
        }
        article_detail_ll = (LinearLayout) findViewById(R.id.article_detail_ll);

        Bundle bundle = new Bundle();
        bundle.putSerializable("article", article);

        headerView.setTitle("详情");
        fm = getSupportFragmentManager();
        // After the activity is recreated, the fragment manager restores the fragment into this
        // container, so looking it up first avoids adding a second copy; the restored one keeps
        // its earlier arguments.
        detailFragment = (MainArticleDetailFragment) fm.findFragmentById(R.id.article_detail_fl);
        if (detailFragment == null) {
            detailFragment = new MainArticleDetailFragment();
            detailFragment.setArguments(bundle);
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(R.id.article_detail_fl, detailFragment);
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

            @Override
            public void onRightButtonClick(View v) {
                showDropDownMenu(headerView);
            }
        });

        article_detail_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                article_detail_ll.setVisibility(View.GONE);
            }
        });
    }

    //=========ShareAction调用=========
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            com.umeng.socialize.utils.Log.d("plat", "platform" + platform);
            Toast.makeText(MainArticleDetailActivity.this, platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(MainArticleDetailActivity.this, platform + " 分享失败啦", Toast.LENGTH_SHORT).show();

        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(MainArticleDetailActivity.this, platform + " 分享取消了", Toast.LENGTH_SHORT).show();
        }
    };
    //=============弹窗标题栏===========
    private void showDropDownMenu(View parentView) {

        article_detail_ll.setVisibility(View.VISIBLE);
        // The 100dp width is converted to pixels once and used both as the popup width and in the
        // x offset below.
        int vw = (int) Util.UDensity.dpToPx(this, 100);
        View mMenuView = View.inflate(this, R.layout.article_detail_pop_dialog, null);
        final PopupWindow popupWindow = new PopupWindow(mMenuView, vw, LinearLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);//可响应键盘
        ColorDrawable drawable = new ColorDrawable();
        popupWindow.setBackgroundDrawable(drawable);

        //弹窗靠标题栏右侧显示
        int w = headerView.getWidth();
        // The x offset is measured from the header's left edge, so the popup's right edge lands
        // 10px inside the header's right edge: a 1080px header with a 300px popup (100dp at
        // density 3) gives offset 770, spanning 770 to 1070.
        popupWindow.showAsDropDown(parentView, w - vw - 10, 0);

        TextView collect_tv = (TextView) mMenuView.findViewById(R.id.collect_tv);
        ImageView iv_share = (ImageView) mMenuView.findViewById(R.id.iv_share);
        // Label and icon come from isCollection, not from the article object.
        if (isCollection == 1) {
            collect_tv.setText("已收藏");
            iv_share.setImageResource(R.drawable.collect_icon);

        } else {
            collect_tv.setText("收藏");
            iv_share.setImageResource(R.drawable.yishoucang);
        }
        TextView share_tv = (TextView) mMenuView.findViewById(R.id.share_tv);
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.collect_tv:
                        //登录情况
                        Auth auth = new Auth(MainArticleDetailActivity.this);
                        // When toUnLogined returns true, the handler returns before the dismiss
                        // steps at its end, so the popup and overlay stay up.
                        if (auth.toUnLogined()) {
                            return;
                        }
                        // The listener is attached only while isCollection is 0, and this branch
                        // further requires the article's own flag to be 0.
                        if (article.getIsCollection() == 0) {
                            collectArticle();
                            //从收藏点进来的文章通知更新删除
                            if (cmsid != -1 && ("article").equals(from)) {

                                CollectModel model = new CollectModel();
                                model.type = "article";
                                model.cmsid = cmsid;
                                model.toDelete = 1;
                                EventBus.getDefault().post(model);
                            }
                            // Set right after the request is sent, without waiting for its result,
                            // so the next popup shows "已收藏" and leaves the collect entry without a
                            // listener.
                            isCollection = 1;
                        }
                        break;
                    case R.id.share_tv:
                        // The fragment's canNotBeShared flag turns sharing into a toast.
                        if (detailFragment.canNotBeShared) {
                            ToastUtil.showToast(MainArticleDetailActivity.this, "抱歉，无数据的界面无法分享。。");
                        } else {
                            // Passes the article's content URL, title, subtitle and image URL
                            // along with umShareListener, which reports success, failure or cancel
                            // as toasts.
                            SharePopDialog pd = new SharePopDialog(MainArticleDetailActivity.this, rootView);
                            pd.show(article.getInformationcontentUrl(), article.getInformationTitle(), article.getInformationsubTitle(),
                                    article.getInformationImageUrl(),umShareListener);
                        }
                        break;
                }
                // Both menu entries end here, closing the popup and hiding the overlay.
                popupWindow.dismiss();
                article_detail_ll.setVisibility(View.GONE);
            }
        };
        // When already collected, a tap on the collect entry does nothing and the popup stays
        // open.
        if (isCollection == 0)
            collect_tv.setOnClickListener(onClickListener);

        share_tv.setOnClickListener(onClickListener);

        // 窗口消失时隐藏遮罩
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                article_detail_ll.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 阅读文章
     */
    private void readArticle() {
        if (article != null) {
            HashMap<String, Object> params = new HashMap<>();
            // The read request gets only the article id, under the key "articleId".
            params.put("articleId", article.getInformationid());
            RequestProvider provider = new MainArticleReadRequestProvider(this);
            readRequest = provider.getRequest(params);
            readRequest.execute();
        }
    }

    /**
     * 收藏文章
     */
    private void collectArticle() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("collectDataId", article.getInformationid());
        // The article id goes under "collectDataId" with "iscms" fixed to "0".
        params.put("iscms", "0");
        RequestProvider collectProvider = new CollectArticleRequestProvider(this);
        collectRequest = collectProvider.getRequest(params);
        collectRequest.execute();
    }

    //=============生命周期======Share
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards activity results to the Umeng share API so it can complete share flows that
        // return through another activity.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the overlay each time the activity comes back to the foreground, for example
        // after a share screen.
        article_detail_ll.setVisibility(View.GONE);
    }
}
