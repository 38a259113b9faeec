/*
 * Turns a parameter map into a CircleFoundRequest by unpacking three entries into separate
 * constructor arguments: page index, pull type and user code.
 */
package com.evrovik.request.provider;

import android.content.Context;

import com.evrovik.request.CircleFoundRequest;
import com.evrovik.request.Request;

import java.util.HashMap;

public class CircleFoundRequestProvider extends RequestProvider {

    public CircleFoundRequestProvider(Context mContext) {
        super(mContext);
    }

    @Override
    public Request getRequest(HashMap<String, Object> params) {

        // INDEX must hold an Integer and the other two keys Strings, or a cast throws
        // ClassCastException; a missing key just yields null.
        return new CircleFoundRequest(mContext ,(Integer)params.get(INDEX) , (String)params.get(PULL_TYPE) , (String)params.get(USER_CODE)) ;
    }
    public static final String USER_CODE = "userCode";
    public static final String INDEX = "index";
    //记录从那一页滚动过来的  用于判断是下拉刷新还是上拉加载
    public static final String PULL_TYPE = "pullType";
}
