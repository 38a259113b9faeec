/*
 * A LazyViewPager whose swipe paging stays off until setCanScroll(true) is called. At construction
 * its scroller is swapped for a CustomDurationScroller with a duration factor of 0. Both touch
 * hooks pass events to the parent only while scrolling is allowed, and otherwise report them
 * unhandled.
 */
package com.evrovik.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.AccelerateInterpolator;

import com.elveria.widget.CustomDurationScroller;
import com.elveria.widget.LazyViewPager;

import java.lang.reflect.Field;

public class MainScrollViewPager extends LazyViewPager {
    /**
     * Starts false, so a new pager ignores swipes.
     */
    private boolean isCanScroll = false;

    public MainScrollViewPager(Context context) {
        super(context);

        init();
    }

    public MainScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    private void init() {
        attach(this);
    }

    public void setCanScroll(boolean isCanScroll) {
        this.isCanScroll = isCanScroll;
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = false;

        // Exceptions thrown by the parent's handling are printed, and the event is reported
        // unhandled.
        if (isCanScroll) {
            try {
                result = super.onTouchEvent(event);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean result = false;

        if (isCanScroll) {
            try {
                result = super.onInterceptTouchEvent(event);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    public void attach(LazyViewPager mViewPager) {
        try {
            // Reads the private mScroller field of LazyViewPager by reflection. If the field is
            // missing or the set fails, the exception is printed and the original scroller stays.
            Field mField = LazyViewPager.class.getDeclaredField("mScroller");
            mField.setAccessible(true);

            CustomDurationScroller mScroller = new CustomDurationScroller(mViewPager.getContext(),
                    new AccelerateInterpolator());
            mScroller.setScrollDurationFactor(0);
            mField.set(mViewPager, mScroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
