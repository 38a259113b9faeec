/*
 * Caches messages per user in the local database. Messages are paged by user id newest first by
 * CreateTime, loaded by primary key, cleared for one user, upserted in batches, and the one with
 * the highest Id for a user can be fetched.
 */
package com.evrovik.dao.service;

import com.evrovik.dao.DaoSession;
import com.evrovik.dao.MyMessage;
import com.evrovik.dao.MyMessageDao;

import de.greenrobot.dao.query.DeleteQuery;
import de.greenrobot.dao.query.Query;

import java.util.List;

public class MyMessageService implements DAOService {
	
	private DBHelper dbHelper;
	private DaoSession session;
	private MyMessageDao dao;
	
	public MyMessageService() {
		dbHelper = DBHelper.getInstance();
		session = dbHelper.getDaoSession();
		dao = session.getMyMessageDao();
	}

	/*
	 * 获取消息
	 */
	public List<MyMessage> getMyMessages(String userId,int index,int pageSize) {
		// Example: index 10 and pageSize 10 return this user's 11th to 20th most recent messages
		// by CreateTime.
		Query<MyMessage> query = dao.queryBuilder().where(MyMessageDao.Properties.UserId.eq(userId)).offset(index).limit(pageSize)
				.orderDesc(MyMessageDao.Properties.CreateTime).build();
		return query.list();
	}
	
	/*
	 * 获取某一消息
	 */
	public MyMessage getMyMessage(long id) {
		return dao.load(id);
	}
	
	/*
	 * 删除该用户全部缓存消息
	 */
	public void deleteAll(String userId){
		// Only this userId's rows are deleted; other users' messages stay, and loaded entities are
		// not detached from the session cache.
		DeleteQuery<MyMessage> query = dao.queryBuilder()
										  .where(MyMessageDao.Properties.UserId.eq(userId))
										  .buildDelete();
		query.executeDeleteWithoutDetachingEntities();
	}
	
	public void insertOrReplace(List<MyMessage> msgs) {
		dao.insertOrReplaceInTx(msgs);
	}
	
	public MyMessage getMaxMessage(String userId) {
		// Sorts all of the user's messages by Id descending and reads every matching row in order
		// to pick the first.
		Query<MyMessage> query = dao.queryBuilder().where(MyMessageDao.Properties.UserId.eq(userId)).orderDesc(MyMessageDao.Properties.Id).build();
		List<MyMessage> list = query.list();
		// An empty list yields null, so callers must handle a user with no messages.
		return list.size() > 0 ? list.get(0) : null;
	}
	
}
