/*
 * Shows one RightMedicine item inside a RightMedicationDetailFragment and lets a logged-in user
 * collect or share it from a popup under the header. The item arrives as a serializable intent
 * extra; init reports a read to the server at once, and the same object reaches the fragment
 * through its arguments. The popup and the overlay article_detail_ll appear together, and the
 * dismiss listener, the menu handler and onResume all hide the overlay again. Collecting sends a
 * request and can post a CollectModel on EventBus. Share results come back through
 * umShareListener, which relies on onActivityResult being forwarded to the share SDK.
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evrovik.R;
import com.evrovik.activity.fragment.RightMedicationDetailFragment;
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

public class RightMedicationDetailActivity extends BaseActivity {
    private HeaderView headerView;
    private FragmentManager fm;
    private RightMedicationDetailFragment detailFragment;

    private Request readRequest;
    /**
     * Drives only the popup label; it starts from the item's flag in init and becomes true once
     * collecting is triggered on this screen.
     */
    private boolean isCollection;
    private RightMedicine rightMedication;
    private LinearLayout  article_detail_ll;
    private  String from;
    /**
     * The cmsid defaults to -1 when absent; together with from equal to RightMedication, it
     * decides whether a CollectModel event is posted.
     */
    private long cmsid;
    private  Request collectRequest;

    @Override
    protected int getActivityView() {
        return R.layout.activity_main_article_detail;
    }

    @Override
    protected void init() {
        Intent i = getIntent();
        rightMedication = (RightMedicine) i.getSerializableExtra("RightMedication");
        from = i.getStringExtra("from");
        cmsid =i.getLongExtra("cmsid",-1);
        // The line above casts the extra, and this line dereferences it, so the RightMedication
        // extra must be present.
        isCollection = rightMedication.isCollection();
        readArticle();
    }

    @Override
    protected void initView() {
        headerView = (HeaderView) findViewById(R.id.headerView);
        article_detail_ll = (LinearLayout) findViewById(R.id.article_detail_ll);

        Bundle b = new Bundle();
        b.putSerializable("RightMedication", rightMedication);
        headerView.setTitle(R.string.str_main_home_detail);
        fm = getSupportFragmentManager();
        // Reuses an existing fragment after recreation; only a new fragment receives the item
        // through setArguments.
        detailFragment = (RightMedicationDetailFragment) fm.findFragmentById(R.id.article_detail_fl);
        if (detailFragment == null) {
            detailFragment = new RightMedicationDetailFragment();
            detailFragment.setArguments(b);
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
                RightMedicationDetailActivity.this.finish();
            }
            @Override
            public void onRightButtonClick(View v) {
                Auth a = new Auth(RightMedicationDetailActivity.this);
                // When toUnLogined returns true the menu is not shown.
                if (a.toUnLogined()) {
                    return;
                }
                 showDropDownMenu(headerView);
            }
        });


        // Tapping the overlay hides only the overlay, not the popup.
        article_detail_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                article_detail_ll.setVisibility(View.GONE);
            }
        });
    }


    /**
     * Passed to SharePopDialog; each callback shows a toast that names the platform and reports
     * success, failure or cancellation.
     */
    private UMShareListener umShareListener =new UMShareListener() {
        /**
         * @descrption 分享成功的回调
         * @param platform 平台类型
         */
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.d("plat","platform"+platform);
            Toast.makeText(RightMedicationDetailActivity.this,platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
        }

        /**
         * @descrption 分享失败的回调
         * @param platform 平台类型
         * @param t 错误原因
         */
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(RightMedicationDetailActivity.this,platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
        }

        /**
         * @descrption 分享取消的回调
         * @param platform 平台类型
         */
        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(RightMedicationDetailActivity.this,platform + " 分享取消了", Toast.LENGTH_SHORT).show();
        }
    };

    private void showDropDownMenu(View parentView) {
        article_detail_ll.setVisibility(View.VISIBLE);
        // The popup is 100 dp wide in pixels. The x offset w - vw - 10 puts its right edge 10 px
        // inside the header's right edge; for example, a 1080 px header and a 300 px popup give an
        // offset of 770.
        int vw =(int) Util.UDensity.dpToPx(this,100);
        View mMenuView = View.inflate(this, R.layout.article_detail_pop_dialog, null);
        final PopupWindow popupWindow = new PopupWindow(mMenuView,
                vw, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Being focusable with a non-null background lets an outside touch or the back key dismiss
        // the popup, which fires the dismiss listener below.
        popupWindow.setFocusable(true);
        ColorDrawable dw = new ColorDrawable();
        popupWindow.setBackgroundDrawable(dw);
        int w =headerView.getWidth();
        popupWindow.showAsDropDown(parentView, w - vw -10, 0);

        final ImageView iv_share = (ImageView) mMenuView.findViewById(R.id.iv_share);
        final TextView collect_tv = (TextView) mMenuView.findViewById(R.id.collect_tv);
        TextView share_tv = (TextView) mMenuView.findViewById(R.id.share_tv);

        // The label and icon follow the isCollection field, not the item's own flag.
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
                switch (v.getId()) {
                    case R.id.collect_tv:
                        Auth a = new Auth(RightMedicationDetailActivity.this);
                        // A login redirect returns before the dismiss at the end, so the popup
                        // stays open.
                        if (a.toUnLogined()) {
                           return;
                        }
                        // Collecting runs only while the item's own flag is false.
                        if (!rightMedication.isCollection()) {
                            collectArticle();
                            if (cmsid!=-1&&"RightMedication".equals(from)){
                                // The posted model carries type RightMedication, this cmsid and
                                // toDelete 1 for any bus subscriber.
                                CollectModel model =new CollectModel();
                                model.type="RightMedication";
                                model.cmsid=cmsid;
                                model.toDelete=1;
                                EventBus.getDefault().post(model);
                            }
                            isCollection = true;

                        }
                        break;
                    case R.id.share_tv:
                        // When the fragment reports canNotBeShared, the user gets a toast instead
                        // of the share dialog.
                        if (detailFragment.canNotBeShared){
                            ToastUtil.showToast(RightMedicationDetailActivity.this, "抱歉，无数据的界面无法分享。。");
                        }else{
                            SharePopDialog pd = new SharePopDialog(RightMedicationDetailActivity.this,rootView);
                            // Shares the item's content URL, title, subtitle and image, and
                            // reports results to umShareListener.
                            pd.show(rightMedication.getMedecinecontentUrl(),rightMedication.getMedecineTitle(),rightMedication.getMedecinesubTitle(),rightMedication.getMedecineImageUrl(),umShareListener);
                        }


                        break;

                }
                // Every menu choice that gets this far closes the popup and hides the overlay.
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



    private void readArticle() {
        // Sends no request when the item is null.
        if (rightMedication != null) {
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("articleId", rightMedication.getUseMedecineId());
            RequestProvider provider = new MainArticleReadRequestProvider(this);
            readRequest = provider.getRequest(params);
            readRequest.execute();
        }

    }

    private void collectArticle() {
            // Sends the item id as collectDataId with the fixed iscms value; the response is not
            // read in this class.
            HashMap<String, Object> params = new HashMap<>();
            params.put("collectDataId", rightMedication.getUseMedecineId());
            params.put("iscms", "4");
            RequestProvider collectProvider = new CollectArticleRequestProvider(this);
            collectRequest = collectProvider.getRequest(params);
            collectRequest.execute();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This forwarding is what lets the share SDK deliver its callbacks to umShareListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Hides the overlay when the screen returns to the foreground, for example after sharing
        // in another app.
        article_detail_ll.setVisibility(View.GONE);
    }
}
