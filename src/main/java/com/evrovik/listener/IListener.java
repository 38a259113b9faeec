/*
 * Single-method callback receiving an IModel, shaped like IAsyncListener but a separate type.
 */
package com.evrovik.listener;

import com.evrovik.mode.IModel;

public interface IListener {

	public void process(IModel model);
}
