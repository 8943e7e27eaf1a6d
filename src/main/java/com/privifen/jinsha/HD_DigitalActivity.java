/*
 * A keypad screen where the user types an exhibit number of up to four digits and plays its audio.
 * Each digit button appends to AutoNum and echoes it in the input view, C removes the last digit,
 * and OK or the look image calls play. play pads the number, looks it up for the current language,
 * and for each matching row either posts a message that starts HD_PlayerActivity with that Player
 * or, when its mp3 is missing, opens the settings screen with TYPE 2. The database is opened and
 * closed inside each play call that has input.
 */
package com.privifen.jinsha;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallenix.baseactivity.BaseActivity;
import com.privifen.database.HDmain_DataBase;
import com.privifen.entity.Player;
import com.privifen.publics.HD_PublicClass;
import com.privifen.utils.Utils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;

@ContentView(R.layout.hd_digitalactivity)
public class HD_DigitalActivity extends BaseActivity {
	@ViewInject(R.id.top_title)
	private TextView tv_title;
	@ViewInject(R.id.top_back)
	private ImageButton but_back;
	@ViewInject(R.id.tv_input)
	private TextView input;
	@ViewInject(R.id.btn_c)
	private ImageButton but_c;
	@ViewInject(R.id.btn_ok)
	private ImageButton but_ok;
	@ViewInject(R.id.btn_num_1)
	private ImageButton but_1;
	@ViewInject(R.id.btn_num_2)
	private ImageButton but_2;
	@ViewInject(R.id.btn_num_3)
	private ImageButton but_3;
	@ViewInject(R.id.btn_num_4)
	private ImageButton but_4;
	@ViewInject(R.id.btn_num_5)
	private ImageButton but_5;
	@ViewInject(R.id.btn_num_6)
	private ImageButton but_6;
	@ViewInject(R.id.btn_num_7)
	private ImageButton but_7;
	@ViewInject(R.id.btn_num_8)
	private ImageButton but_8;
	@ViewInject(R.id.btn_num_9)
	private ImageButton but_9;
	@ViewInject(R.id.btn_num_0)
	private ImageButton but_0;
	@ViewInject(R.id.look)
	private ImageView image_look;
	/**
	 * Digits typed so far, at most four; when empty the input view shows the enter-number prompt
	 * instead.
	 */
	private String AutoNum = "";
	private Cursor mCursor;
	private HDmain_DataBase mDatabase;
	private Player player;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		mDatabase = new HDmain_DataBase();
		setText();
	}

	void setText() {
		tv_title.setText(R.string.main_digital_title);
		input.setText(R.string.enter_serial_number);
	}

	@OnClick(R.id.btn_num_0)
	public void item_0(View v) {
		// A fifth press adds no digit but clears the input: with "1234" shown, pressing 0 resets
		// to the prompt. Every digit button follows this same rule.
		if (AutoNum.length() < 4) {
			AutoNum += "0";
			input.setText(AutoNum);
		} else {
			AutoNum = "";
			input.setText(R.string.enter_serial_number);
		}
	}

	@OnClick(R.id.btn_num_1)
	public void item_1(View v) {
		if (AutoNum.length() < 4) {
			AutoNum += "1";
			input.setText(AutoNum);
		} else {
			AutoNum = "";
			input.setText(R.string.enter_serial_number);
		}

	}

	@OnClick(R.id.btn_num_2)
	public void item_2(View v) {
		if (AutoNum.length() < 4) {
			AutoNum += "2";
			input.setText(AutoNum);
		} else {
			AutoNum = "";
			input.setText(R.string.enter_serial_number);
		}

	}

	@OnClick(R.id.btn_num_3)
	public void item_3(View v) {
		if (AutoNum.length() < 4) {
			AutoNum += "3";
			input.setText(AutoNum);
		} else {
			AutoNum = "";
			input.setText(R.string.enter_serial_number);
		}

	}

	@OnClick(R.id.btn_num_4)
	public void item_4(View v) {
		if (AutoNum.length() < 4) {
			AutoNum += "4";
			input.setText(AutoNum);
		} else {
			AutoNum = "";
			input.setText(R.string.enter_serial_number);
		}
	}

	@OnClick(R.id.btn_num_5)
	public void item_5(View v) {
		if (AutoNum.length() < 4) {
			AutoNum += "5";
			input.setText(AutoNum);
		} else {
			AutoNum = "";
			input.setText(R.string.enter_serial_number);
		}
	}

	@OnClick(R.id.btn_num_6)
	public void item_6(View v) {
		if (AutoNum.length() < 4) {
			AutoNum += "6";
			input.setText(AutoNum);
		} else {
			AutoNum = "";
			input.setText(R.string.enter_serial_number);
		}

	}

	@OnClick(R.id.btn_num_7)
	public void item_7(View v) {
		if (AutoNum.length() < 4) {
			AutoNum += "7";
			input.setText(AutoNum);
		} else {
			AutoNum = "";
			input.setText(R.string.enter_serial_number);
		}

	}

	@OnClick(R.id.btn_num_8)
	public void item_8(View v) {
		if (AutoNum.length() < 4) {
			AutoNum += "8";
			input.setText(AutoNum);
		} else {
			AutoNum = "";
			input.setText(R.string.enter_serial_number);
		}
	}

	@OnClick(R.id.btn_num_9)
	public void item_9(View v) {
		if (AutoNum.length() < 4) {
			AutoNum += "9";
			input.setText(AutoNum);
		} else {
			AutoNum = "";
			input.setText(R.string.enter_serial_number);
		}
	}

	@OnClick(R.id.btn_c)
	public void item_c(View v) {

		// With one digit or none left, C returns to the prompt rather than showing an empty
		// string; e.g. "12" becomes "1", then "1" becomes the prompt.
		if (AutoNum.length() > 1) {
			AutoNum = AutoNum.substring(0, AutoNum.length() - 1);
			input.setText(AutoNum);
		} else {
			AutoNum = "";
			input.setText(R.string.enter_serial_number);
		}
	}

	@OnClick(R.id.btn_ok)
	public void item_ok(View v) {
		play();
	}

	@OnClick(R.id.top_back)
	public void item_back(View v) {
		finish();
	}

	@OnClick(R.id.look)
	public void item_look(View v) {
		play();
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// Resets the keypad before launching the player, so coming back shows the prompt.
				AutoNum = "";
				input.setText(R.string.enter_serial_number);
				Intent it = new Intent();
				it.setClass(HD_DigitalActivity.this, HD_PlayerActivity.class);
				Bundle mBundle = new Bundle();
				// player is read when the message is handled, after play's loop has ended, so it
				// holds the last row read.
				mBundle.putSerializable("PLAYER", player);
				it.putExtras(mBundle);
                startActivity(it);
				break;
			}
		}
	};

	private void play() {
		if (AutoNum.length() > 0) {
			// Pads to four digits, e.g. "7" becomes "0007"; parseInt drops typed leading zeros
			// first, so "007" also gives "0007". Four digits cannot overflow an int.
			String temp_num = String.format("%1$04d",
					Integer.parseInt(AutoNum));
			mDatabase.OpenDB("/sdcard/TLMuseum_Res/database/HDTongLu.sqlite");
			mCursor = mDatabase.PlayByFileNum(HD_PublicClass.CurrentLanguage, temp_num);
			// Only a null cursor counts as an invalid number; a cursor with no rows plays nothing
			// and leaves the input as it is.
			if (mCursor != null) {
				while (mCursor.moveToNext()) {
					player = Utils.setData(mCursor);

					// e.g. path "audio" and number "0007" give
					// /sdcard/TLMuseum_Res/audio/0007.mp3.
					String path = "/sdcard/TLMuseum_Res/" + player.getPath() + "/"
							+ player.getNum() + ".mp3";
					File filename = new File(path);
					if (filename.exists()) {
						handler.sendEmptyMessage(1);

					} else {
						// Unlike the guide screen, this activity stays open under the settings
						// screen.
						Bundle mBundle = new Bundle();
						mBundle.putInt("TYPE", 2);
						openActivity(HD_Setting.class, mBundle);
					}
				}
				mCursor.close();
			} else {
				showShortToast(R.string.invalid_number);
				AutoNum = "";
				input.setText(R.string.enter_serial_number);
			}
			// Closed on every path that opened it, after the cursor is closed.
			mDatabase.CloseDB();
		}
	}
}
