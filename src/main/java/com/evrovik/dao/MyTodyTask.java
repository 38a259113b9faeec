/*
 * Holds one in-progress task for display as a plain serializable bean. It carries an id, a name, a
 * cover, a summary, a start date, an image to show when there is no task, and a progress pair.
 * Each field is read and written only through its accessors, and nothing here checks the values.
 */
package com.evrovik.dao;

import java.io.Serializable;

/**
 *
 *
 * 我的任务中正在进行的任务的实体类
 *
 */
public class MyTodyTask implements Serializable{
    // 任务id
    private int taskid;
	// 任务的名称。
	private String taskname;
	// 任务状态，这里携带两个进度，当前进度为days/sumdays
	private int days,sumdays;
	// 任务封面
	private String cover;
	// 任务简介
	private String taskinfo;
	// 没有任务的时候，显示的提示图片
	private String notaskimage;
	// 任务开始时间
	private String startdate;

	public String getTaskinfo() {
		return taskinfo;
	}

	public void setTaskinfo(String taskinfo) {
		this.taskinfo = taskinfo;
	}

	public String getNotaskimage() {
		return notaskimage;
	}

	public void setNotaskimage(String notaskimage) {
		this.notaskimage = notaskimage;
	}

	public String getTaskname() {
		return taskname;
	}
	public void setTaskname(String taskname) {
		this.taskname = taskname;
	}
	/**
	 * Progress is days over sumdays, so 3 and 10 read as 3/10. A caller that turns this into a
	 * ratio must handle a sumdays of 0 itself.
	 */
	public int getDays() {
		return days;
	}
	public void setDays(int days) {
		this.days = days;
	}
	public String getCover() {
		return cover;
	}
	public void setCover(String cover) {
		this.cover = cover;
	}

	public String getStartdate() {
		return startdate;
	}

	public void setStartdate(String startdate) {
		this.startdate = startdate;
	}

	public int getSumdays() {
		return sumdays;
	}

	public void setSumdays(int sumdays) {
		this.sumdays = sumdays;
	}

	public int getTaskid() {
		return taskid;
	}

	public void setTaskid(int taskid) {
		this.taskid = taskid;
	}
}
