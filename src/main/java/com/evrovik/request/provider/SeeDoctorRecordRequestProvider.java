package com.evrovik.request.provider;

import android.content.Context;

import com.evrovik.request.Request;
import com.evrovik.request.SeeDoctorRecordRequest;

import java.util.HashMap;

/**
 * 就诊记录
 *
 */
public class SeeDoctorRecordRequestProvider extends RequestProvider {

    /**
     * Builds a paged SeeDoctorRecordRequest from the Integer index and String pullType entries of
     * the map, unpacked into constructor arguments with the stored Context.
     */
    public SeeDoctorRecordRequestProvider(Context mContext) {
        super(mContext);
    }

    @Override
    public Request getRequest(HashMap<String, Object> params) {

        // The remaining map entries are not forwarded, and a wrongly typed value under either key
        // throws ClassCastException.
        Request request = new SeeDoctorRecordRequest(mContext , (Integer)params.get(INDEX) ,
                (String)params.get(PULL_TYPE)) ;

        return request;
    }
    public static final String INDEX = "index";
    //记录从那一页滚动过来的  用于判断是下拉刷新还是上拉加载
    public static final String PULL_TYPE = "pullType";
}
