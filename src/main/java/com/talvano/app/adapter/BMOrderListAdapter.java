/*
 * Binds orders to rows showing the order number and the completion date as year-month-day.
 */
package com.talvano.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.talvano.app.R;
import com.talvano.app.data.BMOrderData;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class BMOrderListAdapter extends CustomAdapter<BMOrderData.OrderData> {

	private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

	public BMOrderListAdapter(Context context, int resource,
			List<BMOrderData.OrderData> objects) {
		super(context, resource, objects);
	}

	@Override
	protected View bindView(int position, View convertView) {
		BMOrderData.OrderData order = data.get(position);
		TextView orderId = ViewHolder.get(convertView, R.id.orderid,
				TextView.class);
		TextView ordertime = ViewHolder.get(convertView, R.id.time,
				TextView.class);
		setText(orderId, order.getOrderNo());
		String timeString = order.getOrderDoneTime();
		// An empty or "null" completion time leaves the time view as it is. Otherwise the digits
		// between "(" and "+" are epoch milliseconds, e.g. "(86400000+0800)" gives 86400000.
		if (!TextUtils.isEmpty(timeString) && !"null".equals(timeString)) {
			long timeLong = Long.valueOf(timeString.substring(
					timeString.indexOf("(") + 1, timeString.indexOf("+")));
			setText(ordertime, format.format(new Date(timeLong)));
		}
		return convertView;
	}

}
