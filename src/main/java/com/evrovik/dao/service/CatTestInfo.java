/*
 * Serializable holder of three strings, resulttitle, score and testdate, each set and read through
 * its own setter and getter with no checking.
 */
package com.evrovik.dao.service;

import java.io.Serializable;

public class CatTestInfo implements Serializable{

	private String resulttitle;
	private String score;
	private String testdate;
	
	
	public String getResulttitle() {
		return resulttitle;
	}
	public void setResulttitle(String resulttitle) {
		this.resulttitle = resulttitle;
	}
	public String getScore() {
		return score;
	}
	public void setScore(String score) {
		this.score = score;
	}
	public String getTestdate() {
		return testdate;
	}
	public void setTestdate(String testdate) {
		this.testdate = testdate;
	}
	
	
}
