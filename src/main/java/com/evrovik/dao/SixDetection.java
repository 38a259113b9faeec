/*
 * Holds one six-minute walk test as SixDetectionDao stores it. id and steps are primitives, so
 * both default to 0 and are never null, while date, year and meters are kept as text.
 */
package com.evrovik.dao;

import java.io.Serializable;

/**
 * A six-minute walk test: steps walked and meters covered on datetime.
 */
public class SixDetection implements Serializable {

	/**
	 * Stored as the SIX_DETECTION primary key, which bindValues always binds.
	 */
	private long id;
	private String datetime;
	private String year;
	private int steps;
	private String meters;

	public long getId() { return id; }
	public void setId(long id) { this.id = id; }
	public String getDatetime() { return datetime; }
	public void setDatetime(String datetime) { this.datetime = datetime; }
	public String getYear() { return year; }
	public void setYear(String year) { this.year = year; }
	public int getSteps() { return steps; }
	public void setSteps(int steps) { this.steps = steps; }
	public String getMeters() { return meters; }
	public void setMeters(String meters) { this.meters = meters; }
}
