/*
 * Tells the server that an article was read by posting its id as informationid to the URL under
 * main_article_read_url. MainArticleReadProcess handles the reply.
 */
package com.evrovik.request;

import android.content.Context;

import com.evrovik.request.process.IProcess;
import com.evrovik.request.process.MainArticleReadProcess;
import com.loopj.android.http.RequestParams;

public class MainArticleReadRequest extends Request {

    private long articleId;

    public MainArticleReadRequest(Context mContext, long articleId) {
        super(mContext);
        this.articleId = articleId;
    }

    @Override
    protected IProcess getProcess() {
        return new MainArticleReadProcess(mContext);
    }

    @Override
    protected void doRequest() {
        RequestParams params = getRequestParams();
        params.put("informationid", articleId);

        httpClient.post(getUrl("main_article_read_url"), params, this);
    }

}
