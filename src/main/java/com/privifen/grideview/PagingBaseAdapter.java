/*
 * Keeps the adapter's item list and lets callers append a page of items or clear them, notifying
 * attached views after each change.
 */
package com.privifen.grideview;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class PagingBaseAdapter<T> extends BaseAdapter {
	
	protected List<T> items;
	
	public PagingBaseAdapter() {
		items = new ArrayList<T>();
	}
	
	/**
	 * The given list itself is kept, so appends and clears change the caller's list too.
	 */
	public PagingBaseAdapter(List<T> items) {
		this.items = items;
	}
	
	public void addMoreItems(List<T> moreItems) {
		items.addAll(moreItems);
		notifyDataSetChanged();
	}
	
	public void removeAllItems() {
		items.clear();
		notifyDataSetChanged();
	}
}
