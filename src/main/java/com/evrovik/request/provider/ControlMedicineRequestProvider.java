/*
 * Builds a MyUseMedicineControlRequest from the stored Context and the parameter map, handed over
 * whole. usercode and medicinetype are key names for that map, and neither is looked up in
 * getRequest.
 */
package com.evrovik.request.provider;

import android.content.Context;

import com.evrovik.request.MyUseMedicineControlRequest;
import com.evrovik.request.Request;

import java.util.HashMap;

public class ControlMedicineRequestProvider extends RequestProvider {

    public ControlMedicineRequestProvider(Context mContext) {
        super(mContext);
    }

    @Override
    public Request getRequest(HashMap<String, Object> params) {

        Request request = new MyUseMedicineControlRequest(mContext , params) ;

        return request;
    }

    public static final String usercode = "usercode";
    public static final String medicinetype = "medicinetype";

}
