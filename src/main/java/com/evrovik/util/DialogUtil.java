/*
 * Static builders around AlertDialog, the pickers and Toast. Each builder creates and shows the
 * dialog and returns it, so callers can dismiss it or adjust it further. Picker results come back
 * as copies of the caller's Calendar. Dialogs need an activity context, while showToastByLayout
 * always uses the application context.
 */
package com.evrovik.util;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.evrovik.EvroVikApplication;
import com.evrovik.adapter.DialogListItemAdapter;

import java.util.Calendar;
import java.util.List;

/**
 * Toasts and the app's standard dialogs. Every dialog reports its result through an
 * OnDialogListener: the positive button (or a picked row or date) calls onPositiveButtonClick, the
 * negative button onNegativeButtonClick. A null listener just closes the dialog.
 */
public class DialogUtil {

	/** One row of a choice dialog: id is what callers store, name what the row shows. */
	public static class Menu {
		/**
		 * Whatever the caller chooses; the dialog never reads or checks it.
		 */
		public int id;
		public String name;

		public Menu(int id, String name) {
			this.id = id;
			this.name = name;
		}
	}

	/**
	 * T is what the dialog reports: Void for plain text dialogs, Menu for choices, String for
	 * input and Calendar for pickers.
	 */
	public interface OnDialogListener<T> {
		void onPositiveButtonClick(T t);

		void onNegativeButtonClick(T t);
	}

	/** A listener whose callers override only what they need; both callbacks do nothing. */
	public static abstract class OnDialogEvent<T> implements OnDialogListener<T> {
		@Override
		public void onPositiveButtonClick(T t) {
		}

		@Override
		public void onNegativeButtonClick(T t) {
		}
	}

