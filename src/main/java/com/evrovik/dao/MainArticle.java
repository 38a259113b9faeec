/*
 * Serializable article record holding an id, title, subtitle, date, content and image URLs, a read
 * count, a type and a collection flag, all set through plain getters and setters. MainArticleDao
 * stores and reads only the first seven of these. It never writes type or isCollection, and
 * entities it creates from a cursor have both at 0.
 */
package com.evrovik.dao;

import java.io.Serializable;

public class MainArticle implements Serializable {
	private long informationid;
	private String informationcontentUrl;
	private String informationImageUrl;
	private String informationTitle;
	private String informationsubTitle;
	private String informationdate;
	private int readAmount;
	private int type;
	/**
	 * Kept as an int rather than a boolean, and MainArticleDao neither binds nor reads it.
	 */
	private int isCollection;
	

	public int getIsCollection() {
		return isCollection;
	}

	public void setIsCollection(int isCollection) {
		this.isCollection = isCollection;
	}

	public MainArticle() {

	}
	/**
	 * Key-only constructor; every other field stays null or 0.
	 */
	public MainArticle(long informationid) {
		this.informationid = informationid;
	}

	/**
	 * The parameter order is id, title, date, subtitle, content URL, image URL, read count, which
	 * is not the field order. MainArticleDao.readEntity passes cursor columns 0 to 6 in exactly
	 * this order, so reordering these parameters would put column values into the wrong fields.
	 */
	public MainArticle(long informationid,String informationTitle,
			String informationdate,String informationsubTitle,
			String informationcontentUrl,String informationImageUrl,
			int readAmount) {
		
		this.informationid = informationid;
		this.informationImageUrl = informationImageUrl;
		this.informationTitle = informationTitle;
		this.informationsubTitle = informationsubTitle;
		this.informationcontentUrl = informationcontentUrl;
		this.informationdate = informationdate;
		this.readAmount = readAmount;
	}

	public String getInformationImageUrl() {
		return informationImageUrl;
	}

	public void setInformationImageUrl(String informationImageUrl) {
		this.informationImageUrl = informationImageUrl;
	}

	public String getInformationTitle() {
		return informationTitle;
	}

	public void setInformationTitle(String informationTitle) {
		this.informationTitle = informationTitle;
	}

	public String getInformationsubTitle() {
		return informationsubTitle;
	}

	public void setInformationsubTitle(String informationsubTitle) {
		this.informationsubTitle = informationsubTitle;
	}

	public String getInformationcontentUrl() {
		return informationcontentUrl;
	}

	public void setInformationcontentUrl(String informationcontentUrl) {
		this.informationcontentUrl = informationcontentUrl;
	}

	public String getInformationdate() {
		return informationdate;
	}

	public void setInformationdate(String informationdate) {
		this.informationdate = informationdate;
	}
	public int getReadAmount() {
		return readAmount;
	}

	public void setReadAmount(int readAmount) {
		this.readAmount = readAmount;
	}
	public long getInformationid() {
		return informationid;
	}

	public void setInformationid(long informationid) {
		this.informationid = informationid;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
