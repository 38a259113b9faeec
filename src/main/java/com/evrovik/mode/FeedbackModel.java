/*
 * BaseModel subclass with no fields beyond a fixed serialVersionUID.
 */
package com.evrovik.mode;

public class FeedbackModel extends BaseModel {
	private static final long serialVersionUID = 1L;
}
