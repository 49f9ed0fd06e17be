/*
 * Callback pair for an HTTP request: response text, or an error message.
 */
package com.talvano.app.http;

public interface HttpRequestListener {
    void onSuccess(String result);

    void onFail(String errorMsg);
}
