/*
 * Subclasses build a row once in createView and bind each item to it in fillView. getView creates
 * a row only when none is recycled, then binds through the holder stored in the view's tag. items
 * is the shared list that subclasses and callers change directly.
 */
package com.evrovik.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over items. A row is built once by createView, which stores its holder H as the
 * view's tag; fillView then binds the item at each position. The list methods don't refresh by
 * themselves: callers call notifyDataSetChanged.
 */
public abstract class BaseAdapter<T, H> extends android.widget.BaseAdapter {

	protected Context mContext;

	protected LayoutInflater mInflater;

	/**
	 * Never null, because setList replaces null with a new empty list.
	 */
	protected List<T> items = new ArrayList<T>();

	public BaseAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * Must store the holder as the returned view's tag, since getView casts that tag to H.
	 */
	protected abstract View createView(int position, View convertView, ViewGroup parent);

	protected abstract void fillView(int position, T item, H holder);

	/**
	 * Shows the given list itself (not a copy); null shows an empty list.
	 */
	public void setList(List<T> list) {
		items = list != null ? list : new ArrayList<T>();
	}

	public List<T> getList() {
		return items;
	}

	public void addAll(List<T> list) {
		if (list != null)
			items.addAll(list);
	}

	/** Removes the row at position; an index out of range is ignored. */
	public void remove(int position) {
		if (position >= 0 && position < items.size())
			items.remove(position);
	}

	public void clear() {
		items.clear();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public T getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is simply the position, so ids change when items move.
		return position;
	}

	@SuppressWarnings("unchecked")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row keeps its old holder and old values, so fillView must set every field it
		// uses.
		if (convertView == null)
			convertView = createView(position, convertView, parent);
		fillView(position, getItem(position), (H) convertView.getTag());
		return convertView;
	}

}
