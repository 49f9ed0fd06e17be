/*
 * Shows the body-type filter conditions as grid cells that can be toggled, each with a name and an
 * icon. It reuses the data and params of PriceSortAdapter. A new cell is a ToggleView that colors
 * the name color_8CD598 when checked and black otherwise, and bindView sets the text and picks the
 * icon by position. The data order must therefore match the icon order.
 */
package com.car.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvano.app.R;
import com.talvano.app.adapter.ViewHolder;
import com.car.app.data.CarFilterConditionData;
import com.car.app.view.ToggleView;

import java.util.List;

public class GridTextImgAdapter extends PriceSortAdapter {

	public GridTextImgAdapter(Context context, int resource,
			List<CarFilterConditionData> objects) {
		super(context, resource, objects);
	}
	
	/**
	 * Icons are matched to items by position, so the item at position 2 shows icon_run.
	 */
	private int[] mCarIcons = new int[]{R.drawable.icon_two,R.drawable.icon_three,R.drawable.icon_run,R.drawable.icon_suv,R.drawable.icon_mpv};

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// With FOCUS_AFTER_DESCENDANTS, the grid itself takes focus only when no cell wants it.
		parent.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
		convertView = convertView == null ? new ToggleView(mContext,
				mResourceId, params) {
			@Override
			public void toggleContent(View parent, boolean isChecked) {
				TextView name = ViewHolder.get(parent, R.id.name,
						TextView.class);
				if (isChecked) {
					name.setTextColor(GridTextImgAdapter.this.mContext.getResources().getColor(
							R.color.color_8CD598));
				} else {
					name.setTextColor(GridTextImgAdapter.this.mContext.getResources().getColor(
							R.color.black));
				}
			}

			@Override
			public View bindContent(View parent) {
				LinearLayout itemWrap = ViewHolder.get(parent,
						R.id.item_wrap, LinearLayout.class);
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
		ImageView img = ViewHolder.get(convertView, R.id.img,ImageView.class);
		setText(name, item.getTag());
		// The position indexes mCarIcons directly, so the list must hold no more entries than the
		// array, which has five.
		img.setImageResource(mCarIcons[position]);
		return convertView;
	}

}
