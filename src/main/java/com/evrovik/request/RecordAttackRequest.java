/*
 * Sends a creation date and a medicine code from the caller's map to the attack-list endpoint. The
 * reply is parsed by the RecordAttackProc that getProcess returns.
 */
package com.evrovik.request;

import android.content.Context;

import com.evrovik.request.process.IProcess;
import com.evrovik.request.process.RecordAttackProc;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;

/**
 * 
 * 哮喘记录 获取 某一日某一种类的发作数据列表
 *
 */
public class RecordAttackRequest extends Request {

	private String attacktime;
	private HashMap<String, Object> params;

	public RecordAttackRequest(Context mContext, String attacktime) {
		super(mContext);
		this.attacktime = attacktime;
	}
	/**
	 * doRequest reads the creatdate and medicinecode entries from this map and passes them on as
	 * they are.
	 */
	public RecordAttackRequest(Context mContext, HashMap<String, Object> params) {
		super(mContext);
		this.params = params;
	}

	@Override
	protected IProcess getProcess() {
		return new RecordAttackProc(mContext);
	}

	@Override
	protected void doRequest() {
		RequestParams params = getRequestParams();//httpParams为基础参数和Token
		params.put("creatdate", this.params.get("creatdate"));
		params.put("medicinecode", this.params.get("medicinecode"));
		httpClient.post(getUrl("main_record_attack_getlist_url"), params, this);		
	}

}
