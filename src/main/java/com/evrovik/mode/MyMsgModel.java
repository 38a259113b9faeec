/*
 * Holds MyMessage items and a position that starts at -1.
 */
package com.evrovik.mode;

import com.evrovik.dao.MyMessage;

import java.util.ArrayList;
import java.util.List;

public class MyMsgModel extends BaseModel {
	
	public List<MyMessage> myMessages = new ArrayList<MyMessage>();
	public int position = -1;
}
