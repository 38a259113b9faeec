/*
 * Serializable bean for one medication reminder, pairing the planned dose and time with what the
 * patient recorded and what a device reported. Each field is private, with a plain getter and a
 * setter that stores the value unchanged, without parsing or checks. No serialVersionUID is
 * declared, so Java serialization derives one from the class structure, and adding or renaming
 * fields changes it.
 */
package com.evrovik.mode;

import java.io.Serializable;

/**
 * 
 * @类名称：AdviceDrug 
 * @类描述：用药提醒
 *
 */
public class AdviceDrug implements Serializable{
	
	
	/**
	 * 实际用药量
	 */
	private String actualdosage;
	/**
	 * 实际用药时间
	 */
	private String actualtime;
	/**
	 * 医嘱编号 
	 */
	private String drugadviceid;
	/**
	 * 药品剂量单位
	 */
	private String drugunitname;
	/**
	 * true代表完成,false代表未用药
	 */
	private boolean haveused;
	/**
	 * 药品号码
	 */
	private String medicinecode;
	/**
	 * 药品名称
	 */
	private String medicinename;
	/**
	 * 计划用量
	 */
	private String plancount;
	/**
	 * 计划时间
	 */
	private String plantime;
	
	
	/**
	 * 设备发送药品名称
	 */
	private String devicemedicinename;
	/**
	 * 设备采集日期(yyyy-mm-dd HH:mm:ss)
	 */
	private String deviceactualtime;
	/**
	 * 吸药量与次数(玛对多肽:吸入1次;布地奈德:吸入1次;) 
	 */
	private String deviceactualdetail;
	
	
	/**
	 * Left unset it stays 0, which is neither of the two documented codes.
	 */
	private int type;// 是否为设备数据,1是,2否
	
	/**
	 * Left unset it is 0, the documented first-use state.
	 */
	private int currentState;//设备是否比实体猜先. 0:第一次使用,1:吸入中,2:倒计时,3:完毕,4:长时间未吸入,5:未按规则吸入，6:不同设备信息,7按照规则动作
	

	/**
	 * Dosages and times are kept as raw strings, so any number or date handling is left to
	 * callers.
	 */
	public String getActualdosage() {
		return actualdosage;
	}

	public void setActualdosage(String actualdosage) {
		this.actualdosage = actualdosage;
	}

	public String getActualtime() {
		return actualtime;
	}

	public void setActualtime(String actualtime) {
		this.actualtime = actualtime;
	}

	public String getDrugadviceid() {
		return drugadviceid;
	}

	public void setDrugadviceid(String drugadviceid) {
		this.drugadviceid = drugadviceid;
	}

	public String getDrugunitname() {
		return drugunitname;
	}

	public void setDrugunitname(String drugunitname) {
		this.drugunitname = drugunitname;
	}

	/**
	 * Defaults to false, the not-yet-used state, until set.
	 */
	public boolean isHaveused() {
		return haveused;
	}

	public void setHaveused(boolean haveused) {
		this.haveused = haveused;
	}

	public String getMedicinecode() {
		return medicinecode;
	}

	public void setMedicinecode(String medicinecode) {
		this.medicinecode = medicinecode;
	}

	public String getMedicinename() {
		return medicinename;
	}

	public void setMedicinename(String medicinename) {
		this.medicinename = medicinename;
	}

	public String getPlancount() {
		return plancount;
	}

	public void setPlancount(String plancount) {
		this.plancount = plancount;
	}

	public String getPlantime() {
		return plantime;
	}

	public void setPlantime(String plantime) {
		this.plantime = plantime;
	}

	public String getDevicemedicinename() {
		return devicemedicinename;
	}

	public void setDevicemedicinename(String devicemedicinename) {
		this.devicemedicinename = devicemedicinename;
	}

	/**
	 * Stored as given; the documented yyyy-mm-dd HH:mm:ss shape is not checked here.
	 */
	public String getDeviceactualtime() {
		return deviceactualtime;
	}

	public void setDeviceactualtime(String deviceactualtime) {
		this.deviceactualtime = deviceactualtime;
	}

	public String getDeviceactualdetail() {
		return deviceactualdetail;
	}

	public void setDeviceactualdetail(String deviceactualdetail) {
		this.deviceactualdetail = deviceactualdetail;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getCurrentState() {
		return currentState;
	}

	public void setCurrentState(int currentState) {
		this.currentState = currentState;
	}
	
	
}
