/*
 * Holds one medicine record as a nullable id and user id, stored by MyTakeMedicineDao; a null id
 * lets the table assign one.
 */
package com.evrovik.dao;

import java.io.Serializable;

/**
 * A medicine-taking record of a user.
 */
public class MyTakeMedicine implements Serializable {

	private Long id;
	private Long userId;

	public Long getId() { return id; }
	public void setId(Long id) { this.id = id; }
	public Long getUserId() { return userId; }
	public void setUserId(Long userId) { this.userId = userId; }
}
