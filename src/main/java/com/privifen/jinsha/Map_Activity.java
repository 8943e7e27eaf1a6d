/*
 * Floor-plan screen with two floor tabs: it hosts a MapFragment for the selected floor and
 * switches between floors. onCreate opens the map database, and each onResume either posts message
 * 3, if the current language's floor-1 map folder exists, or offers a download dialog. Message 3
 * reads the map's width, height and scale into baseInfo, creates the fragment manager and the
 * first fragment, and builds the broadcast intents. The floor tabs update temp_floor, recolor the
 * labels through message 1, and replace the fragment. temp_floor, baseInfo and fm are shared
 * between the click handlers and the handler.
 */
package com.privifen.jinsha;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jallenix.baseactivity.BaseFragmentActivity;
import com.jallenix.baseactivity.HD_Application;
import com.privifen.database.HDmain_DataBase;
import com.privifen.entity.MapWHS;
import com.privifen.fragment.MapFragment;
import com.privifen.publics.HD_PublicClass;
import com.privifen.view.CustomDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@ContentView(R.layout.hd_mapactivity)
public class Map_Activity extends BaseFragmentActivity {

	@ViewInject(R.id.floor_btn)
	private Button road;

	@ViewInject(R.id.switcher)
	private Button switcher;
	@ViewInject(R.id.first)
	private RelativeLayout but_first;
	@ViewInject(R.id.second)
	private RelativeLayout but_second;
	@ViewInject(R.id.tv_first)
	private TextView tv_first;
	@ViewInject(R.id.tv_second)
	private TextView tv_second;
	@ViewInject(R.id.top_back)
	private ImageButton but_back;
	@ViewInject(R.id.top_title)
	private TextView tv_title;
	private String[] floorArr;
	@ViewInject(R.id.map_fragment)
	private FrameLayout frameLayout;

	private PopupWindow popWindow;
	private ListView list;

	/**
	 * Floor names used by the popup list; the shown code never fills it.
	 */
	private List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
	private int roadCount = 0;

	private boolean locationFlag = false;

	private MapWHS baseInfo = new MapWHS();
	/**
	 * Current floor, 1 or 2; message 1 and the fragment factory both read it, so it must be set
	 * before either runs.
	 */
	private int temp_floor = 1;// 跳到的层，默认为1楼

	private FragmentManager fm;// fragment管理
	private IntentFilter filter;

	private Intent intent;
	private Intent intent_location, intent_navigation, intent_second;
	private Cursor cursor;
	private HDmain_DataBase hDmain_dataBase = new HDmain_DataBase();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		tv_title.setText(R.string.app_map);
		but_first.setBackgroundResource(R.drawable.left_pre);
		but_second.setBackgroundResource(R.drawable.right);
		// The database has to be open before message 3 runs getBaseInfo; onCreate always runs
		// before the onResume that posts that message.
		HD_PublicClass.Open_Database(hDmain_dataBase, "/sdcard/TLMuseum_Res/database/HDTongLu.sqlite");
		tv_first.setText(R.string.map_first);
		tv_second.setText(R.string.map_second);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Only the floor-1 folder is checked, and this check is repeated on every resume.
		String cn_path = "/sdcard/TLMuseum_Res/" + HD_PublicClass.CurrentLanguage + "/map/1/";
		File cm_file = new File(cn_path);
		if (cm_file.exists()) {
			// Handled on the main thread after onResume returns, so the fragment is created once
			// the activity is running. Because it is posted on each resume, the fragment is
			// rebuilt for the current temp_floor every time the screen comes back.
			mHandler.sendEmptyMessage(3);
		} else {
			showAlertDialog();
		}
	}

	/**
	 * Reads the first row of the "MAP" record: column 0 is the width, column 1 the height, column
	 * 2 the integer scale. When the cursor is null, baseInfo keeps its default values and only a
	 * log line is written.
	 */
	private void getBaseInfo() {
		cursor = hDmain_dataBase.GetVoiceUtil("MAP");
		if (null != cursor) {
			cursor.moveToFirst();
			baseInfo.setWidth(cursor.getDouble(0));
			baseInfo.setHeight(cursor.getDouble(1));
			baseInfo.setScale(cursor.getInt(2));
			cursor.close();
		} else {
			Log.e("=====", "baseInfo==wuwuw");
		}
	}
	

	/**
	 * Confirm opens HD_Setting with TYPE 2, which is the same target used by the main menu's
	 * missing-resource dialog.
	 */
	public void showAlertDialog() {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setMessage(R.string.downupdata);
		builder.setTitle(R.string.setting_down);
		builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Bundle bundle = new Bundle();
				bundle.putInt("TYPE", 2);
				openActivity(HD_Setting.class, bundle);
				dialog.dismiss();
			}
		});
		builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	// ====================按钮监听=========================

	@OnClick(R.id.switcher)
	public void switcher(View view) {
		// intent_second is assigned only when message 3 is handled, so there is no route before.
		if (intent_second != null)
			sendBroadcast(intent_second);
	}

	/**
	 * Highlights the left tab and clears the right one with drawables, while message 1 recolors
	 * the text to match.
	 */
	@OnClick(R.id.first)
	public void item_first(View view) {
		but_first.setBackgroundResource(R.drawable.left_pre);
		but_second.setBackgroundResource(R.drawable.right);
		temp_floor = 1;
		roadCount = 0;
		mHandler.sendEmptyMessage(1);
		// fm is assigned only when message 3 is handled, so with no map there is no fragment to
		// swap. Each switch builds a new fragment for the chosen floor.
		if (fm != null)
			fm.beginTransaction().replace(R.id.map_fragment, MapFragment.newInstance(baseInfo, temp_floor)).commit();
	}

	@OnClick(R.id.second)
	public void item_second(View view) {
		but_first.setBackgroundResource(R.drawable.left);
		but_second.setBackgroundResource(R.drawable.right_pre);
		temp_floor = 2;
		roadCount = 0;
		mHandler.sendEmptyMessage(1);
		if (fm != null)
			fm.beginTransaction().replace(R.id.map_fragment, MapFragment.newInstance(baseInfo, temp_floor)).commit();
	}

	@OnClick(R.id.top_back)
	public void item_back(View view) {
		finish();
	}

	/**
	 * Runs on the thread that created the activity, so its view updates happen on the UI thread.
	 * Message 1 recolors the two floor labels according to temp_floor; message 3 builds the map;
	 * any other value is ignored.
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {

			case 1:
				switch (temp_floor) {
				// The selected floor's label gets textColor and the other turns white, e.g.
				// temp_floor 2 makes "second" textColor and "first" white.
				case 1:
					tv_first.setTextColor(getResources().getColor(R.color.textColor));
					tv_second.setTextColor(getResources().getColor(R.color.white));
					break;
				case 2:
					tv_first.setTextColor(getResources().getColor(R.color.white));
					tv_second.setTextColor(getResources().getColor(R.color.textColor));
					break;
				default:
					break;
				}
				break;
			case 3:
				getBaseInfo();
				fm = getSupportFragmentManager();
				fm.beginTransaction().replace(R.id.map_fragment, MapFragment.newInstance(baseInfo, temp_floor)).commit();

				// Action strings for map broadcasts; the switcher handler sends intent_second, so
				// these must exist before that button can do anything.
				intent_location = new Intent(HD_Application.MAP_LOCATION);
				intent_navigation = new Intent("hengda.map.navigation");
				intent_second = new Intent("hengda.map.navigation.second");

				break;
			}

		}

	};
	
}
