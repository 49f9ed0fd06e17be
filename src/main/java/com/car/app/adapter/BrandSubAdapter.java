/*
 * Adapter for a brand's sub-brand list. The first row is always a placeholder that is added by
 * setData. setmBrandData stores a brand and fills the list from its sub-brands. bindView writes
 * each row's getSn() text and, for rows with a getSid() value, loads an image by URL. The image
 * view is hidden on row 0 and shown on every other row.
 */
package com.car.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvano.app.R;
import com.talvano.app.adapter.CustomAdapter;
import com.talvano.app.adapter.ViewHolder;
import com.car.app.data.BrandData;
import com.car.app.data.BrandSubData;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;
import com.talvano.app.base.Constants;

public class BrandSubAdapter extends CustomAdapter<BrandSubData> {
	
	private String iconUrl = Constants.CAR_BASE_HTTP + "/Public/Uploads/img/id.png";
	
	private BrandData mBrandData;
	
	public BrandSubAdapter(Context context, int resource, List<BrandSubData> objects) {
		super(context, resource, objects);
	}
	
	@Override
	public int setData(List<BrandSubData> data) {
		// A null argument leaves only the placeholder row and returns 1.
		if (data == null) {
			data = new ArrayList<BrandSubData>();
		}
		
		// The backing list is cleared in place rather than replaced.
		this.data.clear();
		this.data.add(new BrandSubData("不限车系"));
		this.data.addAll(data);
		
		notifyDataSetChanged();
		return this.data.size();
	}

	@Override
	protected View bindView(int position, View convertView) {
		BrandSubData subBrand = data.get(position);
		TextView name = ViewHolder.get(convertView, R.id.name, TextView.class);
		TextView comment = ViewHolder.get(convertView, R.id.comment, TextView.class);
		ImageView img = ViewHolder.get(convertView, R.id.img, ImageView.class);
		
		setText(name, subBrand.getSn());
		
		// Rows with an empty getSid() skip the load. For sid "7" the URL is CAR_BASE_HTTP +
		// "/Public/Uploads/simg/7.png".
		if (!TextUtils.isEmpty(subBrand.getSid())) {
			String brandImgUrl = Constants.CAR_BASE_HTTP + "/Public/Uploads/simg/" + subBrand.getSid() + ".png";

			ImageLoader.getInstance().displayImage(brandImgUrl, img, new DisplayImageOptions.Builder().cacheOnDisc(true)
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
		}
		
		// Visibility is set in both branches because views are recycled. Without this, a row
		// reused from position 0 would keep its image hidden.
		if (position == 0) {
			img.setVisibility(View.GONE);
		}else {
			img.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	public BrandData getmBrandData() {
		return mBrandData;
	}

	public void setmBrandData(BrandData mBrandData) {
		// Setting the brand immediately rebuilds the rows from getSubBrands(), with the
		// placeholder row in front.
		this.mBrandData = mBrandData;
		setData(mBrandData.getSubBrands());
	}
}
