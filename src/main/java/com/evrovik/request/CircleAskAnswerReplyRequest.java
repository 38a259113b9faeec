/*
 * Fetches the replies to one question, identified by year and infoid, and posts the parsed
 * AskReplyNew on EventBus. AskReplyNewPaser turns the response body into that object, and
 * onSuccess marks it isSuccess true. onFailure posts a fresh AskReplyNew with isSuccess false, so
 * subscribers can stop waiting.
 */
package com.evrovik.request;

import android.content.Context;

import com.evrovik.dao.AskReplyNew;
import com.evrovik.dao.service.CircleAskAnswerService;
import com.evrovik.dao.service.DBHelper;
import com.evrovik.parser.AskReplyNewPaser;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

import org.apache.http.Header;

public class CircleAskAnswerReplyRequest extends BaseRequest {
    private int year;
    private long infoid;
    @SuppressWarnings("unused")
    private CircleAskAnswerService circleAskAnswerService;

    public CircleAskAnswerReplyRequest(Context mContext, int year, long infoid) {
        super(mContext);
        this.year = year;
        this.infoid = infoid;
        DBHelper dbHelper = DBHelper.getInstance();
        circleAskAnswerService = dbHelper.getDAOService(CircleAskAnswerService.class);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        AskReplyNew data = new AskReplyNew();
        data.isSuccess = false;
        EventBus.getDefault().post(data);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {
        super.onSuccess(statusCode, headers, responseString);
        AskReplyNewPaser askReplyNewPaser = new AskReplyNewPaser();

        AskReplyNew askReplyNew = askReplyNewPaser.parseJSON(responseString);

        // When the parser returns null, nothing is posted, so subscribers hear neither success nor
        // failure for that response.
        if (askReplyNew != null) {
            askReplyNew.isSuccess = true;
            EventBus.getDefault().post(askReplyNew);
        }
    }

    public void cancel() {
        if (httpClient != null) {
            httpClient.cancelRequests(mContext, true);
        }

    }

    @Override
    protected void doRequest() {
        RequestParams params = getRequestParams();
        // year is sent as the caller gave it, together with infoid, to select the question.
        params.put("year", year);
        params.put("infoid", infoid);

        httpClient.post(getUrl("main_circle_askanswer_reply_url"), params, this);
    }
}
