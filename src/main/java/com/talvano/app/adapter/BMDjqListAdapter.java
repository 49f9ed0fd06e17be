/*
 * Binds vouchers to DJQView rows showing kind, reason, fee and an expiry note, plus a state label
 * and a top background chosen by the isCan code.
 */
package com.talvano.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.talvano.app.R;
import com.talvano.app.data.BMDjqData;
import com.talvano.app.view.DJQView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class BMDjqListAdapter extends CustomAdapter<BMDjqData> {

	private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

	public BMDjqListAdapter(Context context, int resource,
			List<BMDjqData> objects) {
		super(context, resource, objects);
	}

	@Override
	protected View bindView(int position, View convertView) {
		BMDjqData bean = data.get(position);
		DJQView djq_view = ViewHolder.get(convertView, R.id.my_djq_view,
				DJQView.class);
		djq_view.setName(bean.getExtKind());
		djq_view.setContent(bean.getExtReson());
		djq_view.setAmount(bean.getExtFee());

		String timeString = bean.getExtEndDate();
		if (!TextUtils.isEmpty(timeString) && !"null".equals(timeString)) {
			// Parses the epoch milliseconds between "(" and "+", e.g. "(86400000+0800)" yields
			// 86400000; the offset part is dropped and the formatter's default timezone is used.
			long timeLong = Long.valueOf(timeString
					.substring(timeString.indexOf("(") + 1,
							timeString.indexOf("+")));
			djq_view.setNote("过期时间：" + format.format(new Date(timeLong)));
		} else {
			// A recycled row would otherwise keep another voucher's date.
			djq_view.setNote("");
		}

		// Code 0 is shown as unused, 1 as used and 2 as expired; any other code leaves the state
		// text and background as the reused view last had them.
		switch (Integer.valueOf(bean.getIsCan())) {
		case 0:
			djq_view.setState("未使用");
			djq_view.setTopBackground(R.drawable.icon_top_djq);
			break;
		case 1:
			djq_view.setState("已使用");
			djq_view.setTopBackground(R.drawable.icon_green_djq);
			break;
		case 2:
			djq_view.setState("已过期");
			djq_view.setTopBackground(R.drawable.icon_gray_djq);
			break;
		}

		djq_view.showState(true);

		return convertView;
	}

}
