/*
 * Builds a paged MyDoctorRequest from the Integer page index and the String pull type stored in
 * the map. Both are unpacked into constructor arguments alongside the stored Context.
 */
package com.evrovik.request.provider;

import android.content.Context;

import com.evrovik.request.MyDoctorRequest;
import com.evrovik.request.Request;

import java.util.HashMap;

/**
 * 用于我的医生列表
 *
 */
public class MyDoctorRequestProvider extends RequestProvider {

    public MyDoctorRequestProvider(Context mContext) {
        super(mContext);
    }

    @Override
    public Request getRequest(HashMap<String, Object> params) {

        // A missing INDEX passes a null Integer, and a value of another type throws
        // ClassCastException here.
        Request request = new MyDoctorRequest(mContext , (Integer)params.get(INDEX) ,
                (String)params.get(PULL_TYPE)) ;

        return request;
    }
    public static final String INDEX = "index";
    //记录从那一页滚动过来的  用于判断是下拉刷新还是上拉加载
    public static final String PULL_TYPE = "pullType";
}
