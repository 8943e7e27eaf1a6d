// Stand-in for xUtils' BitmapDisplayConfig: TouchImageView only constructs one and sets its
// auto-rotation.
package com.lidroid.xutils.bitmap;

public class BitmapDisplayConfig {

	/** Has no effect in the stand-in. */
	public void setAutoRotation(boolean autoRotation) {
	}
}
