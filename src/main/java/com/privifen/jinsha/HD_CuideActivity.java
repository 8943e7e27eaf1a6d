/*
 * Shows the guide list for the current language, read from the language's guide table in a
 * database file on external storage. onCreate opens the database, fills listdata through getList,
 * then checks that the first row's resource file exists. If it does, onCreate posts a message
 * whose handler sets the adapter; otherwise it opens the settings screen with TYPE 2 and finishes.
 * Tapping a row opens HD_OverView with that row's path and title. The database is closed in
 * onDestroy.
 */
package com.privifen.jinsha;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.jallenix.baseactivity.BaseActivity;
import com.privifen.adapter.ListAda;
import com.privifen.database.HDmain_DataBase;
import com.privifen.publics.HD_PublicClass;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@ContentView(R.layout.hd_guideactivity)
public class HD_CuideActivity extends BaseActivity {
	@ViewInject(R.id.top_back)
	private ImageButton but_back;
	@ViewInject(R.id.top_title)
	private TextView tv_title;
	@ViewInject(R.id.list)
	private ListView list;
	private Cursor mCursor;
	private HDmain_DataBase mDatabase;
	private List<Map<String, Object>> listdata = new ArrayList<Map<String, Object>>();// 数据源
	private Map<String, Object> item;
	private ListAda adapter;
	private String unZip, net_address, savePath;// 字符串

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		tv_title.setText(R.string.main_gonglue_title);
		mDatabase = new HDmain_DataBase();
		// Without this file the screen shows only a toast, and the list gets no adapter.
		File file = new File("/sdcard/TLMuseum_Res/database/HDTongLu.sqlite");
		if (file.exists()) {
			HD_PublicClass.Open_Database("/sdcard/TLMuseum_Res/database/HDTongLu.sqlite", mDatabase);
			getList();
			// An empty guide table has nothing to show, as when the database is missing.
			if (listdata.isEmpty()) {
				showShortToast(R.string.under_construction);
				return;
			}
			// Only the first row's file is checked before the whole list is shown; e.g. Path "a",
			// TypeNo "01" and Type "html" (lowercased in getList) give
			// /sdcard/TLMuseum_Res/a/01.html.
			String path = "/sdcard/TLMuseum_Res/"
					+ listdata.get(0).get("Path") + "/"
					+ listdata.get(0).get("TypeNo") + "."
					+ listdata.get(0).get("Type");
			File filename = new File(path);

			if (filename.exists()) {
				myHandler.sendEmptyMessage(0);
			} else {
				// Missing resources send the user to HD_Setting with TYPE 2, and this screen
				// finishes rather than staying open with an empty list.
				Bundle mBundle = new Bundle();
				mBundle.putInt("TYPE", 2);
				openActivity(HD_Setting.class, mBundle);
				finish();
			}
		} else {
			showShortToast(R.string.under_construction);
		}
		// The listener is set on every branch but an empty guide table; with no adapter set there
		// are no rows to click.
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 开始Activity
				Intent it = new Intent(HD_CuideActivity.this,
						HD_OverView.class);
				// PATH carries no extension; HD_OverView adds the storage root and ".html", so the
				// Type column is not passed on.
				it.putExtra(
						"PATH",
						listdata.get(position).get("Path") + "/"
								+ listdata.get(position).get("TypeNo"));

				it.putExtra(
						"TITLE",
						listdata.get(position).get("Title")
								.toString());

				startActivity(it);
			}
		});
	}

	@OnClick(R.id.top_back)
	public void item_back(View v) {
		finish();
	}

	// 数据加载完成后设置列表适配器
	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			default:
				break;
			case 0:
				// The handler runs on the main thread that created it, where the list view may be
				// changed.
				adapter = new ListAda(HD_CuideActivity.this, listdata);
				list.setAdapter(adapter);
				break;
			}
		}
	};

	private void getList() {
		// The table name is built from the current language, e.g. a language "en" reads
		// "en_Guide".
		mCursor = mDatabase.GetVoiceUtil(HD_PublicClass.CurrentLanguage + "_Guide");
		if (mCursor != null) {
			while (mCursor.moveToNext()) {
				item = new HashMap<String, Object>();
				// Columns are read by position: 1 number, 2 title, 3 path, 4 type; each row gets a
				// new map, kept only through listdata.
				item.put("TypeNo", mCursor.getString(1));
				// 路径
				item.put("Path", mCursor.getString(3));
				// 类型
				item.put("Type", mCursor.getString(4)
						.toLowerCase());
				// 标题
				item.put("Title", mCursor.getString(2));
				listdata.add(item);
			}
			mCursor.close();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the database opened in onCreate.
		mDatabase.CloseDB();
		System.gc();
	}
}
