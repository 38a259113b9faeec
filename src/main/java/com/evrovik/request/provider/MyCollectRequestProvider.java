/*
 * Builds a paged MyCollectRequest from the index and pullType entries of the map. The Integer page
 * position and the String pull direction become separate constructor arguments.
 */
package com.evrovik.request.provider;

import android.content.Context;

import com.evrovik.request.MyCollectRequest;
import com.evrovik.request.Request;

import java.util.HashMap;

public class MyCollectRequestProvider extends RequestProvider {

    public MyCollectRequestProvider(Context mContext) {
        super(mContext);
    }

    @Override
    public Request getRequest(HashMap<String, Object> params) {


        // INDEX must map to an Integer and PULL_TYPE to a String, or the cast throws
        // ClassCastException.
        Request request = new MyCollectRequest(mContext , (Integer)params.get(INDEX) ,
                (String)params.get(PULL_TYPE)) ;

        return request;
    }

    public static final String INDEX = "index";
    //记录从那一页滚动过来的  用于判断是下拉刷新还是上拉加载
    public static final String PULL_TYPE = "pullType";

}
