package com.evrovik.mode;

/**
 * Frame parts are kept as raw strings; pef is a separate int that nothing here derives from data.
 */
public class PeakFlowData {
	//开始字符
	public String startChar;
	//地址码
	public String addressCode;
	//功能码
	public String functionCode;
	//数据长度
	public String length;
	//数据域
	public String data;
	//crc校验码
	public String crc;
	//结束字符
	public String endChar;
	//峰流速的值
	public int pef;
}
