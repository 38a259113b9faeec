/*
 * Measures all visible children first, then runs the same row-breaking pass, flow, twice: in
 * onMeasure only to add up the size, and in onLayout to place the children at the final width. The
 * layout-param overrides make every child carry MarginLayoutParams, which both
 * measureChildWithMargins and the cast in flow need.
 */
package com.elveria.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out left to right, starting a new row where the next child would not fit.
 */
public class FlowLayout extends ViewGroup {

	public FlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// With no width limit, max is huge, so all children sit in one row.
		int max = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
				: MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != GONE) {
				// Each child is measured against the whole width spec less padding and its
				// margins, whatever its place in a row.
				measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
			}
		}
		// size[0] is the widest row and size[1] the rows' summed heights, both before padding.
		int[] size = flow(max, false);
		setMeasuredDimension(resolveSize(size[0] + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(size[1] + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Uses the width actually given, which can differ from the width flow saw while measuring.
		flow(r - l - getPaddingLeft() - getPaddingRight(), true);
	}

	/**
	 * Walks the measured children in rows no wider than max, placing them if place is set.
	 * Returns the width and height the rows take.
	 */
	private int[] flow(int max, boolean place) {
		int x = 0, y = 0, rowHeight = 0, width = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
			int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
			int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
			// The x > 0 test puts a child wider than max alone on its own row instead of leaving
			// an empty row before it. Example: with max 300 and widths 120, 120, 120, the third
			// child starts at x 240; 360 exceeds 300, so it opens the second row.
			if (x > 0 && x + w > max) {
				x = 0;
				y += rowHeight;
				rowHeight = 0;
			}
			if (place) {
				// Margins sit inside each slot: the slot advances by w, and the child is placed
				// after its left and top margins.
				int left = getPaddingLeft() + x + lp.leftMargin, top = getPaddingTop() + y + lp.topMargin;
				child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
			}
			x += w;
			width = Math.max(width, x);
			rowHeight = Math.max(rowHeight, h);
		}
		// The height is the rows above plus the tallest child of the last row; with no visible
		// children both values are 0.
		return new int[] { width, y + rowHeight };
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof MarginLayoutParams;
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}

	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new MarginLayoutParams(getContext(), attrs);
	}

	@Override
	protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		return new MarginLayoutParams(p);
	}
}
