/*
 * Shows a list of uploaded cars, each a JSONObject, and lets the user open any of them for
 * editing. setmListData swaps in a whole new list and redraws. getView inflates or recycles a row,
 * caches its child views in a ViewHolder, fills the texts from the row's JSON fields, and loads a
 * thumbnail for the first id in "imgs" through the shared ImageLoader. The edit button reads its
 * row's JSONObject back from its tag, which is set on every bind, so a recycled row edits the car
 * it currently shows. runToEditCar then opens CarUpLoadFirstActivity with that car's "id".
 */
package com.car.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvano.app.R;
import com.car.app.activity.CarUpLoadFirstActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;
import com.talvano.app.base.Constants;

/**
 * 车辆在售Adapter 我要上传
 */
public class CarSaleUploadAdapter extends BaseAdapter {
	
	private Context mContext;
	private LayoutInflater inflater;
	/**
	 * Starts empty, so getCount gives 0 before any data arrives; setmListData may also set null,
	 * which getCount treats as 0.
	 */
	private List<JSONObject> mListData = new ArrayList<JSONObject>();
	
	private DisplayImageOptions optionsList;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	
	public CarSaleUploadAdapter(Context mContext) {
		this.mContext = mContext;
		inflater = LayoutInflater.from(mContext);
		// Every thumbnail shows car_list_bg while loading, for an empty URI and on failure, is
		// cached in memory and on disk, and is scaled to the exact view size.
		optionsList = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.car_list_bg)
		.showImageForEmptyUri(R.drawable.car_list_bg)
		.showImageOnFail(R.drawable.car_list_bg).cacheInMemory(true)
		.cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY).build();
	}
	
	public List<JSONObject> getmListData() {
		return mListData;
	}

	/**
	 * Keeps the caller's list reference rather than a copy, so the caller and the adapter share
	 * the same list from here on.
	 */
	public synchronized void setmListData(List<JSONObject> mListData) {
		this.mListData = mListData;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list and an empty list both give 0 rows.
		return mListData != null && mListData.size() > 0 ? mListData.size() : 0;
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A row is inflated only when the ListView has none to recycle. The click listener is
		// attached once here and finds its data through the tag, not through position.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.car_sale_layout_upload_item, parent, false);
			viewHolder = new ViewHolder();
			
			viewHolder.iv_image_view = (ImageView) convertView.findViewById(R.id.iv_image_view);
			viewHolder.tv_car_type_name_view = (TextView) convertView.findViewById(R.id.tv_car_type_name_view);
			viewHolder.tv_car_money_view = (TextView) convertView.findViewById(R.id.tv_car_money_view);
			viewHolder.tv_upload_time_view = (TextView) convertView.findViewById(R.id.tv_upload_time_view);
			viewHolder.tv_address_view = (TextView) convertView.findViewById(R.id.tv_address_view);
			viewHolder.rl_edit_view = (RelativeLayout) convertView.findViewById(R.id.rl_edit_view);
			// 修改按钮
			viewHolder.rl_edit_view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The tag is the JSONObject of the row currently bound to this button.
					JSONObject mData = (JSONObject) v.getTag();
					try {
						String carId = mData.getString("id");
						runToEditCar(carId);
					} catch (Exception e) {
					}
				}
			});
			
			// Storing the holder as the row's tag lets a recycled convertView skip the
			// findViewById lookups.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		try {
			JSONObject mData = mListData.get(position);
			
			// The tag is set before any field is read, so the edit button points at this row even
			// if a later getString throws.
			viewHolder.rl_edit_view.setTag(mData);
			viewHolder.tv_car_type_name_view.setText(mData.getString("na"));
			// A "cp" of "12.5" is shown as "12.5万元".
			viewHolder.tv_car_money_view.setText(mData.getString("cp") + "万元");
			viewHolder.tv_upload_time_view.setText(mData.getString("senddate"));
			// Joins three fields with fixed suffixes: mkname "A", salearea "3" and saleno "12"
			// give "A市场3区12号".
			viewHolder.tv_address_view.setText(mData.getString("mkname") + "市场" + mData.getString("salearea") + "区"
					+ mData.getString("saleno") + "号");
			String images = mData.getString("imgs");// 151,133,192
			String[] arrImages = images.split(",");
			if (arrImages != null && arrImages.length > 0) {
				for (int i = 0; i < arrImages.length; i++) {
					arrImages[i] = arrImages[i].replace(",", "");
				}
			}
			// Only the first comma-separated id is used for the thumbnail.
			String url_img = arrImages[0];
			// For a first id of "151", the request goes to CAR_BASE_HTTP +
			// "/public/uploads/img/151_cn.png".
			imageLoader.displayImage(Constants.CAR_BASE_HTTP + "/public/uploads/img/" + url_img + "_cn.png",
					viewHolder.iv_image_view, optionsList, animateFirstListener);
		} catch (Exception e) {
		}
		return convertView;
	}
	
	class ViewHolder {
		public ImageView iv_image_view;
		public RelativeLayout rl_edit_view;
		public TextView tv_car_type_name_view;
		public TextView tv_car_money_view;
		public TextView tv_upload_time_view;
		public TextView tv_address_view;
	}
	
	/**
	 * Opens CarUpLoadFirstActivity for the given car and passes its id in the "carid" extra.
	 */
	private void runToEditCar(String id) {
		Intent intent = new Intent(mContext, CarUpLoadFirstActivity.class);
		intent.putExtra("carid", id);
		mContext.startActivity(intent);
	}
	
	/**
	 * Records each image URI once its bitmap has loaded. The list is static and synchronized, so
	 * every adapter instance shares it and concurrent access is guarded.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
		
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());
		
		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				if (!displayedImages.contains(imageUri)) {
					displayedImages.add(imageUri);
				}
			}
		}
	};
	
}
