/*
 * Base fragment activity that keeps the soft keyboard hidden when a screen opens and offers toast,
 * navigation, text-sharing and prompt-dialog helpers. dialogShow builds a NiftyDialogBuilder and
 * keeps it in the builder field, and dismissDialog closes whatever that field holds. As a result,
 * only the most recently shown prompt can be closed through it.
 */
package com.jallenix.baseactivity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Toast;

import com.gitonway.lee.niftymodaldialogeffects.lib.Effectstype;
import com.gitonway.lee.niftymodaldialogeffects.lib.NiftyDialogBuilder;
import com.privifen.jinsha.R;

public class BaseFragmentActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the keyboard hidden on entry even if the layout has a focused text field.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	}

	/**
	 * 分享给你的朋友
	 * 
	 * @param file_url
	 * @param shareTitle
	 */
	public void shareToYourFriend(String file_url, String shareTitle) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		// Shares plain text made of the title, three spaces, then the link: title "Map" and link
		// "x" give "Map   x". Wrapping the intent in a chooser makes the user pick an app every
		// time instead of using a default.
		intent.putExtra(Intent.EXTRA_TEXT, shareTitle + "   " + file_url);
		Intent itn = Intent.createChooser(intent, "分享");
		startActivity(itn);
	}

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
	 * 判断当前是否存在传递数据
	 * 
	 * @param pExtraKey
	 */
	protected boolean hasExtra(String pExtraKey) {
		// Returns false when the activity has no intent instead of dereferencing null.
		return getIntent() != null ? getIntent().hasExtra(pExtraKey) : false;
	}

	protected void openActivity(Class<?> pCls) {
		openActivity(pCls, null);
	}

	protected void openActivity(Class<?> pCls, Bundle pBundle) {
		Intent intent = new Intent(this, pCls);
		if (pBundle != null) {
			intent.putExtras(pBundle);
		}
		startActivity(intent);
	}

	protected void openActivity(String pAction) {
		openActivity(pAction, null);
	}

	protected void openActivity(String pAction, Bundle pBundle) {
		// Implicit intent resolved by action; extras are added only when a bundle is passed.
		Intent intent = new Intent(pAction);
		if (pBundle != null) {
			intent.putExtras(pBundle);
		}
		startActivity(intent);
	}

	/**
	 * 直接调用父类的 finish() 方法
	 */
	public void defaultFinish() {
		// Calls Activity.finish directly, skipping any finish override a subclass adds.
		super.finish();
	}

	protected void dismissDialog() {
		// Does nothing when no prompt has been shown yet or the last one is already closed.
		if (builder != null && builder.isShowing()) {
			builder.dismiss();
		}
	}
	private NiftyDialogBuilder builder;
	private Intent data_intent;

	/**
	 * Message-only prompt with a single confirm button.
	 */
	protected void dialogShow(int title_id, String message, String okMsg,
			OnClickListener onClick) {
		dialogShow(title_id, message, null, okMsg, null, onClick, null);
	}
	

	/**
	 * Custom-view prompt with confirm and cancel buttons and no message.
	 */
	protected void dialogShow(int title_id, View customView, String okMsg,
			String cancelMsg, OnClickListener onClick, OnClickListener cancel_click) {
		dialogShow(title_id, null, customView, okMsg, cancelMsg, onClick, cancel_click);
	}

	/**
	 * 统一的提示弹窗
	 * 
	 * @param title_id
	 */
	public void dialogShow(int title_id, String message, View customView,
			final String okMsg, final String cancelMsg, OnClickListener onClick,
			OnClickListener cancel_click) {
		// Each call replaces the previous builder reference; an earlier prompt still on screen is
		// not dismissed.
		builder = new NiftyDialogBuilder(BaseFragmentActivity.this, R.style.dialog_untran);
		Effectstype effect = Effectstype.Slidetop;
		// A button appears only if its label is non-empty, so a listener passed with a null or
		// empty label is ignored.
		if (!TextUtils.isEmpty(okMsg)) {
			builder.withButton1Text(okMsg).setButton1Click(onClick);
		}
		if (!TextUtils.isEmpty(cancelMsg)) {
			builder.withButton2Text(cancelMsg).setButton2Click(cancel_click);
		}
		if (!TextUtils.isEmpty(message)) {
			builder.withMessage(message);
		}
		if (customView != null) {
			builder.setCustomView(customView, this);
		}
		// The title comes from a string resource. The prompt closes on an outside touch and slides
		// in from the top over 700 ms.
		builder.withTitle(getResources().getString(title_id))
				.withIcon(getResources().getDrawable(R.drawable.ic_launcher))
				.isCancelableOnTouchOutside(true).withDuration(700)
				.withEffect(effect).show();
	}

}
