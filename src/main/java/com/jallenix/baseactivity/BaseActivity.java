/*
 * Base activity that bundles screen helpers (a progress dialog, toasts, view animation and
 * activity launching) with a network-aware file download. checkWifi picks a download host by
 * writing HD_PublicClass.ADD_NET from the active network type and the Wi-Fi name. downLoad starts
 * an HttpUtils download whose callback builds a progress dialog on start, feeds byte counts into
 * onPrepareDialog while loading, and signals the caller's Handler on success. The download handle,
 * the dialog and the progress views live in fields shared by the callback, the cancel button,
 * onPrepareDialog and onDestroy, so only one download at a time is tracked.
 */
package com.jallenix.baseactivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.privifen.jinsha.R;
import com.privifen.publics.HD_PublicClass;
import com.privifen.view.CustomProgressDialog;
import com.privifen.view.NumberProgressBar;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.PreferencesCookieStore;
import com.marshalchen.common.uimodule.androidanimations.Techniques;
import com.marshalchen.common.uimodule.androidanimations.YoYo;

import java.io.File;

public class BaseActivity extends Activity {

	private String TAG = "BaseActivity";

	private PreferencesCookieStore preferencesCookieStore;
	/**
	 * One HttpUtils instance per activity; every downLoad call goes through it.
	 */
	private HttpUtils http = new HttpUtils();

