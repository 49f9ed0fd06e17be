/*
 * Binds a grid of image slots for an upload, each a CarUploadImgData with a label and either a
 * remote URL or a local Uri. A slot with neither shows only its label; otherwise the image loads,
 * with the URL taking priority. The delete icon either drops the slot or swaps it for an empty
 * slot that keeps the same label, depending on deleteRemove. hideLastDeleteIcon hides the delete
 * icon on the final slot only.
 */
package com.car.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvano.app.R;
import com.talvano.app.adapter.CustomAdapter;
import com.talvano.app.adapter.ViewHolder;
import com.car.app.data.CarUploadImgData;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CarUploadImgAdapter extends CustomAdapter<CarUploadImgData> {
	
	private boolean hideLastDeleteIcon = false;
	private boolean deleteRemove = true; //删除时移除条目，否则替换为空白条目
	private DisplayImageOptions options;
	public CarUploadImgAdapter(Context context, int resource,
			List<CarUploadImgData> objects) {
		super(context, resource, objects);
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
			.cacheOnDisc(true).build();
	}

	@Override
	protected View bindView(final int position, View convertView) {
		CarUploadImgData image = getItem(position);
		ImageView real = ViewHolder.get(convertView, R.id.real_img, ImageView.class);
		ImageView delete = ViewHolder.get(convertView, R.id.delete_img, ImageView.class);
		TextView text = ViewHolder.get(convertView, R.id.img_tv, TextView.class);
		setText(text, image.getText());
		// The listener is rebound on every bind, so the position it captures is the slot this view
		// shows now.
		delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(deleteRemove) {
					data.remove(position);
					notifyDataSetChanged();
				} else {
					// Inserting at position + 1 before removing keeps the index valid. With
					// [A,B,C] and a delete at 1, the list becomes [A,B,B',C] and then [A,B',C],
					// where B' holds only B's label, so the slot count and positions stay the
					// same.
					addData(position + 1, new CarUploadImgData(getItem(position).getText()));
					removeData(position);
				}
			}
		});
		// Only the final slot loses its icon; with 5 slots, that is position 4.
		if(hideLastDeleteIcon && position == getCount() - 1) {
			delete.setVisibility(View.GONE);
		} else {
			delete.setVisibility(View.VISIBLE);
		}
		if(image.getUri() == null && TextUtils.isEmpty(image.getUrl())) {
			real.setVisibility(View.INVISIBLE);
			text.setVisibility(View.VISIBLE);
		} else {
			// When both a URL and a Uri are present, a non-empty URL wins.
			if(!TextUtils.isEmpty(image.getUrl())) {
				ImageLoader.getInstance().displayImage(image.getUrl(), real, options);
			} else {
				ImageLoader.getInstance().displayImage(image.getUri().toString(), real, options);
			}
			
			text.setVisibility(View.GONE);
			real.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	public boolean isHideLastDeleteIcon() {
		return hideLastDeleteIcon;
	}

	public void setHideLastDeleteIcon(boolean hideLastDeleteIcon) {
		this.hideLastDeleteIcon = hideLastDeleteIcon;
	}

	public boolean isDeleteRemove() {
		return deleteRemove;
	}

	public void setDeleteRemove(boolean deleteRemove) {
		this.deleteRemove = deleteRemove;
	}
	
}
