/*
 * Supplies a cover-flow view with a looping list of image paths. The count is Integer.MAX_VALUE,
 * and each position maps to filmList index position % size, so position 12 with 5 paths reads
 * index 2. getItemId returns that wrapped index, so positions that land on the same image share an
 * id. An empty filmList makes the modulo divide by zero.
 */
package com.privifen.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;

import com.privifen.jinsha.R;
import com.privifen.publics.HD_PublicClass;
import com.privifen.view.FancyCoverFlowAdapter;

import java.util.ArrayList;
import java.util.List;

public class ImageAdapter extends FancyCoverFlowAdapter {
	private List<String> filmList = new ArrayList<String>();
	private LayoutInflater mInflater;

	public ImageAdapter(Context c, List<String> filmList) {
		this.filmList = filmList;
		mInflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		// 列表无限循环，按图片数量取模
		return filmList.get(position % filmList.size());
	}

	@Override
	public long getItemId(int position) {
		return position % filmList.size();
	}

	@Override
	public View getCoverFlowItem(int position, View reusableView, ViewGroup parent) {
		ImageView imageView = (ImageView) reusableView;

		// Inflates only when no reusable view arrives; otherwise the recycled view is cast and
		// reused, which needs item_gallery_image to have an ImageView at its root.
		if (null == imageView) {
			imageView = (ImageView) mInflater.inflate(R.layout.item_gallery_image, null);
		}
       Bitmap btm =  BitmapFactory.decodeFile(filmList.get(position % filmList.size()));
       
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imageView.setImageBitmap(btm);
		// Width is three fifths of the screen width and height is the full width, with the integer
		// division done first: a 1080-pixel screen gives 1080/5*3 = 648 by 1080.
		imageView.setLayoutParams(new Gallery.LayoutParams(HD_PublicClass.SCREEN_W /5 * 3 , HD_PublicClass.SCREEN_W));
		return imageView;
	}
}
