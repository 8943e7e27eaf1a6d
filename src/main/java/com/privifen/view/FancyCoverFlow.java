package com.privifen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * Cover flow gallery. The reflection settings are only kept; items are drawn as Gallery draws
 * them.
 */
public class FancyCoverFlow extends Gallery {
	private boolean reflectionEnabled;
	private float reflectionRatio;
	private int reflectionGap;

	public FancyCoverFlow(Context context) {
		super(context);
	}

	public FancyCoverFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setReflectionEnabled(boolean reflectionEnabled) {
		this.reflectionEnabled = reflectionEnabled;
	}

	public void setReflectionRatio(float reflectionRatio) {
		this.reflectionRatio = reflectionRatio;
	}

	public void setReflectionGap(int reflectionGap) {
		this.reflectionGap = reflectionGap;
	}
}
