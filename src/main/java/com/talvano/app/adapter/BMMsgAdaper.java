/*
 * Binds push messages to rows showing the title and the push date as year-month-day.
 */
package com.talvano.app.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.talvano.app.R;
import com.talvano.app.data.BMMsgResData;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class BMMsgAdaper extends CustomAdapter<BMMsgResData.BMMsgData> {

	private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

	public BMMsgAdaper(Context context, int resource, List<BMMsgResData.BMMsgData> objects) {
		super(context, resource, objects);
	}

	@Override
	protected View bindView(int position, View convertView) {
		BMMsgResData.BMMsgData msg = data.get(position);
		TextView title = ViewHolder.get(convertView, R.id.tv_title_view,
				TextView.class);
		TextView time = ViewHolder.get(convertView, R.id.tv_time_view,
				TextView.class);
		// setText blanks the title when it is empty or contains "null".
		setText(title, msg.getPushTitle());
		// There is no empty check here, so the date must contain "(" before "+"; the digits
		// between them are epoch milliseconds, e.g. "(86400000+0800)" gives 86400000.
		String timeString = msg.getPushDate();
		long timeLong = Long.valueOf(timeString.substring(
				timeString.indexOf("(") + 1, timeString.indexOf("+")));
		setText(time, format.format(new Date(timeLong)));
		return convertView;
	}

}
