/*
 * Builds a CalendarView in code and passes each picked day, as a Calendar, to a listener it looks
 * up at the moment of the pick.
 */
package com.evrovik.activity.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CalendarView;

import java.util.Calendar;

/**
 * A month calendar up to today. A picked day goes to the parent fragment, or else the activity,
 * whichever implements OnCalendarSelectedListener.
 */
public class RecordCalendarFragment extends BaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		CalendarView cv = new CalendarView(mContext);
		// Days after now cannot be picked.
		cv.setMaxDate(System.currentTimeMillis());
		cv.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
			@Override
			public void onSelectedDayChange(CalendarView view, int year, int month, int dayOfMonth) {
				// Looked up on every pick, so the parent fragment wins over the activity and
				// neither needs to register. If neither implements the interface, the pick is
				// dropped.
				Object l = getParentFragment() instanceof OnCalendarSelectedListener ? getParentFragment() : mContext;
				if (l instanceof OnCalendarSelectedListener) {
					Calendar cal = Calendar.getInstance();
					// month is zero-based, as Calendar expects, so it passes straight through; the
					// time of day stays at now.
					cal.set(year, month, dayOfMonth);
					((OnCalendarSelectedListener) l).onCalendarSelected(cal);
				}
			}
		});
		return cv;
	}

	public interface OnCalendarSelectedListener {
		void onCalendarSelected(Calendar calendar);
	}
}
