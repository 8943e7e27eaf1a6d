/*
 * Builds a dialog in code with no title bar: a LinearLayout holding an indeterminate ProgressBar
 * and a message TextView. Callers get it from createDialog and change the text through setMessage.
 */
package com.privifen.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Progress dialog: a spinning ProgressBar with a message beside it, built in code.
 */
public class CustomProgressDialog extends Dialog {
	private TextView message;

	private CustomProgressDialog(Context context) {
		super(context);
		// The window feature has to be requested before setContentView adds content, or the
		// framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 16 dp in pixels, so density 2 gives 32 px on every side.
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
		LinearLayout layout = new LinearLayout(context);
		layout.setPadding(pad, pad, pad, pad);
		layout.addView(new ProgressBar(context));
		message = new TextView(context);
		message.setPadding(pad, 0, 0, 0);
		layout.addView(message);
		setContentView(layout);
	}

	public static CustomProgressDialog createDialog(Context context) {
		return new CustomProgressDialog(context);
	}

	public void setMessage(String msg) {
		message.setText(msg);
	}
}
