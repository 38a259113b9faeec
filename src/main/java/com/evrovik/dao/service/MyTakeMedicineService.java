/*
 * Keeps medication records per user in the local database. All of a user's records are read at
 * once with no paging or order, one record is loaded by primary key, a user's records are cleared,
 * and batches are upserted.
 */
package com.evrovik.dao.service;

import com.evrovik.dao.DaoSession;
import com.evrovik.dao.MyTakeMedicine;
import com.evrovik.dao.MyTakeMedicineDao;

import de.greenrobot.dao.query.DeleteQuery;
import de.greenrobot.dao.query.Query;

import java.util.List;

public class MyTakeMedicineService implements DAOService {
	
	private DBHelper dbHelper;
	private DaoSession session;
	private MyTakeMedicineDao dao;
	
	public MyTakeMedicineService() {
		dbHelper = DBHelper.getInstance();
		session = dbHelper.getDaoSession();
		dao = session.getMyTakeMedicineDao();
	}

	/*
	 * 获取用药记录
	 */
	public List<MyTakeMedicine> getMyTakeMedicines(long userId) {
		// Returns every row whose UserId equals userId, in whatever order SQLite yields.
		Query<MyTakeMedicine> query = dao.queryBuilder().where(MyTakeMedicineDao.Properties.UserId.eq(userId)).build();
		return query.list();
	}
	
	/*
	 * 获取某一用药记录
	 */
	public MyTakeMedicine getMyTakeMedicine(long id) {
		// load returns null when no record has this key.
		return dao.load(id);
	}
	
	/*
	 * 删除该用户全部用药记录
	 */
	public void deleteAll(long userId){
		// Deletes only this userId's rows; entities already loaded are not detached from the
		// session cache.
		DeleteQuery<MyTakeMedicine> query = dao.queryBuilder()
										  .where(MyTakeMedicineDao.Properties.UserId.eq(userId))
										  .buildDelete();
		query.executeDeleteWithoutDetachingEntities();
	}
	
	public void insertOrReplace(List<MyTakeMedicine> takeMedicine) {
		// Rows with an existing primary key are replaced; the list is written in one transaction.
		dao.insertOrReplaceInTx(takeMedicine);
	}
	
}
