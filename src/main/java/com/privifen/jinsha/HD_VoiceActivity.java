/*
 * Lists the audio items of one category, chosen by the launching intent's "TYPE" extra, in a grid,
 * reading them from a local SQLite file. init reads the extra, onCreate opens two handles on the
 * database, and getList fills listdata and the title before the adapter shows listdata. A tap
 * stores its index in pos; if the item's mp3 is on disk, message 2 opens HD_PlayerActivity with
 * listdata.get(pos), otherwise the current language archive is downloaded with mHandler passed
 * along. Message 0 starts UnzipTask, which posts message 2 once the archive is unpacked and
 * deleted.
 */
package com.privifen.jinsha;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.jallenix.baseactivity.BaseActivity;
import com.privifen.adapter.Base;
import com.privifen.database.HDmain_DataBase;
import com.privifen.entity.Player;
import com.privifen.publics.HD_PublicClass;
import com.privifen.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class HD_VoiceActivity extends BaseActivity {
	private ImageButton but_back;
	private TextView tv_title;
	private GridView gride;
	private List<Player> listdata;
	private Intent intent;
	private Player player;
	private Base adapter;

	/**
	 * Two handles on the same file: getList reads the item rows through this one and the category
	 * row through unitDatabase, and onDestroy closes both.
	 */
	private HDmain_DataBase mDatabase = new HDmain_DataBase();
	private HDmain_DataBase unitDatabase = new HDmain_DataBase();
	private Cursor unitCursor, mCursor;

	private static final int PLAY = 0;

	private String path;
	private String AutoNum;
	/**
	 * Index of the last tapped item, read later by message 2; a second tap before that message
	 * runs changes which item opens.
	 */
	private int pos;
	private String type;
	private String name;
	private String net_address;
	private String save_native_dir = "/sdcard/TLMuseum_Res/tem/CHINESE.zip";
	private String zipPath = "/sdcard/TLMuseum_Res/CHINESE/";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hd_voiceactivity);
		init();

		// The list and adapter are built only when this file exists; otherwise a toast is shown
		// and the grid gets no adapter.
		File f = new File("/sdcard/TLMuseum_Res/database/HDTongLu.sqlite");
		if (f.exists()) {
			HD_PublicClass.Open_Database(mDatabase,
					"/sdcard/TLMuseum_Res/database/HDTongLu.sqlite");
			HD_PublicClass.Open_Database(unitDatabase,
					"/sdcard/TLMuseum_Res/database/HDTongLu.sqlite");

			getList();
			adapter = new Base(this, listdata);
			gride.setAdapter(adapter);
		} else {
			showShortToast(R.string.download_failed);
		}

		tv_title.setText(name);

		gride.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				pos = position;
				path = listdata.get(position).getPath();
				AutoNum = listdata.get(position).getNum();

				// For example, path "a" and AutoNum "7" give "/sdcard/TLMuseum_Res/a/7.mp3".
				String path_url = "/sdcard/TLMuseum_Res/" + path + "/"
						+ AutoNum + ".mp3";
				File f = new File(path_url);

				if (f.exists()) {
					mHandler.sendEmptyMessageDelayed(2, 500);
				} else {
					checkWifi();

					// The whole language archive is fetched rather than one file: with
					// CurrentLanguage "ENGLISH" it comes from ADD_NET + "TLBWG_Res/ENGLISH.zip",
					// is saved as tem/ENGLISH.zip and unpacked into TLMuseum_Res/ENGLISH/.
					net_address = HD_PublicClass.ADD_NET + "TLBWG_Res/"
							+ HD_PublicClass.CurrentLanguage + ".zip";
					save_native_dir = "/sdcard/TLMuseum_Res/tem/"
							+ HD_PublicClass.CurrentLanguage + ".zip";
					zipPath = "/sdcard/TLMuseum_Res/"
							+ HD_PublicClass.CurrentLanguage + "/";
					downLoad(net_address, save_native_dir, zipPath, mHandler);
				}

			}
		});

		but_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				String out = getResources().getString(R.string.unzip);
				startProgressDialog(out);
				new Thread(new UnzipTask()).start();// 启动线程
				break;
			case 2:
				// Refreshes the grid, then passes the item at pos to the player as the
				// serializable "PLAYER" extra.
				adapter.notifyDataSetChanged();
				Intent it = new Intent();
				it.setClass(HD_VoiceActivity.this, HD_PlayerActivity.class);
				Bundle b = new Bundle();
				b.putSerializable("PLAYER", listdata.get(pos));
				it.putExtras(b);
				startActivity(it);
				break;
			}
		}
	};
	/**
	 * Unpacks the current language archive, then deletes it. The player is opened only if the
	 * archive still exists after unzipping; the dialog is stopped in every case.
	 */
	class UnzipTask implements Runnable {// 线程
		@Override
		public void run() {
			try {
				HD_PublicClass.unZip("/sdcard/TLMuseum_Res/tem/"
						+ HD_PublicClass.CurrentLanguage + ".zip",
						"/sdcard/TLMuseum_Res/"
								+ HD_PublicClass.CurrentLanguage + "/");
				String filePath2 = "/sdcard/TLMuseum_Res/tem/"
						+ HD_PublicClass.CurrentLanguage + ".zip";
				File myFilePath = new File(filePath2);
				if (myFilePath.exists()) {
					myFilePath.delete();
					stopProgressDialog();
					mHandler.sendEmptyMessage(2);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				stopProgressDialog();
			}
		}
	}

	/**
	 * The launching intent must carry extras, since getString is called on them directly; TYPE
	 * then filters both queries in getList.
	 */
	void init() {
		listdata = new ArrayList<Player>();
		but_back = (ImageButton) findViewById(R.id.top_back);
		tv_title = (TextView) findViewById(R.id.top_title);
		tv_title.setSelected(true);
		gride = (GridView) findViewById(R.id.gride);
		Bundle b = this.getIntent().getExtras();
		type = b.getString("TYPE");
		player = new Player();
	}

	private void getList() {
		// The first argument is the current language, with "_Unit" appended for this query, e.g.
		// "CHINESE_Unit" here and "CHINESE" below.
		unitCursor = unitDatabase.GetVoiceList2(
				HD_PublicClass.CurrentLanguage + "_Unit", type);

		mCursor = mDatabase.GetVoiceList2(HD_PublicClass.CurrentLanguage, type);

		if (unitCursor != null) {
			// Only the last row's third column survives as name; an empty result leaves it
			// unchanged.
			while (unitCursor.moveToNext()) {
				name = unitCursor.getString(2);
			}
			unitCursor.close();
		}
		if (mCursor != null) {
			while (mCursor.moveToNext()) {
				// Each row becomes a new Player via Utils.setData; the player field ends up
				// holding the last one.
				player = Utils.setData(mCursor);
				listdata.add(player);
			}
			mCursor.close();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mDatabase.CloseDB();
		unitDatabase.CloseDB();
	}

}
