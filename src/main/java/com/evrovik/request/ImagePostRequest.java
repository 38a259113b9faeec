/*
 * Uploads images as a multipart post and reports the server's stored paths through the
 * OnUploadFinish callback. execute compresses each path in filePaths into a temporary file and
 * adds it to the form under the file's base name. It then picks the endpoint and timeouts by
 * urlType, adding fields from params for the doctor record types. onSuccess parses the reply into
 * successList, whose shape depends on urlType, and hands it with the temporary files to the
 * listener. onFailure passes only the temporary files, and onProgress drives the optional progress
 * bar.
 */
package com.evrovik.request;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.elveria.widget.numberprogressbar.NumberProgressBar;
import com.evrovik.auth.User;
import com.evrovik.util.BitmapUtils;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;

public class ImagePostRequest extends BaseAsyncRequest {

    /**
     * urlType values choose the endpoint in execute and the way onSuccess reads the data field.
     */
    public static final int TYPE_FOUND = 1;
    public static final int TYPE_ASK = 2;
    public static final int TYPE_PHOTO = 3;
    public static final int TYPE_CASE = 4;
    public static final int TYPE_ADVICE = 5;
    public static final int TYPE_RESULT = 6;
    private int urlType;
    private NumberProgressBar pb;
    private String path;
    /**
     * 额外的参数
     */
    private HashMap<String, Object> params;
    /**
     * Compressed copies made by execute. They go to the listener on both success and failure, and
     * this class never deletes them.
     */
    private ArrayList<File> tempFiles;
    //上传成功的结果集
    private ArrayList<String> successList;
    private String ret;
    private File tempFile;
    private OnUploadFinish onUploadFinish;
    /**
     * execute uploads only this list and fills tempFiles; all three, with successList, are set
     * only by the ArrayList constructors.
     */
    private ArrayList<String> filePaths;
    List<String> pathList;

    public NumberProgressBar getPb() {
        return pb;
    }

