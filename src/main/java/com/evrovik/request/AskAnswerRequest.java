/*
 * Fetches a page of question-and-answer posts, ten per request, and picks how the reply is
 * processed by whether a user code was supplied in the parameter map.
 */
package com.evrovik.request;

import android.content.Context;

import com.evrovik.request.process.AskAnswerRequestProcess;
import com.evrovik.request.process.IProcess;
import com.evrovik.request.process.MyAskAnswerRequestProcess;
import com.evrovik.util.PUtil;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;

public class AskAnswerRequest extends Request {
    public static final int FROM_ASKANSWER = 0;
    public static final int FROM_SEARCH = 1;
    private int index;
    private HashMap<String, Object> params;
    public AskAnswerRequest(Context mContext, HashMap<String, Object> params, int index) {
        super(mContext);
        this.params = params;
        this.index = index;
    }

    @Override
    protected IProcess getProcess() {
    	String userCode = (String) params.get("usercode");
    	
        // A non-null usercode selects MyAskAnswerRequestProcess, which does not get the map;
        // otherwise AskAnswerRequestProcess receives the map. Both get pullType and the index
        // field.
        return userCode!=null ? new MyAskAnswerRequestProcess(mContext, (String) params.get("pullType"), index) :
        		new AskAnswerRequestProcess(mContext, (String) params.get("pullType"), index, params);
    }

    @Override
    protected void doRequest() {
        RequestParams params = getRequestParams();
        // diseasename comes from stored preferences and defaults to an empty string.
        String diseasename = PUtil.getInstance(mContext).getString("diseasename", "");
        params.put("diseasename", diseasename);
        // The offset comes from the map's index entry; the index field goes only to the process.
        params.put("start", this.params.get("index"));
        params.put("limit", 10);
        System.out.println("limit:"+"10");
        params.put("usercode", this.params.get("usercode"));
        System.out.println("usercode:"+this.params.get("usercode"));
        params.put("keywords", this.params.get("keywords"));
        System.out.println("keywords:"+this.params.get("keywords"));
        httpClient.post(getUrl("main_circle_askanswer_url"), params, this);
    }

}
