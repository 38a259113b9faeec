/*
 * Holds a count and a list of string-to-string maps, the same shape as RecordCarouseModel.
 */
package com.evrovik.mode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class StandardTreatmentBannerModel extends BaseModel {
    public int count;
    public List<HashMap<String, String>> urls = new ArrayList<HashMap<String, String>>();

}