    public void setPb(NumberProgressBar pb) {
        this.pb = pb;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getUrlType() {
        return urlType;
    }

    public void setUrlType(int urlType) {
        this.urlType = urlType;
    }

    /**
     * Single-path constructor. The bar's maximum is 100 because onProgress reports whole
     * percentages.
     */
    public ImagePostRequest(Context mContext, NumberProgressBar pb, String path, int urlType) {
        super(mContext);
        this.urlType = urlType;
        this.pb = pb;
        this.path = path;
        if (this.pb != null) {
            this.pb.setMax(100);
        }
    }

    /**
     * Batch constructor. It creates the tempFiles and successList lists that execute and onSuccess
     * fill; a bar can be attached later with setPb.
     */
    public ImagePostRequest(Context mContext, ArrayList path, int urlType) {
        super(mContext);
        this.urlType = urlType;
        this.filePaths = path;
        if (pb != null) {
            pb.setMax(100);
        }
        tempFiles = new ArrayList<File>();
        successList = new ArrayList<String>();
    }

    /**
     * Same as the batch constructor, plus the extra form fields that execute adds for TYPE_ADVICE,
     * TYPE_CASE and TYPE_RESULT.
     */
    public ImagePostRequest(Context mContext, ArrayList path, int urlType, HashMap<String, Object> params) {
        super(mContext);
        this.urlType = urlType;
        this.filePaths = path;
        if (pb != null) {
            pb.setMax(100);
        }
        tempFiles = new ArrayList<File>();
        successList = new ArrayList<String>();
        this.params = params;
    }

    public ImagePostRequest(Context mContext, NumberProgressBar pb, List<String> paths, int urlType) {
        super(mContext);
        this.urlType = urlType;
        this.pb = pb;
        this.pathList = paths;
        if (this.pb != null) {
            this.pb.setMax(100);
        }
    }

    public ImagePostRequest(Context mContext, NumberProgressBar pb, String path, int urlType, HashMap<String, Object> params) {
        // Delegates so the bar setup lives in one constructor, then keeps the extra fields.
        this(mContext, pb, path, urlType);
        this.params = params;
    }

    public ImagePostRequest(Context mContext, NumberProgressBar pb, List<String> paths, int urlType, HashMap<String, Object> params) {
        this(mContext, pb, paths, urlType);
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

        if (responseBody != null) {
            this.ret = new String(responseBody);
        }
        if (onUploadFinish != null) {
            if (responseBody != null) {
                String ret = new String(responseBody);
                System.out.println("responseBody" + responseBody);
                // The body must parse to a JSON object here, because jo is used without a check.
                JSONObject jo = JSONObject.parseObject(ret);
                //返回的多个路径
                if (urlType == TYPE_FOUND || urlType == TYPE_ASK) {
                    // Circle and ask uploads return data as an array of path strings, and each
                    // element becomes one successList entry in array order.
                    JSONArray ja = jo.getJSONArray("data");
                    if (ja != null && ja.size() > 0) {
                        for (int i = 0; i < ja.size(); i++) {
                            successList.add(ja.getString(i));
                        }
                    }
                } else if (urlType == TYPE_PHOTO) {
                    //返回单个路径
                    JSONObject jas = jo.getJSONObject("data");
                    // Profile photo uploads return data as an object. Only its pimageurl string is
                    // kept, so this type adds at most one entry.
                    if (jas != null) {
                        String retFileName = jas.getString("pimageurl");
                        successList.add(retFileName);
                    }
                } else if (urlType == TYPE_RESULT || urlType == TYPE_ADVICE || urlType == TYPE_CASE) {
                    // The doctor record types read data as an array, the same way as circle
                    // uploads.
                    JSONArray jas = jo.getJSONArray("data");
                    if (jas != null && jas.size() > 0) {
                        if (jas != null && jas.size() > 0) {
                            for (int i = 0; i < jas.size(); i++) {
                                successList.add(jas.getString(i));
                            }
                        }
                    }
                }
            }
            // Runs even when the body is null, passing whatever successList already holds.
            // successList is never cleared, so reusing this object appends to earlier results.
            onUploadFinish.onSuccess(successList, tempFiles);
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        super.onFailure(statusCode, headers, responseBody, error);
        System.out.println("path" + path + " 失败");

        if (onUploadFinish != null) {
            if (responseBody == null) {
                onUploadFinish.onFail(tempFiles);
            } else {
                onUploadFinish.onFail(tempFiles);
            }
            System.out.println("onfail");
        }
    }

    @Override
    public void onProgress(long bytesWritten, long totalSize) {
        super.onProgress(bytesWritten, totalSize);
        // Turns bytes into a whole percentage: 250000 of 1000000 bytes gives 0.25 * 100 = 25. The
        // double division keeps the fraction from truncating to 0 before the multiply.
        int count = (int) ((bytesWritten * 1.0 / totalSize) * 100);
        if (pb != null) {
            pb.setProgress(count);
        }
        Log.e("上传 Progress>>>>>", bytesWritten + " / " + totalSize);

    }

    @Override
    public void onCancel() {
        // super.onCancel is not called here; only the client's requests for mContext are
        // cancelled.
        if (httpClient != null) {
            httpClient.cancelRequests(mContext, true);
        }
    }


    @Override
    protected RequestParams getRequestParams() {
        return super.getRequestParams();
    }

    public void execute() {
        RequestParams params = getRequestParams();
        // token and timestamp from User go into every upload, whatever the type.
        params.put("token", User.getToken());
        params.put("timestamp", User.getTimestamp());
        String keyValue = null;
        // Drops files from any earlier run, so the listener receives only this batch's compressed
        // copies.
        tempFiles.clear();
        //普通的上传路径url　上传文件都是从这走的
        try {
            for (int i = 0; i < filePaths.size(); i++) {
                // Each path goes through BitmapUtils.boundsCompressBitmap with bounds 1000 by
                // 1500, and the File it returns is what gets uploaded and tracked.
                File file = BitmapUtils.boundsCompressBitmap(filePaths.get(i), 1000.0F, 1500.0F);
                tempFiles.add(file);
                // The form key is the file name without its directory and last extension:
                // /sdcard/a/img.01.jpg gives img.01. A name with no dot makes the second substring
                // throw. Two paths with the same base name share one key, so only one of those
                // files is sent.
                keyValue = filePaths.get(i).substring(filePaths.get(i).lastIndexOf("/") + 1);
                keyValue = keyValue.substring(0, keyValue.lastIndexOf("."));
                params.put(keyValue, file);
                System.out.print(keyValue + " ");
            }
        } catch (FileNotFoundException e) {
            System.out.print("找不到图片 ");

            e.printStackTrace();
        }
        // An urlType outside the six constants posts nothing, so no callback fires.
        if (urlType == TYPE_FOUND) {
            // Circle uploads allow up to 3 * 60 * 1000 = 180000 ms for the response.
            httpClient.setResponseTimeout(3 * 60 * 1000);
            httpClient.post(getUpLoadUrl("main_circle_upload_url"), params, this);
        } else if (urlType == TYPE_ASK) {
            httpClient.setResponseTimeout(3 * 60 * 1000);
            httpClient.post(getUpLoadUrl("main_circle_askanswer_upload_url"), params, this);
        } else if (urlType == TYPE_PHOTO) {
            // Profile photo uploads keep the client's current timeouts.
            httpClient.post(getUpLoadUrl("main_me_upload_photo_url"), params, this);
            System.out.println("TYPE_PHOTO");
        } else if (urlType == TYPE_ADVICE) {
            // Forwards imageType, treatmentrecordid and usercode only when params was supplied.
            // The three doctor record types post to the same endpoint, so the server cannot tell
            // them apart by URL.
            if (this.params != null) {
                params.put("imageType", this.params.get("imageType"));
                params.put("treatmentrecordid", this.params.get("treatmentrecordid"));
                params.put("usercode", this.params.get("usercode"));
                String s = (String) this.params.get("usercode");
            }
            // Connect and general timeouts of 5000 ms, with a 180000 ms response timeout for large
            // images.
            httpClient.setTimeout(5 * 1000);
            httpClient.setConnectTimeout(5 * 1000);
            httpClient.setResponseTimeout(60 * 1000 * 3);
            httpClient.post(getUpLoadUrl("doctor_record_upload_image"), params, this);
        } else if (urlType == TYPE_CASE) {
            if (this.params != null) {
                params.put("imageType", this.params.get("imageType"));
                params.put("treatmentrecordid", this.params.get("treatmentrecordid"));
                params.put("usercode", this.params.get("usercode"));
                String s = (String) this.params.get("usercode");
            }
            httpClient.setTimeout(5 * 1000);
            httpClient.setConnectTimeout(5 * 1000);
            httpClient.setResponseTimeout(60 * 1000 * 3);
            httpClient.post(getUpLoadUrl("doctor_record_upload_image"), params, this);
        } else if (urlType == TYPE_RESULT) {
            if (this.params != null) {
                params.put("imageType", this.params.get("imageType"));
                params.put("treatmentrecordid", this.params.get("treatmentrecordid"));
                params.put("usercode", this.params.get("usercode"));
            }
            httpClient.setTimeout(5 * 1000);
            httpClient.setConnectTimeout(5 * 1000);
            httpClient.setResponseTimeout(60 * 1000 * 3);
            httpClient.post(getUpLoadUrl("doctor_record_upload_image"), params, this);
        }
    }

    /**
     * onSuccess receives the server paths collected in successList plus the compressed temporary
     * files; onFail receives only the temporary files.
     */
    public interface OnUploadFinish {
        void onSuccess(ArrayList<String> paths, ArrayList<File> tempfiles);

        void onFail(ArrayList<File> tempfiles);
    }


}
