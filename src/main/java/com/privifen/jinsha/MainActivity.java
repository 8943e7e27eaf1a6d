/*
 * Main menu screen: it applies the chosen language to the app resources, shows a cover-flow
 * gallery of three language-specific images, and routes button and label taps to the other
 * screens. onCreate injects the views, builds the image path list and dot indicators in init, then
 * wires the gallery so that selection lights one of three dots and a click opens HD_VoiceActivity
 * with a "TYPE" of "1" to "3". If the first audio file for the current language is missing, a
 * dialog offers to open the download settings, but the menu is still built behind it.
 */
package com.privifen.jinsha;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallenix.baseactivity.BaseActivity;
import com.privifen.adapter.ImageAdapter;
import com.privifen.publics.HD_PublicClass;
import com.privifen.view.CustomDialog;
import com.privifen.view.FancyCoverFlow;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@ContentView(R.layout.activity_main)
public class MainActivity extends BaseActivity{

	/**
	 * Static handle to the most recent instance, assigned in init.
	 */
	public static MainActivity _install;
	private FancyCoverFlow gallery;// 整个相册
	private String save_native_dir = "/sdcard/TLMuseum_Res/tem/CHINESE.zip";
	private String zipPath = "/sdcard/TLMuseum_Res/CHINESE/";
	private String language;
	@ViewInject(R.id.set)
	private ImageButton set;
	@ViewInject(R.id.digital)
	private ImageButton digital;
	@ViewInject(R.id.cap)
	private ImageButton cap;
	@ViewInject(R.id.map)
	private ImageButton map;
	@ViewInject(R.id.overview)
	private ImageButton overview;

	@ViewInject(R.id.tv_digital)
	private TextView tv_digital;
	@ViewInject(R.id.tv_map)
	private TextView tv_map;
	@ViewInject(R.id.tv_cap)
	private TextView tv_cap;
	@ViewInject(R.id.tv_overview)
	private TextView tv_overview;
	@ViewInject(R.id.tv_set)
	private TextView tv_set;

	private String net_address;
	private LayoutInflater inflater;
	private ImageAdapter adapter;
	private List<String> imageUrls = new ArrayList<String>();
	private ImageView image1, image2, image3;
	/**
	 * Dot indicators image1..image3; the selection listener indexes this array with position %
	 * TOTAL_COUNT, so it must hold TOTAL_COUNT views.
	 */
	private ImageView[] data;
	private static int TOTAL_COUNT = 3;

	@Override
	protected void onResume() {
		super.onResume();
        configLanguage(HD_PublicClass.CurrentLanguage);
	}

	/**
	 * Maps the language flag onto the shared Configuration and pushes it back with
	 * updateConfiguration, so later string lookups resolve in that language. Any unknown flag
	 * falls back to Chinese. On HONEYCOMB and later the region-specific constants
	 * (SIMPLIFIED_CHINESE, US) are used; on older versions the language-only CHINESE and ENGLISH
	 * constants are used instead.
	 */
	private void configLanguage(String flag){
		Resources resources = getResources();
		Configuration configuration = resources.getConfiguration();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			if(flag.equals("CHINESE")){
				configuration.locale = Locale.SIMPLIFIED_CHINESE;
			}else if(flag.equals("ENGLISH")){
				configuration.locale = Locale.US;
			}else if(flag.equals("JAPANESE")){
				configuration.locale = Locale.JAPAN;
			}else if(flag.equals("KOREAN")){
				configuration.locale = Locale.KOREAN;
			}else{
				configuration.locale = Locale.SIMPLIFIED_CHINESE;
			}
		}else {
			if(flag.equals("CHINESE")){
				configuration.locale = Locale.CHINESE;
			}else if(flag.equals("ENGLISH")){
				configuration.locale = Locale.ENGLISH;
			}else if(flag.equals("JAPANESE")){
				configuration.locale = Locale.JAPAN;
			}else if(flag.equals("KOREAN")){
				configuration.locale = Locale.KOREAN;
			}else{
				configuration.locale = Locale.CHINESE;
			}
		}
		resources.updateConfiguration(configuration, null);   
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Injection must run before init, because init writes text into the injected tv_* fields.
		ViewUtils.inject(this);
		// Lower-cased once here because init builds the image file names from it, e.g. "CHINESE"
		// gives "/sdcard/TLMuseum_Res/database/chinese_1.png".
		language = HD_PublicClass.CurrentLanguage.toLowerCase();
		init();
		// The first guide audio file serves as a marker that this language's resources have been
		// downloaded.
		String filePath = "/sdcard/TLMuseum_Res/" + HD_PublicClass.CurrentLanguage+"/0001/0001.mp3";
		File file = new File(filePath);
		if(!file.exists()){
			// The dialog does not stop onCreate; the gallery below is still set up over whatever
			// images exist.
			showAlertDialog();
		}	    
			gallery = (FancyCoverFlow) findViewById(R.id.gallery);
			adapter = new ImageAdapter(MainActivity.this, imageUrls);
			gallery.setReflectionEnabled(false);
			gallery.setReflectionRatio(0.2F);
			gallery.setReflectionGap(0);
			// A negative spacing makes neighbouring covers overlap; with SCREEN_W = 1080 the
			// spacing is -120 pixels.
			gallery.setSpacing(-HD_PublicClass.SCREEN_W / 9);
			gallery.setAdapter(adapter);
			// Starting at position 9 gives 9 % 3 = 0, so the first dot is highlighted and the
			// first image is centred at launch.
			gallery.setSelection(8 + 1);
			
			gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					// Folds any adapter position onto the three dots, e.g. position 10 gives 10 %
					// 3 = 1, which lights data[1] and resets the other two.
					int myPosition = position % TOTAL_COUNT;
					for (int i = 0; i < data.length; i++) {
						if (i == myPosition) {
							data[i].setBackgroundResource(R.drawable.item_select);
						} else {
							data[i].setBackgroundResource(R.drawable.item);
						}
					}
				}

				public void onNothingSelected(AdapterView<?> parent) {

				}
			});

			gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Bundle bundle = new Bundle();
					// Sends the 1-based image index as a string, e.g. position 11 gives 11 % 3 + 1
					// = 3, so the voice screen receives "3".
					bundle.putString("TYPE", ((position % TOTAL_COUNT +1)+""));
					openActivity(HD_VoiceActivity.class, bundle);
				}
			});
	}	
	
	/**
	 * Offers to go to HD_Setting with TYPE 2 when the language's resources are missing; cancel
	 * only closes the dialog and leaves the user on this screen.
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
	
	/**
	 * Must run after view injection and after language is set; it fills data before the gallery
	 * listeners can fire and adds exactly TOTAL_COUNT image paths.
	 */
	void init() {
		_install = this;
		inflater = LayoutInflater.from(MainActivity.this);
		image1 = (ImageView) findViewById(R.id.image_1);
		image2 = (ImageView) findViewById(R.id.image_2);
		image3 = (ImageView) findViewById(R.id.image_3);
		data = new ImageView[] { image1, image2, image3 };
		imageUrls.add("/sdcard/TLMuseum_Res/database/" +language + "_1.png");
		imageUrls.add("/sdcard/TLMuseum_Res/database/" +language + "_2.png");
		imageUrls.add("/sdcard/TLMuseum_Res/database/" +language + "_3.png");
		
		tv_digital.setText(R.string.main_digital_title);
		tv_map.setText(R.string.app_map);
		tv_cap.setText(R.string.app_cap);
		tv_overview.setText(R.string.main_overview_title);
		tv_set.setText(R.string.main_gonglue_title);
	}

	@OnClick(R.id.tv_digital)
	public void item_digital(View view) {
		openActivity(HD_DigitalActivity.class);
	}

	@OnClick(R.id.tv_map)
	public void item_map(View view) {
		openActivity(Map_Activity.class);
	}
	
	@OnClick(R.id.overview)
	public void item_over(View view) {
		// The overview screen receives a path relative to the resource root, e.g.
		// "database/english_1001" for ENGLISH, together with the localized title.
		String na = this.getString(R.string.main_overview_title);
		String path = "database/" + HD_PublicClass.CurrentLanguage.toLowerCase() + "_1001";
		Intent it = new Intent(MainActivity.this, HD_OverView.class);
		it.putExtra("PATH", path);
		it.putExtra("TITLE", na);
		startActivity(it);
	}

	@OnClick(R.id.tv_cap)
	public void item_cap(View view) {
		openActivity(HD_CaptureActivity.class);
	}
	
	/**
	 * The settings label opens HD_Setting with TYPE 10, while the icon handler further down opens
	 * HD_CuideActivity instead.
	 */
	@OnClick(R.id.tv_set)
	public void item_set(View view) {
		Bundle bundle = new Bundle();
		bundle.putInt("TYPE", 10);
		openActivity(HD_Setting.class, bundle);
	}
	
	/**
	 * Each icon has its own handler that mirrors its label's target, so either tap opens the same
	 * screen for digital, map and capture.
	 */
	@OnClick(R.id.digital)
	public void item_digital1(View view) {
		openActivity(HD_DigitalActivity.class);
	}

	@OnClick(R.id.map)
	public void item_map1(View view) {
		openActivity(Map_Activity.class);
	}
	@OnClick(R.id.cap)
	public void item_cap1(View view) {
		openActivity(HD_CaptureActivity.class);
	}

	@OnClick(R.id.set)
	public void item_set1(View view) {
		openActivity(HD_CuideActivity.class);
	}
	@OnClick(R.id.document)
	public void item_docu(View view) {
		openActivity(HD_CuideActivity.class);
	}
	
}
