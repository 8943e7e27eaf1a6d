// Stand-in for xUtils' HttpUtils: downloads a URL into a file on a background thread, with the
// callbacks posted to the main thread.
package com.lidroid.xutils;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {

	/**
	 * Fetches url into the file target (making its parent folder). Calls back on the main thread:
	 * onStart, onLoading as bytes arrive, then onSuccess with the file, or onFailure on an HTTP
	 * error status or an I/O failure. autoResume and autoRename are ignored.
	 */
	public HttpHandler<File> download(String url, String target, boolean autoResume,
			boolean autoRename, RequestCallBack<File> callBack) {
		Download download = new Download(url, new File(target), callBack);
		new Thread(download, "HttpUtils.download").start();
		return download;
	}

	private static class Download extends HttpHandler<File> implements Runnable {

		/** Least time between two onLoading calls while bytes arrive. */
		private static final long LOADING_INTERVAL_MS = 100;

		private final String url;
		private final File file;
		private final RequestCallBack<File> callBack;

		Download(String url, File file, RequestCallBack<File> callBack) {
			this.url = url;
			this.file = file;
			this.callBack = callBack;
		}

		@Override
		public void run() {
			post(new Runnable() {
				@Override
				public void run() {
					callBack.onStart();
				}
			});
			HttpURLConnection conn = null;
			try {
				conn = (HttpURLConnection) new URL(url).openConnection();
				int code = conn.getResponseCode();
				if (code >= 300) {
					String msg = code + " " + conn.getResponseMessage();
					fail(new HttpException(msg), msg);
					return;
				}
				long total = conn.getContentLengthLong();
				long current = 0;
				long lastPosted = 0;
				if (file.getParentFile() != null) {
					file.getParentFile().mkdirs();
				}
				try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
					byte[] buffer = new byte[8192];
					int n;
					while ((n = in.read(buffer)) != -1) {
						if (isCancelled()) {
							return;
						}
						out.write(buffer, 0, n);
						current += n;
						long now = System.currentTimeMillis();
						if (now - lastPosted >= LOADING_INTERVAL_MS) {
							lastPosted = now;
							loading(total, current);
						}
					}
				}
				loading(total, current);
				post(new Runnable() {
					@Override
					public void run() {
						callBack.onSuccess(new ResponseInfo<File>(file));
					}
				});
			} catch (IOException e) {
				fail(new HttpException(e), e.toString());
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
			}
		}

		private void loading(final long total, final long current) {
			post(new Runnable() {
				@Override
				public void run() {
					callBack.onLoading(total, current, false);
				}
			});
		}

		private void fail(final HttpException error, final String msg) {
			post(new Runnable() {
				@Override
				public void run() {
					callBack.onFailure(error, msg);
				}
			});
		}
	}
}
