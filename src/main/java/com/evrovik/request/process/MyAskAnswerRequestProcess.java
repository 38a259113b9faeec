/*
 * Turns the server's question list for the current user into MyAskAnswer records, each carrying
 * its answering doctors, and mirrors both into the local database through MyAskService. A pull of
 * type "down" first empties the question, doctor and reply tables, so afterwards the cache holds
 * only what this response returned; any other pull type adds to what is already stored. When the
 * request fails, cached questions for the requested position are returned instead, with isSuccess
 * false.
 */
package com.evrovik.request.process;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evrovik.auth.User;
import com.evrovik.dao.MyAnswerDoctory;
import com.evrovik.dao.MyAskAnswer;
import com.evrovik.dao.service.DBHelper;
import com.evrovik.dao.service.MyAskService;
import com.evrovik.mode.IModel;
import com.evrovik.mode.MyAskModel;
import com.evrovik.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 *我的圈子-我的患者-问请回答
 *
 */
public class MyAskAnswerRequestProcess extends Process {

	private MyAskService circleAskAnswerService; 
	private String pullType;
	/**
	 * Position supplied by the caller; only onFailure reads it, to choose which cached rows to
	 * load.
	 */
	private int index;
	public MyAskAnswerRequestProcess(Context mContext, String pullType, int index) {
		super(mContext);
		this.pullType = pullType;
		this.index = index;
		DBHelper dbHelper = DBHelper.getInstance();
		circleAskAnswerService = dbHelper.getDAOService(MyAskService.class);
	}

	@Override
	public IModel onSuccess(int statusCode, Header[] headers,
			String responseString) {
		MyAskModel model = new MyAskModel();
		model.isSuccess = true;
		// Clearing runs before the body is parsed, so a "down" pull empties all three tables even
		// when the response holds no list or does not parse.
		if (pullType.equals("down")){
			circleAskAnswerService.deleteAll();
			circleAskAnswerService.deleteAllAnswerDoctory();
			circleAskAnswerService.deleteAllAskReply();
		}
		String userId = User.getUid();
		JSONObject jo = JSONObject.parseObject(responseString);
		if(jo != null){
			model.code = jo.getIntValue("code");
			model.msg = jo.getString("msg");
			JSONObject datajo = jo.getJSONObject("data");
			if(datajo != null){
				if(datajo.containsKey("count")){
					model.data.count = datajo.getIntValue("count");
				}
				if(datajo.containsKey("list")){
					JSONArray data = datajo.getJSONArray("list");
					for(int i=0;i<data.size();i++){
						JSONObject j = data.getJSONObject(i);
						MyAskAnswer a = new MyAskAnswer();
						a.setContent(j.getString("content"));
						a.setDateTime(j.getString("createtime"));
						a.setId(j.getLongValue("id"));
						// A missing or false resolve flag stores state 0; only true stores 1.
						a.setState(j.getBooleanValue("resolve")?1:0);
						a.setTitle(j.getString("title"));
						a.setType(j.getString("type"));
						a.setUsercode(j.getString("usercode"));
						a.setUserId(userId);
						a.setUsername(j.getString("username"));
						a.setUserPhoto(j.getString("pImageUrl"));
						a.setYear(j.getString("year"));
						a.setIsRead(j.getBooleanValue("isread"));
						a.setReplycounts(j.getIntValue("replycounts"));
						StringBuffer sb =new StringBuffer();
						// Non-empty image URLs are shrunk with Util.getSmallPicUrl and joined by
						// commas, and the trailing comma is then cut; for ["a", "", "b"] the
						// stored value is the small form of a, a comma, then the small form of b.
						// Without an images key the field is left unset.
						if(j.containsKey("images")){
							JSONArray r = j.getJSONArray("images");
							for(int m=0;m<r.size();m++){
								String url = r.getString(m);
								if(!TextUtils.isEmpty(url)){
									url = Util.getSmallPicUrl(url);
									sb.append(url).append(",");
								}
							}
							if(sb.length()>0){
								sb.setLength(sb.length()-1);
							}
							a.setImageUrls(sb.toString());
						}
						
						model.data.myAskAnswers.add(a);
						
						if(j.containsKey("doctors")){
							List<MyAnswerDoctory> dcs = new ArrayList<MyAnswerDoctory>();
							JSONArray r = j.getJSONArray("doctors");
							for(int m=0;m<r.size();m++){
								JSONObject d = r.getJSONObject(m);
								MyAnswerDoctory ad = new MyAnswerDoctory();
								// Links each doctor to its question through the question id filled
								// in above, so that id has to be set before this loop runs.
								ad.setAskAswerIdForDoctory(a.getId());
								ad.setDateTime(d.getString("createtime"));
								ad.setId(d.getLongValue("id"));
								ad.setUsercode(d.getString("usercode"));
								ad.setUsername(d.getString("nickname"));
								ad.setUserPhoto(d.getString("pImageUrl"));
								dcs.add(ad);
							}
							a.setAnswerDoctoryList(dcs);
							// Doctors are written for each question as it is parsed, while the
							// questions themselves are written in one batch after the loop ends.
							if(dcs.size()>0)
								circleAskAnswerService.insertOrReplaceAnswerDoctory(dcs);
						}
					}
				}
			}
		}
		if(model.data.myAskAnswers.size()>0)
			circleAskAnswerService.insertOrReplace(model.data.myAskAnswers);
		return model;
	}

	@Override
	public IModel onFailure(int statusCode, Header[] headers,
			String responseString, Throwable arg3) {
		MyAskModel model = new MyAskModel();
		model.isSuccess = false;
		// The cache is read with index-1 and 10, so index 1 asks for (0, 10).
		List<MyAskAnswer> myAskAnswers = circleAskAnswerService.getAskAnswers(index-1,10);
		if(myAskAnswers != null){
			for(MyAskAnswer cf:myAskAnswers){
				cf.getMyAnswerDoctoryList();// 预先加载回答医生列表
			}
			model.data.myAskAnswers.addAll(myAskAnswers);
			
		}
		return model;
	}

}
