/*
 * Entity row of ANSWER_DOCTORY: the fields inherited from MyAnswerDoctory plus a nullable position
 * string.
 */
package com.evrovik.dao;

/**
 * A doctor asked by a circle question; adds the doctor's title (position).
 */
public class AnswerDoctory extends MyAnswerDoctory {

	private String position;

	public String getPosition() { return position; }
	public void setPosition(String position) { this.position = position; }
}
