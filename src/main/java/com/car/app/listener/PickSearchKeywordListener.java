/*
 * Callback that hands over a search keyword the user picked.
 */
package com.car.app.listener;

public interface PickSearchKeywordListener {

	public void onSelectKeyword(String key);
}
