/*
 * Response model wrapping one DoctorForumItem, which stays null until assigned.
 */
package com.evrovik.mode;

public class DoctorForumDetailModel extends BaseModel {

	public DoctorForumItem doctorForumDetail;
}
