/*
 * Paints a column of section labels over the list's right edge and turns touches on it into jumps
 * to each section's first row. setAdapter copies the sections as strings, and the bar shows only
 * while the enable flag is on and at least one section exists. The touch methods keep current, and
 * dispatchDraw reads it to shade the bar, highlight a label and draw the large overlay.
 */
package com.elveria.widget.indexable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

/**
 * ListView with an A–Z bar on its right edge once fast scroll is enabled. The letters are the
 * adapter's SectionIndexer sections; touching or dragging over a letter jumps to its first row and
 * shows the letter large in the middle of the list.
 */
public class IndexableListView extends ListView {
	private boolean indexOn;
	private SectionIndexer indexer;
	private String[] sections;
	/**
	 * Touched section while a finger is on the bar, -1 otherwise; set on down and move, cleared by
	 * any other action.
	 */
	private int current = -1;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float density;

	public IndexableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		density = context.getResources().getDisplayMetrics().density;
		paint.setTextAlign(Paint.Align.CENTER);
	}

	/** Shows our index bar instead of the platform fast scroller. */
	@Override
	public void setFastScrollEnabled(boolean enabled) {
		// The flag is not passed to super, so this call never switches the platform scroller on.
		indexOn = enabled;
		invalidate();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		// Sections are copied only here, so a later change in the indexer's sections is not seen
		// until setAdapter runs again.
		indexer = adapter instanceof SectionIndexer ? (SectionIndexer) adapter : null;
		sections = null;
		if (indexer != null && indexer.getSections() != null) {
			Object[] s = indexer.getSections();
			sections = new String[s.length];
			for (int i = 0; i < s.length; i++)
				sections[i] = String.valueOf(s[i]);
		}
	}

	private boolean showing() {
		return indexOn && sections != null && sections.length > 0;
	}

	private RectF bar() {
		float m = 4 * density;
		// A 20dp-wide strip inset 4dp from top, right and bottom; at density 2 on a 1080px-wide
		// view it runs from x 1032 to 1072.
		return new RectF(getWidth() - 24 * density, m, getWidth() - m, getHeight() - m);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (!showing())
			return;
		RectF bar = bar();
		if (current >= 0) {
			paint.setColor(0x40000000);
			canvas.drawRoundRect(bar, 10 * density, 10 * density, paint);
		}
		float h = bar.height() / sections.length;
		paint.setTextSize(Math.min(h * 0.85f, 14 * density));
		for (int i = 0; i < sections.length; i++) {
			paint.setColor(i == current ? Color.WHITE : 0xFF666666);
			// ascent is negative, so adding -ascent-descent and halving centres the glyphs
			// vertically in slot i.
			canvas.drawText(sections[i], bar.centerX(), bar.top + h * i + (h - paint.ascent() - paint.descent()) / 2, paint);
		}
		if (current >= 0) {
			float half = 35 * density;
			RectF box = new RectF(getWidth() / 2f - half, getHeight() / 2f - half, getWidth() / 2f + half, getHeight() / 2f + half);
			paint.setColor(0x99000000);
			canvas.drawRoundRect(box, 8 * density, 8 * density, paint);
			paint.setColor(Color.WHITE);
			paint.setTextSize(40 * density);
			canvas.drawText(sections[current], box.centerX(), box.centerY() - (paint.ascent() + paint.descent()) / 2, paint);
		}
	}

	private boolean inBar(MotionEvent ev) {
		RectF b = bar();
		// The right edge is not tested, so touches in the 4dp margin right of the strip also
		// count.
		return ev.getX() >= b.left && ev.getY() >= b.top && ev.getY() <= b.bottom;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (showing() && ev.getAction() == MotionEvent.ACTION_DOWN && inBar(ev))
			return true;
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!showing() || (current < 0 && !(ev.getAction() == MotionEvent.ACTION_DOWN && inBar(ev))))
			return super.onTouchEvent(ev);
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
				RectF b = bar();
				// Slot from the finger's y: with bar top 8 and 30px slots, y 100 gives (100-8)/30
				// = 3; the clamp keeps drags above or below the bar on the first or last section.
				int s = (int) ((ev.getY() - b.top) / (b.height() / sections.length));
				s = Math.max(0, Math.min(sections.length - 1, s));
				if (s != current) {
					current = s;
					// Headers are added because the indexer counts adapter positions while
					// setSelection counts list rows.
					setSelection(indexer.getPositionForSection(s) + getHeaderViewsCount());
				}
				break;
			default:
				current = -1;
		}
		invalidate();
		return true;
	}
}
