/*
 * Plain serializable record of one reply: its id, the id of the question it answers, the text, a
 * date-time string, a type string and the replier's user code, name and photo. All fields are read
 * and written through bean accessors with no checks.
 */
package com.evrovik.dao;

import java.io.Serializable;

/**
 * A reply to a question (askAswerIdForReply).
 */
public class MyAskReply implements Serializable {

	private long id;
	/**
	 * Boxed and nullable; the DAO stores null as a NULL ASK_ASWER_ID_FOR_REPLY column and reads it
	 * back as null.
	 */
	private Long askAswerIdForReply;
	private String content;
	private String dateTime;
	private String type;
	private String usercode;
	private String username;
	private String userPhoto;

	public long getId() { return id; }
	public void setId(long id) { this.id = id; }
	public Long getAskAswerIdForReply() { return askAswerIdForReply; }
	public void setAskAswerIdForReply(Long askAswerIdForReply) { this.askAswerIdForReply = askAswerIdForReply; }
	public String getContent() { return content; }
	public void setContent(String content) { this.content = content; }
	public String getDateTime() { return dateTime; }
	public void setDateTime(String dateTime) { this.dateTime = dateTime; }
	public String getType() { return type; }
	public void setType(String type) { this.type = type; }
	public String getUsercode() { return usercode; }
	public void setUsercode(String usercode) { this.usercode = usercode; }
	public String getUsername() { return username; }
	public void setUsername(String username) { this.username = username; }
	public String getUserPhoto() { return userPhoto; }
	public void setUserPhoto(String userPhoto) { this.userPhoto = userPhoto; }
}
