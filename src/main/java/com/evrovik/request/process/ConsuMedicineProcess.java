/*
 * Ignores the reply body on success and loads the current user's medicine-reminder and
 * visit-reminder settings from ConsuMedicineService into a ConsuMedicineModel. The failure path
 * returns null, so callers must cope with having no model.
 */
package com.evrovik.request.process;

import android.content.Context;

import com.evrovik.auth.User;
import com.evrovik.dao.service.ConsuMedicineService;
import com.evrovik.dao.service.DBHelper;
import com.evrovik.mode.ConsuMedicineModel;
import com.evrovik.mode.IModel;

import org.apache.http.Header;

public class ConsuMedicineProcess extends  Process {
	/**
	 * These field initializers run after the superclass constructor and before the constructor
	 * body, so the service is ready for both callbacks.
	 */
	private DBHelper dbHelper = DBHelper.getInstance();
	private ConsuMedicineService consuMedicineService = dbHelper
			.getDAOService(ConsuMedicineService.class);
	
	public ConsuMedicineProcess(Context mContext) {
		super(mContext);
	
	}

	@Override
	public IModel onSuccess(int statusCode, Header[] headers,
			String responseString) {
		ConsuMedicineModel model = new ConsuMedicineModel();
		model.isSuccess = true;
		String userId = User.getUid();
		// Both sets are keyed by User.getUid(), so they reflect whichever user is current when the
		// reply arrives.
		model.useMedicines = consuMedicineService.getUseMedicineSets(userId);
		model.consultaions = consuMedicineService.getConsultaionSets(userId);
		return model;
	}

	@Override
	public IModel onFailure(int statusCode, Header[] headers,
			String responseString, Throwable throwable) {
		return null;
	}

}
