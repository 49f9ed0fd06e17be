/*
 * Callback that receives the index of the home tab switched to.
 */
package com.car.app.listener;

public interface HomeTabChangeListener {

	public void onTabChangeTo(int pos);
}
