/*
 * Wraps AlertDialog.Builder behind a smaller fluent Builder. Each setter forwards to the wrapped
 * builder and returns this, so calls chain, and create() hands back the built dialog.
 */
package com.privifen.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Prompt dialog with a title, a message and up to two buttons; {@link Builder} makes it as an
 * AlertDialog.
 */
public class CustomDialog {

	public static class Builder {
		private AlertDialog.Builder builder;

		public Builder(Context context) {
			builder = new AlertDialog.Builder(context);
		}

		public Builder setTitle(int title) {
			builder.setTitle(title);
			return this;
		}

		public Builder setMessage(int message) {
			builder.setMessage(message);
			return this;
		}

		public Builder setMessage(String message) {
			builder.setMessage(message);
			return this;
		}

		/**
		 * The text argument is a string resource id, not literal text.
		 */
		public Builder setPositiveButton(int text, DialogInterface.OnClickListener listener) {
			builder.setPositiveButton(text, listener);
			return this;
		}

		public Builder setNegativeButton(int text, DialogInterface.OnClickListener listener) {
			builder.setNegativeButton(text, listener);
			return this;
		}

		/**
		 * The dialog is only built, not shown, so the caller still calls show().
		 */
		public Dialog create() {
			return builder.create();
		}
	}
}
