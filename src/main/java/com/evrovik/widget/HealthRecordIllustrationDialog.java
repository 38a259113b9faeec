/*
 * Shows a dialog centred in its window, with a content layout that holds a close image; tapping
 * that image dismisses the dialog. Each constructor calls one of two init methods, and both set
 * the window gravity, set the content view and wire the close button. The layout used must contain
 * R.id.close_btn, because the result of findViewById is used without a null check.
 */
package com.evrovik.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.evrovik.R;

public class HealthRecordIllustrationDialog extends Dialog {

	private ImageView closeIv;

	private Context context;

	public HealthRecordIllustrationDialog(Context context, int theme) {
		super(context, theme);
		init(context);
	}

	public HealthRecordIllustrationDialog(Context context, int theme, int layoutID) {
		super(context, R.style.CustomTransparentDialog);
		init(context, layoutID);
	}

	public HealthRecordIllustrationDialog(Context context) {
		super(context, R.style.CustomTransparentDialog);
		init(context);
	}

	/**
	 * A layoutID of 0 selects the default illustration layout; any other value is used as given.
	 */
	private void init(Context context, int layoutID) {
		this.context = context;
		WindowManager.LayoutParams lp = this.getWindow().getAttributes();
		lp.gravity = Gravity.CENTER | Gravity.CENTER_HORIZONTAL;
		// 设置内容视图
		if (layoutID == 0) {
			this.setContentView(R.layout.widget_health_record_illustration_view);
		} else {
			this.setContentView(layoutID);
		}		
		closeIv = (ImageView) findViewById(R.id.close_btn);
		closeIv.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	private void init(Context context) {
		this.context = context;
		WindowManager.LayoutParams lp = this.getWindow().getAttributes();
		lp.gravity = Gravity.CENTER | Gravity.CENTER_HORIZONTAL;
		// 设置内容视图
		this.setContentView(R.layout.widget_health_record_illustration_view);
		closeIv = (ImageView) findViewById(R.id.close_btn);
		closeIv.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}	

}
