/*
 * Serializable answer option. ReadQuestion fills in its text, score, select and right values and a
 * 1-based no.
 */
package com.evrovik.selfdetection;

import java.io.Serializable;

public class Answer implements Serializable{
	public String content;
	public String score;
	public String select;
	public String right;
	public int resid;
	public int no;
}
