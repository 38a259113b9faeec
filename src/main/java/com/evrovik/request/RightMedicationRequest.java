/*
 * Requests one page of the right-medication article list and leaves parsing of the reply to
 * RightMedicineProcess through Request's executor pipeline.
 */
package com.evrovik.request;

import android.content.Context;

import com.evrovik.request.process.IProcess;
import com.evrovik.request.process.RightMedicineProcess;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;

public class RightMedicationRequest extends Request {

    private int index;
    private String pullType;
    private HashMap<String, Object> params;

    public RightMedicationRequest(Context context, int index, String pullType) {
        super(context);
        this.index = index;
        this.pullType = pullType;
    }

    public RightMedicationRequest(Context context, int index, String pullType,HashMap<String, Object> params) {
        super(context);
        this.index = index;
        this.pullType = pullType;
        this.params = params;
    }

    @Override
    protected IProcess getProcess() {
        return new RightMedicineProcess(mContext, index, pullType);
    }

    @Override
    protected void doRequest() {
        RequestParams rp = getRequestParams();
        // The same index is handed to RightMedicineProcess in getProcess, so the request and its
        // parser use one page position.
        rp.put("start", index);
        rp.put("length", 10);
        // the three-argument constructor leaves params unset
        if (params != null) {
            // Only the type entry of params is sent; any other entries in the map are ignored.
            rp.put("type", params.get("type"));
        }
        httpClient.post(getUrl("right_medicine_list_url"), rp, this);
    }
}
