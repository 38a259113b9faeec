/*
 * Builds a MyUseMedicineAcuteRequest from the stored Context and the whole parameter map, passed
 * on unchanged. The two string constants are key names for that map, and getRequest reads neither
 * of them itself.
 */
package com.evrovik.request.provider;

import android.content.Context;

import com.evrovik.request.MyUseMedicineAcuteRequest;
import com.evrovik.request.Request;

import java.util.HashMap;

public class AcuteMedicineRequestProvider extends RequestProvider {

    public AcuteMedicineRequestProvider(Context mContext) {
        super(mContext);
    }

    @Override
    public Request getRequest(HashMap<String, Object> params) {

        Request request = new MyUseMedicineAcuteRequest(mContext , params) ;

        return request;
    }

    public static final String usercode = "usercode";
    public static final String medicinetype = "medicinetype";

}
