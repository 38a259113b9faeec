/*
 * Keeps three tables through DAOs from the shared session: ConsultaionSet and UseMedicineSet rows
 * owned by a user id, and UseMedicineState rows that point at a UseMedicineSet and carry
 * CurrentDate and Usetime values. Sets are listed by user or by a date falling inside their remind
 * window. States are found by date, by set and date, or as the next state of a set at or after a
 * time. Single rows are upserted, updated or deleted by key, and states can also be updated as a
 * batch.
 */
package com.evrovik.dao.service;

import com.evrovik.dao.ConsultaionSet;
import com.evrovik.dao.ConsultaionSetDao;
import com.evrovik.dao.DaoSession;
import com.evrovik.dao.UseMedicineSet;
import com.evrovik.dao.UseMedicineSetDao;
import com.evrovik.dao.UseMedicineState;
import com.evrovik.dao.UseMedicineStateDao;

import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

public class ConsuMedicineService implements DAOService {

	private DBHelper dbHelper = DBHelper.getInstance();
	private DaoSession session = dbHelper.getDaoSession();
	private ConsultaionSetDao consuDao = session.getConsultaionSetDao();
	private UseMedicineSetDao useMedicineDao = session.getUseMedicineSetDao();
	private UseMedicineStateDao useMedicineStateDao = session.getUseMedicineStateDao();
	
	
	public List<ConsultaionSet> getConsultaionSets(String userId) {

		QueryBuilder<ConsultaionSet> qb = consuDao.queryBuilder()
				.where(ConsultaionSetDao.Properties.UserId.eq(userId));
		Query<ConsultaionSet> query = qb.build().forCurrentThread();
		return query.list();
	}

	public ConsultaionSet getConsultaionSet(long id) {
		return consuDao.load(id);
	}

	public void deleteConsultaionSet(long id) {
		consuDao.deleteByKey(id);
	}

	public void insertOrReplace(ConsultaionSet entity) {
		consuDao.insertOrReplace(entity);
	}
	
	public List<UseMedicineSet> getUseMedicineSets(String userId) {

		QueryBuilder<UseMedicineSet> qb = useMedicineDao.queryBuilder()
				.where(UseMedicineSetDao.Properties.UserId.eq(userId));
		Query<UseMedicineSet> query = qb.build().forCurrentThread();
		return query.list();
	}
	
	/**
	 * Both bounds are inclusive: a set whose StartRemindTime or EndRemindTime equals date is still
	 * returned. The comparison runs on the stored column values, so date must use the same format
	 * those columns hold.
	 */
	public List<UseMedicineSet> getUseMedicineSetsBy(String date) {
		QueryBuilder<UseMedicineSet> qb = useMedicineDao.queryBuilder()
				.where(UseMedicineSetDao.Properties.StartRemindTime.le(date),
						UseMedicineSetDao.Properties.EndRemindTime.ge(date));
		Query<UseMedicineSet> query = qb.build().forCurrentThread();
		return query.list();
	}
	
	public List<UseMedicineState> getUseMedicineStates(String sdate) {

		QueryBuilder<UseMedicineState> qb = useMedicineStateDao.queryBuilder()
				.where(UseMedicineStateDao.Properties.CurrentDate.eq(sdate));
		Query<UseMedicineState> query = qb.build().forCurrentThread();
		return query.list();
	}

	public UseMedicineSet getUseMedicineSet(long id) {
		return useMedicineDao.load(id);
	}

	public void deleteUseMedicineState(long id) {
		useMedicineStateDao.deleteByKey(id);
	}

	public void deleteUseMedicineSet(long id) {
		useMedicineDao.deleteByKey(id);
	}

	/**
	 * The three insertOrReplace overloads differ only by parameter type, so the static type of the
	 * argument picks which table is written.
	 */
	public void insertOrReplace(UseMedicineSet entity) {
		useMedicineDao.insertOrReplace(entity);
	}

	public void insertOrReplace(UseMedicineState useState) {
		useMedicineStateDao.insertOrReplace(useState);
	}

	/**
	 * Unlike insertOrReplace, update only changes an existing row matched by the entity's key.
	 */
	public void updateUseState(UseMedicineState useState) {
		useMedicineStateDao.update(useState);
	}

	/**
	 * The set's first state with a Usetime at or after useTime, or null when none has.
	 */
	public UseMedicineState getUseMedicineState(long useMedicineSetId, String useTime) {
		// limit(1) keeps at most one row in the result, which unique() needs, since it fails when
		// a query matches more than one.
		UseMedicineState useMedicineState = useMedicineStateDao.queryBuilder()
				.where(UseMedicineStateDao.Properties.UseMedicineSetId.eq(useMedicineSetId),
						UseMedicineStateDao.Properties.Usetime.ge(useTime))
				.orderAsc(UseMedicineStateDao.Properties.Usetime).limit(1)
				.build().forCurrentThread().unique();

		return useMedicineState;
	}

	public List<UseMedicineState> getUseMedicineStates(long useMedicineSetId, String currentDate) {
		QueryBuilder<UseMedicineState> qb = useMedicineStateDao.queryBuilder()
				.where(UseMedicineStateDao.Properties.UseMedicineSetId.eq(useMedicineSetId),UseMedicineStateDao.Properties.CurrentDate.eq(currentDate));
		Query<UseMedicineState> query = qb.build().forCurrentThread();
		return query.list();
	}
	
	public void updateUseMedicineStates(List<UseMedicineState> states){
		useMedicineStateDao.updateInTx(states);
	}

}
