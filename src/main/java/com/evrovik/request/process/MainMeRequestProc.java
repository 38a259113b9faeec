/*
 * onSuccess builds a MainMeModel from the reply's data object, taking userId from preferences
 * rather than from the response, and saves it with MainMeUserInfoCache. onFailure returns that
 * cached model, or a new empty one, with isSuccess false.
 */
package com.evrovik.request.process;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.evrovik.cache.MainMeUserInfoCache;
import com.evrovik.mode.IModel;
import com.evrovik.mode.MainMeModel;
import com.evrovik.util.PUtil;
import com.evrovik.util.Util;

import org.apache.http.Header;

/**
 * User info request Process; falls back to the cached info on failure.
 *
 */
public class MainMeRequestProc extends Process {

	private MainMeUserInfoCache meUserInfoCache;

	public MainMeRequestProc(Context mContext) {
		super(mContext);
		meUserInfoCache = new MainMeUserInfoCache(mContext);
	}

	@Override
	public IModel onSuccess(int statusCode, Header[] headers,
			String responseString) {
		MainMeModel m = new MainMeModel();
		m.isSuccess = true;
		JSONObject jo = JSONObject.parseObject(responseString);
		if (jo != null) {
			m.code = jo.getIntValue("code");
			m.msg = jo.getString("msg");
			JSONObject data = jo.getJSONObject("data");
			if (data != null) {
				// The id comes from the "userId" preference through PUtil, so it is null when
				// nothing was stored there.
				String userId = PUtil.getInstance(mContext).getString(
						"userId", null);
				m.userId = userId;
				String userPhoto = data.getString("pImageUrl");
				// Only a non-empty path is expanded by Util.getPicUrl; a null or empty value is
				// kept as is.
				if (!Util.UString.isEmptyOrNull(userPhoto)) {
					userPhoto = Util.getPicUrl(userPhoto);
				}
				m.userPhotoUrl = userPhoto;
				m.userName = data.getString("userName");
				m.diseaseName = data.getString("diseaseName");
				m.messageCount = data.getIntValue("messageCount");
				m.collectCount = data.getIntValue("collectCount");
				m.publishCount = data.getIntValue("publishCount");
				m.askCount = data.getIntValue("askCount");
				
				// resulttitle is optional; without it the model's result title stays unset.
				if(data.containsKey("resulttitle")){
					m.setResultTitle(data.getString("resulttitle"));
				}
				// The cache is written only after a data object was read, so a reply without data
				// leaves the previously cached info in place.
				meUserInfoCache.save(m);
			}
		}
		return m;
	}

	@Override
	public IModel onFailure(int statusCode, Header[] headers,
			String responseString, Throwable throwable) {
		MainMeModel m = meUserInfoCache.get();
		if (m == null) {
			m = new MainMeModel();
		}
		m.isSuccess = false;
		return m;
	}

}
