/*
 * A plain holder for an email string and a changed flag; the email starts null and the flag starts
 * false.
 */
package com.evrovik.mode;

/**
 * The email typed on EditEmailActivity; changed is true when it differs from the old address.
 */
public class EditEmail {
	private String email;
	private boolean changed;

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public boolean isChanged() {
		return changed;
	}

	public void setChanged(boolean changed) {
		this.changed = changed;
	}
}
