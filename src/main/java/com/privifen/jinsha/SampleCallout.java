/*
 * Map callout view: a rounded dark bubble holding a bold white title, with a small
 * downward-pointing triangle placed below it. The constructor stores the point's number, name,
 * path and type, then builds the bubble, the triangle and the title view in that order. setText
 * fills in the title, and transitionIn pops the whole callout in with a scale and fade.
 */
package com.privifen.jinsha;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privifen.entity.Player;

public class SampleCallout extends RelativeLayout {
	TextView titleView;
	
	String playNum,name,path,type;	
	Intent intent;
	private Player playInfo;
	

	public SampleCallout(Context context,String number,String name_s,String path_s, String type_s) {
		super(context);
		playNum = number;
		name = name_s;
		path=path_s;
		type = type_s;
		LinearLayout infoWindow = new LinearLayout(context);
		infoWindow.setOrientation(LinearLayout.HORIZONTAL);

		// Vertical gradient from translucent gray at the top to opaque black at the bottom, with 6
		// px rounded corners and a dark 2 px border.
		GradientDrawable  gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,new int[]{0xe6888888,0xff000000});
		gd.setCornerRadius(6);
		gd.setStroke(2, 0xdd000000);
		infoWindow.setBackgroundDrawable(gd);

		// The bubble needs an id so that the nub's BELOW rule can refer to it; R.id.action_bar is
		// reused only as a unique id within this layout.
		infoWindow.setId(R.id.action_bar);
		infoWindow.setGravity(Gravity.CENTER_VERTICAL);
		infoWindow.setPadding(10, 10, 10, 10);
		
		RelativeLayout.LayoutParams infoLayout = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		addView(infoWindow, infoLayout);

		Nub nub = new Nub(context);
		RelativeLayout.LayoutParams nubLayout = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		nubLayout.addRule(RelativeLayout.BELOW, infoWindow.getId());
		// The centering rule is added together with BELOW so that the triangle's point sits under
		// the middle of the bubble.
		nubLayout.addRule(RelativeLayout.CENTER_IN_PARENT);
		addView(nub, nubLayout);
		
		LinearLayout button_ly = new LinearLayout(context);
		button_ly.setGravity(Gravity.CENTER_VERTICAL);
		button_ly.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams bar_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		bar_lp.setMargins(12, 0, 12, 0);
		infoWindow.addView(button_ly, bar_lp);
		
		titleView = new TextView(getContext());
		titleView.setTextColor(Color.WHITE);
		
		titleView.setTextSize(15);
		titleView.setPadding(10, 10, 10, 10);
		
		titleView.setTypeface(Typeface.SANS_SERIF,Typeface.BOLD);
		button_ly.addView(titleView);
	}

	public void setText(String title) {
		titleView.setText(title);
	}

	public void transitionIn() {
		// Scales from 0 to full size around the bottom centre (0.5, 1.0 of its own size), so the
		// callout appears to grow out of the nub's tip. The 1.2 overshoot briefly goes past full
		// size before settling.
		ScaleAnimation scaleAnimation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 1.0f);
		scaleAnimation.setInterpolator(new OvershootInterpolator(1.2f));
		scaleAnimation.setDuration(250);

		AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
		alphaAnimation.setDuration(200);

		// false lets each animation keep its own interpolator; the fade ends after 200 ms, while
		// the scale runs for 250 ms.
		AnimationSet animationSet = new AnimationSet(false);
		animationSet.addAnimation(scaleAnimation);
		animationSet.addAnimation(alphaAnimation);

		this.startAnimation(animationSet);
	}

	/**
	 * Draws the triangle pointer under the bubble. The path goes (0,0) to (20,0) to (10,15) and
	 * closes, giving a 20 x 15 triangle that points down.
	 */
	private static class Nub extends View {
		private Paint paint = new Paint();
		private Path path = new Path();

		public Nub(Context context) {
			super(context);

			paint.setStyle(Paint.Style.FILL);
			paint.setColor(Color.BLACK);
			paint.setAntiAlias(true);

			path.lineTo(20, 0);
			path.lineTo(10, 15);
			path.close();
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// Ignores the parent's measure specs and always claims 20 x 15, matching the bounds of
			// the path, so the triangle is never clipped or stretched.
			setMeasuredDimension(20, 15);
		}

		@Override
		public void onDraw(Canvas canvas) {
			canvas.drawPath(path, paint);
			super.onDraw(canvas);
		}
	}

}
