// Stand-in for xUtils' RequestCallBack: the callbacks HttpUtils.download calls on the main thread.
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

public abstract class RequestCallBack<T> {

	/** Called first, before any bytes arrive. */
	public void onStart() {
	}

	/**
	 * Called as bytes arrive. total is the Content-Length (-1 when unknown), current the bytes
	 * received so far.
	 */
	public void onLoading(long total, long current, boolean isUploading) {
	}

	public abstract void onSuccess(ResponseInfo<T> responseInfo);

	public abstract void onFailure(HttpException error, String msg);
}
