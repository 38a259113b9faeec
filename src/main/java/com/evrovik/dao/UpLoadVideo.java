/*
 * A single url string, null until setUrl is called; it is Serializable like the other entities in
 * this package.
 */
package com.evrovik.dao;

import java.io.Serializable;

/**
 * The url the server stored an uploaded video under.
 */
public class UpLoadVideo implements Serializable {

	private String url;

	public String getUrl() { return url; }
	public void setUrl(String url) { this.url = url; }
}
