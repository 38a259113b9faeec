/*
 * Parses the server's favourites list into MyCollect records for the current user and stores them
 * through MyCollectService. URLs are normalised with Util.getPicUrl, and dates are reformatted
 * before storage. A "down" pull replaces the user's cached favourites with this response, while
 * other pulls insert or replace alongside them. On failure, the cached favourites for the user and
 * the requested position are returned with isSuccess false.
 */
package com.evrovik.request.process;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evrovik.auth.User;
import com.evrovik.dao.MyCollect;
import com.evrovik.dao.service.DBHelper;
import com.evrovik.dao.service.MyCollectService;
import com.evrovik.mode.IModel;
import com.evrovik.mode.MyCollectModel;
import com.evrovik.util.TimeUtil;
import com.evrovik.util.Util;

import java.util.List;

import org.apache.http.Header;

/**
 * 我的-收藏
 *
 */
public class MyCollectProcess extends Process {

	private MyCollectService collectService; 
	private String pullType;
	private int index;
	private DBHelper dbHelper;
	public MyCollectProcess(Context mContext, int index, String pullType) {
		super(mContext);
		this.index = index;
		this.pullType = pullType;
		dbHelper = DBHelper.getInstance();
		collectService = dbHelper.getDAOService(MyCollectService.class);
	}

	@Override
	public IModel onSuccess(int statusCode, Header[] headers,
			String responseString) {
		MyCollectModel model = new MyCollectModel();
		model.isSuccess = true;
		
		JSONObject jo = JSONObject.parseObject(responseString);
		//解析json
		if(jo != null){
			model.code = jo.getIntValue("code");
			model.msg = jo.getString("msg");
			JSONObject datajo = jo.getJSONObject("data");
			if(datajo != null){
				// Keys are matched exactly, so "Title" and "ImageUrl" must keep the server's
				// capitalisation to be picked up.
				JSONArray data = datajo.getJSONArray("list");
				for(int i=0;i<data.size();i++){
					JSONObject j = data.getJSONObject(i);
					MyCollect ma = new MyCollect();
					ma.setCmsid(j.getLongValue("cmsid"));
					ma.setUserId(User.getUid());
					ma.setTitle(j.getString("Title"));
					ma.setSubTitle(j.getString("subTitle"));
					ma.setMsgid(j.getString("msgid"));
					String contentUrl = j.getString("contentUrl");
					int iscms = j.getInteger("iscms");
					ma.setIscms(iscms);
					ma.setContentUrl(Util.getPicUrl(contentUrl));
					if(j.containsKey("date")){
						// Rows without a date key are stored with no date.
						ma.setDateTime(TimeUtil.getMonthAndDateAndYear(j.getString("date")));
					}
					if(j.containsKey("readAmount")){
						String ra = j.getString("readAmount");
						// readAmount arrives as a string and is parsed to an int; a non-numeric
						// value makes Integer.valueOf throw NumberFormatException.
						int r = Integer.valueOf(ra);
						ma.setReadCount(r);
					}
					if(j.containsKey("informationid")){
						ma.setInformationId(j.getLong("informationid"));
					}
					String imageUrl = j.getString("ImageUrl");
					ma.setImageUrl(Util.getPicUrl(imageUrl));
					model.collects.add(ma);
				}
			}
		}
		
		// The "down" delete runs only after the whole list has parsed, just before the new rows
		// are inserted, so a body that throws while parsing leaves the old cache in place.
		if(pullType.equals("down")){
			collectService.deleteAll();
		}
		if(model.collects.size()>0)
			collectService.insertOrReplace(model.collects);
		return model;
	}

	@Override
	public IModel onFailure(int statusCode, Header[] headers,
			String responseString, Throwable arg3) {
		MyCollectModel model = new MyCollectModel();
		model.isSuccess = false;
		// Cached favourites are read per user; index 1 asks for (uid, 0, 10).
		List<MyCollect> myCollect = collectService.getMyCollects(User.getUid(),index-1,10);
		if(myCollect != null){
			model.collects.addAll(myCollect);
		}
		return model;
	}

}
