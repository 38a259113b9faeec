/*
 * A serializable record of one consultation-reminder setting. It holds an id, the visit date-time,
 * an integer start reminder time, an interval, a reminder time and the owning user id. Values come
 * in through a constructor or the setters and go out through the getters, which store and return
 * them unchanged.
 */
package com.evrovik.dao;

import java.io.Serializable;

public class ConsultaionSet implements Serializable {

	//初次就诊日期 ，首次提醒时间，复查间隔，会诊提醒时间
	private Long id;
	private String visitDateTime;
	private Integer startRemindTime;
	private String interval;
	private String remindTime;
	private String userId;
	
	public ConsultaionSet()
	{
		
	}

	public ConsultaionSet(Long id) {
        this.id = id;
    }
	
	/**
	 * Arguments are stored in the order given, with no validation or parsing, so the string fields
	 * keep whatever format the caller passes in.
	 */
	public ConsultaionSet(Long id,String visitDateTime,Integer startRemindTime, String interval, String remindTime,String userId) {
        this.id = id;
        this.visitDateTime = visitDateTime;
        this.startRemindTime = startRemindTime;
        this.interval = interval;
        this.remindTime = remindTime;
        this.userId = userId;
    }
	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public String getVisitDateTime() {
		return visitDateTime;
	}
	public void setVisitDateTime(String visitDateTime) {
		this.visitDateTime = visitDateTime;
	}
	public Integer getStartRemindTime() {
		return startRemindTime;
	}
	public void setStartRemindTime(Integer startRemindTime) {
		this.startRemindTime = startRemindTime;
	}
	public String getInterval() {
		return interval;
	}
	public void setInterval(String interval) {
		this.interval = interval;
	}
	public String getRemindTime() {
		return remindTime;
	}
	public void setRemindTime(String remindTime) {
		this.remindTime = remindTime;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	} 
	
	
	
	
}
