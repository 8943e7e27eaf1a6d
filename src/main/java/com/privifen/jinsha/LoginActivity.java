/*
 * Shows a splash layout, checks the network, stores the screen width, and one second later opens
 * LanguageActivity and finishes itself.
 */
package com.privifen.jinsha;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.jallenix.baseactivity.BaseActivity;
import com.privifen.publics.HD_PublicClass;

public class LoginActivity extends BaseActivity{
	private String net_address;
	private String save_native_dir = "/sdcard/TLMuseum_Res/tem/CHINESE.zip";
	private String zipPath = "/sdcard/TLMuseum_Res/CHINESE/";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_activity);

		checkWifi();

	
		WindowManager wm = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);
		// Width in pixels of the default display, kept in a static on HD_PublicClass.
		HD_PublicClass.SCREEN_W = metrics.widthPixels;

		// The 1000 ms delay keeps the splash visible; message 0 then does the switch on the main
		// thread.
		mHandler.sendEmptyMessageDelayed(0, 1000);
	}

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				openActivity(LanguageActivity.class);
				finish();
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Leaving during the delay does not open the language screen.
		mHandler.removeMessages(0);
		System.gc();
	}

}
