/*
 * Serializable value object for one medicine entry: its id, image and content URLs, title,
 * subtitle, date text, read count and whether it is collected. There is no logic; constructors and
 * setters store the values as given, null included.
 */
package com.evrovik.dao.service;

import java.io.Serializable;

public class RightMedicine implements Serializable
{
	
	// 当前用药信息id
	private long useMedecineId;
	//medecine images 
	private String medecineImageUrl;
	//medecine title
	private String medecineTitle;
	//medecinesubtitle
	private String medecinesubTitle;
	//medecine content
	private String medecinecontentUrl;	
	//medecinedate
	private String medecinedate;
	//阅读数
		private String medecineReadCount;
		
		/**
		 * The read count is kept as text, so it is returned exactly as it was set, with no number
		 * parsing.
		 */
		public String getMedecineReadCount() {
			return medecineReadCount;
		}

		public void setMedecineReadCount(String medecineReadCount) {
			this.medecineReadCount = medecineReadCount;
		}

	//是否收藏
	private boolean isCollection;
	
	/**
	 * The boolean flag uses the isCollection and setIsCollection pair of accessor names.
	 */
	public boolean isCollection() {
		return isCollection;
	}

	public void setIsCollection(boolean isCollection) {
		this.isCollection = isCollection;
	}

	/**
	 * Every field keeps its default: id 0, strings null, isCollection false.
	 */
	public RightMedicine() {
		super();
	}

	/**
	 * Sets only the id; all other fields stay null or false until their setters run.
	 */
	public RightMedicine(long useMedecineId) {
		super();
		this.useMedecineId = useMedecineId;
	}

	/**
	 * Fills every field except medecineReadCount, which stays null until setMedecineReadCount is
	 * called.
	 */
	public RightMedicine(long useMedecineId, String medecineImageUrl,
			String medecineTitle, String medecinesubTitle,
			String medecinecontentUrl, String medecinedate,boolean isCollection) {
		super();
		this.useMedecineId = useMedecineId;
		this.medecineImageUrl = medecineImageUrl;
		this.medecineTitle = medecineTitle;
		this.medecinesubTitle = medecinesubTitle;
		this.medecinecontentUrl = medecinecontentUrl;
		this.medecinedate = medecinedate;
		this.isCollection=isCollection;
	}

	public String getMedecineImageUrl() {
		return medecineImageUrl;
	}

	public String getMedecineTitle() {
		return medecineTitle;
	}

	public long getUseMedecineId() {
		return useMedecineId;
	}

	public void setUseMedecineId(long useMedecineId) {
		this.useMedecineId = useMedecineId;
	}

	public String getMedecinesubTitle() {
		return medecinesubTitle;
	}

	public String getMedecinecontentUrl() {
		return medecinecontentUrl;
	}

	public String getMedecinedate() {
		return medecinedate;
	}

	public void setMedecineImageUrl(String medecineImageUrl) {
		this.medecineImageUrl = medecineImageUrl;
	}

	public void setMedecineTitle(String medecineTitle) {
		this.medecineTitle = medecineTitle;
	}

	public void setMedecinesubTitle(String medecinesubTitle) {
		this.medecinesubTitle = medecinesubTitle;
	}

	public void setMedecinecontentUrl(String medecinecontentUrl) {
		this.medecinecontentUrl = medecinecontentUrl;
	}

	public void setMedecinedate(String medecinedate) {
		this.medecinedate = medecinedate;
	}
	

	
}
