/*
 * Parses carousel entries into RecordCarouseModel, keeping "count" and a list of maps with
 * "imageUrl" and "contentUrl" keys. Whenever "data" is present, the model is saved in
 * RecordCarouseCache. On failure, the cached model is returned with isSuccess false, or a new
 * empty model when nothing was saved.
 */
package com.evrovik.request.process;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evrovik.cache.RecordCarouseCache;
import com.evrovik.mode.IModel;
import com.evrovik.mode.RecordCarouseModel;

import java.util.HashMap;

import org.apache.http.Header;

public class RecordCarousePro extends Process{

	private RecordCarouseCache carouseCache;
	
	public RecordCarousePro(Context mContext) {
		super(mContext);
		carouseCache=new RecordCarouseCache(mContext);
	}

	@Override
	public IModel onSuccess(int statusCode, Header[] headers,
			String responseString) {
		RecordCarouseModel model=new RecordCarouseModel();
		model.isSuccess=true;
		
		JSONObject jo=JSONObject.parseObject(responseString);
		if(jo!=null){
			model.code=jo.getIntValue("code");
			model.msg=jo.getString("msg");
			JSONObject data = jo.getJSONObject("data");
			if(data!=null){
				model.count=data.getIntValue("count");
				JSONArray jas= data.getJSONArray("list");
				if(jas!=null){
					for(int i=0;i<jas.size();i++){
						JSONObject j=jas.getJSONObject(i);
						// The response field is "ImageUrl" with a capital I, while the map key is
						// "imageUrl".
						String imageUrl=j.getString("ImageUrl");
						String contentUrl=j.getString("contentUrl");
						
						HashMap<String, String> hm=new HashMap<String, String>();
						// A null path becomes an empty string. Otherwise the path is appended to
						// the server prefix as given, with no slash added; "/a.png" gives the
						// prefix followed by "/a.png".
						hm.put("imageUrl", imageUrl!=null?"http://api.example:9010/app"+imageUrl:"");
						hm.put("contentUrl", contentUrl!=null?"http://api.example:9010/app"+contentUrl:"");
						model.urls.add(hm);
					}
				}
				// The model is saved even when "list" is missing, so the cache can hold a count
				// with no URLs.
				carouseCache.save(model);
			}
		}
		return model;
	}

	@Override
	public IModel onFailure(int statusCode, Header[] headers,
			String responseString, Throwable arg3) {
		// Returns null when nothing has been cached yet, which is handled on the next line.
		RecordCarouseModel model=carouseCache.get();
		if(model==null)
			model=new RecordCarouseModel();
		// isSuccess is set false on the cached object as well, overriding the true it had when
		// saved.
		model.isSuccess=false;
		return model;
	}

}
