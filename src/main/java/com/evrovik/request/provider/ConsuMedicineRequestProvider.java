/*
 * Returns a fresh ConsuMedicineRequest built from the stored Context alone. The params argument is
 * never touched, so an empty map or null works equally here.
 */
package com.evrovik.request.provider;

import android.content.Context;

import com.evrovik.request.ConsuMedicineRequest;
import com.evrovik.request.Request;

import java.util.HashMap;

public class ConsuMedicineRequestProvider extends RequestProvider {

    public ConsuMedicineRequestProvider(Context mContext) {
        super(mContext);
    }

    @Override
    public Request getRequest(HashMap<String, Object> params) {

        Request request = new ConsuMedicineRequest(mContext) ;

        return request;
    }
}