	/**
	 * Short duration; the context may be any context.
	 */
	public static void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void showToast(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	/**
	 * A long toast with a bold title over the content, shown on the application context so it works
	 * from receivers.
	 */
	public static void showToastByLayout(String title, String content) {
		// The application context lets this toast show without an activity.
		Context c = EvroVikApplication.getContext();
		LinearLayout ll = new LinearLayout(c);
		ll.setOrientation(LinearLayout.VERTICAL);
		// Dark grey with an alpha of 0xdd, so it is slightly see-through.
		ll.setBackgroundColor(0xdd333333);
		// 12dp padding on every side, turned into pixels for this screen's density.
		int p = (int) Util.UDensity.dpToPx(c, 12);
		ll.setPadding(p, p, p, p);
		TextView t = new TextView(c);
		t.setTextColor(0xffffffff);
		t.setTypeface(Typeface.DEFAULT_BOLD);
		t.setText(title);
		TextView m = new TextView(c);
		m.setTextColor(0xffffffff);
		m.setText(content);
		ll.addView(t);
		ll.addView(m);
		// A custom view toast; with setView, the plain text of Toast.makeText is not used.
		Toast toast = new Toast(c);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setView(ll);
		toast.show();
	}

	/** OK and cancel buttons that report to listener with a null value. */
	private static AlertDialog.Builder buttons(AlertDialog.Builder b, final OnDialogListener<Void> listener) {
		// Shared by all plain text dialogs, so they all report through the same pair of callbacks.
		return b.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (listener != null)
					listener.onPositiveButtonClick(null);
			}
		}).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (listener != null)
					listener.onNegativeButtonClick(null);
			}
		});
	}

	public static AlertDialog showTextDialog(Context context, String title, String content, boolean cancelable,
			OnDialogListener<Void> listener) {
		// When cancelable is true, back or a tap outside closes the dialog without calling either
		// callback.
		return buttons(new AlertDialog.Builder(context).setTitle(title).setMessage(content).setCancelable(cancelable),
				listener).show();
	}

	/** The notice shown before recording a video; it must be answered with a button. */
	public static AlertDialog showTextDialogVideo(Context context, String title, String content, boolean cancelable,
			OnDialogListener<Void> listener) {
		return showTextDialog(context, title, content, cancelable, listener);
	}

	public static AlertDialog showConfirmDialog(Context context, String title, String content,
			OnDialogListener<Void> listener) {
		// Always cancelable, so dismissing without a button calls no listener method.
		return showTextDialog(context, title, content, true, listener);
	}

	public static AlertDialog showAlertDialog(Context context, String title, String content,
			OnDialogListener<Void> listener) {
		return showTextDialog(context, title, content, true, listener);
	}

	/** A message without a title. */
	public static AlertDialog showAlertDialog(Context context, String content, OnDialogListener<Void> listener) {
		// A null title leaves the dialog without a title row.
		return showAlertDialog(context, null, content, listener);
	}

	public static AlertDialog showAlertDialog(Context context, int contentId, OnDialogListener<Void> listener) {
		// The text is resolved from the given context's resources.
		return showAlertDialog(context, context.getString(contentId), listener);
	}

	/** One tap on a row closes the dialog and reports that row. */
	public static AlertDialog showSingleChoiceDialog(Context context, String title, final List<Menu> menus,
			final OnDialogListener<Menu> listener) {
		DialogListItemAdapter adapter = new DialogListItemAdapter(context);
		adapter.setList(menus);
		return new AlertDialog.Builder(context).setTitle(title)
				.setAdapter(adapter, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (listener != null)
							listener.onPositiveButtonClick(menus.get(which));
					}
				}).show();
	}

	/** Text input; the positive button reports the text as typed. */
	public static AlertDialog showEditTextDialog(Context context, String title, String text,
			final OnDialogListener<String> listener) {
		// A new EditText for each dialog; the listener reads it when OK is pressed.
		final EditText et = new EditText(context);
		if (text != null)
			et.setText(text);
		return new AlertDialog.Builder(context).setTitle(title).setView(et)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (listener != null)
							listener.onPositiveButtonClick(et.getText().toString());
					}
				}).setNegativeButton(android.R.string.cancel, null).show();
	}

	/** A copy of cal (now when null), so the caller's calendar changes only through the result. */
	private static Calendar copy(Calendar cal) {
		// getInstance gives the current time in the default zone; the copy below keeps cal's
		// instant.
		Calendar c = Calendar.getInstance();
		if (cal != null)
			c.setTimeInMillis(cal.getTimeInMillis());
		return c;
	}

	/** Picks a date starting at cal (today when null); the result keeps cal's time of day. */
	public static DatePickerDialog showDateDialog(Context context, Calendar cal, final OnDialogListener<Calendar> listener) {
		final Calendar c = copy(cal);
		DatePickerDialog d = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int month, int day) {
				// Month is 0-based as in Calendar. Hour, minute and second keep the values copied
				// from cal.
				c.set(year, month, day);
				if (listener != null)
					listener.onPositiveButtonClick(c);
			}
		}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		d.show();
		return d;
	}

	/** Like showDateDialog, but no day after today can be picked. */
	public static DatePickerDialog showCurrentDateDialog(Context context, Calendar cal,
			OnDialogListener<Calendar> listener) {
		DatePickerDialog d = showDateDialog(context, cal, listener);
		// Limits the picker to today or earlier, measured by the device clock when the dialog
		// opens.
		d.getDatePicker().setMaxDate(System.currentTimeMillis());
		return d;
	}

	/** Picks a 24-hour time of day starting at cal (now when null); the date part is kept. */
	public static TimePickerDialog showDateTimeDialog(Context context, Calendar cal,
			final OnDialogListener<Calendar> listener) {
		final Calendar c = copy(cal);
		TimePickerDialog d = new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
			@Override
			public void onTimeSet(TimePicker view, int hour, int minute) {
				c.set(Calendar.HOUR_OF_DAY, hour);
				c.set(Calendar.MINUTE, minute);
				// Seconds and milliseconds are zeroed. Picking 14:05 on a calendar at 10:30:45.123
				// gives 14:05:00.000 on the same date.
				c.set(Calendar.SECOND, 0);
				c.set(Calendar.MILLISECOND, 0);
				if (listener != null)
					listener.onPositiveButtonClick(c);
			}
		}, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true);
		d.show();
		return d;
	}

}
