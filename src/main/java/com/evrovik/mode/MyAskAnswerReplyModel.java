/*
 * Holds a list of MyAskReply items and a position field that starts at -1.
 */
package com.evrovik.mode;

import com.evrovik.dao.MyAskReply;

import java.util.ArrayList;

public class MyAskAnswerReplyModel extends BaseModel {

	public ArrayList<MyAskReply> replies = new ArrayList<MyAskReply>();
	public int position = -1;
	
	private static final long serialVersionUID = 1L;

}
