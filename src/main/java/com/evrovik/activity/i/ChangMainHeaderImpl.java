/*
 * Configures one shared HeaderView for each main screen. Every method sets the title, button
 * visibility, icons and a green background on the same view. A header therefore shows whatever the
 * last call set, plus any property that call left untouched from the one before.
 */
package com.evrovik.activity.i;

import android.text.TextUtils;
import android.view.View;

import com.evrovik.R;
import com.evrovik.auth.User;
import com.evrovik.widget.HeaderView;

public class ChangMainHeaderImpl implements IChangeMainHeader {
    private HeaderView headerView;
    public  ChangMainHeaderImpl(HeaderView headerView){
        this.headerView = headerView;
    }
    /**
     * Takes the title from a string resource and hides both buttons.
     */
    public void setMainHomeHeader(){
        headerView.setTitleVisible(true);
        headerView.setRightButtonVisiable(false);
        headerView.setTitle(R.string.str_main_home_title);
        headerView.setTitleDrawable(0);
        headerView.setHeaderBackground(R.color.green);
        headerView.setLeftButtonVisible(false);
    }
    @Override
    public void setMainIndexHeader() {
        headerView.setTitleVisible(true);
        headerView.setRightButtonVisiable(false);
        // The only header with icons around its title: it passes a location drawable and a
        // pull-down drawable together with a fixed city name.
        headerView.setTitle(" 北京 ", R.drawable.index_location, R.drawable.index_pulldown);
        headerView.setHeaderBackground(R.color.green);
        headerView.setLeftButtonVisible(false);
    }

    public void setMainRecordHeader() {
        headerView.setTitleVisible(true);
        headerView.setRightButtonVisiable(false);
        // The more icon is assigned even though the right button stays hidden.
        headerView.setRightButtonDrawable(R.drawable.main_record_more);
        headerView.setHeaderBackground(R.color.green);
        headerView.setTitleDrawable(0);
        headerView.setLeftButtonVisible(false);
    }
    public void setMainCircleHeader(int position){
        headerView.setTopBarVisiable(true);
        headerView.setRightButtonVisiable(true);
        // Tab 0 gets the publish icon; any other position, negative ones included, gets the modify
        // icon.
        if(position == 0){
            headerView.setRightButtonDrawable(R.drawable.main_circle_publish);
        }else{
            headerView.setRightButtonDrawable(R.drawable.modify);
        }

        headerView.setTitle(R.string.str_main_tab_circle);
        headerView.setTitleDrawable(0);
        headerView.setHeaderBackground(R.color.green);
        headerView.setLeftButtonVisible(false);

    }
    public void setMainMeHeader(){
        headerView.setTitleVisible(true);
        headerView.setRightButtonVisiable(true);
        headerView.setRightButtonDrawable(R.drawable.message_icon);
        // The left code button is shown only when the uid is non-empty. Otherwise its visibility
        // is not touched here, so it stays as the previous header left it, e.g. hidden after
        // setMainHomeHeader.
        if(!TextUtils.isEmpty(User.getUid())){
            headerView.setLeftButtonDrawable(R.drawable.mycode);
            headerView.setLeftButtonVisible(true);
            headerView.setVisibility(View.VISIBLE);
        }

        headerView.setTitle(R.string.str_main_tab_me);
        headerView.setTitleDrawable(0);
        headerView.setHeaderBackground(R.color.green);

    }
    public void setMainUnLoginHeader(){
        // Neither the left button nor its icon is changed by this header.
        headerView.setTitleVisible(true);
        headerView.setRightButtonVisiable(false);//右边按钮是否可见
        headerView.setTitle("登录");//topbar的标题文字
        headerView.setTitle(R.string.str_login_friendtip);
        headerView.setTitleDrawable(0);
        headerView.setHeaderBackground(R.color.green);//topbar的颜色

    }
    /**
     * Unlike setMainCircleHeader, any position other than 0 or 1 leaves the current icon in place.
     */
    public void changeCicleRightIcon(int position){
        if(position == 0){
            headerView.setRightButtonDrawable(R.drawable.main_circle_publish);
        }else if(position == 1){
            headerView.setRightButtonDrawable(R.drawable.modify);
        }
    }
}
