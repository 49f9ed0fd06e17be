/*
 * Couples an Indicator to a ViewPager through one IndicatorViewPagerAdapter. setAdapter hands the
 * pager the adapter's inner PagerAdapter and builds one tab per page with bindTabs. The page
 * change listener forwards scroll offsets and selection to the indicator and scroll state to
 * onPageScrollStateChanged for subclasses. The adapter's notifyDataSetChanged refreshes the pager
 * and then rebuilds the tabs, and page views the pager destroys are kept and passed back as
 * convert views.
 */
package com.car.app.view.viewPagerIndicator.indicator;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 把Indicator和ViewPager连在一起。One adapter gives both the pages and their tabs; the indicator
 * follows the pager's scroll, and with indicatorClickable a tapped tab opens its page.
 */
public class IndicatorViewPager {

	protected Indicator indicatorView;
	protected ViewPager viewPager;
	private boolean mIndicatorClickable;
	private IndicatorViewPagerAdapter mAdapter;

	public IndicatorViewPager(Indicator indicator, ViewPager viewPager, boolean indicatorClickable) {
		this.indicatorView = indicator;
		this.viewPager = viewPager;
		this.mIndicatorClickable = indicatorClickable;
		// ViewPager keeps one listener set this way, so another call on this pager replaces it and
		// the indicator stops following.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				indicatorView.onPageScrolled(position, positionOffset);
			}

			@Override
			public void onPageSelected(int position) {
				indicatorView.setCurrentItem(position);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				IndicatorViewPager.this.onPageScrollStateChanged(state);
			}
		});
	}

	public void setAdapter(IndicatorViewPagerAdapter adapter) {
		mAdapter = adapter;
		// The back link lets the adapter's notifyDataSetChanged rebuild these tabs; it is set
		// before bindTabs reads mAdapter.
		adapter.mIndicatorViewPager = this;
		viewPager.setAdapter(adapter.mPagerAdapter);
		bindTabs();
	}

	/** 翻页状态变化（ViewPager.SCROLL_STATE_*），子类用 */
	protected void onPageScrollStateChanged(int state) {
	}

	/** 每页一个tab；旧的tab作为convertView交还给适配器 */
	void bindTabs() {
		// Old tabs are collected before removal so position i can reuse tab i as its convert view.
		List<View> oldTabs = new ArrayList<View>();
		for (int i = 0; i < indicatorView.getChildCount(); i++) {
			oldTabs.add(indicatorView.getChildAt(i));
		}
		indicatorView.removeAllViews();
		for (int i = 0; i < mAdapter.getCount(); i++) {
			View convertView = i < oldTabs.size() ? oldTabs.get(i) : null;
			View tab = mAdapter.getViewForTab(i, convertView, indicatorView);
			if (mIndicatorClickable) {
				final int position = i;
				tab.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						viewPager.setCurrentItem(position);
					}
				});
			}
			indicatorView.addTab(tab);
		}
		// Marks the tab of the pager's current page as selected after the rebuild.
		indicatorView.setCurrentItem(viewPager.getCurrentItem());
	}

	/**
	 * 适配器：getViewForPage gives a page, getViewForTab its tab in the indicator. Page views
	 * removed by the pager come back as convertView.
	 */
	public static abstract class IndicatorViewPagerAdapter {

		private IndicatorViewPager mIndicatorViewPager;
		private List<View> mRecycledPages = new ArrayList<View>();

		private PagerAdapter mPagerAdapter = new PagerAdapter() {

			@Override
			public int getCount() {
				return IndicatorViewPagerAdapter.this.getCount();
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// The oldest destroyed page is offered first; getViewForPage decides whether to
				// reuse it.
				View convertView = mRecycledPages.isEmpty() ? null : mRecycledPages.remove(0);
				View page = getViewForPage(position, convertView, container);
				container.addView(page);
				return page;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				View page = (View) object;
				container.removeView(page);
				// Queued for reuse, so a page view may come back for a different position.
				mRecycledPages.add(page);
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// instantiateItem returns the page view itself, so the key is the view.
				return view == object;
			}

			@Override
			public int getItemPosition(Object object) {
				return IndicatorViewPagerAdapter.this.getItemPosition(object);
			}
		};

		public abstract int getCount();

		public abstract View getViewForTab(int position, View convertView, ViewGroup container);

		public abstract View getViewForPage(int position, View convertView, ViewGroup container);

		/**
		 * PagerAdapter.POSITION_UNCHANGED (-1) by default; POSITION_NONE (-2) rebuilds the pages
		 * on notifyDataSetChanged.
		 */
		public int getItemPosition(Object object) {
			return PagerAdapter.POSITION_UNCHANGED;
		}

		/** 数据变化：刷新页面和tab */
		public void notifyDataSetChanged() {
			// Pages refresh first; without the link set by setAdapter the tabs are not rebuilt.
			mPagerAdapter.notifyDataSetChanged();
			if (mIndicatorViewPager != null) {
				mIndicatorViewPager.bindTabs();
			}
		}
	}
}
