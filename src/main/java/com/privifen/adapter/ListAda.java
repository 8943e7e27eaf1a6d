/*
 * Adapts a list of row maps to a list view: each row shows the String form of the map's "Title"
 * value in the platform's one-line item layout.
 */
package com.privifen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

/**
 * Guide list adapter: one line per row showing its "Title".
 */
public class ListAda extends BaseAdapter {
	private Context context;
	private List<Map<String, Object>> listdata;

	public ListAda(Context context, List<Map<String, Object>> listdata) {
		this.context = context;
		this.listdata = listdata;
	}

	@Override
	public int getCount() {
		return listdata.size();
	}

	@Override
	public Object getItem(int position) {
		return listdata.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as is, so the layout is inflated only when the list has no
		// spare view to hand back.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					android.R.layout.simple_list_item_1, parent, false);
		}
		TextView text = (TextView) convertView.findViewById(android.R.id.text1);
		// String.valueOf turns a map with no "Title" into the text "null" rather than throwing.
		text.setText(String.valueOf(listdata.get(position).get("Title")));
		return convertView;
	}
}
