/*
 * Only forwards the XML constructor to the library class, so the view is meant to be inflated from
 * layouts and adds no behaviour.
 */
package com.evrovik.widget.indexable;

import android.content.Context;
import android.util.AttributeSet;

/** The app's name for the library's index-bar list. */
public class IndexableListView extends com.elveria.widget.indexable.IndexableListView {
	public IndexableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
