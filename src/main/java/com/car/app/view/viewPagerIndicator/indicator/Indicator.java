/*
 * Holds the tab views in a horizontal row and draws the ScrollBar itself in dispatchDraw instead
 * of as a child view. IndicatorViewPager drives it: setCurrentItem marks the selected tab and
 * clears the offset, onPageScrolled stores position and offset during a swipe, and both invalidate
 * so drawScrollBar places the bar again. The bar is drawn before the children for
 * CENTENT_BACKGROUND and after them for the other gravities.
 */
package com.car.app.view.viewPagerIndicator.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.car.app.view.viewPagerIndicator.indicator.slidebar.ScrollBar;

/**
 * 页面指示器：a row of tab views, one per page, with a ScrollBar that follows the pager's scroll.
 * The tabs come from IndicatorViewPager; a tab without layout params gets an equal share of the
 * width and the full height. The current tab is selected (setSelected), for selector
 * backgrounds.
 */
public class Indicator extends LinearLayout {

	private ScrollBar mScrollBar;
	private int mCurrentItem;
	/** 当前页向下一页滚过的比例 0-1 */
	private float mPositionOffset;
	private Rect mBarRect = new Rect();

	public Indicator(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
	}

	public Indicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollBar(ScrollBar scrollBar) {
		mScrollBar = scrollBar;
		invalidate();
	}

	void addTab(View tab) {
		if (tab.getLayoutParams() == null) {
			// Width 0 with weight 1 lets tabs without their own params split the row equally.
			tab.setLayoutParams(new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
		addView(tab);
	}

	void setCurrentItem(int position) {
		mCurrentItem = position;
		// Cleared so the bar rests exactly on the selected tab until the next scroll callback.
		mPositionOffset = 0;
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setSelected(i == position);
		}
		invalidate();
	}

	void onPageScrolled(int position, float positionOffset) {
		mCurrentItem = position;
		mPositionOffset = positionOffset;
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		boolean behind = mScrollBar != null
				&& mScrollBar.getGravity() == ScrollBar.Gravity.CENTENT_BACKGROUND;
		if (behind) {
			drawScrollBar(canvas);
		}
		super.dispatchDraw(canvas);
		if (mScrollBar != null && !behind) {
			drawScrollBar(canvas);
		}
	}

	/** 指示条在当前tab和下一个tab之间按滚动比例插值 */
	private void drawScrollBar(Canvas canvas) {
		if (getChildCount() == 0) {
			return;
		}
		// Clamped so a position outside the current tab count still picks an existing tab.
		int position = Math.max(0, Math.min(getChildCount() - 1, mCurrentItem));
		View tab = getChildAt(position);
		View next = position + 1 < getChildCount() ? getChildAt(position + 1) : null;
		float left = tab.getLeft();
		float tabWidth = tab.getWidth();
		if (next != null) {
			// Example: tab at left 0 and width 100, next at left 100 and width 140, offset 0.5
			// give left 50 and width 120; the bar is centred in that span.
			left += (next.getLeft() - tab.getLeft()) * mPositionOffset;
			tabWidth += (next.getWidth() - tab.getWidth()) * mPositionOffset;
		}
		// The ScrollBar sizes itself from the interpolated width and the current tab's height.
		int barWidth = mScrollBar.getWidth((int) tabWidth);
		int barHeight = mScrollBar.getHeight(tab.getHeight());
		int x = (int) (left + (tabWidth - barWidth) / 2);
		int y;
		switch (mScrollBar.getGravity()) {
		case TOP:
			y = tab.getTop();
			break;
		case BOTTOM:
			y = tab.getBottom() - barHeight;
			break;
		default:
			y = tab.getTop() + (tab.getHeight() - barHeight) / 2;
			break;
		}
		mBarRect.set(x, y, x + barWidth, y + barHeight);
		mScrollBar.draw(canvas, mBarRect);
	}
}
