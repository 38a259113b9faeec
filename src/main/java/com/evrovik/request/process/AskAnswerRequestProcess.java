/*
 * Parses a page of question-and-answer entries into an AskAnswerModel and caches them, with their
 * answering doctors, through CircleAskAnswerService. A pullType of "down" wipes the cached
 * questions, doctors and replies before parsing, so the cache then holds only the new page; any
 * other pull type adds to it. Each question is tagged with the current user's id. Its doctor list
 * is saved as soon as it is parsed, while the questions are saved in one batch after the loop.
 * onFailure builds the model from ten cached questions chosen by index.
 */
package com.evrovik.request.process;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evrovik.auth.User;
import com.evrovik.dao.AnswerDoctory;
import com.evrovik.dao.AskAnswer;
import com.evrovik.dao.service.CircleAskAnswerService;
import com.evrovik.dao.service.DBHelper;
import com.evrovik.mode.AskAnswerModel;
import com.evrovik.mode.IModel;
import com.tencent.open.utils.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;

/**
 * 问答列表请求处理类
 * 
 */
public class AskAnswerRequestProcess extends Process {

	/**
	 * Compared against "down" to decide whether onSuccess clears the cache first.
	 */
	private String pullType;
	/**
	 * Page position used only by onFailure to pick cached rows.
	 */
	private int index;
	/**
	 * Request parameters; only the "from" entry is read back, into the model.
	 */
	private HashMap<String, Object> params;
	private CircleAskAnswerService circleAskAnswerService;
	
	public AskAnswerRequestProcess(Context mContext,String pullType,int index, HashMap<String, Object> params) {
		super(mContext);
		this.pullType = pullType;
		this.index = index;
		this.params = params;
		DBHelper dbHelper = DBHelper.getInstance();
		circleAskAnswerService = dbHelper.getDAOService(CircleAskAnswerService.class);
	}

	@Override
	public IModel onSuccess(int statusCode, Header[] headers,
			String responseString) {
		AskAnswerModel model = new AskAnswerModel();
		model.isSuccess = true;
		// The wipe runs before parsing, so a refresh empties the cache even when the reply turns
		// out to carry no list.
		if (pullType.equals("down"))
		{
			circleAskAnswerService.deleteAll();
			circleAskAnswerService.deleteAllAnswerDoctory();
			circleAskAnswerService.deleteAllAskReply();
		}
		String userId = User.getUid();
		JSONObject jo = JSONObject.parseObject(responseString);
		if (jo != null) {
			model.code = jo.getIntValue("code");
			model.msg = jo.getString("msg");
			// The caller must store an Integer, or nothing, under "from"; any other type throws
			// ClassCastException here.
			model.from = (Integer) params.get("from");
			JSONObject datajo = jo.getJSONObject("data");
			if(datajo!=null){
				if(datajo.containsKey("count"))
					model.data.count =datajo.getIntValue("count");
				if (datajo.containsKey("list")) {
					JSONArray data = datajo.getJSONArray("list");
					for (int i = 0; i < data.size(); i++) {
						JSONObject item = data.getJSONObject(i);
						AskAnswer askAnswer = new AskAnswer();
						askAnswer.setContent(item.getString("content"));
						askAnswer.setDateTime(item.getString("createtime"));
						askAnswer.setId(item.getLongValue("id"));
						// A true "resolve" becomes state 1; false or a missing key becomes 0.
						askAnswer.setState(item.getBooleanValue("resolve")==true?1:0);
						askAnswer.setTitle(item.getString("title"));
						askAnswer.setType(item.getString("type"));
						askAnswer.setUsercode(item.getString("usercode"));
						askAnswer.setUserId(userId);
						askAnswer.setUsername(item.getString("username"));
						askAnswer.setUserPhoto(item.getString("pImageUrl"));
						askAnswer.setYear(item.getString("year"));
						askAnswer.setIsRead(item.getBooleanValue("isread"));
						askAnswer.setReplycounts(item.getIntValue("replycounts"));
						askAnswer.setSex(item.getString("sex"));
						// Each non-empty relative image path gets the image-server prefix and a
						// trailing comma; empty entries are skipped. For example, ["a.jpg", "",
						// "b.jpg"] gives "<prefix>a.jpg,<prefix>b.jpg" after the last comma is
						// cut.
						StringBuffer sb = new StringBuffer();
						if (item.containsKey("images")) {
							JSONArray images = item.getJSONArray("images");
							for (int j = 0; j < images.size(); j++) {
								String url = images.getString(j);
								if(!Util.isEmpty(url)){
									url = "http://image.mediapp.example:9020/julu//"+url;
									sb.append(url).append(",");
								}
							}
							if (sb.length() > 0)
								sb.setLength(sb.length() - 1);
							// imageUrls is set only when "images" exists; if every entry was empty
							// it becomes an empty string.
							askAnswer.setImageUrls(sb.toString());
						}
						// The model holds the same object, so the doctor list attached below also
						// shows up in the returned model.
						model.data.askAnswers.add(askAnswer);
						if (item.containsKey("doctors")) {
							Log.e("doctors",item.getString("doctors"));
							List<AnswerDoctory> dcs = new ArrayList<AnswerDoctory>();
							JSONArray doctors = item.getJSONArray("doctors");
							for ( int k = 0; k< doctors.size(); k++) {
								AnswerDoctory ad = new AnswerDoctory();
								JSONObject jo_ad = doctors.getJSONObject(k);	
								// Each doctor is linked to its question by the id set above, so
								// setId must stay before this loop.
								ad.setAskAswerIdForDoctory(askAnswer.getId());
								ad.setDateTime(jo_ad.getString("createtime"));
								ad.setId(jo_ad.getLongValue("id"));
								ad.setUsercode(jo_ad.getString("usercode"));
								ad.setUsername(jo_ad.getString("nickname"));
								ad.setUserPhoto(jo_ad.getString("pimageurl"));
								ad.setPosition(jo_ad.getString("position"));
								dcs.add(ad);

							}
							askAnswer.setAnswerDoctoryList(dcs);
							// Doctors are written per question as they are parsed; questions
							// without doctors cause no insert.
							if(dcs.size()>0)
								circleAskAnswerService.insertOrReplaceAnswerDoctory(dcs);
						}
						
					}
				}
			}
		}
		// All questions of the page go to the cache in one call, after their doctors are already
		// stored.
		if (model.data.askAnswers.size() > 0)
			circleAskAnswerService.insertOrReplace(model.data.askAnswers);
		return model;
	}
	@Override
	public IModel onFailure(int statusCode, Header[] headers,
			String responseString, Throwable throwable) {
		AskAnswerModel model = new AskAnswerModel();
		model.isSuccess = false;
		// index is passed as index-1 with a count of 10, so index 1 makes the same (0, 10) call
		// the medicine fallbacks use.
		List<AskAnswer> ms = circleAskAnswerService.getAskAnswers(index-1, 10);
		if (ms != null) {
			// Each getter is called only for its effect and its result is dropped, so any work it
			// does happens before the model is returned.
			for (AskAnswer cf : ms) {
				cf.getAnswerDoctoryList();
			}
			model.data.askAnswers.addAll(ms);
		}
		return model;
	}
}
