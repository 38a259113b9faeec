/*
 * Wraps MyAskAnswer items and a count in Data, a non-static inner class tied to this model;
 * position starts at -1.
 */
package com.evrovik.mode;

import com.evrovik.dao.MyAskAnswer;

import java.util.ArrayList;
import java.util.List;

public class MyAskModel extends BaseModel {
	
	private static final long serialVersionUID = 1L;
	public MyAskModel.Data data = new MyAskModel.Data();
	public int position = -1;
	
	public class Data {
		public List<MyAskAnswer> myAskAnswers = new ArrayList<MyAskAnswer>();
		public int count;
		
	}

}
