/*
 * Response model for a page of AskAnswer rows, plus a click position defaulting to -1 and a from
 * value.
 */
package com.evrovik.mode;

import com.evrovik.dao.AskAnswer;

import java.util.ArrayList;
import java.util.List;

public class AskAnswerModel extends BaseModel {

	private static final long serialVersionUID = 1L;

	public Data data = new Data();

	/**
	 * Non-static inner class, so each Data instance keeps a reference to its enclosing model.
	 */
	public class Data {
		public int count;// Total number of records 此次共多少条
		public List<AskAnswer> askAnswers = new ArrayList<AskAnswer>();
	}

	public int position = -1;// Click position

	public int from;
}
