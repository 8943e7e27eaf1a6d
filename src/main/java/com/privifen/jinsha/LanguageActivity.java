/*
 * Lets the user pick Chinese or English, applies the matching locale to the app's resources,
 * records the choice in HD_PublicClass.CurrentLanguage, then opens MainActivity and closes itself.
 * On start, if the local database file is absent, message 4 downloads the database archive,
 * passing mHandler along, and message 0 unpacks whatever archive save_native_dir and zipPath point
 * at. Those two fields are shared between the two messages, so message 4 must set them before an
 * unzip of the database runs.
 */
package com.privifen.jinsha;

import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallenix.baseactivity.BaseActivity;
import com.privifen.publics.HD_PublicClass;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

@ContentView(R.layout.language)
public class LanguageActivity extends BaseActivity {

	@ViewInject(R.id.tv_title)
	private TextView textView;
	@ViewInject(R.id.chinese)
	private ImageView but_ch;
	@ViewInject(R.id.english)
	private ImageView but_en;

	private Configuration config;

	private String net_address;
	private String save_native_dir = "/sdcard/TLMuseum_Res/tem/CHINESE.zip";
	private String zipPath = "/sdcard/TLMuseum_Res/CHINESE/";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Applies the @ContentView layout and fills the @ViewInject fields, so it must run before
		// the views are used below.
		ViewUtils.inject(this);
		init();

		File file = new File("/sdcard/TLMuseum_Res/database/HDTongLu.sqlite");
		if (!file.exists()) {
			// Sent as a message, so the download starts on the main looper after onCreate returns.
			mHandler.sendEmptyMessage(4);
		}

		but_ch.setImageResource(R.drawable.language_c);
		but_en.setImageResource(R.drawable.language_e);
		textView.setText(R.string.language_title);
	}

	@OnClick(R.id.chinese)
	public void item_c(View view) {
		but_ch.setImageResource(R.drawable.language_c_pre);
		but_en.setImageResource(R.drawable.language_e);
		// The locale is updated before MainActivity is opened so that screen loads its strings in
		// the chosen language.
		configLanguage("CHINESE");
		HD_PublicClass.CurrentLanguage = "CHINESE";
		openActivity(MainActivity.class);
		finish();
	}

	@OnClick(R.id.english)
	public void item_e(View view) {
		but_ch.setImageResource(R.drawable.language_c);
		but_en.setImageResource(R.drawable.language_e_pre);
		configLanguage("ENGLISH");
		HD_PublicClass.CurrentLanguage = "ENGLISH";
		openActivity(MainActivity.class);
		finish();
	}

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// This unzips on a worker thread using the current path fields. After message 4, they
			// point at the database archive and folder.
			case 0:
				startProgressDialog("");
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							HD_PublicClass.unZip(save_native_dir, zipPath);
						} catch (IOException e) {
							e.printStackTrace();
						}
						// Runs even after an IOException, since the catch only prints the trace.
						stopProgressDialog();
					}
				}).start();
				break;
			case 4:
				// 检查网络
				checkWifi();
				// 下载文件
				net_address = HD_PublicClass.ADD_NET + "TLBWG_Res/database.zip";
				Log.e("====", net_address);
				// Unpacks into the same database folder where onCreate checks for HDTongLu.sqlite.
				save_native_dir = "/sdcard/TLMuseum_Res/tem/database.zip";
				zipPath = "/sdcard/TLMuseum_Res/database/";
				downLoad(net_address, save_native_dir, zipPath, mHandler);
				break;
			}
		}
	};

	void init() {
		config = getResources().getConfiguration();
	}

	/**
	 * Changes the locale on the resources' own Configuration and pushes it back with
	 * updateConfiguration. Names other than the four listed fall back to Chinese; from HONEYCOMB
	 * up, Chinese means SIMPLIFIED_CHINESE and English means US, below it the generic CHINESE and
	 * ENGLISH.
	 */
	private void configLanguage(String language) {
		Configuration config = getResources().getConfiguration();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			if (language.equals("CHINESE"))
				config.locale = Locale.SIMPLIFIED_CHINESE;
			else if (language.equals("ENGLISH"))
				config.locale = Locale.US;
			else if (language.equals("JAPANESE"))
				config.locale = Locale.JAPAN;
			else if (language.equals("KOREAN"))
				config.locale = Locale.KOREAN;
			else
				config.locale = Locale.SIMPLIFIED_CHINESE;
		} else {
			if (language.equals("CHINESE"))
				config.locale = Locale.CHINESE;
			else if (language.equals("ENGLISH"))
				config.locale = Locale.ENGLISH;
			else if (language.equals("JAPANESE"))
				config.locale = Locale.JAPAN;
			else if (language.equals("KOREAN"))
				config.locale = Locale.KOREAN;
			else
				config.locale = Locale.CHINESE;
		}
		getResources().updateConfiguration(config, null);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.gc();
	}

}
