package com.privifen.jinsha;

import android.content.Intent;
import android.database.Cursor;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.jallenix.baseactivity.BaseActivity;
import com.privifen.database.HDmain_DataBase;
import com.privifen.entity.Player;
import com.privifen.excutor.AsyncTaskExecManager;
import com.privifen.publics.HD_PublicClass;
import com.privifen.utils.Utils;

import java.io.File;
import java.io.IOException;

/**
 * Capture screen: camera preview frames are decoded one at a time; a decoded code is an exhibit
 * number, played as the keypad plays a typed one.
 */
public class HD_CaptureActivity extends BaseActivity implements Camera.PreviewCallback {
	private SurfaceView preview;
	private Camera camera;
	private boolean decoding;
	private HDmain_DataBase mDatabase = new HDmain_DataBase();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hd_captureactivity);
		((TextView) findViewById(R.id.top_title)).setText(R.string.app_cap);
		preview = (SurfaceView) findViewById(R.id.preview);
		findViewById(R.id.top_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		camera = Camera.open();
		try {
			camera.setPreviewDisplay(preview.getHolder());
		} catch (IOException e) {
			e.printStackTrace();
		}
		camera.setPreviewCallback(this);
		camera.startPreview();
	}

	@Override
	protected void onPause() {
		super.onPause();
		camera.setPreviewCallback(null);
		camera.stopPreview();
		camera.release();
		camera = null;
	}

	/**
	 * Starts decoding the frame unless a decode is still running, in which case the frame is
	 * skipped.
	 */
	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		if (decoding) {
			return;
		}
		decoding = true;
		Camera.Size size = camera.getParameters().getPreviewSize();
		new AsyncTaskExecManager().build().execute(new DecodeTask(size.width, size.height), data);
	}

	/**
	 * Decodes an NV21 frame to the code's text, or null when the frame holds no code.
	 */
	private class DecodeTask extends AsyncTask<byte[], Void, String> {
		private int width, height;

		DecodeTask(int width, int height) {
			this.width = width;
			this.height = height;
		}

		@Override
		protected String doInBackground(byte[]... params) {
			PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(params[0], width,
					height, 0, 0, width, height, false);
			try {
				return new MultiFormatReader().decode(
						new BinaryBitmap(new HybridBinarizer(source))).getText();
			} catch (NotFoundException e) {
				return null;
			}
		}

		@Override
		protected void onPostExecute(String text) {
			decoding = false;
			if (text != null) {
				play(text);
			}
		}
	}

	/**
	 * Looks the code up as a four-digit file number: an unknown number shows the invalid-number
	 * toast, a missing mp3 opens HD_Setting with TYPE 2, otherwise the player opens.
	 */
	private void play(String text) {
		Cursor cursor = null;
		try {
			String num = String.format("%1$04d", Integer.parseInt(text));
			mDatabase.OpenDB("/sdcard/TLMuseum_Res/database/HDTongLu.sqlite");
			cursor = mDatabase.PlayByFileNum(HD_PublicClass.CurrentLanguage, num);
		} catch (NumberFormatException e) {
			// Not a number: handled as an unknown one below.
		}
		if (cursor == null) {
			showShortToast(R.string.invalid_number);
			return;
		}
		cursor.moveToFirst();
		Player player = Utils.setData(cursor);
		cursor.close();
		mDatabase.CloseDB();
		File mp3 = new File("/sdcard/TLMuseum_Res/" + player.getPath() + "/" + player.getNum()
				+ ".mp3");
		if (mp3.exists()) {
			Intent it = new Intent(this, HD_PlayerActivity.class);
			it.putExtra("PLAYER", player);
			startActivity(it);
		} else {
			Bundle bundle = new Bundle();
			bundle.putInt("TYPE", 2);
			openActivity(HD_Setting.class, bundle);
		}
	}
}
