/*
 * Shows filter conditions as grid cells that can be toggled, reusing the data and layout params of
 * PriceSortAdapter. getView wraps each new cell in a ToggleView whose checked state colors the
 * name: color_8CD598 when checked and black otherwise. bindView only sets the text, so a recycled
 * cell keeps its ToggleView and whatever checked state that view holds.
 */
package com.car.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvano.app.R;
import com.talvano.app.adapter.ViewHolder;
import com.car.app.data.CarFilterConditionData;
import com.car.app.view.ToggleView;

import java.util.List;

public class GridTextAdapter extends PriceSortAdapter {

	public GridTextAdapter(Context context, int resource,
			List<CarFilterConditionData> objects) {
		super(context, resource, objects);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new ToggleView is built only when the grid has no cell to recycle. The anonymous
		// subclass supplies both the coloring and the content view.
		convertView = convertView == null ? new ToggleView(mContext,
				mResourceId, params) {

			@Override
			public void toggleContent(View parent, boolean isChecked) {
				TextView name = ViewHolder.get(parent, R.id.name,
						TextView.class);
				if (isChecked) {
					name.setTextColor(GridTextAdapter.this.mContext.getResources().getColor(
							R.color.color_8CD598));
				} else {
					name.setTextColor(GridTextAdapter.this.mContext.getResources().getColor(
							R.color.black));
				}
			}

			@Override
			public View bindContent(View parent) {
				// Returns the item_wrap layout as the content that ToggleView wraps.
				RelativeLayout itemWrap = ViewHolder.get(
						parent, R.id.item_wrap, RelativeLayout.class);
				TextView name = ViewHolder.get(parent, R.id.name,
						TextView.class);
				ImageView left = ViewHolder.get(parent, R.id.image_left,
						ImageView.class);
				ImageView right = ViewHolder.get(parent, R.id.image_right,
						ImageView.class);
				return itemWrap;
			}
		} : convertView;
		return bindView(position, convertView);
	}

	@Override
	protected View bindView(int position, View convertView) {
		CarFilterConditionData item = data.get(position);
		TextView name = ViewHolder.get(convertView, R.id.name,
				TextView.class);
		setText(name, item.getTag());
		return convertView;
	}
}
