/*
 * Caches favorites locally per user. Pages are read by user id, batches are upserted, one favorite
 * is found or removed by Favoriteid, and the whole table can be emptied.
 */
package com.evrovik.dao.service;

import com.evrovik.dao.DaoSession;
import com.evrovik.dao.MyCollect;
import com.evrovik.dao.MyCollectDao;

import de.greenrobot.dao.query.Query;

import java.util.List;

public class MyCollectService implements DAOService {
	
	private DBHelper dbHelper;
	private DaoSession session;
	private MyCollectDao dao;
	
	public MyCollectService() {
		dbHelper = DBHelper.getInstance();
		session = dbHelper.getDaoSession();
		dao = session.getMyCollectDao();
	}

	/*
	 * 获取收藏信息
	 */
	public List<MyCollect> getMyCollects(String userId,int index,int pageSize) {
		// No order clause, so the row order inside a page is whatever SQLite returns; offset and
		// limit still bound the page.
		Query<MyCollect> query = dao.queryBuilder().where(MyCollectDao.Properties.UserId.eq(userId)).offset(index).limit(pageSize)
				.build().forCurrentThread();
		
		return query.list();
	}
	
	/*
	 * 插入或者更新
	 */
	public void insertOrReplace(List<MyCollect> articles) {
		dao.insertOrReplaceInTx(articles);
	}
	
	/*
	 *获取收藏
	 */
	public MyCollect getCollect(int id){
		// unique() gives null when nothing matches and throws if several rows share this
		// Favoriteid.
		return dao.queryBuilder().where(
				MyCollectDao.Properties.Favoriteid.eq(id)).build().forCurrentThread().unique();
	}
	
	/*
	 * 删除全部缓存收藏
	 */
	public void deleteAll(){
		// Removes rows without detaching them, so entities already loaded stay in the session's
		// identity cache.
		dao.queryBuilder().buildDelete().forCurrentThread().executeDeleteWithoutDetachingEntities();
	}
	
	/*
	 * 删除某条缓存收藏
	 */
	public void deleteCollect(long favirateid){
		// Only rows with this Favoriteid are deleted; loaded copies stay cached as in deleteAll.
		dao.queryBuilder().where(MyCollectDao.Properties.Favoriteid.eq(favirateid)).buildDelete().forCurrentThread().executeDeleteWithoutDetachingEntities();
	}
}
