/*
 * Lets the user pick a birthday from a date dialog and returns it to the caller by posting an
 * EditBirthday event on EventBus. initView opens the picker immediately and shows the birthday
 * passed in the intent. Tapping the text reopens the picker. The confirm button compares the shown
 * text with the original to set the change flags, posts if the text is non-empty, and finishes.
 */
package com.evrovik.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evrovik.R;
import com.evrovik.mode.EditBirthday;
import com.evrovik.util.DialogUtil;
import com.evrovik.util.DialogUtil.OnDialogEvent;
import com.evrovik.widget.HeaderView;
import com.evrovik.widget.HeaderView.OnHeaderClickEvent;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 编辑生日
 * 
 */
public class EditBirthdayActivity extends BaseActivity {

	private HeaderView headerView;
	private TextView birthday_tv;
	private EditBirthday editBirthday;
	private Button btn;
	private String mBirthday;
	/**
	 * Formats picked dates as yyyy-MM-dd, e.g. 1990-03-05. The change check compares this text
	 * with the incoming extra, so the caller's value must use the same form to count as unchanged.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",
			Locale.CHINA);

	@Override
	protected int getActivityView() {
		return R.layout.activity_editbirthday;
	}

	@Override
	protected void initView() {
		headerView = (HeaderView) findViewById(R.id.headerView);
		birthday_tv = (TextView) findViewById(R.id.edit_birthday_tv);
		btn = (Button) findViewById(R.id.personal_confirm_bt);
		// On this first opening the text view has no tag yet, so the dialog receives a null
		// Calendar.
		showSelectDateDialog();
		mBirthday = getIntent().getStringExtra("birthday");
		birthday_tv.setText(mBirthday);

	}

	@Override
	protected void initEvent() {
		headerView.setOnHeaderClickListener(new OnHeaderClickEvent() {
			@Override
			public void onLeftButtonClick(View v) {
				EditBirthdayActivity.this.finish();
			}
		});

		editBirthday = new EditBirthday();
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String birthday = birthday_tv.getText().toString().trim();
				// Sets the integer and boolean change flags together: 1/true when the text differs
				// from the value passed in, 0/false otherwise.
				if (mBirthday.equals(birthday)) {
					editBirthday.setIsChange(0);
					editBirthday.setChanged(false);
				} else {
					editBirthday.setIsChange(1);
					editBirthday.setChanged(true);
				}
				editBirthday.setmBirthday(birthday);
				// An empty birthday is not posted, but the screen still finishes.
				if (!TextUtils.isEmpty(birthday)) {
					EventBus.getDefault().post(editBirthday);
				}
				EditBirthdayActivity.this.finish();
			}
		});

		birthday_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showSelectDateDialog();
			}
		});
	}

	public void showSelectDateDialog() {
		// The tag holds the last Calendar confirmed in the dialog, so reopening starts from the
		// previous choice.
		Calendar cal = (Calendar) birthday_tv.getTag();
		DialogUtil.showDateDialog(EditBirthdayActivity.this, cal,
				new OnDialogEvent<Calendar>() {

					@Override
					public void onPositiveButtonClick(Calendar cal) {
						// The tag is stored even when the date is rejected below, so a future date
						// becomes the dialog's next starting point while the text keeps the old
						// value.
						birthday_tv.setTag(cal);
						Date date = cal.getTime();
						Date now = new Date();
						// Example: picking tomorrow shows the no-future-date toast and leaves the
						// text unchanged.
						if (date.after(now)) {
							DialogUtil.showToast(EditBirthdayActivity.this,
									R.string.str_no_after_time);
						} else {
							birthday_tv.setText(sdf.format(cal.getTime()));
						}
					}
				});
	}

}
