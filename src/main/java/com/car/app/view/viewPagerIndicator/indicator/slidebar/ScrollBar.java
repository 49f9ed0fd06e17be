package com.car.app.view.viewPagerIndicator.indicator.slidebar;

import android.graphics.Canvas;
import android.graphics.Rect;

/**
 * 指示条：the mark an Indicator slides under (or over) its tabs as the pages scroll.
 */
public interface ScrollBar {

	/**
	 * 指示条的位置：TOP and BOTTOM sit on the tab's edge, CENTENT in its middle over the tab,
	 * CENTENT_BACKGROUND in its middle behind the tab.
	 */
	public enum Gravity {
		TOP, BOTTOM, CENTENT, CENTENT_BACKGROUND
	}

	public Gravity getGravity();

	/** 指示条高度；tabHeight为所在tab的高度 */
	public int getHeight(int tabHeight);

	/** 指示条宽度；tabWidth为所在tab的宽度 */
	public int getWidth(int tabWidth);

	/** 在bounds里画出指示条 */
	public void draw(Canvas canvas, Rect bounds);
}
