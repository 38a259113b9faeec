/*
 * Plain bean for one comment row, filled from a cursor by CircleCommentDao and written back by it
 * column by column. id is the primary key and publishId is the post it belongs to, which the DAO
 * uses to gather a post's comments in DATE_TIME order.
 */
package com.evrovik.dao;

import java.io.Serializable;

/**
 * A comment on a circle post (publishId). toUsername is set when it answers another
 * comment.
 */
public class CircleComment implements Serializable {

	private long id;
	private long publishId;
	private String content;
	private String dateTime;
	private String userName;
	private String userId;
	private String userPhotoUrl;
	private String type;
	/**
	 * When left null the DAO binds nothing for it, so the column stays NULL and reads back as
	 * null, not as an empty string.
	 */
	private String toUsername;

	public long getId() { return id; }
	public void setId(long id) { this.id = id; }
	public long getPublishId() { return publishId; }
	public void setPublishId(long publishId) { this.publishId = publishId; }
	public String getContent() { return content; }
	public void setContent(String content) { this.content = content; }
	public String getDateTime() { return dateTime; }
	public void setDateTime(String dateTime) { this.dateTime = dateTime; }
	public String getUserName() { return userName; }
	public void setUserName(String userName) { this.userName = userName; }
	public String getUserId() { return userId; }
	public void setUserId(String userId) { this.userId = userId; }
	public String getUserPhotoUrl() { return userPhotoUrl; }
	public void setUserPhotoUrl(String userPhotoUrl) { this.userPhotoUrl = userPhotoUrl; }
	public String getType() { return type; }
	public void setType(String type) { this.type = type; }
	public String getToUsername() { return toUsername; }
	public void setToUsername(String toUsername) { this.toUsername = toUsername; }
}
