/*
 * Fetches one page of main article list entries of the given type. It posts start, a fixed page
 * length of 10 and type to the URL under main_article_list_url.
 */
package com.evrovik.request;

import android.content.Context;

import com.evrovik.request.process.IProcess;
import com.evrovik.request.process.MainArticleProcess;
import com.loopj.android.http.RequestParams;

public class MainArticleRequest extends Request {

    private int index;

    private String pullType;

    private int type;

    public MainArticleRequest(Context mContext, int index, String pullType, int type) {
        super(mContext);

        this.index = index;
        this.pullType = pullType;
        this.type = type;
    }

    @Override
    protected IProcess getProcess() {
        // pullType is never sent to the server; it goes only to MainArticleProcess, together with
        // index.
        return new MainArticleProcess(mContext, index, pullType);
    }

    @Override
    protected void doRequest() {
        RequestParams params = getRequestParams();
        params.put("start", index);
        params.put("length", 10);
        params.put("type", type);

        httpClient.post(getUrl("main_article_list_url"), params, this);
    }

}
