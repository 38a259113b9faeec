/*
 * paid starts true, so a new result reads as paid until setPaid(false) is called; forumid starts
 * at zero.
 */
package com.evrovik.mode;

public class PayResultModel extends BaseModel {

	private boolean paid = true;
	private long forumid;
	
	public long getForumid() {
		return forumid;
	}

	public void setForumid(long forumid) {
		this.forumid = forumid;
	}

	public boolean isPaid() {
		return paid;
	}

	public void setPaid(boolean paid) {
		this.paid = paid;
	}

}
