/*
 * Called by AbstractWheel after each change of its current item, with the old and new indexes.
 */
package com.elveria.widget.spinnerwheel;

/**
 * Told each time a wheel's current item changes, also while it is being turned.
 */
public interface OnWheelChangedListener {
	public void onChanged(AbstractWheel wheel, int oldValue, int newValue);
}
