// Stand-in for xUtils' BitmapUtils: TouchImageView only constructs one.
package com.lidroid.xutils;

import android.content.Context;

public class BitmapUtils {

	public BitmapUtils(Context context) {
	}
}
