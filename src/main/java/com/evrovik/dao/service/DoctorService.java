/*
 * Stores Doctor rows through the doctor DAO from the shared session, with a batch upsert, a list
 * filtered by Title and a load by key.
 */
package com.evrovik.dao.service;

import com.evrovik.dao.DaoSession;
import com.evrovik.dao.Doctor;
import com.evrovik.dao.DoctorDao;

import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

public class DoctorService implements DAOService {

	private DBHelper dbHelper = DBHelper.getInstance();
	private DaoSession session = dbHelper.getDaoSession();
	private DoctorDao doctorDao = session.getDoctorDao();
	
	public void insertOrReplace(List<Doctor> doctors) {
		doctorDao.insertOrReplaceInTx(doctors);
	}
	
	/**
	 * Matches Title exactly against positional with no sort, so rows come back in the database's
	 * own order.
	 */
	public List<Doctor> getDoctors(String positional) {

		QueryBuilder<Doctor> qb = doctorDao.queryBuilder().where(DoctorDao.Properties.Title.eq(positional));
		Query<Doctor> query = qb.build().forCurrentThread();
		return query.list();
	}
	
	public Doctor getAskAnswer(long id) {
		return doctorDao.load(id);
	}
}
