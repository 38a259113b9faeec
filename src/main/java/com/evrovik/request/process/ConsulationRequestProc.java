/*
 * After the server accepts a visit-reminder setting, writes it into a ConsultaionSet and stores it
 * with insertOrReplace for the current user. The values come from the request params, not from the
 * reply. Both callbacks return null, and on failure nothing is stored.
 */
package com.evrovik.request.process;

import android.content.Context;

import com.evrovik.auth.User;
import com.evrovik.dao.ConsultaionSet;
import com.evrovik.dao.service.ConsuMedicineService;
import com.evrovik.dao.service.DBHelper;
import com.evrovik.mode.IModel;

import java.util.HashMap;

import org.apache.http.Header;

/**
 * 保存就诊提醒设置请求
 * 
 */
public class ConsulationRequestProc extends  Process {
	
	private ConsuMedicineService daoService;
	private HashMap<String, Object> params;
	public ConsulationRequestProc(Context mContext,HashMap<String, Object> params) {
		super(mContext);
		this.params = params;
		DBHelper dbHelper = DBHelper.getInstance();
		daoService = dbHelper
				.getDAOService(ConsuMedicineService.class);
	}

	@Override
	public IModel onSuccess(int statusCode, Header[] headers,
			String responseString) {
		ConsultaionSet useSet = new ConsultaionSet();
		// With an "id" entry, which must be a Long, the stored row replaces that setting; without
		// one the id is left unset.
		Object  id  = params.get("id");
		if(id !=null){
			useSet.setId((Long)id);
		}
		useSet.setVisitDateTime((String) params.get("consuDate"));
		// "starttime" and "repeatInterval" must be Integers. The interval is stored as text, so 3
		// becomes "3" and a missing value becomes "null".
		useSet.setStartRemindTime((Integer) params.get("starttime"));
		useSet.setInterval(""+(Integer) params.get("repeatInterval"));
		useSet.setRemindTime((String) params.get("remindTime"));
		// The owner is the user current at reply time, not one taken from params.
		useSet.setUserId(User.getUid());
		daoService.insertOrReplace(useSet);
		
		return null;
	}

	@Override
	public IModel onFailure(int statusCode, Header[] headers,
			String responseString, Throwable throwable) {
		
		return null;
	}

}
