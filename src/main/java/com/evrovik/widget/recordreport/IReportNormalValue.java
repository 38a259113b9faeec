package com.evrovik.widget.recordreport;

/**
 * 计算标准值
 * 
 */
public interface IReportNormalValue {

	/**
	 * 计算估算值
	 * @param age 年龄
	 * @param height 身高
	 */
	public double caculate(int age, int height) ;
}
