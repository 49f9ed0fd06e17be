/*
 * Lists companies in a ListView, each row showing a name, a note and a logo fetched by Universal
 * Image Loader. The list is held by reference as given; setDataList swaps it and triggers a
 * redraw, and getView reads it directly by position. Each inflated row finds its child views once
 * and caches them in the nested holder set as the row's tag. The image listener records every logo
 * URI that loads with a bitmap, in a list shared by all instances.
 */
package com.talvano.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvano.app.R;
import com.talvano.app.data.BMCompanyData;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import com.talvano.app.base.Constants;

public class BMCompanyAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context mContext = null;
	private List<BMCompanyData> mBMCompanyDataList;
	private DisplayImageOptions options;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	public BMCompanyAdapter(Context context, List<BMCompanyData> list) {
		mContext = context;
		mBMCompanyDataList = list;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Synchronized with getDataList on this adapter; the list is not copied, so later changes to
	 * it show on the next redraw.
	 */
	public synchronized void setDataList(List<BMCompanyData> list) {
		this.mBMCompanyDataList = list;
		notifyDataSetChanged();
	}

	public synchronized List<BMCompanyData> getDataList() {
		return mBMCompanyDataList;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so the adapter can start empty.
		if (null != mBMCompanyDataList && mBMCompanyDataList.size() > 0) {
			return mBMCompanyDataList.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_company_listcell,
					null);

			viewHolder = new ViewHolder();
			viewHolder.iv_company_icon_view = (ImageView) convertView
					.findViewById(R.id.iv_company_icon_view);
			viewHolder.tv_name_view = (TextView) convertView
					.findViewById(R.id.tv_name_view);
			viewHolder.tv_note_view = (TextView) convertView
					.findViewById(R.id.tv_note_view);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The logo URL is built from the company id, e.g. id 12 gives BASE_HTTP followed by
		// "/image/12.png".
		BMCompanyData bmCompanyData = mBMCompanyDataList.get(position);

		// 图片地址
		String imagePath = Constants.BASE_HTTP + "/image/"
				+ bmCompanyData.getmId()
				+ ".png";
		viewHolder.tv_name_view.setText(bmCompanyData.getmCompanyName());
		viewHolder.tv_note_view.setText(bmCompanyData.getmCompanyNote());
		// 显示logo
		imageLoader.displayImage(imagePath, viewHolder.iv_company_icon_view,
				options, animateFirstListener);

		return convertView;
	}

	/**
	 * Caches the three row views so that recycled rows skip findViewById; it is stored as the
	 * row's tag.
	 */
	public static class ViewHolder {
		public ImageView iv_company_icon_view;
		public TextView tv_name_view;
		public TextView tv_note_view;
	}

	/**
	 * Adds a URI to the static shared list only on its first load that returns a non-null bitmap,
	 * so each URI appears once.
	 */
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					displayedImages.add(imageUri);
				}
			}
		}
	}

}
