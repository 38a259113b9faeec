/*
 * Response model holding DoctorForumItem entries in a list that starts empty.
 */
package com.evrovik.mode;

import java.util.ArrayList;
import java.util.List;

public class DoctorForumModel extends BaseModel {

	public List<DoctorForumItem> doctorForumItems = new ArrayList<DoctorForumItem>();
}
