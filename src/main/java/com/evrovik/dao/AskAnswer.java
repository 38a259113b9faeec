/*
 * Holds one question as a serializable bean. AskAnswerDao binds and reads its columns through
 * these accessors. answerDoctoryList is not a column; it is loaded lazily through the DaoSession
 * that the DAO attaches.
 */
package com.evrovik.dao;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A question: state is 1 once resolved, isRead marks a new answer, year is the year the server files it under.
 */
public class AskAnswer implements Serializable {

	private long id;
	private String title;
	private String content;
	private String dateTime;
	/**
	 * Boxed, so a NULL STATE column comes back as null.
	 */
	private Integer state;
	private String type;
	private String usercode;
	private String userId;
	private String username;
	private String userPhoto;
	private String year;
	/**
	 * Primitive, matching the NOT NULL IS_READ column; there is no unset state.
	 */
	private boolean isRead;
	private int replycounts;
	private String sex;
	private String imageUrls;
	private List<AnswerDoctory> answerDoctoryList;
	/**
	 * transient keeps the session out of serialization. A deserialized copy has no session, so
	 * getAnswerDoctoryList gives an empty list when the list field is null.
	 */
	private transient DaoSession daoSession;

	public long getId() { return id; }
	public void setId(long id) { this.id = id; }
	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }
	public String getContent() { return content; }
	public void setContent(String content) { this.content = content; }
	public String getDateTime() { return dateTime; }
	public void setDateTime(String dateTime) { this.dateTime = dateTime; }
	public Integer getState() { return state; }
	public void setState(Integer state) { this.state = state; }
	public String getType() { return type; }
	public void setType(String type) { this.type = type; }
	public String getUsercode() { return usercode; }
	public void setUsercode(String usercode) { this.usercode = usercode; }
	public String getUserId() { return userId; }
	public void setUserId(String userId) { this.userId = userId; }
	public String getUsername() { return username; }
	public void setUsername(String username) { this.username = username; }
	public String getUserPhoto() { return userPhoto; }
	public void setUserPhoto(String userPhoto) { this.userPhoto = userPhoto; }
	public String getYear() { return year; }
	public void setYear(String year) { this.year = year; }
	public boolean isRead() { return isRead; }
	public void setIsRead(boolean isRead) { this.isRead = isRead; }
	public int getReplycounts() { return replycounts; }
	public void setReplycounts(int replycounts) { this.replycounts = replycounts; }
	public String getSex() { return sex; }
	public void setSex(String sex) { this.sex = sex; }
	public String getImageUrls() { return imageUrls; }
	public void setImageUrls(String imageUrls) { this.imageUrls = imageUrls; }

	/** called by internal mechanisms, do not call yourself. */
	public void __setDaoSession(DaoSession daoSession) {
		// Set by AskAnswerDao.attachEntity.
		this.daoSession = daoSession;
	}

	/**
	 * The doctors the question asks. Loaded through the session on first access; a detached
	 * entity without a list gets an empty one, so the result is never null.
	 */
	public List<AnswerDoctory> getAnswerDoctoryList() {
		if (answerDoctoryList == null) {
			// The result is cached in the field, so doctors added to the table later are not seen
			// until setAnswerDoctoryList(null) clears it. Without a session the empty list is
			// cached too, and it stays even if a session is attached later.
			answerDoctoryList = daoSession == null ? new ArrayList<AnswerDoctory>()
					: daoSession.getAnswerDoctoryDao()._queryAskAnswer_AnswerDoctoryList(id);
		}
		return answerDoctoryList;
	}

	public void setAnswerDoctoryList(List<AnswerDoctory> answerDoctoryList) {
		this.answerDoctoryList = answerDoctoryList;
	}
}
