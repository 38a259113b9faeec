/*
 * Parses a task video list response into a TaskVideoModel, building one TaskVideo per entry of
 * data.list with its video fields and the doctor's review fields; on failure it returns an
 * unsuccessful model carrying the error code and msg when the body parses.
 */
package com.evrovik.request.process;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evrovik.auth.User;
import com.evrovik.dao.TaskVideo;
import com.evrovik.dao.service.DBHelper;
import com.evrovik.dao.service.MainArticleService;
import com.evrovik.mode.IModel;
import com.evrovik.mode.TaskVideoModel;
import com.evrovik.util.Util;

import org.apache.http.Header;

public class TaskVideoProcess extends Process {
	private MainArticleService mainArticleService;
	private DBHelper dbHelper;
	private String pullType;

	/**
	 * pullType must be non-null, since onSuccess calls equals on it.
	 */
	public TaskVideoProcess(Context mContext,String pullType) {
		super(mContext);
		this.pullType = pullType;
		dbHelper = DBHelper.getInstance();

	}

	@Override
	public IModel onSuccess(int statusCode, Header[] headers, String responseString) {
		System.out.println("userid:"+User.getUid());
		System.out.println(" SeeDoctorRecordProcess responseString:" + responseString);
		TaskVideoModel model = new TaskVideoModel();
		model.isSuccess = true;
		JSONObject jo = JSONObject.parseObject( responseString );
		if (jo != null) {
			model.code = jo.getIntValue( "code" );
			model.msg = jo.getString( "msg" );

			JSONObject datajo = jo.getJSONObject( "data" );
			if (datajo != null && datajo.containsKey( "list" )) {
				JSONArray data = datajo.getJSONArray( "list" );
				if (data != null && data.size() > 0) {
					for (int i = 0; i < data.size(); i++) {
						JSONObject j = data.getJSONObject( i );
						TaskVideo tv = new TaskVideo();
						tv.setVideourl(j.getString("videourl"));
						// A missing videoid becomes 0.
						tv.setVideoid(j.getLongValue("videoid"));
						tv.setVideodes(j.getString("videodes"));
						tv.setVideoname(j.getString("videoname"));
						// Server keys differ from setter names here: videoimg feeds setVideoimage
						// and doctordate feeds setDate.
						tv.setVideoimage(j.getString("videoimg"));

						tv.setDoctorFace(j.getString("doctorface"));
						tv.setDate(j.getString("doctordate"));
						tv.setDoctordes(j.getString("doctordes"));
						// The doctor verdict is mapped to a label: 0, which is also what a missing
						// key gives, yields an empty string, 1 yields "正确", and any other value
						// such as 2 or -1 yields "错误".
						int doctorisright = j.getIntValue("doctorisright");
						if(doctorisright==0){ tv.setIscorrect("");	 }
						else if(doctorisright==1) {tv.setIscorrect("正确"); }
						else   { tv.setIscorrect("错误");}
						model.taskVideos.add( tv );
					}
				}
			}
		}
		if (pullType.equals( "down" )) {  }
		if (model.taskVideos.size() > 0) {
		}
		return model;
	}

	@Override
	public IModel onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
		TaskVideoModel model = new TaskVideoModel();
		model.isSuccess = false;
		// Only code and msg are taken from the error body; with no parsable body they keep their
		// defaults.
		JSONObject jo = Util.parseJsonObject(responseString);
		if (jo != null) {
			model.code = jo.getIntValue("code");
			model.msg = jo.getString("msg");
		}
		return model;
	}

}
