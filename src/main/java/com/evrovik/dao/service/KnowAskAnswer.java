/*
 * Serializable holder for one item: a long id plus six strings, medecineImageUrl, medecineTitle,
 * medecinesubTitle, medecinecontentUrl, medecinedate and isCollection. Three constructors give an
 * empty item, an item with only the id, or a fully filled one, and every field also has a plain
 * getter and setter.
 */
package com.evrovik.dao.service;

import java.io.Serializable;

public class KnowAskAnswer implements Serializable{

	
	/**
	 * A primitive long, so an item built with the no-arg constructor has id 0 rather than null.
	 */
	private long useMedecineId;
	private String medecineImageUrl;
	private String medecineTitle;
	private String medecinesubTitle;
	private String medecinecontentUrl;
	private String medecinedate;
	/**
	 * Held as a String rather than a boolean, so it carries whatever text was passed and is null
	 * until set.
	 */
	private String isCollection;
	
	public KnowAskAnswer() {
		super();
	}
	
	/**
	 * Sets only the id; all six strings stay null until their setters run.
	 */
	public KnowAskAnswer(long useMedecineId) {
		super();
		this.useMedecineId = useMedecineId;
	}

	public KnowAskAnswer(long useMedecineId, String medecineImageUrl,
			String medecineTitle, String medecinesubTitle,
			String medecinecontentUrl, String medecinedate,
			String isCollection) {
		super();
		this.useMedecineId = useMedecineId;
		this.medecineImageUrl = medecineImageUrl;
		this.medecineTitle = medecineTitle;
		this.medecinesubTitle = medecinesubTitle;
		this.medecinecontentUrl = medecinecontentUrl;
		this.medecinedate = medecinedate;
		this.isCollection = isCollection;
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

	public String getIsCollection() {
		return isCollection;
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

	public void setIsCollection(String isCollection) {
		this.isCollection = isCollection;
	}

	public void setMedecinedate(String medecinedate) {
		this.medecinedate = medecinedate;
	}

	
	
}
