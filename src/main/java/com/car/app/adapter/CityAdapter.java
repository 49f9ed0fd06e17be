/*
 * Binds selectable city entries (MkcData) into ConditionSelectView cells and flips them when an
 * item is clicked. The selected flag lives on each MkcData, so bindView only mirrors it.
 * onItemClick flips the flag and reports the new state to the optional listener.
 * CityMarketAdapter, for example, may clear the flag again.
 */
package com.car.app.adapter;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.talvano.app.R;
import com.talvano.app.adapter.CustomAdapter;
import com.talvano.app.adapter.ViewHolder;
import com.car.app.data.MkcData;
import com.car.app.view.ConditionSelectView;

import java.util.List;

public class CityAdapter extends CustomAdapter<MkcData> implements AdapterView.OnItemClickListener{

	public interface OnConditionSelectListener {
		public void OnConditionSelected(MkcData data,boolean isSeleced);
	}

	private OnConditionSelectListener listener;

	public CityAdapter(Context context, int resource, List<MkcData> objects) {
		super(context, resource, objects);
	}

	public CityAdapter(Context context, int resource, List<MkcData> objects,
			OnConditionSelectListener listener) {
		super(context, resource, objects);
		this.listener = listener;
	}


	@Override
	protected View bindView(int position, View convertView) {
		MkcData data = this.data.get(position);
		ConditionSelectView con = ViewHolder.get(
				convertView, R.id.condition, ConditionSelectView.class);
		con.setContent(data.getMkc());
		con.setChecked(data.isSelected());
		// The cell is not clickable, so taps go to the GridView's item click handling and then to
		// onItemClick.
		con.setClickable(false);
		return convertView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The new state is written before the listener runs, so the listener sees it and can undo
		// it. The adapter does not redraw here; it relies on the listener to do so.
		data.get(position).setSelected(!data.get(position).isSelected());
		if(listener !=null)
			listener.OnConditionSelected(data.get(position), data.get(position).isSelected());
	}

	public void setListener(OnConditionSelectListener listener) {
		this.listener = listener;
	}

}
