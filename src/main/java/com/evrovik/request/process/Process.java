/*
 * Abstract base for the request processors; it keeps the Android Context given at construction for
 * subclasses to use.
 */
package com.evrovik.request.process;

import android.content.Context;

public  abstract class Process implements IProcess {

	protected Context mContext;
	
	public Process(Context mContext){
		this.mContext=mContext;
	}
}
