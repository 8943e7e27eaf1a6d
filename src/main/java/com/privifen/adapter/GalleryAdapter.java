/*
 * Feeds a Gallery an endless run of images decoded from file paths. getCount reports
 * Integer.MAX_VALUE, and each position wraps onto imageUrls by modulo, so position 7 with 3 paths
 * reads index 1. setSelectItem marks one position to be drawn larger and triggers a redraw only
 * when the value changes.
 */
package com.privifen.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

public class GalleryAdapter extends BaseAdapter {

	Context mContext;
	private String[] imageUrls;
	private int selectItem;

	public GalleryAdapter(Context c) {
		mContext = c;
	}

	public GalleryAdapter(Context mContext, String[] imageUrls) {
		this.mContext = mContext;
		this.imageUrls = imageUrls;
	}

	public int getCount() {
		return Integer.MAX_VALUE;
	}

	public Object getItem(int position) {
		// 列表无限循环，按图片数量取模
		return imageUrls[position % imageUrls.length];
	}

	public long getItemId(int position) {
		return position;
	}

	public void setSelectItem(int selectItem) {
		if (this.selectItem != selectItem) {
			this.selectItem = selectItem;
			notifyDataSetChanged();
		}
	}

	/**
	 * A new ImageView is made on each call and convertView is not reused. selectItem is compared
	 * with the raw, unwrapped position, so only that exact position gets 600x900 and every other
	 * position gets 370x600.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ImageView imageView = new ImageView(mContext);
		Bitmap btm =  BitmapFactory.decodeFile(imageUrls[position
				% imageUrls.length]);
		imageView.setImageBitmap(btm);

		if (selectItem == position) {
			imageView.setLayoutParams(new Gallery.LayoutParams(600, 900));
		} else {
			imageView.setLayoutParams(new Gallery.LayoutParams(370, 600));
		}
		return imageView;
	}
}
