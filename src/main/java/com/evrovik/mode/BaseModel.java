/*
 * Status fields shared by its subclasses, which makes each of them both an IModel and
 * Serializable.
 */
package com.evrovik.mode;

import java.io.Serializable;

/**
 * 消息JavaBean公共字段
 */
public abstract class BaseModel implements IModel, Serializable {

	private static final long serialVersionUID = 1L;

	public int code;
	public String msg;

	public boolean isSuccess;

	public int reqType;// Request type
	public boolean isRefresh;// Refresh the list
}
