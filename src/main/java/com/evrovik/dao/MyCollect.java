/*
 * Plain serializable record of one favourite: the key cmsid, title and subtitle, a message id, the
 * iscms flag, content and image urls, a date-time string, a read count, an information id and a
 * user id. It has only bean accessors, and MyCollectDao stores cmsid in the key column FAVORITEID.
 */
package com.evrovik.dao;

import java.io.Serializable;

/**
 * A favourite of the "my collects" list; cmsid is also its favourite id.
 */
public class MyCollect implements Serializable {

	/**
	 * Primitive and the table key, so an unset value is 0, and inserting two favourites with the
	 * same cmsid conflicts on FAVORITEID.
	 */
	private long cmsid;
	private String title;
	private String subTitle;
	private String msgid;
	/**
	 * Boxed like readCount and informationId, so an absent value stays null.
	 */
	private Integer iscms;
	private String contentUrl;
	private String dateTime;
	private Integer readCount;
	private Long informationId;
	private String imageUrl;
	private String userId;

	public long getCmsid() { return cmsid; }
	public void setCmsid(long cmsid) { this.cmsid = cmsid; }
	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }
	public String getSubTitle() { return subTitle; }
	public void setSubTitle(String subTitle) { this.subTitle = subTitle; }
	public String getMsgid() { return msgid; }
	public void setMsgid(String msgid) { this.msgid = msgid; }
	public Integer getIscms() { return iscms; }
	public void setIscms(Integer iscms) { this.iscms = iscms; }
	public String getContentUrl() { return contentUrl; }
	public void setContentUrl(String contentUrl) { this.contentUrl = contentUrl; }
	public String getDateTime() { return dateTime; }
	public void setDateTime(String dateTime) { this.dateTime = dateTime; }
	public Integer getReadCount() { return readCount; }
	public void setReadCount(Integer readCount) { this.readCount = readCount; }
	public Long getInformationId() { return informationId; }
	public void setInformationId(Long informationId) { this.informationId = informationId; }
	public String getImageUrl() { return imageUrl; }
	public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }
	public String getUserId() { return userId; }
	public void setUserId(String userId) { this.userId = userId; }
}
