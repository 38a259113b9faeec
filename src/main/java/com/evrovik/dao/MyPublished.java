/*
 * Holds one post and lazily attaches its comments and praises. MyPublishedDao gives each post it
 * loads or inserts the DaoSession, and the first call to either list getter then queries the
 * matching DAO by this post's id and keeps the result in the field. The session field is
 * transient, so a deserialized post has no session, and any list it had not loaded comes back
 * empty.
 */
package com.evrovik.dao;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A post of the user's own "published" list with its comments and praises.
 */
public class MyPublished implements Serializable {

	private long id;
	private String content;
	private String dateTime;
	private String userName;
	private String userId;
	private String type;
	private String userPhotoUrl;
	private String imageUrls;
	private List<MyPublishedComment> myPublishedCommentList;
	private List<MyPublishedPraise> myPublishedPraiseList;
	/**
	 * Null until MyPublishedDao attaches the post; while it is null, the list getters can't query
	 * and fall back to empty lists.
	 */
	private transient DaoSession daoSession;

	public long getId() { return id; }
	public void setId(long id) { this.id = id; }
	public String getContent() { return content; }
	public void setContent(String content) { this.content = content; }
	public String getDateTime() { return dateTime; }
	public void setDateTime(String dateTime) { this.dateTime = dateTime; }
	public String getUserName() { return userName; }
	public void setUserName(String userName) { this.userName = userName; }
	public String getUserId() { return userId; }
	public void setUserId(String userId) { this.userId = userId; }
	public String getType() { return type; }
	public void setType(String type) { this.type = type; }
	public String getUserPhotoUrl() { return userPhotoUrl; }
	public void setUserPhotoUrl(String userPhotoUrl) { this.userPhotoUrl = userPhotoUrl; }
	public String getImageUrls() { return imageUrls; }
	public void setImageUrls(String imageUrls) { this.imageUrls = imageUrls; }

	/** called by internal mechanisms, do not call yourself. */
	public void __setDaoSession(DaoSession daoSession) {
		this.daoSession = daoSession;
	}

	/**
	 * The comments on this post, oldest first. Loaded through the session on first access; a detached
	 * entity without a list gets an empty one, so the result is never null.
	 */
	public List<MyPublishedComment> getMyPublishedCommentList() {
		if (myPublishedCommentList == null) {
			// The result is cached whether it was loaded or empty, so rows added to
			// MY_PUBLISHED_COMMENT later stay unseen until setCircleCommentList(null) clears the
			// field. The query keys on id, so id must be set before the first call.
			myPublishedCommentList = daoSession == null ? new ArrayList<MyPublishedComment>()
					: daoSession.getMyPublishedCommentDao()._queryMyPublished_MyPublishedCommentList(id);
		}
		return myPublishedCommentList;
	}

	public void setCircleCommentList(List<MyPublishedComment> myPublishedCommentList) {
		// Replaces the cached comment list; passing null makes the next getMyPublishedCommentList
		// call query again.
		this.myPublishedCommentList = myPublishedCommentList;
	}

	/**
	 * The praises of this post, oldest first. Loaded through the session on first access; a detached
	 * entity without a list gets an empty one, so the result is never null.
	 */
	public List<MyPublishedPraise> getMyPublishedPraiseList() {
		if (myPublishedPraiseList == null) {
			// Cached the same way as the comments: once filled, the praise list is reused until
			// setCirclePraiseList(null) resets it.
			myPublishedPraiseList = daoSession == null ? new ArrayList<MyPublishedPraise>()
					: daoSession.getMyPublishedPraiseDao()._queryMyPublished_MyPublishedPraiseList(id);
		}
		return myPublishedPraiseList;
	}

	public void setCirclePraiseList(List<MyPublishedPraise> myPublishedPraiseList) {
		this.myPublishedPraiseList = myPublishedPraiseList;
	}

	/** The comments a row shows: the comment list itself, so added and deleted comments show at once. */
	public List<MyPublishedComment> getDisplayCircleCommentList() {
		return getMyPublishedCommentList();
	}
}
