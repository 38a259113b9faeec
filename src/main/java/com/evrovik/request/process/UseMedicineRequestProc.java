/*
 * Saves a medicine reminder locally once the server accepts it: onSuccess ignores the response and
 * builds a UseMedicineSet from the params map given to the constructor, tags it with the current
 * user and writes it through ConsuMedicineService. Both callbacks return null.
 */
package com.evrovik.request.process;

import android.content.Context;

import com.evrovik.auth.User;
import com.evrovik.dao.UseMedicineSet;
import com.evrovik.dao.service.ConsuMedicineService;
import com.evrovik.dao.service.DBHelper;
import com.evrovik.mode.IModel;

import java.util.HashMap;

import org.apache.http.Header;

public class UseMedicineRequestProc extends Process {

	private HashMap<String,Object> params;
	private ConsuMedicineService daoService;

	public UseMedicineRequestProc(Context mContext, HashMap<String,Object> params) {
		super(mContext);
		this.params=params;
		DBHelper dbHelper = DBHelper.getInstance();
		daoService = dbHelper.getDAOService( ConsuMedicineService.class );
	}

	@Override
	public IModel onSuccess(int statusCode, Header[] headers, String responseString) {

		UseMedicineSet useSet = new UseMedicineSet();
		
		// An id is set only when the caller passes one, so otherwise the record carries no id; a
		// value that is not a Long would fail the cast.
		Object id = params.get("id");
		if(id!=null){
			useSet.setId((Long)id);
		}
		useSet.setMedicineName((String)params.get("medicineName"));
		useSet.setStartRemindTime((String)params.get("starttime"));
		useSet.setEndRemindTime( (String)params.get("endtime")) ;
		useSet.setFrequency( (Integer) params.get("frequency"));
		// Keys frequency0 to frequency4 fill the five per-dose time slots in order.
		useSet.setFirstUse( ( String)params.get("frequency0") );
		useSet.setTwoUse( ( String)params.get("frequency1") );
		useSet.setThirdUse( ( String)params.get("frequency2") );
		useSet.setFourUse( ( String)params.get("frequency3") );
		useSet.setFirveUse( (String)params.get("frequency4") );
		useSet.setUserId( User.getUid() );
		daoService.insertOrReplace(useSet);
		
		return null;

	}

	@Override
	public IModel onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
		return null;
	}

}
