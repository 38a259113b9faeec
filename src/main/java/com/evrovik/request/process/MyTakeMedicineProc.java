/*
 * Returns a MyTakeMedicineModel filled with ten new, empty MyTakeMedicine objects on both success
 * and failure, without reading the response body. Only isSuccess differs between the two results.
 * The constructor obtains MyTakeMedicineService from the DBHelper singleton.
 */
package com.evrovik.request.process;

import android.content.Context;

import com.evrovik.dao.MyTakeMedicine;
import com.evrovik.dao.service.DBHelper;
import com.evrovik.dao.service.MyTakeMedicineService;
import com.evrovik.mode.IModel;
import com.evrovik.mode.MyTakeMedicineModel;

import org.apache.http.Header;

public class MyTakeMedicineProc extends Process {
	
	private DBHelper dbHelper;
	private MyTakeMedicineService takeMedicineService;

	public MyTakeMedicineProc(Context mContext) {
		super(mContext);
		dbHelper = DBHelper.getInstance();
		takeMedicineService = dbHelper
				.getDAOService(MyTakeMedicineService.class);
	}


	@Override
	public IModel onSuccess(int statusCode, Header[] headers,
			String responseString) {

		MyTakeMedicineModel model = new MyTakeMedicineModel();
		model.isSuccess = true;

		// The list always has exactly ten default entries, whatever the server returned.
		for (int i = 0; i < 10; i++) {
			model.takeMedicines.add(new MyTakeMedicine());
		}


		return model;

	}

	@Override
	public IModel onFailure(int statusCode, Header[] headers,
			String responseString, Throwable arg3) {

		MyTakeMedicineModel model = new MyTakeMedicineModel();
		model.isSuccess = false;

		// Failure builds the same ten empty entries, so callers must use isSuccess to tell the two
		// results apart.
		for (int i = 0; i < 10; i++) {
			model.takeMedicines.add(new MyTakeMedicine());
		}

		return model;
	}

}
