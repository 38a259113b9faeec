/*
 * Creates a MyDoctorDetailRequest that carries the whole parameter map. INDEX and PULL_TYPE name
 * paging keys for that map, but getRequest reads neither of them itself.
 */
package com.evrovik.request.provider;

import android.content.Context;

import com.evrovik.request.MyDoctorDetailRequest;
import com.evrovik.request.Request;

import java.util.HashMap;

/**
 * 用于我的医生的详情请求
 *
 */
public class MyDoctorDetialRequestProvider extends RequestProvider {

    public MyDoctorDetialRequestProvider(Context mContext) {
        super(mContext);
    }

    @Override
    public Request getRequest(HashMap<String, Object> params) {

        return new MyDoctorDetailRequest(mContext , params);
    }

    public static final String INDEX = "index";
    //记录从那一页滚动过来的  用于判断是下拉刷新还是上拉加载
    public static final String PULL_TYPE = "pullType";

}
