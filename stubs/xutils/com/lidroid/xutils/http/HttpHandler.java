// Stand-in for xUtils' HttpHandler: the handle of a running download; cancel stops it.
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;

public class HttpHandler<T> {

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private volatile boolean cancelled;

	/** Stops the transfer; no callback runs after this. */
	public void cancel(boolean mayInterruptIfRunning) {
		cancelled = true;
	}

	protected boolean isCancelled() {
		return cancelled;
	}

	/** Posts a callback to the main thread, where it runs unless the handler is cancelled by then. */
	protected void post(final Runnable callback) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (!cancelled) {
					callback.run();
				}
			}
		});
	}
}
