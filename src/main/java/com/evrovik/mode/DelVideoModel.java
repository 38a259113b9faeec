/*
 * Status model with an empty Data holder and a click position defaulting to -1.
 */
package com.evrovik.mode;

public class DelVideoModel extends BaseModel {

	private static final long serialVersionUID = 1L;

	public Data data = new Data();

	public class Data {
	}

	public int position = -1;// 点击位置

}
