/*
 * Interface fields are implicitly static final, so isSuccess is a constant false.
 */
package com.evrovik.mode;

public interface IModel {

	public boolean isSuccess = false;
}
