/*
 * Stores a patient's questions and two kinds of replies in the local database, each kind through
 * its own greenDAO DAO from one DaoSession. Questions are paged newest first by DateTime. Replies
 * of either kind are fetched for one question id, oldest first, with no paging. Each kind has its
 * own batch upsert, load by primary key and clear-all.
 */
package com.evrovik.dao.service;

import com.evrovik.dao.DaoSession;
import com.evrovik.dao.MyAnswerDoctory;
import com.evrovik.dao.MyAnswerDoctoryDao;
import com.evrovik.dao.MyAskAnswer;
import com.evrovik.dao.MyAskAnswerDao;
import com.evrovik.dao.MyAskReply;
import com.evrovik.dao.MyAskReplyDao;

import de.greenrobot.dao.query.Query;

import java.util.List;

public class MyAskService implements DAOService {
	private DBHelper dbHelper;
	private DaoSession session;
	private MyAskAnswerDao askAnswerDao;
	private MyAskReplyDao askReplyDao;
	private MyAnswerDoctoryDao answerDoctoryDao;
	public MyAskService() {
		dbHelper = DBHelper.getInstance();
		session = dbHelper.getDaoSession();
		askAnswerDao = session.getMyAskAnswerDao();
		askReplyDao = session.getMyAskReplyDao();
		answerDoctoryDao=session.getMyAnswerDoctoryDao();
	}
	
	/*
	 * 获取患者提出的问题
	 */
	public List<MyAskAnswer> getAskAnswers(int index,int pageSize) {
		// Paging example: index 0 and pageSize 15 give the 15 newest questions, and index 15 gives
		// the next 15.
		Query<MyAskAnswer> query = askAnswerDao.queryBuilder().offset(index).limit(pageSize)
				.orderDesc(MyAskAnswerDao.Properties.DateTime).build().forCurrentThread();
		
		return query.list();
	}
	
	/*
	 * 插入
	 */
	public void insertOrReplace(List<MyAskAnswer> askAnswers) {
		// Rows whose primary key already exists are overwritten; the whole list is written in one
		// transaction.
		askAnswerDao.insertOrReplaceInTx(askAnswers);
	}
	
	/*
	 * 获取问题
	 */
	public MyAskAnswer getAskAnswer(long id){
		// load looks up by primary key and returns null when no row has that key.
		return askAnswerDao.load(id);
	}
	
	/*
	 * 删除所有问题
	 */
	public void deleteAll(){
		// DAO deleteAll empties the question table and clears that DAO's identity cache.
		askAnswerDao.deleteAll();
	}
	
	/*
	 * 获取医生的回复
	 */
	public List<MyAskReply> getAskReplys(long askAnswerid){
		// Matches replies whose stored question id equals askAnswerid, sorted by ascending
		// DateTime so the earliest reply comes first.
		Query<MyAskReply> query = askReplyDao.queryBuilder().where(MyAskReplyDao.Properties.AskAswerIdForReply.eq(askAnswerid))
				.orderAsc(MyAskReplyDao.Properties.DateTime).build().forCurrentThread();
		
		return query.list();
	}
	
	/*
	 *回复插入
	 */
	public void insertOrReplaceAskReplys(List<MyAskReply> askReplys){
		askReplyDao.insertOrReplaceInTx(askReplys);
	}
	
	/*
	 * 获取回复
	 */
	public MyAskReply getAskReply(long id){
		return askReplyDao.load(id);
	}
	
	/*
	 * 删除所有回复
	 */
	public void deleteAllAskReply(){
		askReplyDao.deleteAll();
	}
	
	/*
	 * 获取医生的回复
	 */
	public List<MyAnswerDoctory> getAnswerDoctorys(int askAnswerid){
		// Same filter and ascending order as getAskReplys, applied to the doctor-answer table
		// through AskAswerIdForDoctory.
		Query<MyAnswerDoctory> query = answerDoctoryDao.queryBuilder().where(MyAnswerDoctoryDao.Properties.AskAswerIdForDoctory.eq(askAnswerid))
				.orderAsc(MyAnswerDoctoryDao.Properties.DateTime).build().forCurrentThread();
		
		return query.list();
	}
	
	/*
	 *回复插入
	 */
	public void insertOrReplaceAnswerDoctory(List<MyAnswerDoctory> askReplys){
		// Upserts doctor answers in one transaction; an existing primary key is replaced.
		answerDoctoryDao.insertOrReplaceInTx(askReplys);
	}
	
	/*
	 * 获取医生的回复
	 */
	public MyAnswerDoctory getAnswerDoctory(long id){
		return answerDoctoryDao.load(id);
	}
	
	/*
	 * 删除所有医生的回复
	 */
	public void deleteAllAnswerDoctory(){
		answerDoctoryDao.deleteAll();
	}
	
}
