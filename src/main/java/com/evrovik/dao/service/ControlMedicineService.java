/*
 * Reads and writes Medicine rows through the control-medicine DAO from the shared session, with
 * paging, load by key, batch upsert and a full clear.
 */
package com.evrovik.dao.service;

import com.evrovik.dao.ControlMedicineDao;
import com.evrovik.dao.DaoSession;
import com.evrovik.dao.Medicine;

import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

public class ControlMedicineService implements DAOService{

	private DBHelper dbHelper = DBHelper.getInstance();
	private DaoSession session = dbHelper.getDaoSession();
	private ControlMedicineDao controlMedicineDao = session.getControlMedicineDao();
	
	/**
	 * No order is set, so the rows in one page follow the database's own order and may differ
	 * between calls.
	 */
	public List<Medicine> getMedicine(int offset, int limit) {

		QueryBuilder<Medicine> qb = controlMedicineDao.queryBuilder()
				.offset(offset).limit(limit);
		Query<Medicine> query = qb.build().forCurrentThread();
		return query.list();
	}
	
	public void insertOrReplace(List<Medicine> medicines){
		controlMedicineDao.insertOrReplaceInTx(medicines);
	}

	public Medicine getMedicine(long id) {
		return controlMedicineDao.load(id);
	}
	
	public void deleteAll(){
		controlMedicineDao.deleteAll();
	}
}
