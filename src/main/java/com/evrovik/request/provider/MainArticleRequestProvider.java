/*
 * Builds a MainArticleRequest from three map entries unpacked into separate constructor arguments
 * with the stored Context: page index, pull type and article type.
 */
package com.evrovik.request.provider;

import android.content.Context;

import com.evrovik.request.MainArticleRequest;
import com.evrovik.request.Request;

import java.util.HashMap;

public class MainArticleRequestProvider extends RequestProvider {

    public MainArticleRequestProvider(Context mContext) {
        super(mContext);
    }

    @Override
    public Request getRequest(HashMap<String, Object> params) {

        // INDEX and TYPE must hold Integers and PULL_TYPE a String, or a cast throws
        // ClassCastException. TYPE follows the 0/1/2 meaning noted on its constant.
        Request request = new MainArticleRequest(mContext
                , (Integer)params.get(INDEX) ,(String)params.get(PULL_TYPE) ,
                (Integer)params.get(TYPE));

        return request;
    }

    public static final String INDEX = "index";
    //记录从那一页滚动过来的  用于判断是下拉刷新还是上拉加载
    public static final String PULL_TYPE = "pullType";
    //0表示默认请求，1表示观点请求，2表示医道请求，
    public static final String TYPE = "type";

}
