/*
 * Plain serializable holder for one advice item: a type code, its content and a date string, all
 * set and read through bean accessors with no checks.
 */
package com.evrovik.dao;

import java.io.Serializable;

/**
 * A doctor's advice of the "my doctor" detail list: text (type 0) or a picture url (type 1) in content.
 */
public class Doctoradvice implements Serializable {

	private int type;
	private String content;
	private String date;

	public int getType() { return type; }
	public void setType(int type) { this.type = type; }
	public String getContent() { return content; }
	public void setContent(String content) { this.content = content; }
	public String getDate() { return date; }
	public void setDate(String date) { this.date = date; }
}
