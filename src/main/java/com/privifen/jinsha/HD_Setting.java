/*
 * Settings screen with four rows: language switch, version dialog, download of the current
 * language's resource pack, and deletion of that pack. A pack is fetched as a zip into the tem
 * folder and unpacked into /sdcard/TLMuseum_Res/<language>/. downLoad is given this.handler, whose
 * message 0 starts UnzipTask on a worker thread. UnzipTask and DeleteTask report back to the UI
 * thread through handler messages. When started with TYPE 2, the screen begins the download at
 * once, without a tap. The resource database is opened in init and closed in onDestroy.
 */
package com.privifen.jinsha;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jallenix.baseactivity.BaseActivity;
import com.privifen.database.HDmain_DataBase;
import com.privifen.publics.HD_PublicClass;
import com.privifen.view.NewDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

//设置界面

public class HD_Setting extends BaseActivity implements OnClickListener {
	private ImageButton but_back;
	private TextView tv_title, tv_language,tv_down,tv_delet,tv_version;
	private RelativeLayout re_language, re_down,re_version,re_delet;
	/**
	 * These defaults are overwritten with the current language's paths before each download.
	 */
	private String save_native_dir = "/sdcard/TLMuseum_Res/tem/CHINESE.zip";// 下载后的保存路径(sdcard)
	private String zipPath = "/sdcard/TLMuseum_Res/CHINESE/";// 解压后的保存路径(同样是sdcard)
	/**
	 * Defaults to 10 when the extra is absent. Only the value 2 changes behaviour.
	 */
	private int TYPE;// 音频有问题否
	private String add_net;// 下载的地址
	private String language;// 当前选择的语言
	private HDmain_DataBase hDmain_dataBase = new HDmain_DataBase();
	private Cursor cursor = null;
	/**
	 * Filled by getFiles and cleared on every download tap, so counts never carry over from an
	 * earlier tap.
	 */
	private List<String> fileNames = null;

