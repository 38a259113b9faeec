/*
 * Uploads a video file with a cover image as a multipart POST and reports the result. execute
 * fills the parameters from the path and the params map ("imagefile", "videoname", "videodes")
 * plus the current user's id, token and timestamp, sets timeouts and posts to the upload URL with
 * this object as the response handler. onProgress drives an optional NumberProgressBar, while
 * onSuccess and onFailure dismiss an optional dialog and post an UpLoadVideoModel on EventBus;
 * onFailure also passes the raw body to an OnUploadFinish listener when both exist.
 */
package com.evrovik.request;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.elveria.widget.numberprogressbar.NumberProgressBar;
import com.evrovik.auth.User;
import com.evrovik.dao.UpLoadVideo;
import com.evrovik.mode.UpLoadVideoModel;
import com.evrovik.util.Util;
import com.evrovik.widget.ProgressDialog;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;

import org.apache.http.Header;

/**
 * 上传视频
 *
 */
public class VideoPostRequest extends BaseAsyncRequest {

    /**
     * pb and dialog are each optional: the constructors taking a progress bar leave dialog null,
     * and the path-and-params constructor leaves pb null, so every use checks for null.
     */
    private NumberProgressBar pb;
    private String path;
    private OnUploadFinish onUploadFinish;
    /**
     * execute reads this map, so it must be set through a constructor that takes params before
     * execute is called.
     */
    private HashMap<String, Object> params;
    private ProgressDialog dialog;

    private int urlType;

    public VideoPostRequest(Context mContext, NumberProgressBar pb, String path) {
        super(mContext);
        this.pb = pb;
        this.path = path;
        if (this.pb != null) {
            // A maximum of 100 matches the percentage computed in onProgress.
            this.pb.setMax(100);
        }
    }


    public VideoPostRequest(Context mContext, String path, HashMap<String, Object> params) {
        super(mContext);
        this.dialog = ProgressDialog.createDialog(mContext);
        this.path = path;
        if (this.pb != null) {
            this.pb.setMax(100);
        }
        this.params = params;
    }

    public VideoPostRequest(Context mContext, NumberProgressBar pb, String path, HashMap<String, Object> params) {
        this(mContext, pb, path);
        this.params = params;
    }

    public OnUploadFinish getOnUploadFinish() {
        return onUploadFinish;
    }

    public void setOnUploadFinish(OnUploadFinish onUploadFinish) {
        this.onUploadFinish = onUploadFinish;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        super.onSuccess(statusCode, headers, responseBody);
        if (dialog != null) {
            dialog.dismiss();
        }
        UpLoadVideoModel model = new UpLoadVideoModel();
        // The success body is expected to be a JSON object whose data.video holds the uploaded
        // file's URL; msg and code are copied only when present.
        String ret = new String(responseBody);
        JSONObject jo = JSONObject.parseObject(ret);

        if (jo.containsKey("msg")) {
            model.msg = jo.getString("msg");
        }
        if (jo.containsKey("code")) {
            model.code = jo.getIntValue("code");
        }
        JSONObject jdata = jo.getJSONObject("data");
        String url = jdata.getString("video");
        UpLoadVideo upLoadVideo = new UpLoadVideo();
        upLoadVideo.setUrl(url);
        model.upLoadVideo = upLoadVideo;


        EventBus.getDefault().post(model);

        if (onUploadFinish != null) {
        }

    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        super.onFailure(statusCode, headers, responseBody, error);
        if (dialog != null) {
            dialog.dismiss();
        }
        UpLoadVideoModel model = new UpLoadVideoModel();
        // a failed connection delivers no response body
        JSONObject jo = responseBody != null ? Util.parseJsonObject(new String(responseBody)) : null;
        if (jo != null && jo.containsKey("msg")) {
            model.msg = jo.getString("msg");
        }
        if (jo != null && jo.containsKey("code")) {
            model.code = jo.getIntValue("code");
        }
        EventBus.getDefault().post(model);
        if (onUploadFinish != null && responseBody != null) {
            onUploadFinish.onFail(new String(responseBody));
        }
    }

    @Override
    public void onProgress(long bytesWritten, long totalSize) {
        super.onProgress(bytesWritten, totalSize);
        // Percent of bytes sent, truncated by the int cast: 512 of 2048 bytes gives 0.25 * 100 =
        // 25.
        int count = (int) (bytesWritten * 1.0 / totalSize * 100);
        if (pb != null) {
            pb.setProgress(count);
        }
        Log.e("上传 Progress>>>>>", bytesWritten + " / " + totalSize);
    }

    @Override
    protected RequestParams getRequestParams() {
        return super.getRequestParams();
    }

    public void execute() {
        if (dialog != null) {
            dialog.show();
        }
        RequestParams params = getRequestParams();
        File file;
        // If either put throws, the exception is only printed and the request is still sent with
        // whichever file parts were added before it.
        try {
            file = new File(path);
            params.put("imageform", (File) this.params.get("imagefile"));
            params.put("form", file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        params.put("videoname", this.params.get("videoname"));
        params.put("videodes", this.params.get("videodes"));
        params.put("usercode", User.getUid());
        params.put("token", User.getToken());
        params.put("timestamp", User.getTimestamp());
        // Connection and socket timeouts are 5 s, while waiting for the response may take up to
        // 180 s.
        httpClient.setTimeout(5 * 1000);
        httpClient.setConnectTimeout(5 * 1000);
        httpClient.setResponseTimeout(180 * 1000);
        httpClient.post(getUpLoadUrl("video_uploade_url"), params, this);

    }

    public interface OnUploadFinish {
        public void onSuccess(String responseString);

        public void onFail(String responseString);
    }

}
