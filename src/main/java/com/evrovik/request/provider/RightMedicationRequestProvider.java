/*
 * Builds a RightMedicationRequest by passing the index and pullType entries unpacked and also the
 * whole map. The request gets the paging values directly and can still reach any other entry.
 */
package com.evrovik.request.provider;

import android.content.Context;

import com.evrovik.request.Request;
import com.evrovik.request.RightMedicationRequest;

import java.util.HashMap;

public class RightMedicationRequestProvider extends RequestProvider {

    public RightMedicationRequestProvider(Context mContext) {
        super(mContext);
    }

    @Override
    public Request getRequest(HashMap<String, Object> params) {

        // Casting to int unboxes at once. A missing index throws NullPointerException here, and a
        // non-Integer value throws ClassCastException.
        Request request = new RightMedicationRequest(mContext , (int)params.get(INDEX) ,
                (String)params.get(PULL_TYPE) , params) ;

        return request;
    }

    public static final String INDEX = "index";
    //记录从那一页滚动过来的  用于判断是下拉刷新还是上拉加载
    public static final String PULL_TYPE = "pullType";
}
