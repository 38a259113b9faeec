/*
 * Plain data holder for the version check, extending BaseModel. Its two string fields are filled
 * through the setters and read back unchanged, with no parsing or checking of their values.
 */
package com.evrovik.mode;

/**
 * Answer of check_version_url: needupdate is "1" (optional update), "2" (forced update) or anything
 * else (up to date); updateurl is where the new APK is downloaded from.
 */
public class VersionModel extends BaseModel {
	private static final long serialVersionUID = 1L;
	private String updateurl;
	private String needupdate;

	public String getUpdateurl() {
		return updateurl;
	}

	public void setUpdateurl(String updateurl) {
		this.updateurl = updateurl;
	}

	public String getNeedupdate() {
		return needupdate;
	}

	public void setNeedupdate(String needupdate) {
		this.needupdate = needupdate;
	}
}
