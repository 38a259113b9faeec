/*
 * Holds a count and a list of string-to-string maps, the list starting empty.
 */
package com.evrovik.mode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RecordCarouseModel extends BaseModel {
    public int count;
    public List<HashMap<String, String>> urls = new ArrayList<HashMap<String, String>>();

}
