/*
 * Holds profile summary fields plus four counters that default to zero. It has both a userSex
 * field and a sex field, which are set independently. Only resultTitle is private and reached
 * through accessors.
 */
package com.evrovik.mode;

public class MainMeModel extends BaseModel {

	public static final long serialVersionUID = 1L;
	public String userId;
	public String userName;
	public String userSex;
	public String userPhotoUrl;
	
	public String diseaseName;
	public int messageCount;
	public int collectCount;
	public int askCount;
	public int publishCount;
	public String sex;
	private String resultTitle;
	public String getResultTitle() {
		return resultTitle;
	}
	public void setResultTitle(String resultTitle) {
		this.resultTitle = resultTitle;
	}
	
}
