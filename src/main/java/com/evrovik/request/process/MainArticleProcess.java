/*
 * Loads a page of main-feed articles and keeps a local copy through MainArticleService. onSuccess
 * parses data.list into MainArticle objects, clears the stored articles when pullType is "down",
 * then stores the parsed ones with insertOrReplace. onFailure falls back to a page of stored
 * articles. The constructor's index and pullType decide which stored page is read and whether the
 * store is cleared.
 */
package com.evrovik.request.process;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evrovik.dao.MainArticle;
import com.evrovik.dao.service.DBHelper;
import com.evrovik.dao.service.MainArticleService;
import com.evrovik.mode.IModel;
import com.evrovik.mode.MainArticlesModel;
import com.evrovik.util.TimeUtil;
import com.evrovik.util.Util;

import java.util.List;

import org.apache.http.Header;

public class MainArticleProcess extends Process {

	/**
	 * Page index from the caller; onFailure reads stored articles using index - 1.
	 */
	private int index;

	private DBHelper dbHelper;

	/**
	 * Compared with "down" in onSuccess, so it must not be null. Any other value keeps the
	 * existing stored articles.
	 */
	private String pullType;

	private MainArticleService mainArticleService;

	public MainArticleProcess(Context mContext, int index, String pullType) {
		super(mContext);
		this.pullType = pullType;
		this.index = index;
		dbHelper = DBHelper.getInstance();
		// The service is obtained once per handler from the DBHelper singleton and shared by both
		// callbacks.
		mainArticleService = dbHelper
				.getDAOService(MainArticleService.class);
	}

	@Override
	public IModel onSuccess(int statusCode, Header[] headers,
			String responseString) {
		MainArticlesModel model = new MainArticlesModel();
		model.isSuccess = true;
		System.out.println("responseString:" + responseString);
		JSONObject jo = JSONObject.parseObject(responseString);
		if (jo != null) {
			model.code = jo.getIntValue("code");
			model.msg = jo.getString("msg");

			JSONObject datajo = jo.getJSONObject("data");
			if (datajo != null) {
				JSONArray data = datajo.getJSONArray("list");
				if (data != null && data.size() > 0) {
					for (int i = 0; i < data.size(); i++) {
						JSONObject j = data.getJSONObject(i);
						MainArticle ma = new MainArticle();
						// Each field is set only when its key is present. The image and content
						// URLs pass through Util.getPicUrl before being stored.
						if (j.containsKey("informationImageUrl")) {
							ma.setInformationImageUrl(Util.getPicUrl(j
									.getString("informationImageUrl")));
						}
						if (j.containsKey("informationTitle")) {
							ma.setInformationTitle(j
									.getString("informationTitle"));
						}
						if (j.containsKey("informationcontentUrl")) {
							ma.setInformationcontentUrl(Util.getPicUrl(j
									.getString("informationcontentUrl")));
						}
						if (j.containsKey("informationdate")) {
							String dataString=j.getString("informationdate");
							long date=TimeUtil.strToLongTime(dataString);
							// The article keeps the display form produced by
							// TimeUtil.getMonthAndDateAndYear from the raw date string.
							ma.setInformationdate(TimeUtil.getMonthAndDateAndYear(dataString));
						}
						if (j.containsKey("informationsubTitle")) {
							ma.setInformationsubTitle(j
									.getString("informationsubTitle"));
						}
						if (j.containsKey("informationid")) {
							ma.setInformationid(j.getLongValue("informationid"));
						}

						// The boolean isCollection is stored as 1 or 0. Without the key, the flag
						// is left unset.
						if (j.containsKey("isCollection")) {
							if (j.getBoolean("isCollection")) {
								ma.setIsCollection(1);
							} else {
								ma.setIsCollection(0);
							}
						}

						if (j.containsKey("readAmount")) {
							ma.setReadAmount(j.getIntValue("readAmount"));
						}
						
						if(j.containsKey("type")){
							ma.setType(j.getIntValue("type"));
						}

						model.articles.add(ma);
					}
				}
			}
		}
		// Clearing runs before inserting, whether or not the reply parsed, so a "down" refresh
		// that yields no articles leaves the store empty.
		if (pullType.equals("down")) {
			mainArticleService.deleteAll();
		}

		// Only a non-empty result is written to the store.
		if (model.articles.size() > 0) {
			mainArticleService.insertOrReplace(model.articles);
		}
		return model;
	}

	@Override
	public IModel onFailure(int statusCode, Header[] headers,
			String responseString, Throwable throwable) {
		MainArticlesModel model = new MainArticlesModel();
		model.isSuccess = false;
		// Index 1 asks for getArticles(0, 10): the first argument is index shifted down by one and
		// the second a fixed 10. A null result leaves the list empty.
		List<MainArticle> ms = mainArticleService.getArticles(index - 1, 10);
		if (ms != null) {
			model.articles.addAll(ms);
		}
		return model;
	}
}
