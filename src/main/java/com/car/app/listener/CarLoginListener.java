/*
 * Callback that is fired once a login has completed successfully.
 */
package com.car.app.listener;

public interface CarLoginListener {

	public void onLoginSuccess();
}
