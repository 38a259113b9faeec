/*
 * Contract for turning a JSON string into one typed object.
 */
package com.evrovik.parser;

public abstract class BaseParser<T> {
	public abstract T parseJSON(String json);
}
