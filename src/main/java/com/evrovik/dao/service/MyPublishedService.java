/*
 * Caches the user's published posts with their comments and praises, each in its own greenDAO
 * table from one DaoSession. Posts are paged newest first by DateTime. Comments are paged newest
 * first within one post through PublishId, while praises for a post come back unpaged. Each table
 * has batch upsert, load and delete by primary key, and clear-all. getDaoSession hands out the
 * session the three DAOs were taken from.
 */
package com.evrovik.dao.service;

import com.evrovik.dao.DaoSession;
import com.evrovik.dao.MyPublished;
import com.evrovik.dao.MyPublishedComment;
import com.evrovik.dao.MyPublishedCommentDao;
import com.evrovik.dao.MyPublishedDao;
import com.evrovik.dao.MyPublishedPraise;
import com.evrovik.dao.MyPublishedPraiseDao;

import de.greenrobot.dao.query.Query;

import java.util.List;

public class MyPublishedService implements DAOService {
	private DBHelper dbHelper;
	private DaoSession session;
	private MyPublishedDao foundDao;
	private MyPublishedCommentDao commentDao;
	private MyPublishedPraiseDao circlePraiseDao;

	public MyPublishedService() {
		dbHelper = DBHelper.getInstance();
		session = dbHelper.getDaoSession();
		foundDao = session.getMyPublishedDao();
		commentDao=session.getMyPublishedCommentDao();
		circlePraiseDao=session.getMyPublishedPraiseDao();
	}

	public DaoSession getDaoSession() {
		return session;
	}
	
	/**
	 * 获取自定义分页
	 */
	public List<MyPublished> getCircleFounds(int index, int pageSize) {
		// Example: index 0 and pageSize 20 give the 20 newest posts; the next page starts at index
		// 20.
		Query<MyPublished> query = foundDao
				.queryBuilder()
				.offset(index)
				.limit(pageSize)
				.orderDesc(MyPublishedDao.Properties.DateTime)
				.build()
				.forCurrentThread();
		return query.list();
	}

	/**
	 * 插入或者更新
	 */
	public void insertOrReplace(List<MyPublished> publishs) {
		// An existing primary key is overwritten; the list is written in one transaction.
		foundDao.insertOrReplaceInTx(publishs);
	}

	/**
	 * 获取发现实体
	 */
	public MyPublished getCircleFound(long id) {
		// Returns null when no post has this key.
		return foundDao.load(id);
	}

	/**
	 * 删除发现实体
	 */
	public void deleteCircleFound(long id) {
		// Deletes one row by primary key and also drops that key from the DAO's identity cache.
		foundDao.deleteByKey(id);
	}

	/**
	 * 删除所有
	 */
	public void deleteAll() {
		// DAO deleteAll empties the post table and clears its identity cache; the comment and
		// praise tables have their own clear methods.
		foundDao.deleteAll();
	}
	
	/**
	 * 获取评论
	 */
	public List<MyPublishedComment> getCircleComments(long  foundId,int index, int pageSize) {
		// The PublishId filter is applied before paging, so index counts only within this post's
		// comments, newest first.
		Query<MyPublishedComment> query =commentDao.queryBuilder().
										where(MyPublishedCommentDao.Properties.PublishId.eq(foundId)).
										offset(index)
										.limit(pageSize)
										.orderDesc(MyPublishedCommentDao.Properties.DateTime)
										.build().forCurrentThread();
		return query.list();
	}
	
	/**
	 * 插入或者更新评论
	 */
	public void insertOrReplaceComment(List<MyPublishedComment> publishs) {
		commentDao.insertOrReplaceInTx(publishs);
	}
	
	/**
	 * 获取评论实体
	 */
	public MyPublishedComment getCircleComment(long id) {
		return commentDao.load(id);
	}

	/**
	 * 删除评论实体
	 */
	public void deleteCircleComment(long id) {
		commentDao.deleteByKey(id);
	}

	/**
	 * 删除评论所有
	 */
	public void deleteCommentAll() {
		commentDao.deleteAll();
	}

	
	public List<MyPublishedPraise> getCirclePraises( long  circleId) {
		// No offset or limit: every praise for the post is returned, newest first by DateTime.
		Query<MyPublishedPraise> query =circlePraiseDao.queryBuilder().
										where(MyPublishedPraiseDao.Properties.PublishId.eq(circleId)).
										orderDesc(MyPublishedPraiseDao.Properties.DateTime)
										.build().forCurrentThread();
		return query.list();
	}
	
	
	/**
	 * 插入或者更新赞
	 */
	public void insertOrReplacepraise(List<MyPublishedPraise> praises) {
		// Praises with an existing primary key are replaced, all in one transaction.
		circlePraiseDao.insertOrReplaceInTx(praises);
	}
	
	/**
	 * 获取赞实体
	 */
	public MyPublishedPraise getCirclePraise(long id) {
		return circlePraiseDao.load(id);
	}

	/**
	 * 删除赞实体
	 */
	public void deleteCirclePraise(long id) {
		// Removes one praise by primary key.
		circlePraiseDao.deleteByKey(id);
	}

	/**
	 * 删除所有赞
	 */
	public void deletePraiseAll() {
		circlePraiseDao.deleteAll();
	}
}
