/*
 * Shows MksData entries as checkable rows and caps how many can be selected at once. bindView
 * draws each row's name and checked state from the model. onItemClick counts the current
 * selections, flips the tapped entry's selected flag, redraws the list and reports the change to
 * the listener. The selected flag on each MksData is the state the two methods share.
 */
package com.car.app.adapter;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.talvano.app.BaseApplication;
import com.talvano.app.R;
import com.talvano.app.adapter.CustomAdapter;
import com.talvano.app.adapter.ViewHolder;
import com.car.app.data.MksData;
import com.car.app.view.ConditionSelectView;

import java.util.List;

/**
 * 文件描述：车源基地
 */
public class MarketAdapter extends CustomAdapter<MksData> implements
        AdapterView.OnItemClickListener {

    /**
     * Must be set through setListner before the first item click, because onItemClick calls it
     * without a null check.
     */
    private OnMarketSelectListner listner;
    private int marketCount = 5; //默认只能选择5个

    public MarketAdapter(Context context, int resource, List<MksData> objects) {
        super(context, resource, objects);
    }

    @Override
    protected View bindView(int position, View convertView) {
        MksData model = data.get(position);
        ConditionSelectView condition_textview = (ConditionSelectView) ViewHolder
                .get(convertView, R.id.condition, ConditionSelectView.class);
        condition_textview.setContent(model.getMkname());
        condition_textview.setChecked(model.isSelected());
        // With clicks off on the row view, taps reach the list's item click handling instead.
        condition_textview.setClickable(false);
        return convertView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int count = 0;
        for (MksData m : data) {
            if (m.isSelected()) {
                count++;
            }
        }
        boolean currentSelect = data.get(position).isSelected();
        // Only adding is blocked at the cap, and deselecting always goes through. With marketCount
        // 5 and five entries selected, tapping a sixth shows the toast and returns, while tapping
        // one of the five clears it.
        if (count >= marketCount && !currentSelect) {
            BaseApplication.getInstance().showToastMsg("最多选择" + marketCount + "个市场");
            return;
        }
        data.get(position).setSelected(!currentSelect);
        // The list redraws before the listener hears of the change. The listener gets true when
        // the entry was just selected and false when it was just cleared.
        notifyDataSetChanged();
        listner.onMarketSelectChanged(data.get(position), !currentSelect);
    }

    public interface OnMarketSelectListner {
        void onMarketSelectChanged(MksData subData, boolean isAdd);
    }

    public void setListner(OnMarketSelectListner listner) {
        this.listner = listner;
    }

    /**
     * 设置可选择车源基地的数量，-1 时保持原值
     */
    public void setMarketCount(int count) {
        // Any value other than -1 is stored, including zero or a negative number, and either of
        // those makes the cap check reject every new selection.
        if (count != -1) {
            marketCount = count;
        }
    }
}
