/*
 * Data is a non-static inner class bound to this model; position starts at -1.
 */
package com.evrovik.mode;

public class MessageNumberModel extends BaseModel {
	
	private static final long serialVersionUID = 1L;
	public Data data = new Data();
	
	public class Data{
		public int advicecounts;
		public int ask_new_num;
		public int msg_new_num;
	}
	public int position = -1;

}
