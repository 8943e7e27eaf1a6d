/*
 * Draws a 0 to 100 value as a thin bar split by its percentage label. The reached part grows from
 * the left, the text follows it, and the grey unreached part fills the rest. setProgress clamps
 * the value and asks for a redraw, onMeasure sizes the height to one text line, and onDraw works
 * out every position from the current width on each pass.
 */
package com.privifen.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Horizontal progress bar: the reached bar, then the percentage text ("42%"), then the unreached
 * bar.
 */
public class NumberProgressBar extends View {
	private static final int MAX = 100;
	private int progress;
	private Paint reachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint unreachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float density;

	public NumberProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		density = context.getResources().getDisplayMetrics().density;
		reachedPaint.setColor(Color.rgb(66, 145, 241));
		unreachedPaint.setColor(Color.rgb(204, 204, 204));
		textPaint.setColor(Color.rgb(66, 145, 241));
		textPaint.setTextSize(12 * density);
	}

	public int getProgress() {
		return progress;
	}

	/**
	 * Sets the progress, clamped to 0..100, and redraws.
	 */
	public void setProgress(int progress) {
		this.progress = Math.max(0, Math.min(MAX, progress));
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The height is one text line plus the top and bottom padding. resolveSize lets an exact
		// or at-most spec from the parent override it.
		int height = (int) (textPaint.descent() - textPaint.ascent()) + getPaddingTop()
				+ getPaddingBottom();
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		String text = progress + "%";
		float textWidth = textPaint.measureText(text);
		float offset = 3 * density;
		float left = getPaddingLeft();
		float right = getWidth() - getPaddingRight();
		float centerY = getHeight() / 2f;
		// Only the width left after the text and its two gaps is scaled. With 300 px of content,
		// text 30 px wide and density 2: (300 - 30 - 12) * 50 / 100 = 129 px reached at 50%.
		float reachedEnd = left + (right - left - textWidth - 2 * offset) * progress / MAX;
		float half = density;
		if (reachedEnd > left) {
			canvas.drawRect(left, centerY - half, reachedEnd, centerY + half, reachedPaint);
		}
		// At 0% reachedEnd equals left, so no reached bar is drawn and the text starts at the left
		// edge.
		float textStart = progress > 0 ? reachedEnd + offset : left;
		canvas.drawText(text, textStart,
				centerY - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
		float unreachedStart = textStart + textWidth + offset;
		if (unreachedStart < right) {
			// The unreached bar is half as thick as the reached one: density tall against 2 *
			// density.
			canvas.drawRect(unreachedStart, centerY - half / 2, right, centerY + half / 2,
					unreachedPaint);
		}
	}
}
