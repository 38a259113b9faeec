/*
 * Serializable description of one monitoring device entry, made of string fields for type, serial,
 * image, name, codes, bind state, Bluetooth name and links, each with a getter and setter. Three
 * helpers interpret the string codes: isDeviceCough checks deviceType, while
 * isNotHaveMonitorMedicine and isBind check bindtype. Every helper puts the literal on the left of
 * the comparison, so a null field gives false rather than an exception.
 */
package com.evrovik.mode;

import java.io.Serializable;

public class MonitorEquipmentData implements Serializable {
	// 设备类型 0为咳嗽，1为呼气流速
	private String deviceType;
	// 监控流水号
	private String monitorcode;
	// 设备图片链接地址
	private String deviceimageurl;
	// 设备型号名
	private String devicename;
	// 设备码
	private String devicecode;
	// 药品名（多个）
	private String medicinename;
	// 绑定类型 0：未绑定呼气流速设备药品 1：绑定了药品但未血定设备  2：绑定了血压设备
	private String bindtype;
	// 蓝牙名
	private String bluetoothname;
	// 药品码
	private String medicinecode;
	// 链接地址
	private String htmlurl;
	// 购买链接地址
	private String tobuyurl;
	
	/**
	 * The accessors are named Devicetype while the field is deviceType, so bean-style tools see
	 * the property as devicetype.
	 */
	public String getDevicetype() {
		return deviceType;
	}
	public void setDevicetype(String devicetype) {
		this.deviceType = devicetype;
	}
    /**
     * Returns true only when deviceType is exactly "0"; "1", any other value or null gives false.
     */
    public boolean isDeviceCough(){
    	if("0".equals(deviceType)){
    		return true;
    	}else{
    		return false;
    	}
    }
	public String getMonitorcode() {
		return monitorcode;
	}
	public void setMonitorcode(String monitorcode) {
		this.monitorcode = monitorcode;
	}
	public String getDeviceimageurl() {
		return deviceimageurl;
	}
	public void setDeviceimageurl(String deviceimageurl) {
		this.deviceimageurl = deviceimageurl;
	}
	public String getDevicename() {
		return devicename;
	}
	public void setDevicename(String devicename) {
		this.devicename = devicename;
	}
	public String getDevicecode() {
		return devicecode;
	}
	public void setDevicecode(String devicecode) {
		this.devicecode = devicecode;
	}
	public String getMedicinename() {
		return medicinename;
	}
	public void setMedicinename(String medicinename) {
		this.medicinename = medicinename;
	}
	public String getBindtype() {
		return bindtype;
	}
	public void setBindtype(String bindtype) {
		this.bindtype = bindtype;
	}
	/**
	 * @return true 未绑定呼气流速
	 */
	public boolean isNotHaveMonitorMedicine(){
		if("0".equals(bindtype)){
			return true;
		}
		return false;
	}
	/**
	 * Returns true only for bindtype "2"; a bindtype of "1" makes both this method and
	 * isNotHaveMonitorMedicine return false.
	 */
	public boolean isBind(){
		if("2".equals(bindtype)){
			return true;
		}
		return false;
	}
	public String getBluetoothname() {
		return bluetoothname;
	}
	public void setBluetoothname(String bluetoothname) {
		this.bluetoothname = bluetoothname;
	}
	public String getMedicinecode() {
		return medicinecode;
	}
	public void setMedicinecode(String medicinecode) {
		this.medicinecode = medicinecode;
	}
	public String getHtmlurl() {
		return htmlurl;
	}
	public void setHtmlurl(String htmlurl) {
		this.htmlurl = htmlurl;
	}
	public String getTobuyurl() {
		return tobuyurl;
	}
	public void setTobuyurl(String tobuyurl) {
		this.tobuyurl = tobuyurl;
	}
	
	
	
}