	/**
	 * Message 0 shows the unzip dialog and unpacks on a worker thread, and 102 closes it with a
	 * toast when unpacking fails. 100 ends a deletion with a toast, and 101 closes the dialog when
	 * there was nothing to delete.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) { // 更新UI
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				String text=getResources().getString(R.string.unzip);
				startProgressDialog(text);
				new Thread(new UnzipTask()).start();
				break;
			case 100:
				stopProgressDialog();
				showShortToast(R.string.delet);
				break;
			case 101:
				stopProgressDialog();
				break;
			case 102:
				stopProgressDialog();
				showShortToast(R.string.download_failed);
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate( Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hd_setting);
		init();

		but_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**************************** 初始化布局文件 *****************************/
	void init() {
		but_back = (ImageButton) findViewById(R.id.top_back);
		tv_title = (TextView) findViewById(R.id.top_title);
		tv_title.setText(R.string.setting);
		tv_language = (TextView) findViewById(R.id.tv_language);
		tv_version = (TextView) findViewById(R.id.tv_version);
		tv_down = (TextView) findViewById(R.id.down);
		tv_language.setText(R.string.language);
		tv_version.setText(R.string.setting_version);
		tv_down.setText(R.string.setting_down);
		//APP删除
		tv_delet=(TextView)findViewById(R.id.tv_delet);
		tv_delet.setText(R.string.app_delet);
		
		re_language = (RelativeLayout) findViewById(R.id.re_language);
		re_version=(RelativeLayout) findViewById(R.id.re_version);
		re_down = (RelativeLayout) findViewById(R.id.re_down);
		re_delet=(RelativeLayout) findViewById(R.id.re_delet);

		re_language.setOnClickListener(this);
		re_down.setOnClickListener(this);
		re_version.setOnClickListener(this);
		re_delet.setOnClickListener(this);
		
		fileNames=new ArrayList<String>();
		hDmain_dataBase.OpenDB("/sdcard/TLMuseum_Res/database/HDTongLu.sqlite");
		
		Intent it = HD_Setting.this.getIntent();// 获取数据
		Bundle bundle = it.getExtras();
		TYPE = bundle.getInt("TYPE",10);
		// These are the same steps as the download branch of onClick, run without waiting for a
		// tap.
		if (TYPE == 2) {
			/** 2表示语言异常，音频无效 **/
			// 自动更新，原来语言的存放地址/sdcard/TLMuseum_Res/+语言名称
			save_native_dir = "/sdcard/TLMuseum_Res/tem/"
					+ HD_PublicClass.CurrentLanguage + ".zip";// 下载后的地址
			zipPath = "/sdcard/TLMuseum_Res/"
					+ HD_PublicClass.CurrentLanguage + "/";// 解压后的地址
			checkWifi();// 检查网络状态
			add_net = HD_PublicClass.ADD_NET + "TLBWG_Res/"
					+ HD_PublicClass.CurrentLanguage + ".zip";
			downLoad(add_net, save_native_dir, zipPath, this.handler);
		}
	}


	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.re_language:
			// Ends the activity held in MainActivity._install and then this one, so neither stays
			// behind the language screen.
			MainActivity._install.finish();
			openActivity(LanguageActivity.class);
			finish();
			break;
		case R.id.re_version:
			String text=getString(R.string.setting_current_version);
			NewDialog.Builder builder = new NewDialog.Builder(this);
			builder.setTitle(R.string.setting_version);
			// The version number shown is the fixed text "1.0" appended to the label.
			builder.setMessage(text+"1.0");
			builder.setNegativeButton(R.string.Confirm,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			builder.create().show();
			break;
		case R.id.re_down:
			fileNames.clear();
			cursor=hDmain_dataBase.GetVoiceUtil(HD_PublicClass.CurrentLanguage);
			// The first page of the first item works as a marker that the pack was unpacked.
			// Without it, the pack is downloaded.
			String sourceFile="/sdcard/TLMuseum_Res/"+HD_PublicClass.CurrentLanguage+"/0001/0001.html";
			File file=new File(sourceFile);
			if(file.exists()){
				getFiles("/sdcard/TLMuseum_Res/"+HD_PublicClass.CurrentLanguage+"/",".html");
				// A row count at most equal to the files found means the pack is complete; no
				// cursor means no rows. Otherwise nothing is shown and nothing is downloaded.
				if(cursor == null || cursor.getCount() <= fileNames.size())
				showShortToast(R.string.downloaded);
			}
			else{
				save_native_dir = "/sdcard/TLMuseum_Res/tem/"
						+ HD_PublicClass.CurrentLanguage + ".zip";// 下载后的地址
				zipPath = "/sdcard/TLMuseum_Res/"
						+ HD_PublicClass.CurrentLanguage + "/";// 解压后的地址
				checkWifi();// 检查网络状态
				add_net = HD_PublicClass.ADD_NET + "TLBWG_Res/"
						+ HD_PublicClass.CurrentLanguage + ".zip";
				downLoad(add_net, save_native_dir, zipPath, this.handler);
			}
			// The cursor is closed on both branches, after the row count has been compared.
			if (cursor != null)
				cursor.close();
			break;
		case R.id.re_delet:
			// The dialog stays open until DeleteTask sends message 100 or 101.
			startProgressDialog("");
			new Thread(new DeleteTask()).start();
			break;
		}
	}

	/**
	 * Paths are rebuilt from the current language when the task runs. They match save_native_dir
	 * and zipPath as set before the download.
	 */
	class UnzipTask implements Runnable {
		public void run() {
			try {
				// 解压完成后删除零时文件夹下的zip文件
				HD_PublicClass.unZip("/sdcard/TLMuseum_Res/tem/"
						+ HD_PublicClass.CurrentLanguage + ".zip",
						"/sdcard/TLMuseum_Res/"
								+ HD_PublicClass.CurrentLanguage + "/");
				// The dialog is closed when the zip still exists after unpacking, and through
				// message 102 when unpacking fails.
				File file = new File("/sdcard/TLMuseum_Res/tem/"
						+ HD_PublicClass.CurrentLanguage + ".zip");
				if (file.exists()) {
					file.delete();
					stopProgressDialog();
					
				}

			} catch (Exception e) {
				e.printStackTrace();
				handler.sendEmptyMessage(102);
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		hDmain_dataBase.CloseDB();
	}

	/**
	 * Removes the current language's whole folder. Message 100 adds a toast, while 101 only closes
	 * the dialog because there was no folder.
	 */
	class DeleteTask implements Runnable {
		public void run() {
			try {
				// 删除
				File file = new File("/sdcard/TLMuseum_Res/"
						+ HD_PublicClass.CurrentLanguage+"/");
				if(file.exists()){
					delete(file);
					handler.sendEmptyMessage(100);
				}else{
					handler.sendEmptyMessage(101);
				}
			} catch (Exception e) {
				e.printStackTrace();
				}
			}
	}
		
		/**
		 * Collects bare file names, not paths, from the whole tree, so the same name in two
		 * folders is counted twice. Subfolders are descended into as they are named.
		 */
		private void getFiles(String filePath, String suffix) {
			File root = new File(filePath);
			File[] files = root.listFiles();
			Log.e("files====", files.length + "");
			for (int i = 0; i < files.length; i++) {
				String filename = files[i].getName();
				if (files[i].isDirectory()) {
						getFiles(files[i].toString() + "/",
								suffix);
				} else {
					if (files[i].isFile()& filename.endsWith(suffix)) {
						fileNames.add(filename);
						}
					}				
				}
			}
		
		/**
		 * Depth-first, so each folder is emptied before its own delete, which File.delete needs
		 * for a directory. For A holding b.html and C/d.mp3, one order is b.html, d.mp3, C, A.
		 */
		public static void delete(File file) {
			if (file.isFile()) {
				file.delete();
				return;
			}
			if (file.isDirectory()) {
				File[] childFiles = file.listFiles();
				if (childFiles == null || childFiles.length == 0) {
					file.delete();
					return;
				}
				for (int i = 0; i < childFiles.length; i++) {
					delete(childFiles[i]);
				}
				file.delete();
			}
		}
}
