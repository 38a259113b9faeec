/*
 * Response model holding AskReply rows and a click position that is -1 until set.
 */
package com.evrovik.mode;

import com.evrovik.dao.AskReply;

import java.util.ArrayList;

public class AskAnswerReplyModel extends BaseModel {

	private static final long serialVersionUID = 1L;

	public ArrayList<AskReply> replies = new ArrayList<AskReply>();

	public int position = -1;// Click position

}
