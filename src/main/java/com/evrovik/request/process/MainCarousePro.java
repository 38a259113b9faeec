/*
 * Fetches the home carousel and caches it. onSuccess turns data.list into image and content URL
 * pairs on a MainCarouseModel and saves the model with MainCarouseCache. onFailure returns the
 * last cached model, or a new empty one, marked unsuccessful.
 */
package com.evrovik.request.process;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evrovik.cache.MainCarouseCache;
import com.evrovik.mode.IModel;
import com.evrovik.mode.MainCarouseModel;
import com.evrovik.util.Util;

import java.util.HashMap;

import org.apache.http.Header;

public class MainCarousePro extends Process {

	private MainCarouseCache mainCarouseCache;

	public MainCarousePro(Context mContext) {
		super(mContext);
		mainCarouseCache = new MainCarouseCache(mContext);
	}

	@Override
	public IModel onSuccess(int statusCode, Header[] headers,
			String responseString) {
		MainCarouseModel model = new MainCarouseModel();
		model.isSuccess = true;
		JSONObject jo = JSONObject.parseObject(responseString);
		if (jo != null) {
			model.code = jo.getIntValue("code");
			model.msg = jo.getString("msg");
			JSONObject data = jo.getJSONObject("data");
			if (data != null) {
				model.count = data.getIntValue("count");
				JSONArray jas = data.getJSONArray("list");
				if (jas != null) {
					for (int i = 0; i < jas.size(); i++) {
						JSONObject j = jas.getJSONObject(i);
						//type
						if(j.containsKey("type")){
							// The model holds a single type, so when several items carry one, the
							// last item's value wins.
							model.type = j.getString("type");
						}
						
						String imageUrl = j.getString("informationImageUrl");
						String contentUrl = j.getString("informationcontentUrl");
						HashMap<String, String> hm = new HashMap<String, String>();
						// Each map has exactly the keys imageUrl and contentUrl. A missing URL
						// becomes an empty string rather than null, and a present one is expanded
						// by Util.getPicUrl.
						hm.put("imageUrl", imageUrl != null ? Util.getPicUrl(imageUrl) : "");
						hm.put("contentUrl", contentUrl != null ? Util.getPicUrl(contentUrl) : "");
						model.urls.add(hm);
					}
				}
				// The model is saved whenever data exists, even without a list, so an empty
				// carousel can replace a cached one.
				mainCarouseCache.save(model);
			}
		}
		return model;
	}

	@Override
	public IModel onFailure(int statusCode, Header[] headers,
			String responseString, Throwable throwable) {
		MainCarouseModel model = mainCarouseCache.get();
		if (model == null) {
			model = new MainCarouseModel();
		}
		// isSuccess false marks cached or empty content so callers can tell it apart from a fresh
		// reply.
		model.isSuccess = false;
		return model;
	}

}
