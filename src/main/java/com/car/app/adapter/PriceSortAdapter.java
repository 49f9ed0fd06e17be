/*
 * Fills a grid or list with price options from CarFilterConditionData. Each new row is a
 * BMCheckableView given two background drawables and one shared set of margins, and bindView only
 * writes the option's note into the name text view.
 */
package com.car.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talvano.app.R;
import com.talvano.app.adapter.CustomAdapter;
import com.talvano.app.adapter.ViewHolder;
import com.talvano.app.view.BMCheckableView;
import com.car.app.data.CarFilterConditionData;

import java.util.List;

public class PriceSortAdapter extends CustomAdapter<CarFilterConditionData> {

    /**
     * Two drawables, the normal background first and the selected background second, handed to
     * every new BMCheckableView.
     */
    private int[] mBackgroundResources = new int[]{
            R.drawable.bg_conditionselect_button_normal,
            R.drawable.bg_conditionselect_button_selected,};
    /**
     * This one LayoutParams instance is passed to every view the adapter creates. Its margins are
     * in pixels: 10 on the left and right, 20 on the top and bottom.
     */
    protected FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);

    public PriceSortAdapter(Context context, int resource, List<CarFilterConditionData> objects) {
        super(context, resource, objects);
        params.leftMargin = 10;
        params.topMargin = 20;
        params.rightMargin = 10;
        params.bottomMargin = 20;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Blocks focus from going to child views, so a focusable child cannot take the item's
        // click away from the parent list. It runs on every getView call.
        parent.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        if (convertView == null) {
            convertView = new BMCheckableView(mContext, mResourceId, R.id.img_checkable, mBackgroundResources, params);
        }
        return bindView(position, convertView);
    }

    @Override
    protected View bindView(int position, View convertView) {
        CarFilterConditionData model = data.get(position);
        String content = model.getNote();
        TextView order = ViewHolder.get(convertView, R.id.name, TextView.class);
        // 文本
        setText(order, content);
        return convertView;
    }
}
