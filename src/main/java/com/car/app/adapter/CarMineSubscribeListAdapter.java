/*
 * Binds each subscription, a list of CarFilterConditionData, to a row that shows its conditions as
 * tags alongside delete and check buttons, and passes button taps to an OnSubscribeOperateListener
 * with the row position.
 */
package com.car.app.adapter;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvano.app.R;
import com.talvano.app.adapter.CustomAdapter;
import com.talvano.app.adapter.ViewHolder;
import com.car.app.data.CarFilterConditionData;
import com.car.app.view.tagcloud.TagCloudLayout;

import java.util.List;

public class CarMineSubscribeListAdapter extends
		CustomAdapter<List<CarFilterConditionData>> implements View.OnClickListener {
	
	private OnSubscribeOperateListener listener;

	public CarMineSubscribeListAdapter(Context context, int resource,
			List<List<CarFilterConditionData>> objects) {
		super(context, resource, objects);
	}

	@Override
	protected View bindView(int position, View convertView) {
		List<CarFilterConditionData> tag = getItem(position);
		TagCloudLayout tagConditionLayout = ViewHolder.get(convertView,
				R.id.tag_conditionlayout, TagCloudLayout.class);
		RelativeLayout deleteTv = ViewHolder.get(convertView,
				R.id.subscibe_delete_tv, RelativeLayout.class);
		TextView checkTv = ViewHolder.get(convertView, R.id.subscibe_check_tv, TextView.class);
		tagConditionLayout.setTags(tag);
		// The position is stored on both buttons because this adapter is the single click listener
		// for every row and reads the position back in onClick.
		deleteTv.setTag(position);
		checkTv.setTag(position);
		deleteTv.setOnClickListener(this);
		checkTv.setOnClickListener(this);
		return convertView;
	}

	@Override
	public void onClick(View v) {
		int pos = (Integer) v.getTag();
		// The clicked view's id decides which callback receives the position; if no listener is
		// set, taps are ignored.
		switch(v.getId()){
		case R.id.subscibe_delete_tv:
			if(listener!=null){
				listener.onSubscribeDelete(pos);
			}
			break;
		case R.id.subscibe_check_tv:
			if(listener!=null){
				listener.onSubscribeCheck(pos);
			}
			break;
		}
	}

	public interface OnSubscribeOperateListener{
		public void onSubscribeCheck(int position);		
		public void onSubscribeDelete(int position);
	}
	
	public void setListener(OnSubscribeOperateListener listener){
		this.listener = listener;
	}
}
