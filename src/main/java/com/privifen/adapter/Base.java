/*
 * Adapts a list of Player entries to grid cells that show an icon and a name. getView inflates the
 * cell layout only when no recycled view is passed in, and keeps its views in a ViewHolder stored
 * as the view's tag. On every call it rebuilds the icon path from the player's path and number,
 * and decodes a default image when that file is absent. The list is held by reference, so getCount
 * and getView read its current contents.
 */
package com.privifen.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privifen.entity.Player;
import com.privifen.jinsha.R;
import com.privifen.publics.HD_PublicClass;

import java.io.File;
import java.util.List;

public class Base extends BaseAdapter {
	private Context context;
	private List<Player> listdata;
	private Bitmap btm;

	public Base() {
		super();
	}

	public Base(Context context, List<Player> listdata) {
		super();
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
		ViewHolder viewHolder = null;

		// The image is sized only at inflation, and recycled cells keep that square size. For
		// example, a 1080-pixel-wide screen gives (1080-60)/2 = 510 pixels per side.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.gride_item, null);
			viewHolder.image = (ImageView) convertView
					.findViewById(R.id.image1);
			viewHolder.title = (TextView) convertView
					.findViewById(R.id.tv_name);
			// 设置图片的大小
			RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) viewHolder.image.getLayoutParams();
			// 取控件image当前的布局参数
			linearParams.height = (HD_PublicClass.SCREEN_W - 60) / 2;
			linearParams.width = (HD_PublicClass.SCREEN_W - 60) / 2;
			viewHolder.image.setLayoutParams(linearParams);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// The bitmap is decoded again on every call, even for recycled cells, and the shared btm
		// field is overwritten each time.
		String image = "/sdcard/TLMuseum_Res/" + listdata.get(position).getPath()
				+ "/" + listdata.get(position).getNum() + "_icon.png";
		File   mFile = new File(image);
	    if (mFile.exists()) { 
	    	btm = BitmapFactory.decodeFile(image);
	    } else {
	    	
	    	btm = BitmapFactory.decodeFile("/sdcard/TLMuseum_Res/database/default.png");
	    	
	    }
		
		// 加载图片
		
		viewHolder.image.setImageBitmap(btm);
		viewHolder.title.setText(listdata.get(position).getName());
		return convertView;
	}

	private class ViewHolder {
		ImageView image;
		TextView title;
	}
}
