/*
 * An AlertDialog with a private constructor, so only Builder.create can make one. The builder
 * gathers the title, starting value, button texts and listener, and create builds a NumberPicker
 * as the dialog's view and wires up the buttons. The positive button's handler captures the picker
 * and reads it only when the button is clicked.
 */
package com.evrovik.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.NumberPicker;

/**
 * Picks a whole number of hours, 0 to 24, on a number wheel. Built through Builder; the positive
 * button reports the picked value.
 */
public class SelectNumberDialog extends AlertDialog {

	public interface OnClickButtonListener {
		void onPositiveButton(DialogInterface dialog, int which, int value);
	}

	private SelectNumberDialog(Context context) {
		super(context);
	}

	public static class Builder {
		private Context context;
		private String title, positiveText, negativeText;
		private int value;
		private OnClickButtonListener listener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		/** Initial value; outside 0..24 it is clamped. */
		public Builder setValue(int value) {
			this.value = value;
			return this;
		}

		public Builder setPositiveButton(String text, OnClickButtonListener listener) {
			this.positiveText = text;
			this.listener = listener;
			return this;
		}

		/** The negative button only closes the dialog. */
		public Builder setNegativeButton(String text) {
			this.negativeText = text;
			return this;
		}

		public SelectNumberDialog create() {
			SelectNumberDialog dialog = new SelectNumberDialog(context);
			final NumberPicker picker = new NumberPicker(context);
			picker.setMinValue(0);
			picker.setMaxValue(24);
			picker.setValue(value);
			// Blocks focus from reaching the picker's text field, so no keyboard opens and the
			// value changes only through the wheel.
			picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
			dialog.setTitle(title);
			dialog.setView(picker);
			// A button is added only when its text was set; with neither text set, the dialog has
			// no buttons at all.
			if (positiveText != null) {
				dialog.setButton(BUTTON_POSITIVE, positiveText, new OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						if (listener != null) {
							// The picker is read at the moment of the click, so the listener gets
							// the value showing on the wheel then, not the starting value.
							listener.onPositiveButton(d, which, picker.getValue());
						}
					}
				});
			}
			if (negativeText != null) {
				// A null click listener still adds the button, and since AlertDialog dismisses on
				// any button press, this button only closes the dialog.
				dialog.setButton(BUTTON_NEGATIVE, negativeText, (OnClickListener) null);
			}
			return dialog;
		}
	}
}
