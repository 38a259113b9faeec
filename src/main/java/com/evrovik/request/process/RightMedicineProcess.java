/*
 * Parses information items into RightMedicine entries in RightMedicineModel.rightMedicine. The
 * "information*" fields map onto the medicine setters; the date is formatted by TimeUtil, and
 * image and content URLs are resolved through Util.getPicUrl. Nothing is stored. Failure returns
 * an empty model with isSuccess false.
 */
package com.evrovik.request.process;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evrovik.dao.service.DBHelper;
import com.evrovik.dao.service.MainArticleService;
import com.evrovik.dao.service.RightMedicine;
import com.evrovik.mode.IModel;
import com.evrovik.mode.RightMedicineModel;
import com.evrovik.util.TimeUtil;
import com.evrovik.util.Util;

import org.apache.http.Header;

public class RightMedicineProcess extends Process {
	private int index;
	/**
	 * It must not be null, because onSuccess calls equals on it.
	 */
	private String pullType;
	private DBHelper dbHelper;
	private MainArticleService mainArticleService;


	public RightMedicineProcess(Context mContext,  int index,String pullType) {
		super(mContext);
		this.pullType = pullType;
		this.index = index;
		dbHelper = DBHelper.getInstance();
	}

	@Override
	public IModel onSuccess(int statusCode, Header[] headers,
			String responseString) {

		RightMedicineModel model = new RightMedicineModel();
		model.isSuccess = true;

		JSONObject jo = JSONObject.parseObject(responseString);
		if (jo != null) {
			model.code = jo.getIntValue("code");
			model.msg = jo.getString("msg");
			JSONObject datajo = jo.getJSONObject("data");
			if (datajo != null && datajo.containsKey("list")) {
				JSONArray data = datajo.getJSONArray("list");
				// An empty or null list leaves rightMedicine empty while isSuccess stays true.
				if (data != null && data.size() > 0) {
					for (int i = 0; i < data.size(); i++) {
						JSONObject j = data.getJSONObject(i);
						RightMedicine ma = new RightMedicine();
						ma.setUseMedecineId(j.getLongValue("informationid"));
						ma.setMedecineTitle(j.getString("informationTitle"));
						String dataString = j.getString("informationdate");
						TimeUtil.strToLongTime(dataString).longValue();
						// The display date is built from the raw "informationdate" string by
						// TimeUtil.getMonthAndDateAndYear.
						ma.setMedecinedate(TimeUtil.getMonthAndDateAndYear(dataString));
						ma.setMedecinesubTitle(j.getString("informationsubTitle"));
						String medecinecontentUrl = j.getString("informationcontentUrl");
						ma.setMedecinecontentUrl(Util.getPicUrl(medecinecontentUrl));
						// getBooleanValue gives false when "isCollection" is missing.
						ma.setIsCollection(j.getBooleanValue("isCollection"));
						String imageUrl = j.getString("informationImageUrl");
						ma.setMedecineImageUrl(Util.getPicUrl(imageUrl));
						// The read count is set only when the key is present and is kept as the
						// server's string.
						if (j.containsKey("readAmount")) {
							String medecineReadCount = j.getString("readAmount");
							ma.setMedecineReadCount(medecineReadCount);
						}
						// Only items that carry a "type" key are added to the model; an item
						// without it is parsed but then dropped.
						if (j.containsKey("type")) {
							j.getString("type");
							model.rightMedicine.add(ma);
						}

					}
				}
			}
		}

		if (pullType.equals("down")) {

		}

		if (model.rightMedicine.size() > 0) {

		}
		return model;
	}

	@Override
	public IModel onFailure(int statusCode, Header[] headers, String responseString, Throwable arg3) {

		RightMedicineModel model = new RightMedicineModel();
		model.isSuccess = false;


		return model;
	}

}
