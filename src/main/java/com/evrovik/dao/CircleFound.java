/*
 * Post entity that greenDAO loads from CIRCLE_FOUND. CircleFoundDao attaches a DaoSession when it
 * loads or saves a post. With that session, the comment and praise getters fetch their lists on
 * first access from CircleCommentDao and CirclePraiseDao, using this post's id, and then keep
 * them. The setters replace these cached lists, and setting a list to null makes the next get
 * query again.
 */
package com.evrovik.dao;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A post of the circle's "found" list with its comments and praises.
 */
public class CircleFound implements Serializable {

	private long id;
	private String content;
	private String dateTime;
	private String userName;
	private String userId;
	private String type;
	private String sex;
	private String userPhotoUrl;
	/**
	 * Stored as a single string in one TEXT column; this class does not split it.
	 */
	private String imageUrls;
	private List<CircleComment> circleCommentList;
	private List<CirclePraise> circlePraiseList;
	/**
	 * Transient, so it is not serialized. A deserialized post arrives with no session, and any
	 * list not yet loaded comes back empty instead of being queried.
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
	public String getSex() { return sex; }
	public void setSex(String sex) { this.sex = sex; }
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
	public List<CircleComment> getCircleCommentList() {
		if (circleCommentList == null) {
			// The list is cached after the first call, so comments inserted into the table later
			// do not show here until the list is replaced, set to null or changed in place.
			circleCommentList = daoSession == null ? new ArrayList<CircleComment>()
					: daoSession.getCircleCommentDao()._queryCircleFound_CircleCommentList(id);
		}
		return circleCommentList;
	}

	public void setCircleCommentList(List<CircleComment> circleCommentList) {
		this.circleCommentList = circleCommentList;
	}

	/**
	 * The praises of this post, oldest first. Loaded through the session on first access; a detached
	 * entity without a list gets an empty one, so the result is never null.
	 */
	public List<CirclePraise> getCirclePraiseList() {
		if (circlePraiseList == null) {
			// Same caching as the comment list; this query also uses the post's id as the
			// PUBLISH_ID it matches.
			circlePraiseList = daoSession == null ? new ArrayList<CirclePraise>()
					: daoSession.getCirclePraiseDao()._queryCircleFound_CirclePraiseList(id);
		}
		return circlePraiseList;
	}

	public void setCirclePraiseList(List<CirclePraise> circlePraiseList) {
		this.circlePraiseList = circlePraiseList;
	}

	/** The comments a row shows: the comment list itself, so added and deleted comments show at once. */
	public List<CircleComment> getDisplayCircleCommentList() {
		return getCircleCommentList();
	}
}
