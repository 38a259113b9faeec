/*
 * Plain serializable record of one doctor linked to a question: an id, a date-time string, the
 * doctor's user code, name and photo, and the id of the question it belongs to. The all-arguments
 * constructor fills every field at once. The no-argument one leaves id at 0 and the strings and
 * link null, for filling through the setters.
 */
package com.evrovik.dao;

import java.io.Serializable;

/**
 * A doctor asked by one of the user's questions (askAswerIdForDoctory).
 */
public class MyAnswerDoctory implements Serializable {

	private long id;
	private String dateTime;
	private String usercode;
	private String username;
	private String userPhoto;
	/**
	 * Boxed so that a record with no question keeps null here rather than 0.
	 */
	private Long askAswerIdForDoctory;

	public MyAnswerDoctory() {
	}

	public MyAnswerDoctory(long id, String dateTime, String usercode, String username, String userPhoto, Long askAswerIdForDoctory) {
		this.id = id;
		this.dateTime = dateTime;
		this.usercode = usercode;
		this.username = username;
		this.userPhoto = userPhoto;
		this.askAswerIdForDoctory = askAswerIdForDoctory;
	}

	public long getId() { return id; }
	public void setId(long id) { this.id = id; }
	public String getDateTime() { return dateTime; }
	public void setDateTime(String dateTime) { this.dateTime = dateTime; }
	public String getUsercode() { return usercode; }
	public void setUsercode(String usercode) { this.usercode = usercode; }
	public String getUsername() { return username; }
	public void setUsername(String username) { this.username = username; }
	public String getUserPhoto() { return userPhoto; }
	public void setUserPhoto(String userPhoto) { this.userPhoto = userPhoto; }
	public Long getAskAswerIdForDoctory() { return askAswerIdForDoctory; }
	public void setAskAswerIdForDoctory(Long askAswerIdForDoctory) { this.askAswerIdForDoctory = askAswerIdForDoctory; }
}
