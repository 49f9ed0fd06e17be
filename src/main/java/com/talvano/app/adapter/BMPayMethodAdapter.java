/*
 * Binds payment methods to rows of name and description text.
 */
package com.talvano.app.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvano.app.R;
import com.talvano.app.data.BMPayMethodData;

import java.util.List;

public class BMPayMethodAdapter extends CustomAdapter<BMPayMethodData> {

	public BMPayMethodAdapter(Context context, int resource,
			List<BMPayMethodData> objects) {
		super(context, resource, objects);
	}

	@Override
	protected View bindView(int position, View convertView) {
		// Rows index into the base adapter's copied list, so positions match getCount.
		BMPayMethodData bean = data.get(position);

		ImageView view = ViewHolder.get(convertView, R.id.method_icon,
				ImageView.class);
		TextView name = ViewHolder.get(convertView, R.id.method_tv,
				TextView.class);
		TextView content = ViewHolder.get(convertView, R.id.method_content,
				TextView.class);

		// Empty values, and values containing "null", show as blank through the base setText.
		setText(name, bean.getName());
		setText(content, bean.getContent());

		return convertView;
	}

}
