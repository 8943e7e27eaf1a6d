package com.privifen.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Adapter for {@link FancyCoverFlow}: each item's view comes from getCoverFlowItem.
 */
public abstract class FancyCoverFlowAdapter extends BaseAdapter {

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getCoverFlowItem(position, convertView, parent);
	}

	/**
	 * Returns the item's view, reusing reusableView when it is not null.
	 */
	public abstract View getCoverFlowItem(int position, View reusableView, ViewGroup parent);
}
