/*
 * Builds a reusable top title bar from the inflated widget_header_view layout, with a left button,
 * a right button, a right "next" button, a centred title and an optional pair of top tabs that can
 * stand in for the title. XML attributes are read into fields first, then initView inflates the
 * layout and each init method applies the matching fields to its child view. Every click or tab
 * change is forwarded to one shared OnHeaderClickListener, which is read at event time, so it can
 * be set after construction. The public setters change the same child views at runtime.
 */
package com.evrovik.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrovik.EvroVikApplication;
import com.evrovik.R;

/**
 * 自定义顶部标题栏
 */
public class HeaderView extends RelativeLayout{

	private Context context;

	/**
	 * Child views looked up after inflation; each stays null if the layout lacks that id, which is
	 * why most setters check for null first.
	 */
	private TextView leftBtnTv;
	private TextView rightNextBtnTv;
	private TextView headerTitleTv;
	private TextView rightBtnTv;
	/**
	 * Attribute values from initAttributes: text and drawable fields hold resource ids, where 0
	 * means none, and the boolean fields hold initial visibility.
	 */
	private int leftText;
	private boolean leftVisiable;
	private int rightText;
	private boolean rightVisiable;
	private int headerTitle;
	private boolean headerVisiable;
	private int headerBg;
	private int rightNextText;
	private boolean rightNextVisiable;
	private int leftDrawable;
	private int rightDrawable;
	private int headerDrawable;
	private int rightNextDrawable;
	/**
	 * Shared receiver for all button, title and tab events; it may be null, and every forwarding
	 * site checks for that.
	 */
	private OnHeaderClickListener onHeaderClickListener;

	// 标题切换
	private ViewGroup topBar;
	private RadioButton top_tab1;
	private RadioButton top_tab2;
	private boolean topBarVisiable;
	private int topBarLeftText;
	private int topBarRightText;

