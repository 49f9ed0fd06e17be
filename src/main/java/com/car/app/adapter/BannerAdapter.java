/*
 * Pager adapter for an image banner, backed by an array of image keys. getViewForPage builds or
 * reuses a full-size ImageView for each page and asks the shared ImageLoader to fill it from a URL
 * built from the key. getViewForTab inflates a fixed tab layout. setmDrawables swaps the data and
 * notifies the pager. A click on any page goes through this adapter's onClick to an optional
 * listener, which receives the adapter-wide tag.
 */
package com.car.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.talvano.app.R;
import com.car.app.view.viewPagerIndicator.indicator.IndicatorViewPager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import com.talvano.app.base.Constants;

public class BannerAdapter extends IndicatorViewPager.IndicatorViewPagerAdapter implements View.OnClickListener {

	/**
	 * One loader instance serves every banner, so its memory and disk caches are shared with the
	 * rest of the app.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	private Context mContext;
	private LayoutInflater inflater;
	
	private String[] mDrawables;
	private DisplayImageOptions optionsLargeList;

	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	
	private OnViewPagerContentClickListener listener;
	private Object mTag;
	
	public BannerAdapter(Context context, String[] drawables) {
		mContext = context;
		mDrawables = drawables;
		inflater = LayoutInflater.from(mContext);
		
		// The same drawable covers the loading, empty-URI and failure states, so a page never
		// shows blank. Images are cached in memory and on disk and scaled EXACTLY to the view.
		optionsLargeList = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.car_detail_bg_375) // 设置图片下载期间显示的图片
		.showImageForEmptyUri(R.drawable.car_detail_bg_375) // 设置图片Uri为空或是错误的时候显示的图片
		.showImageOnFail(R.drawable.car_detail_bg_375) // 设置图片加载或解码过程中发生错误显示的图片
		.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
		.cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中 
		.imageScaleType(ImageScaleType.EXACTLY) // 设置图像按比例缩放的类型
		.build(); // 构建完成
	}

	@Override
	public int getCount() {
		// A null array counts as zero pages rather than failing.
		return mDrawables == null ? 0 : mDrawables.length;
	}
	
	@Override
	public View getViewForPage(int position, View convertView, ViewGroup container) {
		// Layout, scale type and placeholder are set only when a new ImageView is created. A
		// recycled view keeps them and only gets a new image request.
		if (convertView == null) {
			convertView = new ImageView(mContext);
			convertView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			((ImageView)convertView).setScaleType(ImageView.ScaleType.CENTER_CROP);
			((ImageView)convertView).setImageDrawable(mContext.getResources().getDrawable(R.drawable.car_detail_bg_375));
		}
		// For a key "abc" the path becomes CAR_BASE_HTTP + "/public/uploads/img/abc_cn.png". The
		// key must therefore be non-null at this position.
		String path = Constants.CAR_BASE_HTTP + "/public/uploads/img/" + mDrawables[position] + "_cn.png";
		imageLoader.displayImage(path, ((ImageView)convertView), optionsLargeList, animateFirstListener);
		// Every page shares this adapter as its click handler, so a click does not tell which page
		// was tapped.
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
	 * Because getItemPosition returns POSITION_NONE, this notify makes the pager rebuild every
	 * page from the new array.
	 */
	public void setmDrawables(String[] mDrawables) {
		this.mDrawables = mDrawables;
		notifyDataSetChanged();
		Log.i("devtag", "setmDrawables " + mDrawables.toString());
	}
	
	public void setListener(OnViewPagerContentClickListener listener) {
		this.listener = listener;
	}
	
	@Override
	public void onClick(View v) {
		if(listener != null){
			// The value reported is the tag set through setTag, the same for every page, and it
			// must be an Integer for this cast.
			listener.onContentClick((Integer)mTag);
		}
	}

	/**
	 * 图片加载第一次显示监听器
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Static, so the list is shared by all banner adapters. The contains check keeps each URI
		 * in it only once, and only loads that produced a bitmap are recorded.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					displayedImages.add(imageUri);
				}
			}
		}
	}

	public interface OnViewPagerContentClickListener{
		/**内部view点击时回调,不区分具体哪个view,交给外面自行判断
		 * @param position 该view的tag,一般为它的position*/
		public void onContentClick(int position);
	}

	public Object getTag() {
		return mTag;
	}

	public void setTag(Object mTag) {
		this.mTag = mTag;
	}

}
