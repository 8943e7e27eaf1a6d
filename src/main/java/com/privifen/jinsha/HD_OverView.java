/*
 * Shows a local HTML page in a WebView under a title, both taken from the PATH and TITLE extras
 * such as the guide list sends. The page file is the storage root plus PATH plus ".html"; if it is
 * missing, a toast appears and the page stays blank. Long presses are consumed and the WebView
 * background is made transparent.
 */
package com.privifen.jinsha;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.jallenix.baseactivity.BaseActivity;

import java.io.File;

public class HD_OverView extends BaseActivity {
	private ImageButton but_back;
	private TextView tv_title;
	private WebView web;
	private String path, path_real, title;
	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hd_overview);
		init();

		but_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		File file = new File(path_real);
		if (file.exists()) {
			web.loadUrl("file:///" + path_real);
		} else {
			showShortToast(R.string.under_construction);
		}

		// 屏蔽长按
		web.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				// Returning true consumes the long press, so the WebView's own long-press handling
				// never runs.
				return true;
			}
		});
		// The layout background shows through the page.
		web.setBackgroundColor(Color.TRANSPARENT);
	}

	void init() {
		but_back = (ImageButton) findViewById(R.id.top_back);
		tv_title = (TextView) findViewById(R.id.top_title);
		web = (WebView) findViewById(R.id.webview);
		intent = getIntent();
		path = intent.getStringExtra("PATH");
		title = intent.getStringExtra("TITLE");
		tv_title.setText(title);
		// e.g. PATH "a/01" gives /sdcard/TLMuseum_Res/a/01.html.
		path_real = "/sdcard/TLMuseum_Res/" + path + ".html";
	}
}
