// Stand-in for TileView, a tiled map renderer: shows the floor's downsample image (no tiles) at the
// current scale, with markers and callouts placed at map coordinates times the scale.
package com.qozix.tileview;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Children: 0 the downsample image, 1 the (empty) tile layer, 2 the markers, 3 the callouts. Every
 * direct child, including any a caller adds after these, is laid out at the map's origin, sized
 * base size times the scale; scrolling moves the map within the view.
 */
public class TileView extends ViewGroup {

	private final ImageView downsample;
	private final Layer markerLayer;
	private final Layer calloutLayer;
	private int baseWidth, baseHeight;
	private double scale = 1;
	private double minScale = 0, maxScale = Double.MAX_VALUE;
	private float markerAnchorX, markerAnchorY;
	private String downsamplePath;

	public TileView(Context context) {
		super(context);
		downsample = new ImageView(context);
		downsample.setScaleType(ImageView.ScaleType.FIT_XY);
		markerLayer = new Layer(context);
		calloutLayer = new Layer(context);
		addView(downsample);
		// Tiles are not drawn by the stand-in; this keeps the tile layer's place.
		addView(new FrameLayout(context));
		addView(markerLayer);
		addView(calloutLayer);
	}

	/** Has no effect: the stand-in does not animate. */
	public void setTransitionsEnabled(boolean enabled) {
	}

	/** Sets the map's size at scale 1. */
	public void setSize(int width, int height) {
		baseWidth = width;
		baseHeight = height;
		relayout();
	}

	public int getBaseWidth() {
		return baseWidth;
	}

	public int getBaseHeight() {
		return baseHeight;
	}

	/** Only the downsample image is used: the first one given is decoded and shown. */
	public void addDetailLevel(float detailScale, String tilePattern, String downsamplePath) {
		if (this.downsamplePath == null) {
			this.downsamplePath = downsamplePath;
			refresh();
		}
	}

	/** 0 means fully zoomed out: the scale that fits the map into the view. */
	public void setScale(double scale) {
		this.scale = scale;
		relayout();
	}

	public void setScaleLimits(double min, double max) {
		minScale = min;
		maxScale = max;
		relayout();
	}

	/** Anchor of markers added from now on, as fractions of the marker's size (-0.5 centres it). */
	public void setMarkerAnchorPoints(float anchorX, float anchorY) {
		markerAnchorX = anchorX;
		markerAnchorY = anchorY;
	}

	public View addMarker(View view, double x, double y) {
		markerLayer.addView(view, new Anchor(x, y, markerAnchorX, markerAnchorY));
		return view;
	}

	/** Moves a marker added by addMarker; other views are left alone. */
	public void moveMarker(View view, double x, double y) {
		if (view.getLayoutParams() instanceof Anchor) {
			Anchor anchor = (Anchor) view.getLayoutParams();
			anchor.x = x;
			anchor.y = y;
			view.requestLayout();
		}
	}

	public View addCallout(View view, double x, double y, float anchorX, float anchorY) {
		calloutLayer.addView(view, new Anchor(x, y, anchorX, anchorY));
		return view;
	}

	/** Scrolls so that the map point (x, y) is at the view's centre. */
	public void moveToAndCenter(double x, double y) {
		double s = getEffectiveScale();
		scrollTo((int) Math.round(x * s - getWidth() / 2.0), (int) Math.round(y * s - getHeight() / 2.0));
	}

	/** As moveToAndCenter: the stand-in does not animate. */
	public void slideToAndCenter(double x, double y) {
		moveToAndCenter(x, y);
	}

	/** Drops the shown image; refresh loads it again. */
	public void clear() {
		downsample.setImageBitmap(null);
	}

	public void refresh() {
		if (downsamplePath != null) {
			downsample.setImageBitmap(BitmapFactory.decodeFile(downsamplePath));
		}
	}

	/** Drops the image, markers, callouts and all children. */
	public void destroy() {
		clear();
		markerLayer.removeAllViews();
		calloutLayer.removeAllViews();
		removeAllViews();
	}

	/** Lays the map out again, markers and callouts included, after a size or scale change. */
	private void relayout() {
		markerLayer.requestLayout();
		calloutLayer.requestLayout();
	}

	/**
	 * The set scale clamped into the limits; 0 stands for the scale that fits the map into the
	 * measured view (1 while the view or the map has no size).
	 */
	private double getEffectiveScale() {
		double s = Math.max(minScale, Math.min(maxScale, scale));
		if (s > 0) {
			return s;
		}
		int w = getMeasuredWidth(), h = getMeasuredHeight();
		if (w == 0 || h == 0 || baseWidth == 0 || baseHeight == 0) {
			return 1;
		}
		return Math.min(w / (double) baseWidth, h / (double) baseHeight);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
		double s = getEffectiveScale();
		int w = MeasureSpec.makeMeasureSpec((int) (baseWidth * s), MeasureSpec.EXACTLY);
		int h = MeasureSpec.makeMeasureSpec((int) (baseHeight * s), MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(w, h);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(0, 0, child.getMeasuredWidth(), child.getMeasuredHeight());
		}
	}

	/** Where a marker or callout goes: map coordinates and anchor fractions. */
	private static class Anchor extends ViewGroup.LayoutParams {

		double x, y;
		final float anchorX, anchorY;

		Anchor(double x, double y, float anchorX, float anchorY) {
			super(WRAP_CONTENT, WRAP_CONTENT);
			this.x = x;
			this.y = y;
			this.anchorX = anchorX;
			this.anchorY = anchorY;
		}
	}

	/** Lays out each child at its point times the scale, shifted by its anchor times its size. */
	private class Layer extends ViewGroup {

		Layer(Context context) {
			super(context);
			setClipChildren(false);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
			int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			for (int i = 0; i < getChildCount(); i++) {
				getChildAt(i).measure(unspecified, unspecified);
			}
		}

		@Override
		protected void onLayout(boolean changed, int l, int t, int r, int b) {
			double s = getEffectiveScale();
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				Anchor anchor = (Anchor) child.getLayoutParams();
				int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
				int left = (int) Math.round(anchor.x * s + anchor.anchorX * w);
				int top = (int) Math.round(anchor.y * s + anchor.anchorY * h);
				child.layout(left, top, left + w, top + h);
			}
		}
	}
}
