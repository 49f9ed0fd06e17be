/*
 * Binds withdrawal history to rows showing bank name, card tail, amount and date, read from cash3,
 * cash1, cash and cashDate in that order.
 */
package com.talvano.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.talvano.app.R;
import com.talvano.app.data.BMWithdrawHistoryResData;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class BMWithdrawHistoryAdapter extends CustomAdapter<BMWithdrawHistoryResData.BMWithdrawItemData> {

	private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

	public BMWithdrawHistoryAdapter(Context context, int resource,
			List<BMWithdrawHistoryResData.BMWithdrawItemData> objects) {
		super(context, resource, objects);
	}

	@Override
	protected View bindView(int position, View convertView) {
		BMWithdrawHistoryResData.BMWithdrawItemData bean = data.get(position);
		TextView bankname = ViewHolder.get(convertView, R.id.bank_name, TextView.class);
		TextView lastnumber = ViewHolder.get(convertView, R.id.lastnumber, TextView.class);
		TextView amount = ViewHolder.get(convertView, R.id.amount, TextView.class);
		TextView time = ViewHolder.get(convertView, R.id.time, TextView.class);

		setText(bankname, bean.getCash3());
		String number = bean.getCash1();
		// Keeps the last four characters of cash1, e.g. 6222001234 gives 1234, so cash1 needs at
		// least four characters; the next step wraps them in a full-width-bracket tail label.
		number = number.substring(number.length() - 4, number.length());
		setText(lastnumber, "（尾号" + number + "）");
		// The amount is shown as returned, and it is blanked if it is empty or contains "null".
		setText(amount, bean.getCash());
		// cashDate holds the epoch milliseconds between "(" and a later "+"; an empty or "null"
		// date leaves the time blank.
		String timeString = bean.getCashDate();
		if (!TextUtils.isEmpty(timeString) && !"null".equals(timeString)) {
			long timeLong = Long.valueOf(timeString.substring(
					timeString.indexOf("(") + 1, timeString.indexOf("+")));
			setText(time, format.format(new Date(timeLong)));
		} else {
			// Clearing the time keeps a reused row from showing an earlier record's date.
			setText(time, "");
		}

		return convertView;
	}

}