	private AlertDialog mAlertDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

	}

	private CustomProgressDialog progressDialog = null;

	/**
	 * The message is applied only when the dialog is first created, so calling again while one
	 * exists re-shows it with the old message. setCancelable(false) keeps the back key from
	 * closing it.
	 */
	public void startProgressDialog(String Msg) {
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this);
			progressDialog.setMessage(Msg);
			progressDialog.setCancelable(false);
		}
		progressDialog.show();
	}

	public void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			// Clearing the field makes the next startProgressDialog build a new dialog, so a new
			// message takes effect.
			progressDialog = null;
		}
	}

	protected void dismissDialog() {
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing here keeps an open dialog from outliving the window it is attached to.
		if (mAlertDialog != null) {
			mAlertDialog.dismiss();
			mAlertDialog = null;
		}
		// A download still running stops with its screen, so no callback reaches it.
		if (handler != null) {
			handler.cancel(true);
		}
		// Closes the download dialog if one was ever built; the field itself is not cleared.
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	protected void setAnimations(Techniques pTechniques, View pView) {
		// Plays the given animation on the view over 2000 ms.
		YoYo.with(pTechniques).duration(2000).playOn(pView);
	}

	/**
	 * Toast显示的封装
	 * 
	 * @param pMsgId
	 */
	protected void showShortToast(int pMsgId) {
		showShortToast(getString(pMsgId));
	}

	protected void showLongToast(String pMsg) {
		Toast.makeText(this, pMsg, Toast.LENGTH_LONG).show();
	}

	protected void showShortToast(String pMsg) {
		Toast.makeText(this, pMsg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * listenter跳转的封装
	 * 
	 * @param pCls
	 */
	protected void openActivity(Class<?> pCls) {
		openActivity(pCls, null);
	}

	/**
	 * listenter跳转的封装
	 * 
	 * @param pCls
	 * @param pBundle
	 */
	protected void openActivity(Class<?> pCls, Bundle pBundle) {
		// Explicit intent aimed at the given class; extras are copied only when a bundle is
		// passed.
		Intent intent = new Intent(this, pCls);
		if (pBundle != null) {
			intent.putExtras(pBundle);
		}
		startActivity(intent);
	}

	/**
	 * action跳转的封装
	 * 
	 * @param pAction
	 */
	protected void openActivity(String pAction) {
		openActivity(pAction, null);
	}

	/**
	 * action跳转的封装
	 * 
	 * @param pAction
	 * @param pBundle
	 */
	protected void openActivity(String pAction, Bundle pBundle) {
		// Implicit intent resolved by action; startActivity throws ActivityNotFoundException when
		// no activity handles it.
		Intent intent = new Intent(pAction);
		if (pBundle != null) {
			intent.putExtras(pBundle);
		}
		startActivity(intent);
	}

	// 读取网络状态
	private int getConnectedType(Context context) {
		// Returns the ConnectivityManager type of the active network, or -1 when the context is
		// null or no network is active and available; -1 matches no case in checkWifi.
		if (context != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = mConnectivityManager
					.getActiveNetworkInfo();
			if (mNetworkInfo != null && mNetworkInfo.isAvailable()) {
				return mNetworkInfo.getType();
			}
		}
		return -1;
	}

	// 检测网络名称
	private String checkWifiName() {
		WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		// getSSID may wrap the name in double quotes, which does not affect the substring test in
		// checkWifi.
		return wifiInfo.getSSID();
	}

	private String wifiName;

	/**
	 * ADD_NET stays unchanged when no network is available or the type is neither mobile nor
	 * Wi-Fi. For example, on Wi-Fi whose SSID contains TLBWG it becomes Down_Inner, while on any
	 * other Wi-Fi or on mobile data it becomes Down_Outter.
	 */
	protected void checkWifi() {
		if (HD_PublicClass.isNetworkAvailable(this)) {
			int connectionType = getConnectedType(this);
			switch (connectionType) {
			case ConnectivityManager.TYPE_MOBILE:
				HD_PublicClass.ADD_NET = HD_PublicClass.Down_Outter;
				break;
			case ConnectivityManager.TYPE_WIFI:
				wifiName = checkWifiName();
				if (wifiName.contains("TLBWG")) {
					HD_PublicClass.ADD_NET = HD_PublicClass.Down_Inner;

				} else {
					HD_PublicClass.ADD_NET = HD_PublicClass.Down_Outter;
				}
				break;

			default:
				break;
			}
		}
	}

	private AlertDialog dialog;
	private HttpHandler handler;
	/**
	 * Byte counts from the latest onLoading call, read by onPrepareDialog to compute the
	 * percentage.
	 */
	private long totalSize, currentSize;
	private NumberProgressBar bar;
	private View barView;
	private TextView doneFlag;
	/**
	 * Dialog id passed to onPrepareDialog to select the progress-bar refresh.
	 */
	private final int Progress_Dialog = 1;
	/**
	 * Set when the download starts and cleared on success or when the cancel button is pressed.
	 */
	private boolean is_down = false;

	/**
	 * Downloads the add_net URL into downloadDir with resume and rename both off (the two false
	 * flags) and keeps the returned handle in handler, so the cancel button and onDestroy can stop
	 * it. Without a network only a toast is shown. mHandler receives an empty message with what 0
	 * only on success; a failure shows a toast and closes the dialog.
	 */
	public void downLoad(String add_net, String downloadDir, String fileName,
			final Handler mHandler) {
		if (!HD_PublicClass.isNetworkAvailable(BaseActivity.this)) {
			showShortToast("请先连接网络");
		} else {
			handler = http.download(add_net, downloadDir, false, false,
					new RequestCallBack<File>() {

						@Override
						public void onStart() {
							super.onStart();
							is_down = true;
							// The dialog is built inside onStart rather than before the request,
							// so it appears only once the download has actually started.
							LayoutInflater factory = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
							barView = factory.inflate(
									R.layout.download_dialog, null);
							bar = (NumberProgressBar) barView
									.findViewById(R.id.download_progressbar);
							doneFlag = (TextView) barView
									.findViewById(R.id.done);
							doneFlag.setVisibility(View.GONE);
							doneFlag.setText("正在解压......");
							if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB) {
								doneFlag.setTextColor(Color.WHITE);
							}
							bar.setVisibility(View.VISIBLE);
							AlertDialog.Builder builder = new AlertDialog.Builder(
									BaseActivity.this);
							builder.setTitle(R.string.download_dialog_title);
							builder.setView(barView);
							builder.setCancelable(false);
							builder.setNegativeButton(R.string.cancel,
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											is_down = false;
											// The cancel button stops the request through the
											// stored handle and clears is_down.
											handler.cancel(true);
											dialog.dismiss();
										}
									});
							dialog = builder.create();
							// TYPE_SYSTEM_ALERT makes the dialog a system-level window, which
							// Android shows only when the app holds the system-alert-window
							// permission.
							dialog.getWindow().setType(
									WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
							dialog.show();
							Log.e("=====", "=======");
						}

						@Override
						public void onLoading(long total, long current,
								boolean isUploading) {
							super.onLoading(total, current, isUploading);
							// The sizes are stored in fields because onPrepareDialog reads them
							// from there rather than taking them as arguments. It is called
							// directly here to redraw the bar on each progress tick.
							totalSize = total;
							currentSize = current;
							onPrepareDialog(Progress_Dialog, dialog);
						}

						@Override
						public void onSuccess(ResponseInfo<File> responseInfo) {
							is_down = false;
							
							// Switches the dialog to the completion text, closes it, then notifies
							// the caller.
							bar.setVisibility(View.GONE);
							doneFlag.setVisibility(View.VISIBLE);
							dialog.dismiss();
							mHandler.sendEmptyMessage(0);
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							showShortToast("下载失败");
							dialog.dismiss();
						}
					});
		}
	}

	/**
	 * For the Progress_Dialog id, builds the same progress dialog as the download's onStart and
	 * stores it in the dialog field. For any other id it returns whatever that field already
	 * holds, which may be null.
	 */
	public Dialog onCreatDialog(int id) {
		// 给 download_dialog 布局里面的控件设置相应的内容
		switch (id) {
		case Progress_Dialog:
			LayoutInflater factory = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			barView = factory.inflate(R.layout.download_dialog, null);
			bar = (NumberProgressBar) barView
					.findViewById(R.id.download_progressbar);
			doneFlag = (TextView) barView.findViewById(R.id.done);
			doneFlag.setVisibility(View.GONE);
			doneFlag.setText("正在解压......");
			if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB) {
				doneFlag.setTextColor(Color.WHITE);
			}
			bar.setVisibility(View.VISIBLE);
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.download_dialog_title);
			builder.setView(barView);
			builder.setCancelable(false);
			builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// This cancel button stops the download through the stored handle and removes
					// the managed dialog by its id.
					handler.cancel(true);
					removeDialog(Progress_Dialog);
				}
			});
			dialog = builder.create();
			break;
		default:
			break;
		}
		return dialog;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		switch (id) {
		case Progress_Dialog:
			// Percentage from the stored byte counts, truncated: 512 of 2048 bytes gives 512 * 1.0
			// / 2048 * 100 = 25.0, so 25. The * 1.0 forces floating-point division; integer
			// division would give 0 until the download completes.
			int progress = Double
					.valueOf(currentSize * 1.0 / totalSize * 100).intValue();
			bar.setProgress(progress);
			// The update goes through the dialog field rather than the Dialog parameter.
			this.dialog.setView(barView);
			break;
		default:
			break;
		}
	}

}
