/*
 * Shows the chosen filter conditions as tags in a TagCloudLayout, each one a TextView holding the
 * condition's tag text. The TagSetAdapter methods pass straight through to the CustomAdapter data
 * methods. This means the tag cloud edits the same list that bindView reads, and each method
 * returns whatever int the data method returns.
 */
package com.car.app.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.talvano.app.R;
import com.talvano.app.adapter.CustomAdapter;
import com.talvano.app.adapter.ViewHolder;
import com.car.app.data.CarFilterConditionData;
import com.car.app.view.tagcloud.TagCloudLayout;

import java.util.List;

public class FilterCarAdapter extends CustomAdapter<CarFilterConditionData>
		implements TagCloudLayout.TagSetAdapter<CarFilterConditionData> {

	public FilterCarAdapter(Context context, int resource,
			List<CarFilterConditionData> objects) {
		super(context, resource, objects);
	}

	@Override
	protected View bindView(int position, View convertView) {
		String nameString = data.get(position).getTag();
		TextView tvname = ViewHolder.get(convertView, R.id.name,
				TextView.class);
		setText(tvname, nameString);
		return convertView;
	}

	@Override
	public void resetTags() {
		clearData();
	}

	@Override
	public int removeTag(int pos) {
		return removeData(pos);
	}

	@Override
	public int setTags(List<CarFilterConditionData> tags) {
		return setData(tags);
	}

	@Override
	public int addTag(CarFilterConditionData tag) {
		return addData(tag);
	}

}
