/*
 * Caches articles in the local database through the greenDAO article DAO taken from the DBHelper
 * session. Pages are read newest first by DateTime, batches are upserted in one transaction, one
 * article is looked up by Cmsid, and the table can be emptied.
 */
package com.evrovik.dao.service;

import com.evrovik.dao.DaoSession;
import com.evrovik.dao.MainArticle;
import com.evrovik.dao.MainArticleDao;

import de.greenrobot.dao.query.Query;

import java.util.List;

public class MainArticleService implements DAOService {
	
	private DBHelper dbHelper;
	private DaoSession session;
	private MainArticleDao dao;
	
	public MainArticleService() {
		dbHelper = DBHelper.getInstance();
		session = dbHelper.getDaoSession();
		dao = session.getMainArticleDao();
	}

	/*
	 * 获取文章
	 */
	public List<MainArticle> getArticles(int index,int pageSize) {
		// offset skips rows and limit caps the page, so index 20 and pageSize 10 return the 21st
		// to 30th newest articles.
		Query<MainArticle> query = dao.queryBuilder().offset(index).limit(pageSize)
				.orderDesc(MainArticleDao.Properties.DateTime).build().forCurrentThread();
		
		return query.list();
	}
	
	/*
	 * 插入或者更新
	 */
	public void insertOrReplace(List<MainArticle> articles) {
		dao.insertOrReplaceInTx(articles);
	}
	
	/*
	 *获取某一文章
	 */
	public MainArticle getArticle(long id){
		// unique() gives null when no row has this Cmsid.
		return dao.queryBuilder().where(
				MainArticleDao.Properties.Cmsid.eq(id)).build().forCurrentThread().unique();
	}
	
	/*
	 * 删除全部缓存文章
	 */
	public void deleteAll(){
		dao.queryBuilder().buildDelete().forCurrentThread().executeDeleteWithoutDetachingEntities();
	}
}
