/*
 * Stores RecordAttack and RecordDetection rows in the local database, each through its own DAO
 * from the DBHelper session. Both kinds have batch upsert, read-all, load and delete by primary
 * key, and clear-all. Detection rows can also be filtered with a LIKE pattern on Datetime.
 */
package com.evrovik.dao.service;

import com.evrovik.dao.DaoSession;
import com.evrovik.dao.RecordAttack;
import com.evrovik.dao.RecordAttackDao;
import com.evrovik.dao.RecordDetection;
import com.evrovik.dao.RecordDetectionDao;

import de.greenrobot.dao.query.Query;

import java.util.List;

public class RecordService implements DAOService {
	private DBHelper dbHelper;
	private DaoSession session;
	private RecordAttackDao recordAttackDao;
	private RecordDetectionDao recordDetectionDao;
	
	
	public RecordService(){
		dbHelper = DBHelper.getInstance();
		session = dbHelper.getDaoSession();
		recordAttackDao = session.getRecordAttackDao();
		recordDetectionDao=session.getRecordDetectionDao();
	}
	/*
	 * 插入或者更新发作记录
	 */
	public void  insertOrReplace(List<RecordAttack> recordAttacks) {
		 // Upserts in one transaction; an existing primary key is overwritten.
		 recordAttackDao.insertOrReplaceInTx(recordAttacks);
	}
	
	/*
	 * 获取记录
	 */
	public  List<RecordAttack> getRecordAttacks(){
		// No filter or order clause: every row is returned in the order SQLite yields.
		Query<RecordAttack> query =  recordAttackDao.queryBuilder().build().forCurrentThread();
		return 	query.list();
	}
	
	/*
	 * 获取某一条发作记录
	 */
	public RecordAttack getRecordAttack(long id) {
		// Returns null when no row has this key.
		return recordAttackDao.load(id);
	}
	
	/*
	 * 删除全部发作记录
	 */
	public void deleteAllRecordAttack(){
		recordAttackDao.deleteAll();
	}
	
	/*
	 * 删除某条发作记录
	 */
	public void deleteRecordAttack(long id) {
		 // Deletes one row by primary key and drops it from the identity cache.
		 recordAttackDao.deleteByKey(id);
	}
	
	/*
	 * 插入或者更新检测记录
	 */
	public void  insertOrReplaceDetections(List<RecordDetection> recordDetections) {
		recordDetectionDao.insertOrReplaceInTx(recordDetections);
	}
	
	/*
	 * 获取记录
	 */
	public  List<RecordDetection> getRecordDetections(){
		// Same unfiltered, unordered read-all as getRecordAttacks, applied to the detection table.
		Query<RecordDetection> query =  recordDetectionDao.queryBuilder().build().forCurrentThread();
		return 	query.list();
	}
	
	/*
	 * 按日期模式（LIKE）查询检测记录
	 */
	public  List<RecordDetection> getRecordDetectionsBy(String sdate){
		// sdate is used as a SQL LIKE pattern, so the caller supplies the wildcards: a prefix
		// followed by % matches every Datetime that begins with that prefix, while text without %
		// matches only Datetime values equal to it.
		Query<RecordDetection> query =  recordDetectionDao.queryBuilder().where(RecordDetectionDao.Properties.Datetime.like(sdate)).build().forCurrentThread();
		return 	query.list();
	}
	
	/*
	 * 获取某一条检测记录
	 */
	public RecordDetection getRecordDetection(long id) {
		return recordDetectionDao.load(id);
	}
	
	/*
	 * 删除全部检测记录
	 */
	public void deleteAllRecordDetections(){
		// Empties the detection table and clears its DAO identity cache.
		recordDetectionDao.deleteAll();
	}
	
	/*
	 * 删除某条检测记录
	 */
	public void deleteRecordDetection(long id) {
		 recordDetectionDao.deleteByKey(id);
	}
	
}
