/*
 * Shows a full-window bottom popup with four share buttons and sends each tap to the matching
 * Share method. Both show overloads build the same popup from view_share and dim the area behind
 * it. They differ only in which listener receives the outcome and which buttons act. The Share
 * object made in the constructor is reused across calls. Each show call inflates a new view and
 * PopupWindow that is not kept anywhere, so the popup is closed by its touch handler or by the
 * PopupWindow itself, for example on the back key.
 */
package com.evrovik.share;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.evrovik.EvroVikApplication;
import com.evrovik.R;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.utils.Log;

public class SharePopDialog {

    /**
     * Default outcome listener, used only by the four-argument show. It shows a short toast with
     * the platform name on success, failure or cancel. It uses the application context, so it does
     * not depend on the popup's activity.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.d("plat", "platform" + platform);

            Toast.makeText(EvroVikApplication.getContext(), platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(EvroVikApplication.getContext(), platform + " 分享失败啦", Toast.LENGTH_SHORT).show();

        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(EvroVikApplication.getContext(), platform + " 分享取消了", Toast.LENGTH_SHORT).show();
        }
    };

    private Context mContext;
    /**
     * Gives showAtLocation its window; the position comes from Gravity.BOTTOM with zero offsets,
     * not from this view's own bounds.
     */
    private View parentView;
    /**
     * Holds the same context, which must be an activity for any share tap to work.
     */
    private Share share;


    public SharePopDialog(Context context, View parentView) {
        mContext = context;
        this.parentView = parentView;
        share = new Share(context);
    }

    /**
     * The caller's listener receives the outcome for whichever of the four platforms is tapped;
     * the toast listener field is not used here.
     */
    public void show(String targetUrl, String title, String content, String iconUrl, final UMShareListener umShareListener) {

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflating with a null parent drops the layout params on the layout's root, so the size
        // comes from the PopupWindow's MATCH_PARENT values instead.
        View mMenuView = inflater.inflate(R.layout.view_share, null);
        mMenuView.setPadding(0, 0, 0, 0);
        final LinearLayout container_ll = (LinearLayout) mMenuView.findViewById(R.id.container_ll);
        // Of the container's padding, only the bottom edge gets 20 pixels; the root's padding is
        // cleared on the line above.
        container_ll.setPadding(0, 0, 0, 20);
        final PopupWindow popupWindow = new PopupWindow(mMenuView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Focusable so the popup takes key events such as back.
        popupWindow.setFocusable(true);

        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        popupWindow.setBackgroundDrawable(dw);

        popupWindow.setAnimationStyle(R.style.AnimationsPopMenuFromBottom);
        popupWindow.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);

        // Touches that reach the menu root are always consumed. On release, a y above the
        // container's top closes the popup, so tapping the dimmed area dismisses it and lower taps
        // do nothing here. Example: with the container's top at 900, a release at y 400 gives 400
        // < 900 and dismisses.
        mMenuView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int height = container_ll.getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        popupWindow.dismiss();
                    }
                }
                return true;
            }
        });

        ImageView wx_circle_iv = (ImageView) mMenuView.findViewById(R.id.wx_circle_iv);
        ImageView wx_iv = (ImageView) mMenuView.findViewById(R.id.wx_iv);
        ImageView qq_qzone_iv = (ImageView) mMenuView.findViewById(R.id.qq_qzone_iv);
        ImageView qq_iv = (ImageView) mMenuView.findViewById(R.id.qq_iv);

        // One listener serves all four buttons and picks the Share method by view id; the popup
        // stays open after a tap because nothing here dismisses it.
        View.OnClickListener onclickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.wx_circle_iv) {
                    share.shareToWxCircle(targetUrl, title, content, iconUrl, umShareListener);
                } else if (v.getId() == R.id.wx_iv) {
                    share.shareToWx(targetUrl, title, content, iconUrl, umShareListener);
                } else if (v.getId() == R.id.qq_iv) {
                    share.shareToQq(targetUrl, title, content, iconUrl, umShareListener);
                } else if (v.getId() == R.id.qq_qzone_iv) {

                    share.shareToQqQzone(targetUrl, title, content, iconUrl, umShareListener);

                }
            }

        };


        wx_circle_iv.setOnClickListener(onclickListener);
        wx_iv.setOnClickListener(onclickListener);
        qq_qzone_iv.setOnClickListener(onclickListener);
        qq_iv.setOnClickListener(onclickListener);
    }


    /**
     * Same popup as the overload above, but QQ and QQ Zone taps report through the toast listener
     * field instead of a listener from the caller.
     */
    public void show(String targetUrl, String title, String content, String iconUrl
            ) {

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View mMenuView = inflater.inflate(R.layout.view_share, null);
        mMenuView.setPadding(0, 0, 0, 0);
        final LinearLayout container_ll = (LinearLayout) mMenuView.findViewById(R.id.container_ll);
        container_ll.setPadding(0, 0, 0, 20);
        final PopupWindow popupWindow = new PopupWindow(mMenuView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setFocusable(true);

        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        popupWindow.setBackgroundDrawable(dw);

        popupWindow.setAnimationStyle(R.style.AnimationsPopMenuFromBottom);
        popupWindow.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);

        // Same dismissal rule as the other overload: a release above the container's top closes
        // the popup.
        mMenuView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int height = container_ll.getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        popupWindow.dismiss();
                    }
                }
                return true;
            }
        });

        ImageView wx_circle_iv = (ImageView) mMenuView.findViewById(R.id.wx_circle_iv);
        ImageView wx_iv = (ImageView) mMenuView.findViewById(R.id.wx_iv);
        ImageView qq_qzone_iv = (ImageView) mMenuView.findViewById(R.id.qq_qzone_iv);
        ImageView qq_iv = (ImageView) mMenuView.findViewById(R.id.qq_iv);

        View.OnClickListener onclickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.wx_circle_iv || v.getId() == R.id.wx_iv) {
                    // WeChat buttons do nothing here
                } else if (v.getId() == R.id.qq_iv) {
                    share.shareToQq(targetUrl, title, content, iconUrl, umShareListener);
                } else if (v.getId() == R.id.qq_qzone_iv) {

                    share.shareToQqQzone(targetUrl, title, content, iconUrl, umShareListener);

                }
            }

        };
        wx_circle_iv.setOnClickListener(onclickListener);
        wx_iv.setOnClickListener(onclickListener);
        qq_qzone_iv.setOnClickListener(onclickListener);
        qq_iv.setOnClickListener(onclickListener);
    }


}
