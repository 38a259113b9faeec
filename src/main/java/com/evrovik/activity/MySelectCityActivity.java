/*
 * Hosts the city picker fragment and forwards values from the launching intent as its arguments.
 * init reads the location info extra, and initView passes it on together with the "location"
 * string. The fragment is added only when the container is empty, so recreation does not add a
 * duplicate.
 */
package com.evrovik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.evrovik.R;
import com.evrovik.activity.fragment.IndexSelectCityFragment;
import com.evrovik.map.MyLocation;
import com.evrovik.widget.HeaderView;

/**
 * 城市选择页
 */
public class MySelectCityActivity extends BaseActivity{
    private FragmentManager fm;
    private HeaderView headerView;
    private IndexSelectCityFragment indexSelectCityFragment;
    private String cityName;
    private MyLocation.LocationInfo mylocationInfo;

    @Override
    protected int getActivityView() {
        return R.layout.activity_my_select_city;
    }

    @Override
    protected void init() {
        Intent i = getIntent();
        fm = getSupportFragmentManager();
        cityName = i.getStringExtra("cityName");
        // getSerializableExtra returns null when the caller passed no location info, and that null
        // is forwarded unchanged to the fragment.
        mylocationInfo = (MyLocation.LocationInfo) i.getSerializableExtra("mylocationInfo");
    }

    @Override
    protected void initView() {
        headerView = (HeaderView) findViewById(R.id.headerView);
        // The "location" extra is passed to the fragment under both the "location" and "cityName"
        // keys.
        String city = getIntent().getStringExtra("location");
        Bundle b = new Bundle();
        b.putString("location",city);
        b.putString("cityName",city);
        b.putSerializable("mylocationInfo",mylocationInfo);
        indexSelectCityFragment = new IndexSelectCityFragment();
        indexSelectCityFragment.setArguments(b);
        if (fm.findFragmentById(R.id.index_city_fl) == null) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(R.id.index_city_fl,indexSelectCityFragment);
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

        });
    }
}
