/*
 * Reads a user profile response into a UserInfoModel and saves it in UserInfoCache, so that
 * onFailure can hand back the last saved profile marked unsuccessful instead of an empty one. Both
 * paths stamp the model with the reqType given to the constructor so callers can tell which
 * request it answers.
 */
package com.evrovik.request.process;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.evrovik.cache.UserInfoCache;
import com.evrovik.mode.IModel;
import com.evrovik.mode.UserInfoModel;
import com.evrovik.util.PUtil;
import com.evrovik.util.Util;

import org.apache.http.Header;

public class UserInfoRequestProcess extends Process {

	private UserInfoCache userInfoCache;
	private int reqType;

	public UserInfoRequestProcess(Context mContext, int reqType) {
		super(mContext);
		this.reqType = reqType;
		userInfoCache = new UserInfoCache(mContext);
	}

	@Override
	public IModel onSuccess(int statusCode, Header[] headers, String responseString) {
		UserInfoModel model = new UserInfoModel();
		model.isSuccess = true;
		model.reqType = reqType;
		JSONObject data = JSONObject.parseObject( responseString );
		if (data != null) {
			// The user id comes from stored preferences under "userId", not from the response.
			model.userId = PUtil.getInstance( mContext ).getString( "userId", null );
			JSONObject jo=data.getJSONObject("data");
			if (jo != null) {
				// Each profile field is copied only when its key is present; otherwise the model
				// keeps its default.
				if (jo.containsKey( "userName" ))
					model.nickName = jo.getString( "userName" );
				if (jo.containsKey( "phone" ))
					model.phone = jo.getString( "phone" );
				if (jo.containsKey( "birthday" ))
					model.birthday = jo.getString( "birthday" );
				if (jo.containsKey( "sex" ))
					model.sex = jo.getString( "sex" );
				if (jo.containsKey( "height" )){
					// A height or weight of "0" is stored as an empty string so it shows as not
					// filled in; e.g. "0" gives "" while "170" stays "170".
					if("0".equals( jo.getString( "height" ))){
						model.height= "";
					}else{
						model.height = jo.getString( "height" );
					}
				}
					
				if (jo.containsKey( "weight" ))
					if("0".equals( jo.getString( "weight" ))){
						model.weight= "";
					}else{
						model.weight = jo.getString( "weight" );
					}
					
				if (jo.containsKey( "diseaseName" ))
					model.diseaseName = jo.getString( "diseaseName" );
				if (jo.containsKey( "diseaseRemarks" ))
					model.note = jo.getString( "diseaseRemarks" );
				if (jo.containsKey( "area" ))
					model.area = jo.getString( "area" );
				if (jo.containsKey( "email" ))
					model.email = jo.getString( "email" );
				if (jo.containsKey( "realName" ))
					model.realname = jo.getString( "realName" );

				if (jo.getString( "systemtime" ) != null) {
					model.systemtime = jo.getString( "systemtime" );
				}

				// pefstandard is assigned only when getDouble returns a non-null value, that is,
				// when the key exists with a value.
				if (jo.getDouble( "pefstandard" ) != null) {
					model.pefstandard = jo.getDouble( "pefstandard" );
				}

				if (jo.getJSONObject( "FamilyHistory" ) != null) {
					JSONObject family = jo.getJSONObject( "FamilyHistory" );
					model.parentAsthma = family.getString( "parentAsthma" );
					model.grandpaAsthma = family.getString( "grandpaAsthma" );
					model.parentAllergy = family.getString( "parentAllergy" );
					model.grandpaAllergy = family.getString( "grandpaAllergy" );
				}
				if (jo.containsKey( "fev1" ))
					model.fev1 = jo.getDouble( "fev1" );
				
				if (jo.containsKey( "pimageurl" )) {
					String userPhoto = jo.getString( "pimageurl" );
					// A non-empty image path is passed through Util.getPicUrl; an empty or null
					// one is stored unchanged.
					if (!Util.UString.isEmptyOrNull(userPhoto)) {
						userPhoto = Util.getPicUrl(userPhoto);
					 }
					model.pimageurl = userPhoto;
				}

				// The cache is written only when the response has a data object.
				userInfoCache.save( model );
			}
		}
		return model;
	}

	@Override
	public IModel onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
		// Falls back to the cached profile, or to a fresh model when nothing was cached, and then
		// overwrites reqType and isSuccess on it.
		UserInfoModel model = userInfoCache.get();
		System.out.println("失败"+responseString);
		if (model == null) {
			model = new UserInfoModel();
		}
		model.reqType = reqType;
		model.isSuccess = false;
		return model;
	}

}
