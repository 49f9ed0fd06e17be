/*
 * Callback pair through which an HTTP request reports either a result string or a failure message.
 */
package com.car.app.http;

public interface CarHttpRequestListener {
	public void onSuccess(String result);
	public void onFail(String msg);
}
