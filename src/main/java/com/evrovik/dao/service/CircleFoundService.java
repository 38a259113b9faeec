/*
 * Stores CircleFound posts together with their CircleComment and CirclePraise rows, each through
 * its own DAO from the shared session. Posts and comments are paged newest first by DateTime,
 * while praises for a post are returned whole. Comments and praises are tied to a post only by
 * their PublishId column, so deleting a post by key leaves its comments and praises in place
 * unless their own delete methods are also called.
 */
package com.evrovik.dao.service;

import com.evrovik.dao.CircleComment;
import com.evrovik.dao.CircleCommentDao;
import com.evrovik.dao.CircleFound;
import com.evrovik.dao.CircleFoundDao;
import com.evrovik.dao.CirclePraise;
import com.evrovik.dao.CirclePraiseDao;
import com.evrovik.dao.DaoSession;

import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

public class CircleFoundService implements DAOService {

	private DBHelper dbHelper = DBHelper.getInstance();
	private DaoSession session = dbHelper.getDaoSession();
	private CircleFoundDao foundDao = session.getCircleFoundDao();
	private CircleCommentDao commentDao = session.getCircleCommentDao();
	private CirclePraiseDao circlePraiseDao = session.getCirclePraiseDao();
	
	/**
	 * Returns the session captured when this service was built, the same one all three DAOs here
	 * were taken from.
	 */
	public DaoSession getDaoSession() {
		return session;
	}

	public List<CircleFound> getCircleFounds(int offset, int limit) {

		QueryBuilder<CircleFound> qb = foundDao.queryBuilder()
				.offset(offset).limit(limit).orderDesc(CircleFoundDao.Properties.DateTime);
		Query<CircleFound> query = qb.build().forCurrentThread();
		return query.list();
	}
	
	public void insertOrReplace(List<CircleFound> publishs){
		foundDao.insertOrReplaceInTx(publishs);
	}

	public CircleFound getCircleFound(long id) {
		return foundDao.load(id);
	}
	
	public void deleteCircleFound(long id){
		foundDao.deleteByKey(id);
	}
	
	public void deleteAll(){
		foundDao.deleteAll();
	}
	
	
	/**
	 * Combines a PublishId filter with paging: offset 10 and limit 10 on a post with 25 comments
	 * returns the 11th to 20th newest.
	 */
	public List<CircleComment> getCircleComments(long foundId, int offset, int limit) {

		QueryBuilder<CircleComment> qb = commentDao.queryBuilder().where(CircleCommentDao.Properties.PublishId.eq(foundId))
				.offset(offset).limit(limit).orderDesc(CircleCommentDao.Properties.DateTime);
		Query<CircleComment> query = qb.build().forCurrentThread();
		return query.list();
	}
	
	public void insertOrReplaceComment(List<CircleComment> comments){
		commentDao.insertOrReplaceInTx(comments);
	}

	public CircleComment getCircleComment(long id) {
		return commentDao.load(id);
	}
	
	public void deleteCircleComment(long id){
		commentDao.deleteByKey(id);
	}
	
	public void deleteCommentAll(){
		commentDao.deleteAll();
	}

	/**
	 * Unlike comments, praises are not paged, so a post's whole praise list is loaded at once,
	 * newest first.
	 */
	public List<CirclePraise> getCirclePraises(long foundId) {
		QueryBuilder<CirclePraise> qb = circlePraiseDao.queryBuilder().where(CirclePraiseDao.Properties.PublishId.eq(foundId))
				.orderDesc(CirclePraiseDao.Properties.DateTime);
		Query<CirclePraise> query = qb.build().forCurrentThread();
		return query.list();
	}
	
	public void insertOrReplacepraise(List<CirclePraise> circlePraises){
		circlePraiseDao.insertOrReplaceInTx(circlePraises);
	}

	public CirclePraise getCirclePraise(long id) {
		return circlePraiseDao.load(id);
	}
	
	public void deleteCirclePraise(long id){
		circlePraiseDao.deleteByKey(id);
	}
	
	public void deletePraiseAll(){
		circlePraiseDao.deleteAll();
	}
}
