/*
 * Binds recommendation records to rows showing the customer name, the getOrderForParent value as
 * the amount, and the completion date as year-month-day.
 */
package com.talvano.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.talvano.app.R;
import com.talvano.app.data.BMRecommandListResData;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class BMRecommandListAdapter extends CustomAdapter<BMRecommandListResData.BMRecommandData> {

	private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

	public BMRecommandListAdapter(Context context, int resource,
			List<BMRecommandListResData.BMRecommandData> objects) {
		super(context, resource, objects);
	}

	@Override
	protected View bindView(int position, View convertView) {
		BMRecommandListResData.BMRecommandData recommand = data.get(position);
		TextView name = ViewHolder.get(convertView, R.id.name, TextView.class);
		TextView time = ViewHolder.get(convertView, R.id.time, TextView.class);
		TextView amount = ViewHolder.get(convertView, R.id.amount,
				TextView.class);
		setText(name, recommand.getCusName());
		// The amount is shown as returned, and it is blanked if it is empty or contains "null".
		setText(amount, recommand.getOrderForParent());
		String timeString = recommand.getOrderDoneTime();
		// The date is parsed only when it is present and not the literal "null"; the digits
		// between "(" and "+" are epoch milliseconds, e.g. "(86400000+0800)" gives 86400000.
		// Otherwise the time view is left as it is.
		if (!TextUtils.isEmpty(timeString) && !"null".equals(timeString)) {
			long timeLong = Long.valueOf(timeString.substring(
					timeString.indexOf("(") + 1, timeString.indexOf("+")));
			setText(time, format.format(new Date(timeLong)));
		}
		return convertView;
	}

}
