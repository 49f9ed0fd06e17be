/*
 * Full-screen image browser that reads a URL list and a start page from the intent, and prefers
 * the page saved before recreation. A ViewPager adapter inflates one page per URL and loads it
 * through the shared ImageLoader. onCreate and the page-change listener both call updateIndicator,
 * so the position text follows the current page. Tapping any image finishes the activity.
 */
package com.talvano.app.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talvano.app.BaseActivity;
import com.talvano.app.BaseApplication;
import com.talvano.app.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片全屏浏览：左右滑动切换，底部显示"当前/总数"，点击图片关闭。
 * extras: image_urls (ArrayList<String>)，image_index (int，起始页)
 */
public class ImagePagerActivity extends BaseActivity {

	public static final String EXTRA_IMAGE_URLS = "image_urls";
	public static final String EXTRA_IMAGE_INDEX = "image_index";
	/**
	 * onSaveInstanceState stores the current page under this key, and onCreate reads it ahead of
	 * the intent index.
	 */
	private static final String STATE_POSITION = "STATE_POSITION";

	private ViewPager mPager;
	private TextView mIndicator;
	private List<String> mUrls;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_detail_pager);

		mUrls = getIntent().getStringArrayListExtra(EXTRA_IMAGE_URLS);
		// A missing extra gives an empty list, so getCount returns 0 and the pager shows no pages.
		if (mUrls == null) {
			mUrls = new ArrayList<String>();
		}
		int index = getIntent().getIntExtra(EXTRA_IMAGE_INDEX, 0);
		if (savedInstanceState != null) {
			// The saved position wins, and the intent index is only the default when the key is
			// absent.
			index = savedInstanceState.getInt(STATE_POSITION, index);
		}
		// An out-of-range index falls back to 0, e.g. index 5 with 3 URLs becomes 0, and with an
		// empty list any index does.
		if (index < 0 || index >= mUrls.size()) {
			index = 0;
		}

		mPager = (ViewPager) findViewById(R.id.pager);
		mIndicator = (TextView) findViewById(R.id.indicator);
		mPager.setAdapter(new ImagePagerAdapter());
		mPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				updateIndicator(position);
			}
		});
		mPager.setCurrentItem(index);
		// Sets the indicator directly, whether or not the listener fires for the first page.
		updateIndicator(index);
	}

	private void updateIndicator(int position) {
		if (mUrls.isEmpty()) {
			mIndicator.setText("");
		} else {
			// Positions are 0-based, so position 0 of 3 URLs passes 1 and 3 to the format string.
			mIndicator.setText(getString(R.string.viewpager_indicator, position + 1, mUrls.size()));
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(STATE_POSITION, mPager.getCurrentItem());
	}

	/**
	 * 每页一个image_detail_fragment布局，用ImageLoader加载图片
	 */
	private class ImagePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mUrls.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page key is the page view itself, because instantiateItem returns the view.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Not attached on inflation; the page is added to the container explicitly below.
			View page = LayoutInflater.from(ImagePagerActivity.this).inflate(
					R.layout.image_detail_fragment, container, false);
			ImageView image = (ImageView) page.findViewById(R.id.image);
			final ProgressBar loading = (ProgressBar) page.findViewById(R.id.loading);
			image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});

			// The listener shows the page's progress bar while loading and hides it on complete,
			// failed or cancelled.
			ImageLoader.getInstance().displayImage(mUrls.get(position), image,
					new SimpleImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
							loading.setVisibility(View.VISIBLE);
						}

						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
							loading.setVisibility(View.GONE);
							BaseApplication.getInstance().showToastMsg("图片加载失败");
						}

						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							loading.setVisibility(View.GONE);
						}

						@Override
						public void onLoadingCancelled(String imageUri, View view) {
							loading.setVisibility(View.GONE);
						}
					});

			container.addView(page);
			return page;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// object is the view that instantiateItem returned for this position.
			container.removeView((View) object);
		}
	}
}
