/*
 * Holds one notice as plain fields that MyMessageDao copies to and from the MY_MESSAGE table, and
 * isDoctorSender derives the notice's kind from sender. It is Serializable, so a whole notice can
 * be written out with Java serialization.
 */
package com.evrovik.dao;

import java.io.Serializable;

/**
 * A notice of the "my messages" list. isNew marks it unread until opened; a sender means
 * a doctor wrote it, which the detail screen shows as plain text instead of a web page.
 */
public class MyMessage implements Serializable {

	/**
	 * Primitive key, so a notice whose id was never set has id 0, and MyMessageDao binds that 0 as
	 * it is on insert.
	 */
	private long id;
	private String title;
	private String content;
	private String subTitle;
	private String contentUrl;
	private String createTime;
	/**
	 * Boxed, so an absent value stays null and is stored as SQL NULL, unlike isNew, which always
	 * holds true or false.
	 */
	private Integer isread;
	private Long cmsid;
	private String userId;
	private boolean isNew;
	private String sender;

	public long getId() { return id; }
	public void setId(long id) { this.id = id; }
	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }
	public String getContent() { return content; }
	public void setContent(String content) { this.content = content; }
	public String getSubTitle() { return subTitle; }
	public void setSubTitle(String subTitle) { this.subTitle = subTitle; }
	public String getContentUrl() { return contentUrl; }
	public void setContentUrl(String contentUrl) { this.contentUrl = contentUrl; }
	public String getCreateTime() { return createTime; }
	public void setCreateTime(String createTime) { this.createTime = createTime; }
	public Integer getIsread() { return isread; }
	public void setIsread(Integer isread) { this.isread = isread; }
	public Long getCmsid() { return cmsid; }
	public void setCmsid(Long cmsid) { this.cmsid = cmsid; }
	public String getUserId() { return userId; }
	public void setUserId(String userId) { this.userId = userId; }
	public boolean isNew() { return isNew; }
	public void setNew(boolean isNew) { this.isNew = isNew; }
	public String getSender() { return sender; }
	public void setSender(String sender) { this.sender = sender; }

	/** A notice with a sender is a doctor's reply; the others are web pages at contentUrl. */
	public boolean isDoctorSender() {
		// Both null and an empty string count as no sender, so either one yields false and the
		// notice is treated as a web page.
		return sender != null && sender.length() > 0;
	}
}
