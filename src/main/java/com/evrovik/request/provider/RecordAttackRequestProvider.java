/*
 * Wraps the parameter map into a RecordAttackRequest. ATTACK_TIME names the key for the attack
 * time entry, which travels inside the map without getRequest reading it.
 */
package com.evrovik.request.provider;

import android.content.Context;

import com.evrovik.request.RecordAttackRequest;
import com.evrovik.request.Request;

import java.util.HashMap;

/**
 * 发作记录增加
 */
public class RecordAttackRequestProvider extends RequestProvider {

    public RecordAttackRequestProvider(Context mContext) {
        super(mContext);
    }

    @Override
    public Request getRequest(HashMap<String, Object> params) {

        return new RecordAttackRequest(mContext ,params) ;
    }

    public static final String ATTACK_TIME = "attacktime";

}
