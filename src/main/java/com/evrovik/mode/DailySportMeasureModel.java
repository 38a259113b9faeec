/*
 * Flat per-day summary of total and peak steps, an activity amount, a kilometer value, and a date
 * string held in year.
 */
package com.evrovik.mode;

public class DailySportMeasureModel extends BaseModel {

	private static final long serialVersionUID = 1L;

	/** id */
	public long id;
	/** 每日总步数 */
	public int steps;
	/** 每日最多步数 */
	public int maxSteps;
	/** 日期 */
	public String year;
	/**
	 * 每日活动量
	 */
	public long dailiyActive;

	public float kilometer;
}
