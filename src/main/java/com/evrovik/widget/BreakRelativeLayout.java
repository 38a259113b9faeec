/*
 * A RelativeLayout that registers a click listener doing nothing from each constructor, which
 * makes the layout clickable so taps on its empty area are consumed by it instead of reaching
 * views beneath.
 */
package com.evrovik.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class BreakRelativeLayout extends RelativeLayout {


	public BreakRelativeLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public BreakRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public BreakRelativeLayout(Context context) {
		super(context);
		init();
	}
	
	public void init(){
		//设置空的点击监听，拦截点击事件
		this.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
	}

}
