/*
 * Parses a page of circle posts, with their replies ("reply") and likes ("zan"), into a
 * CircleFoundModel and mirrors them into CircleFoundService. A pullType of "down" clears comments,
 * praises and then posts before parsing, so the cache then holds only the new page; other pulls
 * add to it. Comments and praises are linked to their post by its id and saved per post while
 * parsing. The posts are saved in one batch at the end. On failure, ten cached posts picked by
 * index are returned instead.
 */
package com.evrovik.request.process;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evrovik.dao.CircleComment;
import com.evrovik.dao.CircleFound;
import com.evrovik.dao.CirclePraise;
import com.evrovik.dao.service.CircleFoundService;
import com.evrovik.dao.service.DBHelper;
import com.evrovik.mode.CircleFoundModel;
import com.evrovik.mode.IModel;
import com.tencent.open.utils.Util;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 圈子列表请求处理类
 * 
 */
public class CircleFoundRequstProc extends Process {

	/**
	 * Only "down" triggers the cache wipe in onSuccess.
	 */
	private String pullType;
	/**
	 * Page position read only by onFailure.
	 */
	private int index;
	private CircleFoundService circleFoundService;
	
	public CircleFoundRequstProc(Context mContext,String pullType,int index) {
		super(mContext);
		this.pullType = pullType;
		this.index = index;
		 DBHelper dbHelper = DBHelper.getInstance();
		 circleFoundService = dbHelper.getDAOService(CircleFoundService.class);
	}

	@Override
	public IModel onSuccess(int statusCode, Header[] headers,
			String responseString) {
		System.out.println("responseString CircleFound:"+responseString);
		CircleFoundModel model = new CircleFoundModel();
		model.isSuccess = true;
		if (pullType.equals("down"))
		{
			// Child rows are deleted before posts, and this happens before the reply is even
			// parsed.
			circleFoundService.deleteCommentAll();
			circleFoundService.deletePraiseAll();
			circleFoundService.deleteAll();	
		}
		JSONObject jo = JSONObject.parseObject(responseString);
		if (jo != null) {
			model.code = jo.getIntValue("code");
			model.msg = jo.getString("msg");
			JSONObject datajo = jo.getJSONObject("data");
			if(datajo!=null){
				if (datajo.containsKey("list")) {
					JSONArray data = datajo.getJSONArray("list");
					for (int i = 0; i < data.size(); i++) {
						JSONObject item = data.getJSONObject(i);
						// The id is set on the post before its children are parsed, because every
						// comment and praise copies it as publishId.
						long id = item.getLongValue("id");
						CircleFound cf = new CircleFound();
						cf.setContent(item.getString("content"));
						cf.setDateTime(item.getString("createtime"));
						cf.setId(id);
						cf.setUserName(item.getString("username"));
						cf.setUserId(item.getString("usercode"));
						cf.setType(item.getString("type"));
						cf.setSex(item.getString("sex"));
						String purl = item.getString("pImageUrl");
						// A non-empty avatar path gets the image-server prefix; a null or empty
						// one is stored unchanged.
						if(!Util.isEmpty(purl)){
							purl = "http://image.mediapp.example:9020/julu//"+purl;
						}
						cf.setUserPhotoUrl(purl);
						// Works like the question image list: non-empty paths are prefixed and
						// joined by commas, with the last comma trimmed. imageUrls is left unset
						// when "images" is absent.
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
							cf.setImageUrls(sb.toString());
						}
						// The post is added to the model before its lists are attached; since it
						// is the same object, the lists still reach the model.
						model.founds.add(cf);
						List<CircleComment> ccs = new ArrayList<CircleComment>();
						if (item.containsKey("reply")) {
							JSONArray replys = item.getJSONArray("reply");
							for (int j = 0; j < replys.size(); j++) {
								JSONObject jo_comment = replys.getJSONObject(j);
								CircleComment comment = new CircleComment();
								comment.setContent(jo_comment.getString("content"));
								comment.setDateTime(jo_comment.getString("createtime"));
								comment.setId(jo_comment.getLongValue("id"));
								comment.setUserName(jo_comment.getString("username"));
								comment.setUserId(jo_comment.getString("usercode"));
								String cpurl = jo_comment.getString("pImageUrl");
								if(!Util.isEmpty(cpurl)){
									// Reply and like avatars use a different base than the post
									// avatar and post images.
									cpurl = "http://app.mediapp.example:9010/julu/"+cpurl;
								}
								comment.setUserPhotoUrl(cpurl);
								comment.setType(jo_comment.getString("type"));
								comment.setPublishId(cf.getId());
								// toUsername is only set when the key exists; otherwise it keeps
								// CircleComment's default.
								if(jo_comment.containsKey("toUsername")){
									String toUsername = jo_comment.getString("toUsername");
									comment.setToUsername(toUsername);
								}
								ccs.add(comment);
							}
						}
						cf.setCircleCommentList(ccs);
						// Comments are written per post, and only when there is at least one.
						if(ccs.size()>0)
							    circleFoundService.insertOrReplaceComment(ccs);
						List<CirclePraise> cps = new ArrayList<CirclePraise>();
						if (item.containsKey("zan")) {
							JSONArray zans = item.getJSONArray("zan");
							for (int j = 0; j < zans.size(); j++) {
								JSONObject jo_cp = zans.getJSONObject(j);
								CirclePraise cp = new CirclePraise();
								cp.setContent(jo_cp.getString("content"));
								cp.setDateTime(jo_cp.getString("createtime"));
								cp.setId(jo_cp.getLongValue("id"));
								cp.setUserName(jo_cp.getString("username"));
								cp.setUserId(jo_cp.getString("usercode"));
								String cpurl = jo_cp.getString("pImageUrl");
								if(!Util.isEmpty(cpurl)){
									cpurl = "http://app.mediapp.example:9010/julu/"+cpurl;
								}
								cp.setUserPhotoUrl(cpurl);
								cp.setType(jo_cp.getString("type"));
								cp.setPublishId(cf.getId());
								cps.add(cp);
							}
						}
						cf.setCirclePraiseList(cps);
						// Praises follow the same per-post, non-empty rule as comments.
						if(cps.size()>0)
							 circleFoundService.insertOrReplacepraise(cps);
					}
				}
			}

		}
		// Posts are stored last in one call, after all their comments and praises.
		if (model.founds.size() > 0)
			circleFoundService.insertOrReplace(model.founds);
		return model;
	}

	@Override
	public IModel onFailure(int statusCode, Header[] headers,
			String responseString, Throwable throwable) {
		CircleFoundModel model = new CircleFoundModel();
		model.isSuccess = false;
		// index-1 with a count of 10 mirrors the question fallback, so index 1 gives the (0, 10)
		// call.
		List<CircleFound> ms = circleFoundService.getCircleFounds(index-1, 10);
		if (ms != null) {
			for (CircleFound cf : ms) {
				// Both getters are called only for their effect, with results dropped, before the
				// posts enter the model.
				cf.getCircleCommentList();
				cf.getCirclePraiseList();
			}
			model.founds.addAll(ms);
		}
		return model;
	}
}
