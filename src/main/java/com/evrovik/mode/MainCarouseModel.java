/*
 * Holds a type, a count and a list of URL maps; count is kept separately from urls.size().
 */
package com.evrovik.mode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MainCarouseModel extends BaseModel{

	public String type;
	public int count;
	public List<HashMap<String, String>> urls = new ArrayList<HashMap<String,String>>();
}
