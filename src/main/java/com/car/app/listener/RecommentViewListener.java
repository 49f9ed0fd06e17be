/*
 * Callback fired when the "more" button of a recommendation view is pressed.
 */
package com.car.app.listener;

public interface RecommentViewListener {

	public void onMoreBtnAction();
}
