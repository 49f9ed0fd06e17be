/*
 * A ScrollBar that fills the rectangle Indicator gives it with one colour: as wide as the
 * interpolated tab, and a fixed height or the tab's height when that is 0. Its gravity decides
 * where Indicator places it.
 */
package com.car.app.view.viewPagerIndicator.indicator.slidebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * 纯色指示条，和tab一样宽。A height of 0 means the tab's own height.
 */
public class ColorBar implements ScrollBar {

	private int mHeight;
	private Gravity mGravity;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	/**
	 * @param color  颜色
	 * @param height 高度（像素），0为tab的高度
	 */
	public ColorBar(Context context, int color, int height, Gravity gravity) {
		mPaint.setColor(color);
		mHeight = height;
		mGravity = gravity;
	}

	@Override
	public Gravity getGravity() {
		return mGravity;
	}

	@Override
	public int getHeight(int tabHeight) {
		return mHeight == 0 ? tabHeight : mHeight;
	}

	@Override
	public int getWidth(int tabWidth) {
		// Returns the interpolated tab width unchanged, so the bar spans the whole tab.
		return tabWidth;
	}

	@Override
	public void draw(Canvas canvas, Rect bounds) {
		canvas.drawRect(bounds, mPaint);
	}
}
