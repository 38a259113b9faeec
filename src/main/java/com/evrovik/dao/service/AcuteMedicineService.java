/*
 * Reads and writes Medicine rows through the acute-medicine DAO taken from the shared session,
 * offering newest-first paging, lookup by key, batch upsert and a full clear.
 */
package com.evrovik.dao.service;

import com.evrovik.dao.AcuteMedicineDao;
import com.evrovik.dao.DaoSession;
import com.evrovik.dao.Medicine;

import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

public class AcuteMedicineService implements DAOService{

	private DBHelper dbHelper = DBHelper.getInstance();
	private DaoSession session = dbHelper.getDaoSession();
	private AcuteMedicineDao acuteMedicineDao = session.getAcuteMedicineDao();
	
	/**
	 * Pages by descending Id, so offset 20 with limit 10 gives the 21st to 30th rows counted from
	 * the highest Id.
	 */
	public List<Medicine> getMedicine(int offset, int limit) {

		QueryBuilder<Medicine> qb = acuteMedicineDao.queryBuilder()
				.offset(offset).limit(limit).orderDesc(AcuteMedicineDao.Properties.Id);
		Query<Medicine> query = qb.build().forCurrentThread();
		return query.list();
	}
	
	public void insertOrReplace(List<Medicine> medicines){
		acuteMedicineDao.insertOrReplaceInTx(medicines);
	}

	public Medicine getMedicine(long id) {
		return acuteMedicineDao.load(id);
	}
	
	public void deleteAll(){
		acuteMedicineDao.deleteAll();
	}
}
