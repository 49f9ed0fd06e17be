/*
 * Pager adapter that shows a list of image URLs as full-bleed pages and a fixed tab view for each.
 * Each page loads its URL directly through ImageLoader and stores its position as the view tag. On
 * click, a registered listener receives the adapter tag. Without a listener, the adapter opens
 * ImagePagerActivity with the whole URL list and the tapped position.
 */
package com.car.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.talvano.app.R;
import com.talvano.app.activity.ImagePagerActivity;
import com.car.app.view.viewPagerIndicator.indicator.IndicatorViewPager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class BannerUrlAdapter extends IndicatorViewPager.IndicatorViewPagerAdapter implements View.OnClickListener {

	private String mImageUrl = "http://ads.example:80/upload/advertisement/picture/63bc6581c6a8f4900d52a7703da053d1.jpg";

	private Context mContext;
	private LayoutInflater inflater;
	
	private List<String> mDrawables;
	
	private OnViewPagerContentClickListener listener;
	private Object mTag;
	
	public BannerUrlAdapter(Context context, List<String> drawables) {
		mContext = context;
		mDrawables = drawables;
		inflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		// A null list means an empty pager.
		return mDrawables == null ? 0 : mDrawables.size();
	}
	
	@Override
	public View getViewForPage(int position, View convertView, ViewGroup container) {
		if (convertView == null) {
			convertView = new ImageView(mContext);
			convertView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}
		((ImageView)convertView).setScaleType(ImageView.ScaleType.FIT_XY);
		// The list entry is used as the URL exactly as given. New options caching in memory and on
		// disk are built for every page, and the listener callbacks perform no action.
		ImageLoader.getInstance().displayImage(mDrawables.get(position), ((ImageView)convertView), new DisplayImageOptions.Builder().cacheOnDisc(true)
				.cacheInMemory(true).build(),
				new SimpleImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {

					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						switch (failReason.getType()) {
							case IO_ERROR:

								break;
							case DECODING_ERROR:

								break;
							case NETWORK_DENIED:

								break;
							case OUT_OF_MEMORY:

								break;
							case UNKNOWN:

								break;
						}
					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					}
				});
		// The page index stored here is what onClick reads back as the viewer's starting index.
		convertView.setTag(position);
		convertView.setOnClickListener(this);
		return convertView;
	}

	@Override
	public View getViewForTab(int position, View convertView, ViewGroup container) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.tab_guide, container, false);
		}

		return convertView;
	}

	@Override
	public int getItemPosition(Object object) {
		// pages are recreated when the data changes
		return PagerAdapter.POSITION_NONE;
	}
	
	/**
	 * Only the reference changes here. The pager rebuilds its pages, as POSITION_NONE allows, once
	 * notifyDataSetChanged is called.
	 */
	public void setmDrawables(List<String> mDrawables) {
		this.mDrawables = mDrawables;
	}
	
	public void setListener(OnViewPagerContentClickListener listener) {
		this.listener = listener;
	}
	
	@Override
	public void onClick(View v) {
		// A listener takes priority. In that case the opening of the full-screen viewer is
		// skipped, and the listener receives the adapter tag rather than the page index.
		if(listener != null){
			listener.onContentClick((Integer)mTag);
		}else {
			// The tag is the Integer position set in getViewForPage, so tapping page 2 opens the
			// viewer at index 2.
			int postion = (Integer) v.getTag();
			Intent intent = new Intent(mContext, ImagePagerActivity.class);
			// The list is passed as an ArrayList extra, so it must be an ArrayList instance for
			// this cast to succeed.
			intent.putExtra("image_urls", (ArrayList<String>)mDrawables);//传递数据源对象
			intent.putExtra("image_index", postion);//启动时视图页面索引
			mContext.startActivity(intent);
		}
	}

	public static interface OnViewPagerContentClickListener{
		public void onContentClick(int position);
	}

	public Object getTag() {
		return mTag;
	}

	public void setTag(Object mTag) {
		this.mTag = mTag;
	}

}
