/*
 * Manages three related tables through DAOs from the shared session: AskAnswer rows, AskReply rows
 * and AnswerDoctory rows, the last two linked to an AskAnswer by an id column. Answers are paged
 * newest first by DateTime, while the replies and doctor answers for one answer come back whole,
 * oldest first. Each table has its own upsert, load and clear methods, and no method touches
 * another table.
 */
package com.evrovik.dao.service;

import android.util.Log;

import com.evrovik.dao.AnswerDoctory;
import com.evrovik.dao.AnswerDoctoryDao;
import com.evrovik.dao.AskAnswer;
import com.evrovik.dao.AskAnswerDao;
import com.evrovik.dao.AskReply;
import com.evrovik.dao.AskReplyDao;
import com.evrovik.dao.DaoSession;

import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

public class CircleAskAnswerService implements DAOService {

	private DBHelper dbHelper = DBHelper.getInstance();
	private DaoSession session = dbHelper.getDaoSession();
	private AskAnswerDao askAnswerDao = session.getAskAnswerDao();
	private AskReplyDao askReplyDao = session.getAskReplyDao();
	private AnswerDoctoryDao answerDoctoryDao = session.getAnswerDoctoryDao();
	
	/**
	 * Pages by descending DateTime, so offset 0 with limit 10 returns the ten latest; the result
	 * size is logged under the tag "size" before returning.
	 */
	public List<AskAnswer> getAskAnswers(int offset, int limit) {

		QueryBuilder<AskAnswer> qb = askAnswerDao.queryBuilder()
				.offset(offset).limit(limit).orderDesc(AskAnswerDao.Properties.DateTime);
		Query<AskAnswer> query = qb.build().forCurrentThread();
		List<AskAnswer> publishs = query.list();
		Log.i("size",""+publishs.size());
		return publishs;
	}
	
	public void insertOrReplace(List<AskAnswer> publishs){
		askAnswerDao.insertOrReplaceInTx(publishs);
	}

	public AskAnswer getAskAnswer(long id) {
		return askAnswerDao.load(id);
	}
	
	public void deleteAll(){
		askAnswerDao.deleteAll();
	}
	
	/**
	 * Filters on AskAswerIdForReply rather than paging, so every reply to the given answer is
	 * returned, oldest first; an id with no replies yields an empty list.
	 */
	public List<AskReply> getAskReplys(long askAnswerid) {

		QueryBuilder<AskReply> qb = askReplyDao.queryBuilder().where(AskReplyDao.Properties.AskAswerIdForReply.eq(askAnswerid))
				.orderAsc(AskReplyDao.Properties.DateTime);
		Query<AskReply> query = qb.build().forCurrentThread();
		return query.list();
	}
	
	public void insertOrReplaceAskReplys(List<AskReply> askReplys){
		askReplyDao.insertOrReplaceInTx(askReplys);
	}

	public AskReply getAskReply(long id) {
		return askReplyDao.load(id);
	}
	
	public void deleteAllAskReply(){
		askReplyDao.deleteAll();
	}
	
	public List<AnswerDoctory> getAnswerDoctorys(int askAnswerid) {

		QueryBuilder<AnswerDoctory> qb = answerDoctoryDao.queryBuilder().where(AnswerDoctoryDao.Properties.AskAswerIdForDoctory.eq(askAnswerid))
				.orderAsc(AnswerDoctoryDao.Properties.DateTime);
		Query<AnswerDoctory> query = qb.build().forCurrentThread();
		return query.list();
	}
	
	public void insertOrReplaceAnswerDoctory(List<AnswerDoctory> answerDoctoryDaos){
		answerDoctoryDao.insertOrReplaceInTx(answerDoctoryDaos);
	}

	public AnswerDoctory getAnswerDoctory(long id) {
		return answerDoctoryDao.load(id);
	}
	
	public void deleteAllAnswerDoctory(){
		answerDoctoryDao.deleteAll();
	}
}
