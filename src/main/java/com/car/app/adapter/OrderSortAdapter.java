/*
 * Fills a list with sort options from CarFilterConditionData. Each row shows the same order icon
 * and the option's note text, and each new row is wrapped in a BMCheckableView built around the
 * img_checkable id.
 */
package com.car.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvano.app.R;
import com.talvano.app.adapter.CustomAdapter;
import com.talvano.app.adapter.ViewHolder;
import com.talvano.app.view.BMCheckableView;
import com.car.app.data.CarFilterConditionData;

import java.util.List;

public class OrderSortAdapter extends CustomAdapter<CarFilterConditionData> {

    public OrderSortAdapter(Context context, int resource, List<CarFilterConditionData> objects) {
        super(context, resource, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A BMCheckableView is built only when no recycled view is passed in. Recycled rows are
        // reused and only rebound.
        if (convertView == null) {
            convertView = new BMCheckableView(mContext, mResourceId, R.id.img_checkable);
        }
        return bindView(position, convertView);
    }

    @Override
    protected View bindView(int position, View convertView) {
        // The image resource is set on every bind, so a recycled row always shows the order icon
        // whatever it held before.
        CarFilterConditionData model = data.get(position);
        String content = model.getNote();
        ImageView img = ViewHolder.get(convertView, R.id.img, ImageView.class);
        TextView order = ViewHolder.get(convertView, R.id.name, TextView.class);
        img.setImageResource(R.drawable.icon_order);
        // 文本
        setText(order, content);
        return convertView;
    }
}
