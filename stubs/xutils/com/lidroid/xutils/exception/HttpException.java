// Stand-in for xUtils' HttpException: a failed download, with the HTTP status code where there is
// one (0 for an I/O failure).
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

	private final int exceptionCode;

	public HttpException(int exceptionCode, String message) {
		super(message);
		this.exceptionCode = exceptionCode;
	}

	public HttpException(Throwable cause) {
		super(cause);
		this.exceptionCode = 0;
	}

	/** The HTTP status code, or 0 when the failure was not an HTTP status. */
	public int getExceptionCode() {
		return exceptionCode;
	}
}
