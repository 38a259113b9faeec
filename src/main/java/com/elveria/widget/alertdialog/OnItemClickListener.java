/*
 * Receives the choice made in an AlertView, once per click, after the dialog has been dismissed.
 */
package com.elveria.widget.alertdialog;

/**
 * Called with the AlertView and the chosen item: destructive items first (from 0), then the
 * others; the cancel button is -1.
 */
public interface OnItemClickListener {
	void onItemClick(Object o, int position);
}
