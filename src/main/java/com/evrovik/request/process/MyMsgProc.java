/*
 * Turns the server's notice list into MyMessage records for the current user and stores them
 * through MyMessageService. A "down" pull first deletes only this user's stored messages, so the
 * cache then holds just the returned page; other pulls insert or replace alongside older rows. On
 * failure, the cached messages for the user and the requested position are returned with isSuccess
 * false.
 */
package com.evrovik.request.process;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evrovik.auth.User;
import com.evrovik.dao.MyMessage;
import com.evrovik.dao.service.DBHelper;
import com.evrovik.dao.service.MyMessageService;
import com.evrovik.mode.IModel;
import com.evrovik.mode.MyMsgModel;

import java.util.List;

import org.apache.http.Header;

/**
 * 我的-消息
 * 
 */
public class MyMsgProc extends Process {

	private MyMessageService service; 
	private String pullType;
	private int index;
	private DBHelper dbHelper;
	public MyMsgProc(Context mContext, int index, String pullType) {
		super(mContext);
		this.pullType = pullType;
		this.index = index;
		dbHelper = DBHelper.getInstance();
        service = dbHelper.getDAOService(MyMessageService.class);
	}

	@Override
	public IModel onSuccess(int statusCode, Header[] headers,
			String responseString) {
		String userId = User.getUid();
		MyMsgModel model = new MyMsgModel();
		model.isSuccess = true;
		service.getMaxMessage(userId);
		// Deletion is scoped to the user id and runs before parsing, so it happens even when the
		// body carries no list.
		if(pullType.equals("down")){
			service.deleteAll(userId);
		}
		JSONObject jo = JSONObject.parseObject(responseString);
		//解析json
		if(jo != null){
			model.code = jo.getIntValue("code");
			model.msg = jo.getString("msg");
			JSONObject datajo = jo.getJSONObject("data");
			if(datajo != null){
				if(datajo.containsKey("list")){
					JSONArray data = datajo.getJSONArray("list");
					for(int i=0;i<data.size();i++){
						JSONObject j = data.getJSONObject(i);
						MyMessage m = new MyMessage();
						// The server's noticeid becomes the local row id.
						long id = j.getLongValue("noticeid");
						m.setId(id);
						m.setTitle(j.getString("Title"));
						// subTitle fills both content and subTitle; no separate content key is
						// read.
						m.setContent(j.getString("subTitle"));
						m.setContentUrl(j.getString("contentUrl"));
						m.setCreateTime(j.getString("sendtime"));
						m.setIsread(j.getIntValue("isread"));
						m.setSubTitle(j.getString("subTitle"));
						m.setCmsid(j.getLongValue("cmsid"));
						m.setUserId(userId);
						// isread is kept twice, as the stored read flag and inverted as the new
						// flag; for example, isread true gives new false.
						m.setNew(!j.getBoolean("isread"));
						if(j.containsKey("sender")){
							m.setSender(j.getString("sender"));
						}
						model.myMessages.add(m);
					}
				}
			}
		}
		if(model.myMessages.size()>0)
			service.insertOrReplace(model.myMessages);
		return model;
	}

	@Override
	public IModel onFailure(int statusCode, Header[] headers,
			String responseString, Throwable arg3) {
		String userId = User.getUid();
		MyMsgModel model = new MyMsgModel();
		model.isSuccess = false;
		// The cache is read with index-1 and 10 for this user, so index 1 asks for (userId, 0,
		// 10).
		List<MyMessage> myM = service.getMyMessages(userId,index-1,10);
		if(myM != null){
			model.myMessages.addAll(myM);
		}
		return model;
	}

}
