/*
 * Builds the whole dialog in the constructor: a padded vertical root holding a white rounded box
 * of title, message and item rows, then sizes and places the dialog window according to the style.
 * Each row gets a click listener that dismisses the dialog and reports the row's position to the
 * listener. Destructive items are counted first, from 0, then the others, and the cancel row
 * reports CANCEL_POSITION. show and setCancelable act on the one Dialog built here.
 */
package com.elveria.widget.alertdialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Chooser dialog built in code. ActionSheet: a button column at the bottom of the screen with the
 * cancel button apart below it. Alert: a centred box with title, message and the buttons.
 */
public class AlertView {
	public enum Style {
		ActionSheet, Alert
	}

	/**
	 * The position reported for the cancel row in both styles.
	 */
	private static final int CANCEL_POSITION = -1;
	private final Dialog dialog;
	private final Context context;
	private final OnItemClickListener listener;

	public AlertView(String title, String msg, String cancel, String[] destructive, String[] others,
			Context context, Style style, OnItemClickListener listener) {
		this.context = context;
		this.listener = listener;
		boolean sheet = style == Style.ActionSheet;
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		int pad = dp(10);
		root.setPadding(pad, pad, pad, pad);
		LinearLayout box = new LinearLayout(context);
		box.setOrientation(LinearLayout.VERTICAL);
		box.setBackgroundDrawable(round(Color.WHITE));
		root.addView(box);
		// A null title, message or cancel text leaves that row out, and null button arrays add no
		// rows.
		if (title != null)
			box.addView(text(title, 18, Color.BLACK));
		if (msg != null)
			box.addView(text(msg, 15, Color.DKGRAY));
		// One shared counter: with two destructive items and one other item, the positions are 0,
		// 1 and 2.
		int pos = 0;
		if (destructive != null)
			for (String s : destructive)
				box.addView(item(s, Color.RED, pos++));
		if (others != null)
			for (String s : others)
				box.addView(item(s, 0xFF007AFF, pos++));
		if (cancel != null) {
			// In a sheet the cancel row sits outside the box, in its own rounded background and
			// one padding's height below it; in an alert it is the last row of the box.
			TextView c = item(cancel, 0xFF007AFF, CANCEL_POSITION);
			if (sheet) {
				c.setBackgroundDrawable(round(Color.WHITE));
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, -2);
				lp.topMargin = pad;
				root.addView(c, lp);
			} else {
				box.addView(c);
			}
		}
		dialog.setContentView(root);
		Window w = dialog.getWindow();
		// A transparent window background lets the rounded corners and the root padding show
		// instead of the default dialog frame.
		w.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		w.setGravity(sheet ? Gravity.BOTTOM : Gravity.CENTER);
		// A sheet spans the screen width and an alert is 300 dp wide; both are as tall as their
		// content.
		w.setLayout(sheet ? ViewGroup.LayoutParams.MATCH_PARENT : dp(300), ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	private int dp(float v) {
		// Converts density-independent pixels to pixels and truncates: at density 3, dp(10) is 30.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, context.getResources().getDisplayMetrics());
	}

	private GradientDrawable round(int color) {
		GradientDrawable d = new GradientDrawable();
		d.setColor(color);
		// Corners are rounded by 8 dp.
		d.setCornerRadius(dp(8));
		return d;
	}

	private TextView text(String s, int sp, int color) {
		TextView tv = new TextView(context);
		tv.setText(s);
		tv.setTextSize(sp);
		tv.setTextColor(color);
		tv.setGravity(Gravity.CENTER);
		// 10 dp at the sides and 12 dp above and below each row.
		tv.setPadding(dp(10), dp(12), dp(10), dp(12));
		return tv;
	}

	/** A tappable row that reports its position and closes the dialog. */
	private TextView item(String s, int color, final int position) {
		TextView tv = text(s, 18, color);
		tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog closes first; the listener is then given this AlertView and the row's
				// position.
				dismiss();
				if (listener != null)
					listener.onItemClick(AlertView.this, position);
			}
		});
		return tv;
	}

	public AlertView setCancelable(boolean cancelable) {
		dialog.setCancelable(cancelable);
		// One switch covers both the back key and a touch outside the window.
		dialog.setCanceledOnTouchOutside(cancelable);
		return this;
	}

	public void show() {
		dialog.show();
	}

	private void dismiss() {
		dialog.dismiss();
	}
}
