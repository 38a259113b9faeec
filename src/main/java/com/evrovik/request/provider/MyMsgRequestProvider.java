/*
 * Builds a paged MyMsgRequest by reading the Integer page index and the String pull type from the
 * map. Both are passed with the stored Context; the rest of the map is not forwarded.
 */
package com.evrovik.request.provider;

import android.content.Context;

import com.evrovik.request.MyMsgRequest;
import com.evrovik.request.Request;

import java.util.HashMap;

public class MyMsgRequestProvider extends RequestProvider {

    public MyMsgRequestProvider(Context mContext) {
        super(mContext);
    }

    @Override
    public Request getRequest(HashMap<String, Object> params) {

        // Each key must hold its cast type or be absent; a missing key passes null.
        Request request = new MyMsgRequest(mContext , (Integer)params.get(INDEX) ,
                (String)params.get(PULL_TYPE)) ;

        return request;
    }


    public static final String INDEX = "index";
    //记录从那一页滚动过来的  用于判断是下拉刷新还是上拉加载
    public static final String PULL_TYPE = "pullType";

}
