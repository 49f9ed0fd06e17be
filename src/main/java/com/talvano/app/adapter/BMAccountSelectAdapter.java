/*
 * Binds withdrawal cards to selectable list rows, each showing the card's info text and the last
 * four characters of its number. Rows are read from CustomAdapter's copied data list, and only row
 * creation differs from the base class.
 */
package com.talvano.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvano.app.R;
import com.talvano.app.data.BMWithdrawCardListResData;
import com.talvano.app.view.BMCheckableView;

import java.util.List;

public class BMAccountSelectAdapter extends CustomAdapter<BMWithdrawCardListResData.BMWithdrawCardData>
{

	public BMAccountSelectAdapter(Context context, int resource,
			List<BMWithdrawCardListResData.BMWithdrawCardData> objects)
	{
		super(context, resource, objects);
	}

	/**
	 * Overrides the base getView, so a new row is a BMCheckableView built from the select-item
	 * layout and select_img id rather than an inflation of the constructor's resource.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		return bindView(position,
				convertView == null ? new BMCheckableView(mContext, R.layout.layout_withdraw_acount_select_item, R.id.select_img) : convertView);
	}
	
	@Override
	protected View bindView(int position, View convertView)
	{
		BMWithdrawCardListResData.BMWithdrawCardData bean = data.get(position);
		TextView name = ViewHolder.get(convertView, R.id.name, TextView.class);
		TextView lastnumber = ViewHolder.get(convertView, R.id.lastnumber, TextView.class);
		
		setText(name, bean.getCashinfo());
		String number = bean.getCashNO();
		// Keeps the last four characters, e.g. 6222001234 gives 1234, so the number needs at least
		// four characters.
		setText(lastnumber, number.substring(number.length()-4, number.length()));
		
		return convertView;
	}

}
