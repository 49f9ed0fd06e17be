package com.car.app.view.viewPagerIndicator.indicator;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 轮播图：an IndicatorViewPager that turns the page every few seconds, from the last page back
 * to the first. A drag by the user restarts the wait; nothing runs while the pager is detached
 * from its window.
 */
public class BannerComponent extends IndicatorViewPager {

	/** 轮播间隔 */
	private static final long AUTO_PLAY_TIME = 3000;

	private boolean isAutoPlaying = false;
	private Handler mHandler = new Handler(Looper.getMainLooper());

	private Runnable mPlayRunnable = new Runnable() {
		@Override
		public void run() {
			// Detached: wait for the attach listener to start again.
			if (viewPager.getWindowToken() == null) {
				return;
			}
			// A hidden banner (its tab not shown) keeps its page.
			if (viewPager.isShown() && viewPager.getAdapter() != null
					&& viewPager.getAdapter().getCount() > 1) {
				int next = (viewPager.getCurrentItem() + 1) % viewPager.getAdapter().getCount();
				viewPager.setCurrentItem(next, true);
			}
			schedule();
		}
	};

	public BannerComponent(Indicator indicator, ViewPager viewPager, boolean indicatorClickable) {
		super(indicator, viewPager, indicatorClickable);
		viewPager.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
			@Override
			public void onViewAttachedToWindow(View v) {
				schedule();
			}

			@Override
			public void onViewDetachedFromWindow(View v) {
				mHandler.removeCallbacks(mPlayRunnable);
			}
		});
	}

	/** 开始自动轮播 */
	public void startAutoPlay() {
		isAutoPlaying = true;
		schedule();
	}

	private void schedule() {
		mHandler.removeCallbacks(mPlayRunnable);
		if (isAutoPlaying) {
			mHandler.postDelayed(mPlayRunnable, AUTO_PLAY_TIME);
		}
	}

	@Override
	protected void onPageScrollStateChanged(int state) {
		if (state == ViewPager.SCROLL_STATE_DRAGGING) {
			mHandler.removeCallbacks(mPlayRunnable);
		} else if (state == ViewPager.SCROLL_STATE_IDLE) {
			schedule();
		}
	}
}
