/*
 * Turns a JSON list of posts, each with nested replies and likes, into MyPublished entities
 * carrying MyPublishedComment and MyPublishedPraise child lists, and stores them through
 * MyPublishedService. On success, a "down" pull first empties the comment, praise and post tables,
 * then each list item is parsed and its comments and praises are written straight away. All posts
 * are written in one batch at the end. On failure, stored posts are read back instead, with their
 * child lists loaded.
 */
package com.evrovik.request.process;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evrovik.dao.MyPublished;
import com.evrovik.dao.MyPublishedComment;
import com.evrovik.dao.MyPublishedPraise;
import com.evrovik.dao.service.DBHelper;
import com.evrovik.dao.service.MyPublishedService;
import com.evrovik.mode.IModel;
import com.evrovik.mode.MyPublishedModel;
import com.evrovik.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class MyPublishedProcess extends Process {

	/**
	 * A value of "down" makes onSuccess clear all cached posts, comments and praises before
	 * writing new ones; any other value keeps existing rows. It must not be null, because
	 * onSuccess calls equals on it.
	 */
	private String pullType;
	private MyPublishedService circleFoundService;
	/**
	 * Used only by onFailure, which passes index - 1 to getCircleFounds together with a count of
	 * 10.
	 */
	private int index;

	public MyPublishedProcess(Context mContext, String pullType, int index) {
		super(mContext);
		this.pullType = pullType;
		this.index = index;
		DBHelper dbHelper = DBHelper.getInstance();
		circleFoundService = dbHelper.getDAOService(MyPublishedService.class);
	}

	@Override
	public IModel onSuccess(int statusCode, Header[] headers, String responseString) {
		MyPublishedModel model = new MyPublishedModel();
		model.isSuccess = true;
		// Clearing happens before the body is parsed, so a "down" pull whose body is empty or has
		// no "list" still leaves the tables empty.
		if (pullType.equals("down")) {
			circleFoundService.deleteCommentAll();
			circleFoundService.deletePraiseAll();
			circleFoundService.deleteAll();
		}
		JSONObject jo = JSONObject.parseObject(responseString);
		// If the body does not parse to a JSON object, the model keeps isSuccess true with default
		// code and msg and no posts.
		if (jo != null) {
		model.code = jo.getIntValue("code");
		model.msg = jo.getString("msg");
		JSONObject datajo = jo.getJSONObject("data");
		if (datajo != null && datajo.containsKey("list")) {
			JSONArray data = datajo.getJSONArray("list");
			for (int i = 0; i < data.size(); i++) {
				JSONObject j = data.getJSONObject(i);
				// getLongValue gives 0 when "id" is missing; the comments and praises below are
				// tied to the post through this id.
				long id = j.getLongValue("id");
				MyPublished cf = new MyPublished();
				cf.setContent(j.getString("content"));
				cf.setDateTime(j.getString("createtime"));
				cf.setId(id);
				cf.setUserName(j.getString("username"));
				cf.setUserId(j.getString("usercode"));
				cf.setType(j.getString("type"));
				
				// A non-empty avatar path is prefixed with the app server base; a null or empty
				// value is stored unchanged.
				String purl = j.getString("pImageUrl");
				if (!TextUtils.isEmpty(purl))
					purl = "http://api.example:9010/app/" + purl;
				cf.setUserPhotoUrl(purl);

				// Builds a comma-separated list of small-picture URLs, skipping empty entries;
				// ["a.jpg", "", "b.jpg"] gives getSmallPicUrl("a.jpg") + "," +
				// getSmallPicUrl("b.jpg"). Without an "images" key, imageUrls is never set.
				StringBuffer sb = new StringBuffer();
				if (j.containsKey("images")) {
					JSONArray r = j.getJSONArray("images");
					for (int m = 0; m < r.size(); m++) {
						String url = r.getString(m);
						if (!TextUtils.isEmpty(url)) {
							url = Util.getSmallPicUrl(url);
							sb.append(url).append(",");
						}
					}
					// Removes the trailing comma; the length check keeps an empty buffer from
					// getting a negative length.
					if (sb.length() > 0)
						sb.setLength(sb.length() - 1);
					cf.setImageUrls(sb.toString());
				}

				// 动态
				model.founds.add(cf);

				List<MyPublishedComment> ccs = new ArrayList<>();
				if (j.containsKey("reply")) {
					JSONArray r = j.getJSONArray("reply");
					for (int m = 0; m < r.size(); m++) {
						JSONObject jj = r.getJSONObject(m);
						MyPublishedComment comment = new MyPublishedComment();
						
						comment.setContent(jj.getString("content"));
						comment.setDateTime(jj.getString("createtime"));
						comment.setId(jj.getLongValue("id"));
						comment.setUserName(jj.getString("username"));
						comment.setUserId(jj.getString("usercode"));
						
						String cpurl = jj.getString("pImageUrl");
						if (!TextUtils.isEmpty(cpurl))
							cpurl = "http://api.example:9010/app/" + cpurl;
						comment.setUserPhotoUrl(cpurl);
						
						comment.setType(jj.getString("type"));
						// Links each reply to its parent post's id so it can be reloaded with that
						// post.
						comment.setPublishId(cf.getId());
						// Only replies addressed to another user carry "toUsername"; otherwise the
						// field is left unset.
						if (jj.containsKey("toUsername")) {
							String toUsername = jj.getString("toUsername");
							comment.setToUsername(toUsername);
						}

						ccs.add(comment);
					}
				}
				cf.setCircleCommentList(ccs);
				// Comments are written per post, as they are parsed, while the posts themselves
				// are written only after the whole list has been read.
				if (ccs.size() > 0) {
					circleFoundService.insertOrReplaceComment(ccs);
				}

				// Likes are parsed with the same fields as replies, except for "toUsername", and
				// are linked to the post in the same way.
				List<MyPublishedPraise> cps = new ArrayList<>();
				if (j.containsKey("zan")) {
					JSONArray r = j.getJSONArray("zan");
					for (int m = 0; m < r.size(); m++) {
						JSONObject jj = r.getJSONObject(m);
						MyPublishedPraise praise = new MyPublishedPraise();
						
						praise.setContent(jj.getString("content"));
						praise.setDateTime(jj.getString("createtime"));
						praise.setId(jj.getLongValue("id"));
						praise.setUserName(jj.getString("username"));
						praise.setUserId(jj.getString("usercode"));
						
						String cpurl = jj.getString("pImageUrl");
						if (!TextUtils.isEmpty(cpurl))
							cpurl = "http://api.example:9010/app/" + cpurl;
						praise.setUserPhotoUrl(cpurl);
						
						praise.setType(jj.getString("type"));
						praise.setPublishId(cf.getId());

						cps.add(praise);
					}
				}
				cf.setCirclePraiseList(cps);
				if (cps.size() > 0) {
					circleFoundService.insertOrReplacepraise(cps);
				}
			}
		}
		}
		// A single batch write covers every parsed post; nothing is written when the list was
		// empty.
		if (model.founds.size() > 0) {
			circleFoundService.insertOrReplace(model.founds);
		}
		return model;
	}

	@Override
	public IModel onFailure(int statusCode, Header[] headers,
			String responseString, Throwable arg3) {
		MyPublishedModel model = new MyPublishedModel();
		model.isSuccess = false;
		// Reads 10 stored posts, passing index - 1 as the first argument.
		List<MyPublished> ms = circleFoundService.getCircleFounds(index - 1, 10);
		if (ms != null) {
			for (MyPublished cf : ms) {
				// load the related comments and praises while the entity is still attached
				cf.getMyPublishedCommentList();
				cf.getMyPublishedPraiseList();
			}
			model.founds.addAll(ms);
		}
		return model;
	}
}