	/**
	 * Reads the attributes before initView, because the init methods only apply values already
	 * stored in the fields.
	 */
	public HeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initAttributes(attrs);
		initView();
	}

	/**
	 * Skips initAttributes, so every field keeps its Java default: no texts or icons, and every
	 * part is GONE, including the title, because headerVisiable defaults to false here and not
	 * true.
	 */
	public HeaderView(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	/**
	 * The indexes are positional into R.styleable.HeaderView, so they must follow the declaration
	 * order of that styleable; index 13 is the tab-bar visibility and 14 and 15 are its texts.
	 * Only the title defaults to visible.
	 */
	private void initAttributes(AttributeSet attrs) {
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.HeaderView);
		leftText = array.getResourceId(0, 0);
		leftDrawable = array.getResourceId(1, 0);
		leftVisiable = array.getBoolean(2, false);
		rightText = array.getResourceId(3, 0);
		rightDrawable = array.getResourceId(4, 0);
		rightVisiable = array.getBoolean(5, false);
		headerTitle = array.getResourceId(6, 0);
		headerDrawable = array.getResourceId(7, 0);
		headerVisiable = array.getBoolean(8, true);
		headerBg = array.getResourceId(9, 0);
		rightNextText = array.getResourceId(10, 0);
		rightNextDrawable = array.getResourceId(11, 0);
		rightNextVisiable = array.getBoolean(12, false);
		topBarLeftText = array.getResourceId(14, 0);
		topBarRightText = array.getResourceId(15, 0);
		topBarVisiable = array.getBoolean(13, false);
        array.recycle();
	}

	/**
	 * Inflation must come first, because every init method finds its child with findViewById on
	 * the views added here.
	 */
	private void initView() {
		inflate(context, R.layout.widget_header_view, this);
		// headerBg is a colour resource id, which getColor turns into the colour value.
		if (headerBg > 0) {
			setBackgroundColor(context.getResources().getColor(headerBg));
		}
		initLeftButton();
		initRightButton();
		initTitle();
		initTopTabbar();
		initRightNextButton();
	}

	private void initLeftButton() {
		leftBtnTv = (TextView) findViewById(R.id.left_btn_tv);
		if (leftText > 0) {
			leftBtnTv.setText(leftText);
		}
		if (leftDrawable > 0) {
			setLeftButtonDrawable(leftDrawable);
		}
		setLeftButtonVisible(leftVisiable);
		// The left and right buttons start with click forwarding on; the title and the "next"
		// button start with it off.
		setLeftButtonEvent(true);
	}

	/**
	 * 设置左边的图标
	 * @param leftButtonDrawable
	 */
	public void setLeftButtonDrawable(int leftButtonDrawable) {
		try {
			if (leftButtonDrawable > 0) {
				// 获取图标资源
				Drawable leftDrawable = context.getResources().getDrawable(leftButtonDrawable);
				if (leftDrawable != null) {
					// 设置显示范围
					leftDrawable.setBounds(0, 0, leftDrawable.getIntrinsicWidth(), leftDrawable.getIntrinsicHeight());
					// 设置图片在文字的方位位置
					if (leftBtnTv != null) {
						leftBtnTv.setCompoundDrawables(leftDrawable, null, null, null);
					}						
				} else {
					if (leftBtnTv != null) {
					// 为空时不显示图片 
						leftBtnTv.setCompoundDrawables(null, null, null, null);
					}
				}
			} else {
				if (leftBtnTv != null) {
					// 为空时不显示图片 
					leftBtnTv.setCompoundDrawables(null, null, null, null);
				}
			}		
		} catch (Exception e) {
			e.printStackTrace();
			if (leftBtnTv != null) {
				// 为空时不显示图片 
				leftBtnTv.setCompoundDrawables(null, null, null, null);
			}
		}
	}

	/**
	 * 设置左边按钮是否可见
	 * @param leftBtnVisible
	 */
	public void setLeftButtonVisible(boolean leftBtnVisible) {
		if (leftBtnTv != null) {
			leftBtnTv.setVisibility(leftBtnVisible == true ? View.VISIBLE: View.GONE);
		}
	}

	/**
	 * 设置左边按钮事件
	 */
	private void setLeftButtonEvent(boolean isEnable) {
		if (!isEnable) {
			if (leftBtnTv != null) {
				leftBtnTv.setOnClickListener(null);
			}
		} else {
			if (leftBtnTv != null) {
				leftBtnTv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						if (onHeaderClickListener != null) {
							onHeaderClickListener.onLeftButtonClick(view);
						}
					}
				});	
			}			
		}
	}

	private void initRightButton() {
		rightBtnTv = (TextView) findViewById(R.id.right_btn_tv);
		if (rightText > 0 && rightBtnTv != null) {
			rightBtnTv.setText(rightText);
		}
		if (rightDrawable > 0) {
			setRightButtonDrawable(rightDrawable);
		}
		setRightButtonVisiable(rightVisiable);
		setRightButtonEvent(true);
	}

	/**
	 * 设置右边按钮是否可见
	 * @param rightBtnVisiable
	 */
	public void setRightButtonVisiable(boolean rightBtnVisiable) {
		if (rightBtnTv != null) {
			rightBtnTv.setVisibility(rightBtnVisiable == true ? View.VISIBLE: View.GONE);
		}		
	}

	public TextView getRightBtnTv() {
		return rightBtnTv;
	}

	/**
	 * 设置右边按钮的图标
	 * @param rightButtonDrawable
	 */
	public void setRightButtonDrawable(int rightButtonDrawable) {
		try {
			if (rightButtonDrawable > 0) {
				// 获取图标资源
				Drawable rightDrawable = context.getResources().getDrawable(rightButtonDrawable);
				if (rightDrawable != null) {
					// 设置显示范围
					rightDrawable.setBounds(0, 0, rightDrawable.getIntrinsicWidth(), rightDrawable.getIntrinsicHeight());
					// 设置图片在文字的方位位置
					if (rightBtnTv != null) {
						rightBtnTv.setCompoundDrawables(null, null, rightDrawable, null);
					}						
				} else {
					if (rightBtnTv != null) {
						// 为空时不显示图片 
						rightBtnTv.setCompoundDrawables(null, null, null, null);
					}
				}
			} else {
				if (rightBtnTv != null) {
					// 为空时不显示图片 
					rightBtnTv.setCompoundDrawables(null, null, null, null);
				}
			}			
		} catch (Exception e) {
			e.printStackTrace();
			if (rightBtnTv != null) {
				// 为空时不显示图片 
				rightBtnTv.setCompoundDrawables(null, null, null, null);
			}
		}
	}

	/**
	 * 设置右边按钮事件
	 * @param isEnable
	 */
	private void setRightButtonEvent(boolean isEnable) {
		if (!isEnable) {
			if (rightBtnTv != null) {
				rightBtnTv.setOnClickListener(null);
			}
		}  else {
			if (rightBtnTv != null) {
				rightBtnTv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						if (onHeaderClickListener != null) {
							onHeaderClickListener.onRightButtonClick(view);
						}
					}
				});	
			}		
		}
	}

	private void initTitle() {
		headerTitleTv = (TextView) findViewById(R.id.header_title);
		if (headerTitle > 0 && headerTitleTv != null) {
			headerTitleTv.setText(headerTitle);
		}
		if (headerDrawable > 0) {
			setTitleDrawable(headerDrawable);
		}
		setTitleVisible(headerVisiable);
		setTitleEvent(false);
	}

	/**
	 * 设置标题按钮是否可见
	 * @param titleVisible
	 */
	public void setTitleVisible(boolean titleVisible) {
		if(headerTitleTv!=null){
			headerTitleTv.setVisibility(titleVisible == true ? View.VISIBLE: View.GONE);
		}		 
		if (topBar != null) {
			topBar.setVisibility(View.GONE);
		}  
	}

	/**
	 * 设置标题按钮图片
	 * @param titleDrawable
	 */
	public void setTitleDrawable(int titleDrawable) {
		headerDrawable = titleDrawable;
		if (headerDrawable > 0) {
			Drawable headerDrawable = context.getResources().getDrawable(this.headerDrawable);
			if (headerDrawable != null) {
				headerDrawable.setBounds(0, 0, headerDrawable.getIntrinsicWidth(), headerDrawable.getIntrinsicHeight());
				headerTitleTv.setCompoundDrawables(headerDrawable, null, null, null);
			}
		} else {
			// 为空时不显示图片 
			headerTitleTv.setCompoundDrawables(null, null, null, null);
		}
	}

	/**
	 * 设置标题按钮事件
	 * @param isEnable
	 */
	private void setTitleEvent(boolean isEnable) {
		if (!isEnable) {
			if (headerTitleTv != null) {
				headerTitleTv.setOnClickListener(null);
			}
		} else {
			if (headerTitleTv != null) {
				headerTitleTv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						if (onHeaderClickListener != null) {
							onHeaderClickListener.onTitleClick(view);
						}
					}
				});	
			}			
		}
	}

	/**
	 * 顶部栏目
	 */
	private void initTopTabbar() {
		// The two RadioButtons act as a two-tab switch; the shared listener below unchecks the
		// other tab and reports the index of the tab that was checked.
		topBar = (ViewGroup) findViewById(R.id.topBar);
		top_tab1 = (RadioButton) findViewById(R.id.top_tab1);
		top_tab2 = (RadioButton) findViewById(R.id.top_tab2);

		if (topBarVisiable) {
			if (topBar != null) {
				topBar.setVisibility(View.VISIBLE);
			}
		} else {
			if (topBar != null) {
				topBar.setVisibility(View.GONE);
			}
		}

		if (topBarLeftText > 0) {
			top_tab1.setText(topBarLeftText);
		}

		if (topBarRightText > 0) {
			top_tab2.setText(topBarRightText);
		}

		CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				switch (buttonView.getId()) {
					case R.id.top_tab1:
						// Only the checked side reports; the matching uncheck of the other tab
						// also calls this listener with isChecked false and is ignored, so one tap
						// gives one onTabSelected call.
						if (isChecked) {
							top_tab2.setChecked(false);
							if (onHeaderClickListener != null) {
								onHeaderClickListener.onTabSelected(0);
							}
						}	
						break;
					case R.id.top_tab2:
						if (isChecked) {
							top_tab1.setChecked(false);
							if (onHeaderClickListener != null) {
								onHeaderClickListener.onTabSelected(1);
							}
						}
						break;
				}
			}
		};
		if (top_tab1 != null) {
			top_tab1.setOnCheckedChangeListener(listener);
			// Tab 0 is selected by default. This runs inside the constructor, before any
			// OnHeaderClickListener can be set, so this first onTabSelected(0) reaches no one.
			top_tab1.setChecked(true);
		}
		if (top_tab2 != null) {
			top_tab2.setOnCheckedChangeListener(listener);
		}
	}

	/**
	 * 设置顶部栏目是否可见
	 * @param isVisiable
	 */
	public void setTopBarVisiable(boolean isVisiable) {
		if (topBar != null) {
			topBar.setVisibility(isVisiable ? View.VISIBLE:View.GONE);
		}
		if (headerTitleTv != null) {
			headerTitleTv.setVisibility(View.GONE);
		}
	}

	/**
	 * 选择指定标签
	 * @param position
	 */
	public void selectedTopTab(int position) {
		if (position == 0) {
			top_tab1.setChecked(true);
			top_tab2.setChecked(false);
		} else if (position == 1) {
			top_tab1.setChecked(false);
			top_tab2.setChecked(true);
		}
	}

	private void initRightNextButton() {
		rightNextBtnTv = (TextView) findViewById(R.id.right_next_btn_tv);
		if (rightNextText > 0) {
			rightNextBtnTv.setText(rightNextText);
		}
		if (rightNextDrawable > 0) {
			setRightNextButtonDrawable(rightNextDrawable);
		}
		setRightNextButtonVisiable(rightNextVisiable);
		// The "next" button starts with no click handler; setRightNextButtonEnable(true) is needed
		// before its clicks reach onRightNextButtonClick.
		setRightNextButtonEvent(false);
	}

	/**
	 * 设置右边下一步按钮是否可见
	 * @param rightNextBtnVisiable
	 */
	public void setRightNextButtonVisiable(boolean rightNextBtnVisiable) {
		if (rightNextBtnTv != null) {
			rightNextBtnTv.setVisibility(rightNextBtnVisiable == true ? View.VISIBLE: View.GONE);
		}		
	}

	/**
	 * 设置右边下一步按钮图标
	 * @param rightNextButtonDrawable
	 */
	public void setRightNextButtonDrawable(int rightNextButtonDrawable) {
		Drawable rightNextDrawable = context.getResources().getDrawable(rightNextButtonDrawable);
		if (rightNextDrawable != null) {
			rightNextDrawable.setBounds(0, 0, rightNextDrawable.getIntrinsicWidth(), rightNextDrawable.getIntrinsicHeight());
			rightNextBtnTv.setCompoundDrawables(null, null, rightNextDrawable, null);
		} else {
			// 为空时不显示图片 
			rightNextBtnTv.setCompoundDrawables(null, null, null, null);
		}
	}

	/**
	 * 设置右边下一步按钮事件
	 * @param isEnable
	 */
	private void setRightNextButtonEvent(boolean isEnable) {
		if (!isEnable) {
			if (rightNextBtnTv != null) {
				rightNextBtnTv.setOnClickListener(null);
			}
		} else {
			if (rightNextBtnTv != null) {
				rightNextBtnTv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						if (onHeaderClickListener != null) {
							onHeaderClickListener.onRightNextButtonClick(view);
						}
					}
				});	
			}			
		}
	}

	/**
	 * 左边按钮是否可见
	 * @return
	 */
	public boolean isLeftButtonVisible() {
		// Only GONE counts as hidden; INVISIBLE and VISIBLE both return true.
		return leftBtnTv.getVisibility() == GONE ? false : true;
	}

	/**
	 * 右边按钮是否可见
	 * @return
	 */
	public boolean isRightButtonVisiable() {
		return rightBtnTv.getVisibility() == GONE ? false : true;
	}

	/**
	 * 标题是否可见
	 * @return
	 */
	public boolean isTitleVisiable() {
		return headerTitleTv.getVisibility() == GONE ? false : true;
	}

	/**
	 * 右边下一步按钮是否可见
	 * @return
	 */
	public boolean isRightNextButtonVisiable() {
		return rightNextBtnTv.getVisibility() == GONE ? false : true;
	}

	/**
	 * 设置左边文字
	 * @param buttonText
	 */
	public void setLeftButtonText(String buttonText) {
		leftBtnTv.setText(buttonText);
	}

	/**
	 * 设置左边文字
	 * @param buttonTextResId
	 */
	public void setLeftButtonText(int buttonTextResId) {
		if (buttonTextResId > 0) {
			leftBtnTv.setText(buttonTextResId);
		} else {
			leftBtnTv.setText(null);
		}
	}

	/**
	 * 设置右边文字
	 * @param buttonText
	 */
	public void setRightButtonText(String buttonText) {
		rightBtnTv.setText(buttonText);
	}

	/**
	 * 设置右边文字
	 * @param buttonTextResId
	 */
	public void setRightButtonText(int buttonTextResId) {
		if (buttonTextResId > 0) {
			rightBtnTv.setText(buttonTextResId);
		} else {
			rightBtnTv.setText(null);
		}
	}

	/**
	 * 设置标题
	 * @param headerTitle
	 */
	public void setTitle(String headerTitle) {
		headerTitleTv.setText(headerTitle);
	}


	/**
	 * Limits the title to one line, ending in an ellipsis, with 200-pixel margins on both sides so
	 * long text cannot run under the side buttons. The margins are raw pixels, not dp.
	 */
	public void setTitle1(String headerTitle) {
		FrameLayout.LayoutParams param=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT);
		param.setMargins(200, 0, 200, 0);

		headerTitleTv.setLines(1);
		headerTitleTv.setEllipsize(TextUtils.TruncateAt.END);
		headerTitleTv.setLayoutParams(param);
		headerTitleTv.setText(headerTitle);
	}

	/**
	 * Both ids must resolve to drawables. The left icon gets its minimum size plus dip2px(3) on
	 * each axis; for example, a 24-pixel-wide icon gets a right edge of 24 + dip2px(3). The right
	 * icon is offset 5 pixels and grown by dip2px(6) in width and dip2px(8) in height. There are
	 * 15 pixels between each icon and the text.
	 */
	public void setTitle(String headerTitle, int LeftDrawableId, int RightDrawableId) {
		headerTitleTv.setText(headerTitle);

		Drawable leftDrawable = getResources().getDrawable(LeftDrawableId);
		Drawable rightDrawable = getResources().getDrawable(RightDrawableId);
		// 这一步必须要做,否则不会显示.  
		leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth() + EvroVikApplication.dip2px(3),leftDrawable.getMinimumHeight() + EvroVikApplication.dip2px(3));  
		rightDrawable.setBounds(5, 5, rightDrawable.getMinimumWidth()+ EvroVikApplication.dip2px(6), rightDrawable.getMinimumHeight() + EvroVikApplication.dip2px(8));  
		headerTitleTv.setCompoundDrawablePadding(15);  
		headerTitleTv.setCompoundDrawables(leftDrawable, null, rightDrawable, null);  
	}

	/**
	 * 设置标题
	 * @param headerTitleResId
	 */
	public void setTitle(int headerTitleResId) {
		if (headerTitleResId > 0) {
			headerTitleTv.setText(headerTitleResId);
		} else {
			headerTitleTv.setText(null);
		}
	}

	public TextView getHeaderTitleTv() {
		return headerTitleTv;
	}

	/**
	 * 设置右边下一步按钮文字
	 * @param buttonNextText
	 */
	public void setRightNextButtonText(String buttonNextText) {
		rightNextBtnTv.setText(buttonNextText);
	}

	/**
	 * 设置右边下一步按钮文字
	 * @param buttonNextTextResId
	 */
	public void setRightNextButtonText(int buttonNextTextResId) {
		if (buttonNextTextResId > 0) {
			rightNextBtnTv.setText(buttonNextTextResId);
		} else {
			rightNextBtnTv.setText(null);
		}
	}

	/**
	 * 获得左边按钮文字
	 * @return
	 */
	public String getLeftButtonText() {
		return leftBtnTv.getText().toString();
	}

	/**
	 * 获得右边按钮文字
	 * @return
	 */
	public String getRightButtonText() {
		return rightBtnTv.getText().toString();
	}

	/**
	 * 获得标题文字
	 * @return
	 */
	public String getTitle() {
		return headerTitleTv.getText().toString();
	}

	/**
	 * 获得右边下一步按钮文字
	 * @return
	 */
	public String getRightNextButtonText() {
		return rightNextBtnTv.getText().toString();
	}

	/**
	 * 设置标题背景色
	 * @param color
	 */
	public void setHeaderBackground(int color) {
		headerBg = color;
		setBackgroundColor(context.getResources().getColor(headerBg));
	}

	/**
	 * 是否启用左边按钮事件
	 * @param enable
	 */
	public void setLeftButtonEnable(boolean enable) {
		if (enable) {
			setLeftButtonEvent(true);
		} else {
			setLeftButtonEvent(false);
		}
	}

	/**
	 * 是否启用右边按钮事件
	 * @param enable
	 */
	public void setRightButtonEnable(boolean enable) {
		if (enable) {
			setRightButtonEvent(true);
		} else {
			setRightButtonEvent(false);
		}
	}

	/**
	 * 是否启用标题按钮事件
	 * @param enable
	 */
	public void setTitleButtonEnable(boolean enable) {
		if (enable) {
			setTitleEvent(true);
		} else {
			setTitleEvent(false);
		}
	}

	/**
	 * 是否启用右边下一步按钮事件
	 * @param enable
	 */
	public void setRightNextButtonEnable(boolean enable) {
		if (enable) {
			setRightNextButtonEvent(true);
		} else {
			setRightNextButtonEvent(false);
		}
	}

	/**
	 * Empty implementation of every callback, so callers can subclass it and override only the
	 * events they need.
	 */
	public static class OnHeaderClickEvent implements OnHeaderClickListener{
		@Override
		public void onLeftButtonClick(View view) {
		}

		@Override
		public void onTitleClick(View view) {
		}

		@Override
		public void onRightButtonClick(View view) {
		}

		@Override
		public void onRightNextButtonClick(View view) {
		}

		@Override
		public void onTabSelected(int position) {
		}	
	}

	public interface OnHeaderClickListener {
		/**
		 * 左边按钮点击事件
		 */
		public void onLeftButtonClick(View view);
		/**
		 * 标题点击事件
		 */
		public void onTitleClick(View view);
		/**
		 * 右边按钮点击事件
		 */
		public void onRightButtonClick(View view);
		/**
		 * 右边下一步按钮点击事件
		 */
		public void onRightNextButtonClick(View view);
		/**
		 * Tab点击事件
		 * @param position
		 */
		public void onTabSelected(int position);
	}

	public OnHeaderClickListener getOnHeaderClickListener() {
		return onHeaderClickListener;
	}

	public void setOnHeaderClickListener(OnHeaderClickListener onHeaderClickListener) {
		this.onHeaderClickListener = onHeaderClickListener;
	}	

}
