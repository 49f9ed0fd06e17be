/* Stand-in for xUtils' HttpException: the HTTP status, or 0 when no answer came. */
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

	private final int mExceptionCode;

	public HttpException(int exceptionCode, String msg) {
		super(msg);
		mExceptionCode = exceptionCode;
	}

	public int getExceptionCode() {
		return mExceptionCode;
	}
}
