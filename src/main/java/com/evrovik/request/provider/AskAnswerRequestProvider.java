/*
 * Creates an AskAnswerRequest from the parameter map. It passes the whole map plus the index entry
 * unpacked as the page position. The other constants name further keys, such as the keyword filter
 * and the reply and scope flags.
 */
package com.evrovik.request.provider;

import android.content.Context;

import com.evrovik.request.AskAnswerRequest;
import com.evrovik.request.Request;

import java.util.HashMap;

/**
 * 问答列表
 *
 */
public class AskAnswerRequestProvider extends RequestProvider {
    public AskAnswerRequestProvider(Context mContext) {
        super(mContext);
    }

    @Override
    public Request getRequest(HashMap<String, Object> params) {

        // The index entry must be an Integer or absent; a value of any other type makes this cast
        // throw ClassCastException before the request is built.
        Request request = new AskAnswerRequest(mContext , params , (Integer)params.get(INDEX));

        return request;
    }
    public static final String usercode = "usercode";
    public static final String INDEX = "index";
    //记录从那一页滚动过来的  用于判断是下拉刷新还是上拉加载
    public static final String PULL_TYPE = "pullType";

    //关键字，为空获取全部
    public static final String keywords = "keywords";

    //是否只要已经回复的   0（不是） 1（是，默认传0）
    public static final String IS_REPLY = "isreply";

    //是否所有的 0（只要本人的） 1（所有的，默认传0）

    public static final String IS_ALL = "isall";
}
