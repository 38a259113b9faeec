/*
 * Plain member record whose role and mute checks are all derived from the state string or the type
 * code.
 */
package com.evrovik.mode;

/**
 * 
* @ClassName: ChatRoomMemberInfo
* @Description: 讨论组成员信息
*
 */
public class ChatRoomMemberInfo {
	
	private static final int DOCTOR_TYEP = 1;
	
	private String patientid;//录入人Id
	private String patientalias;//录入人姓名
	private String patientsex;//录入人性别
	private String faceimageurl;//录入人的头像地址
	private boolean isgag;//是否被禁言
	private String state;//讨论组中成员的身份类型，0为创始人，1为管理员，2为普通成员
	private int type;//成员类型,区分医生和病人 1:医生,2:病人
	
	
	
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getState() {
		return state;
	}
	/**
	 * The new value is ignored while the current state is "1", so a manager's state can no longer
	 * change here; for example, with state "1", setState("2") leaves "1".
	 */
	public void setState(String state) {
		if (!isMangger()) {
			this.state = state;
		}
		
	}
	public String getPatientid() {
		return patientid;
	}
	public void setPatientid(String patientid) {
		this.patientid = patientid;
	}
	public String getPatientalias() {
		return patientalias;
	}
	public void setPatientalias(String patientalias) {
		this.patientalias = patientalias;
	}
	public String getPatientsex() {
		return patientsex;
	}
	public void setPatientsex(String patientsex) {
		this.patientsex = patientsex;
	}
	public String getFaceimageurl() {
		return faceimageurl;
	}
	public void setFaceimageurl(String faceimageurl) {
		this.faceimageurl = faceimageurl;
	}
	
	/**
	 * Computed from state alone, where "-1" or "-2" count as muted.
	 */
	public boolean isgag(){
		return "-2".equals(state) || "-1".equals(state);
	}
	
	public void setIsgag(boolean isgag) {
		this.isgag = isgag;
	}
	
	
	public boolean isMangger(){
		return "1".equals(state);
	}
	
	public boolean isFounder(){
		return "0".equals(state);
	}
	
	/**
	 * True only when type equals 1, so the default 0 counts as not a doctor.
	 */
	public boolean isDoctor(){
		return DOCTOR_TYEP == type;
	}
	
	

}
