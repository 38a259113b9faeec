/*
 * Shows the detail of one ask-and-answer entry, passed in as a serializable RightMedicine, inside
 * a KnowAskAnswerDetailFragment. As soon as init runs, it sends a read request for the entry. The
 * header's right button, shown only to logged-in users, opens a small menu to collect or share the
 * entry. Collecting sends a collect request and may post a CollectModel on the EventBus, and
 * sharing goes through the Umeng share dialog, whose results come back through umShareListener and
 * onActivityResult.
 */
package com.evrovik.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.evrovik.R;
import com.evrovik.activity.fragment.KnowAskAnswerDetailFragment;
import com.evrovik.auth.Auth;
import com.evrovik.dao.service.RightMedicine;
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
import com.umeng.socialize.utils.Log;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

/**
 * 知道详情
 */
public class KnowAskAnserDetailActivity extends BaseActivity {
    private HeaderView headerView;
    private FragmentManager fm;
    private KnowAskAnswerDetailFragment detailFragment;
    private Request readRequest;
    /**
     * The entry being shown. init reads its collected flag, and the read and collect requests use
     * its useMedecineId.
     */
    private RightMedicine knowAskAnswer;
    /**
     * A view that is made visible only while the drop-down menu is open and hidden again on any
     * click or dismissal.
     */
    private LinearLayout article_detail_ll;
    private Request collectRequest;//收藏请求
    /**
     * Starts from the entry's own flag and flips to true after a collect request is sent. It
     * decides the menu's label and icon.
     */
    private boolean isCollection;
    /**
     * Together with cmsid, it decides whether collecting notifies other screens. A CollectModel is
     * posted only when from is "KnowAskAnswer" and cmsid is set.
     */
    private String from;
    /**
     * Defaults to -1 when the launching intent has no "cmsid" extra, and -1 is treated as having
     * no id.
     */
    private long cmsid;


    @Override
    protected int getActivityView() {
        return R.layout.activity_main_article_detail;
    }

    @Override
    protected void init() {
        Intent i = getIntent();
        knowAskAnswer = (RightMedicine) i.getSerializableExtra("KnowAskAnswer");
        from = i.getStringExtra("from");
        cmsid = i.getLongExtra("cmsid", -1);
        // Requires the "KnowAskAnswer" extra, because the entry is dereferenced here without a
        // null check.
        isCollection = knowAskAnswer.isCollection();
        // The read request is sent during init, before any view exists, so it is triggered on
        // every creation of the screen.
        readArticle();
    }

