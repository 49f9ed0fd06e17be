/*
 * Shows a list of image paths, loading each one into its row's ImageView through the shared
 * ImageLoader instance. A single listener, shared by all rows, logs every load stage under one
 * debug tag and changes no views.
 */
package com.talvano.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.talvano.app.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.List;

public class BMOrderDetailAdapter extends CustomAdapter<String> {

	public BMOrderDetailAdapter(Context context, int resource,
			List<String> objects) {
		super(context, resource, objects);
	}

	@Override
	protected View bindView(int position, View convertView) {
		// Reads through getData, the same list the base class uses to count rows.
		String imgPath = getData().get(position);
		Log.d("xiaoyifu", "bindView" + imgPath);
		ImageView detail = ViewHolder.get(convertView, R.id.detail,
				ImageView.class);
		ImageLoader.getInstance().displayImage(imgPath, detail, listener);
		return convertView;
	}

	/**
	 * Declared after bindView, but initialized with the instance, so it exists before any row is
	 * bound.
	 */
	private ImageLoadingListener listener = new ImageLoadingListener() {

		@Override
		public void onLoadingStarted(String imageUri, View view) {
			Log.d("xiaoyifu", "onLoadingStarted");
		}

		@Override
		public void onLoadingFailed(String imageUri, View view,
				FailReason failReason) {
			Log.d("xiaoyifu", "onLoadingFailed");
		}

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			Log.d("xiaoyifu", "onLoadingComplete");
		}

		@Override
		public void onLoadingCancelled(String imageUri, View view) {
			Log.d("xiaoyifu", "onLoadingCancelled");
		}
	};

}
