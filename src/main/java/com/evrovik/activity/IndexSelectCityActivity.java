/*
 * Hosts the city picker for the home page. It reads the current city name and a serializable
 * location record from the launching intent and passes both unchanged to an
 * IndexSelectCityFragment through a Bundle under the same keys. init must run before initView,
 * because initView builds the fragment arguments from the fields that init fills.
 */
package com.evrovik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.evrovik.R;
import com.evrovik.activity.fragment.IndexSelectCityFragment;
import com.evrovik.map.MyLocation;
import com.evrovik.widget.HeaderView;

/**
 * <p>
 * 首页选择市
 *
 * @Title: IndexSelectCityActivity.java
 */
public class IndexSelectCityActivity extends BaseActivity {
    private HeaderView headerView;
    private FragmentManager fm;
    /**
     * Comes from the "cityName" extra. It is null when the caller did not supply one, and it is
     * passed on to the fragment as is.
     */
    private String cityName;//选择城市里面的地址名称
    private MyLocation.LocationInfo mylocationInfo;//my定位信息
    private IndexSelectCityFragment indexSelectCityFragment;

    @Override
    protected int getActivityView() {
        return R.layout.activity_index_select_city;
    }

    @Override
    protected void init() {
        Intent i = getIntent();
        fm = getSupportFragmentManager();
        cityName = i.getStringExtra("cityName");
        // The cast assumes the caller stored a MyLocation.LocationInfo under this key. A missing
        // extra yields null.
        mylocationInfo = (MyLocation.LocationInfo) i.getSerializableExtra("mylocationInfo");

    }

    @Override
    protected void initView() {
        headerView = (HeaderView) findViewById(R.id.headerView);
        Bundle b = new Bundle();
        b.putString("cityName", cityName);
        b.putSerializable("mylocationInfo", mylocationInfo);
        // The fragment and its arguments are rebuilt on every creation, but they are attached only
        // when the container is empty. A restored fragment keeps its own saved arguments.
        indexSelectCityFragment = new IndexSelectCityFragment();
        indexSelectCityFragment.setArguments(b);
        headerView.setTitle("选择城市");
        if (fm.findFragmentById(R.id.index_city_fl) == null) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(R.id.index_city_fl, indexSelectCityFragment);
            ft.commit();
        }
    }

    @Override
    protected void initEvent() {
        headerView.setOnHeaderClickListener(new HeaderView.OnHeaderClickEvent() {
            @Override
            public void onLeftButtonClick(View v) {
                // peekDecorView returns null if the window has no decor yet, so the keyboard is
                // hidden only when a window token exists. This closes any open soft keyboard
                // before the screen finishes.
                View view = IndexSelectCityActivity.this.getWindow().peekDecorView();
                if (view != null) {
                    InputMethodManager inputmanger = (InputMethodManager) IndexSelectCityActivity.this.getSystemService(INPUT_METHOD_SERVICE);
                    inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                IndexSelectCityActivity.this.finish();
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