    @Override
    protected void initView() {
        headerView = (HeaderView) findViewById(R.id.headerView);
        article_detail_ll = (LinearLayout) findViewById(R.id.article_detail_ll);
        Bundle b = new Bundle();
        b.putSerializable("KnowAskAnswer", knowAskAnswer);
        detailFragment = new KnowAskAnswerDetailFragment();
        detailFragment.setArguments(b);
        fm = getSupportFragmentManager();
        if (fm.findFragmentById(R.id.article_detail_fl) == null) {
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
                KnowAskAnserDetailActivity.this.finish();
            }

            @Override
            public void onRightButtonClick(View v) {
                Auth a = new Auth(KnowAskAnserDetailActivity.this);
                // Auth.toUnLogined decides whether the menu may open. When it returns true,
                // nothing is shown.
                if (a.toUnLogined()) {
                    return;
                } else {
                    showDropDownMenu(headerView);
                }
            }
        });
    }

    /**
     * 收藏分享popUpWindow
     *
     * @param parentView
     */
    private void showDropDownMenu(View parentView) {
        article_detail_ll.setVisibility(View.VISIBLE);
        // The menu is 100dp wide, converted to pixels. For example, it is 300px at a density
        // factor of 3.
        int vw = (int) Util.UDensity.dpToPx(this, 100);
        View mMenuView = View.inflate(this, R.layout.article_detail_pop_dialog, null);
        final PopupWindow popupWindow = new PopupWindow(mMenuView, vw,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        ColorDrawable dw = new ColorDrawable();
        // A background drawable must be set for the focusable popup to close on outside touches
        // and the back key on older Android versions.
        popupWindow.setBackgroundDrawable(dw);
        int w = headerView.getWidth();
        // Offsets are measured from the header's left edge, so the menu's right edge lands 10px
        // inside the header's right edge. For example, with a 1080px header and vw=300, the x
        // offset is 770 and the menu spans 770..1070.
        popupWindow.showAsDropDown(parentView, w - vw - 10, 0);
        ImageView iv_share = (ImageView) mMenuView.findViewById(R.id.iv_share);
        TextView collect_tv = (TextView) mMenuView.findViewById(R.id.collect_tv);
        TextView share_tv = (TextView) mMenuView.findViewById(R.id.share_tv);
        // The label and icon are chosen from isCollection. Collected entries show the collected
        // label with collect_icon, and others show the collect label with yishoucang.
        if (isCollection) {
            collect_tv.setText("已收藏");
            iv_share.setImageResource(R.drawable.collect_icon);
        } else {
            collect_tv.setText("收藏");
            iv_share.setImageResource(R.drawable.yishoucang);
        }
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.collect_tv) {
                    Auth a = new Auth(KnowAskAnserDetailActivity.this);
                    // This early return also skips the dismissal below, so the menu stays open
                    // when the login check stops the action.
                    if (a.toUnLogined()) {
                        return;
                    } else {
                        // Only an entry not already marked collected sends a request. Note that
                        // this check reads the entry's own flag rather than isCollection.
                        if (!knowAskAnswer.isCollection()) {
                            collectArticle();
                            // Other screens are told about the change only when this screen was
                            // opened from the ask-and-answer list with a real cmsid. The posted
                            // model carries the type, the id and toDelete=1.
                            if (cmsid != -1 && "KnowAskAnswer".equals(from)) {
                                CollectModel model = new CollectModel();
                                model.type = "KnowAskAnswer";
                                model.cmsid = cmsid;
                                model.toDelete = 1;
                                EventBus.getDefault().post(model);
                            }
                            isCollection = true;
                        }
                    }
                } else if (id == R.id.share_tv) {
                    // A static flag on the detail fragment blocks sharing when it has nothing to
                    // show, and a toast explains the refusal instead.
                    if (KnowAskAnswerDetailFragment.canNotBeShared) {
                        ToastUtil.showToast(KnowAskAnserDetailActivity.this, "抱歉，无数据的界面无法分享。。");
                    } else {
                        SharePopDialog pd = new SharePopDialog(KnowAskAnserDetailActivity.this, rootView);
                        // The share uses the entry's content URL, title, subtitle and image.
                        // Results arrive in umShareListener.
                        pd.show(knowAskAnswer.getMedecinecontentUrl(), knowAskAnswer.getMedecineTitle(), knowAskAnswer.getMedecinesubTitle(), knowAskAnswer.getMedecineImageUrl(), umShareListener);
                    }
                }
                // Any handled click closes the menu and hides article_detail_ll. The dismiss
                // listener also hides it when the menu closes another way.
                popupWindow.dismiss();
                article_detail_ll.setVisibility(View.GONE);
            }
        };
        collect_tv.setOnClickListener(onClickListener);
        share_tv.setOnClickListener(onClickListener);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                article_detail_ll.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 已读该篇文章
     */
    private void readArticle() {
        // The request is skipped when there is no entry. The article id sent is the entry's
        // useMedecineId.
        if (knowAskAnswer != null) {
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("articleId", knowAskAnswer.getUseMedecineId());
            RequestProvider provider = new MainArticleReadRequestProvider(this);
            readRequest = provider.getRequest(params);
            readRequest.execute();
        }
    }


    private void collectArticle() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("collectDataId", knowAskAnswer.getUseMedecineId());
        // The request sends the entry id as collectDataId along with a fixed iscms value of "5".
        params.put("iscms", "5");
        RequestProvider collectProvider = new CollectArticleRequestProvider(this);
        collectRequest = collectProvider.getRequest(params);
        collectRequest.execute();
    }

    /**
     * Reports the share outcome as a short toast naming the platform. A success is also logged
     * under the "plat" tag.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.d("plat", "platform" + platform);
            Toast.makeText(KnowAskAnserDetailActivity.this, platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(KnowAskAnserDetailActivity.this, platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(KnowAskAnserDetailActivity.this, platform + " 分享取消了", Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards activity results to the Umeng share API so that it can finish platform sharing
        // flows and invoke umShareListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
