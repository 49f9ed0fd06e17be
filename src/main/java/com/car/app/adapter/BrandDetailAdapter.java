/*
 * List and grid adapter for a section's brands. bindView writes each brand's getN() text into the
 * name view and, when the brand has an id, loads its logo by URL into the image view. The adapter
 * also serves as the item-click handler of its own list, turning a tapped row into the matching
 * BrandData and passing it to an optional OnBrandChooseListener.
 */
package com.car.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvano.app.R;
import com.talvano.app.adapter.CustomAdapter;
import com.talvano.app.adapter.ViewHolder;
import com.car.app.data.BrandData;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.util.List;
import com.talvano.app.base.Constants;

public class BrandDetailAdapter extends CustomAdapter<BrandData> implements AdapterView.OnItemClickListener{
	
	private OnBrandChooseListener listener;
	
	/**
	 * resource is the row layout, which must contain views with ids name and img for bindView to
	 * find them.
	 */
	public BrandDetailAdapter(Context context, int resource, List<BrandData> objects) {
		super(context, resource, objects);
	}

	@Override
	protected View bindView(int position, View convertView) {
		BrandData brand = data.get(position);
		TextView name = ViewHolder.get(convertView, R.id.name, TextView.class);
		ImageView img = ViewHolder.get(convertView, R.id.img, ImageView.class);
		
		setText(name, brand.getN());
		// With an empty or null id the image load is skipped. For id "12" the URL is CAR_BASE_HTTP
		// + "/Public/Uploads/img/12.png".
		if (!TextUtils.isEmpty(brand.getId())) {
			String brandImgUrl = Constants.CAR_BASE_HTTP + "/Public/Uploads/img/" + brand.getId() + ".png";

			// Options caching in memory and on disk are rebuilt on each bind, and the listener's
			// callbacks take no action.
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

		return convertView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes the current data list, so a click arriving after setData replaced the
		// list picks from the new list.
		if (listener != null) {
			listener.onBrandChoosed(data.get(position));
		}
	}
	
	/**
	 * BrandSelectAdapter registers itself here so a choice made in a nested list reaches its own
	 * listener.
	 */
	public void setListener(OnBrandChooseListener listener) {
		this.listener = listener;
	}
	
	public interface OnBrandChooseListener{
		/**品牌或子品牌被选中时回调*/
		public void onBrandChoosed(BrandData brand);
	}
}
