/*
 * Loads the user's full task list, maps each entry of data.list into a MyProject, and posts a
 * MyProjectModel on the default EventBus. doRequest sends only the common parameters. onSuccess
 * builds the model with isSuccess true and the server's code and msg. onFailure posts an empty
 * model with isSuccess false, so subscribers receive a reply on the failure path too. cancel
 * aborts what the client holds for the stored context.
 */
package com.evrovik.request;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evrovik.dao.MyProject;
import com.evrovik.mode.MyProjectModel;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

import org.apache.http.Header;

public class MyAllTaskRequest extends BaseRequest {


    /**
     * Kept so cancel can name the context whose requests the client should abort.
     */
    private Context mContext;

    public MyAllTaskRequest(Context mContext) {
        super(mContext);
        this.mContext = mContext;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {
        super.onSuccess(statusCode, headers, responseString);

        JSONObject jo = JSONObject.parseObject(responseString);

        MyProjectModel model = new MyProjectModel();
        model.isSuccess = true;
        model.code = jo.getIntValue("code");
        model.msg = jo.getString("msg");

        // When data is missing or has no list key, the model is still posted, with myTasks as the
        // model created it and the top-level code and msg.
        JSONObject joo = jo.getJSONObject("data");
        if (joo != null) {

            if (joo.containsKey("list")) {
                JSONArray data = joo.getJSONArray("list");
                for (int i = 0; i < data.size(); i++) {
                    JSONObject jj = data.getJSONObject(i);
                    MyProject myProject = new MyProject();
                    // The integer fields use getInteger, which gives null for a missing key rather
                    // than zero. This applies to sumdays, type, iscoustom and taskid.
                    myProject.setSumdays(jj.getInteger("sumdays"));
                    myProject.setTaskdes(jj.getString("taskdes"));
                    myProject.setTaskinfo(jj.getString("taskinfo"));
                    myProject.setTaskname(jj.getString("taskname"));
                    myProject.setNotaskimage(jj.getString("notaskimage"));
                    myProject.setType(jj.getInteger("type"));
                    myProject.setIscoustom(jj.getInteger("iscoustom"));
                    myProject.setStartdate(jj.getString("startdate"));
                    myProject.setTaskid(jj.getInteger("taskid"));
                    myProject.setBannerimage(jj.getString("bannerimage"));
                    model.myTasks.add(myProject);
                }
            }

        }
        EventBus.getDefault().post(model);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        super.onFailure(statusCode, headers, responseString, throwable);
        // Failure carries no code or msg; subscribers can tell it apart only by isSuccess being
        // false.
        MyProjectModel model = new MyProjectModel();
        model.isSuccess = false;
        EventBus.getDefault().post(model);
    }

    @Override
    protected void doRequest() {
        RequestParams params = getRequestParams();
        httpClient.post(getUrl("my_all_task"), params, this);
    }

    public void cancel() {
        if (httpClient != null) {
            httpClient.cancelRequests(mContext, true);
        }
    }
}
