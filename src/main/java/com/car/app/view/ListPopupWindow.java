/*
 * Full-size popup listing CarFilterConditionData through an OrderSortAdapter, shown below an
 * anchor view. A row tap sends that item to the OnConditionSelectResultListener and closes the
 * window; any dismissal unchecks the anchor when it is Checkable, which fits ConditionSelectView.
 * The layout passed by id must contain a ListView with id content_listview.
 */
package com.car.app.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.talvano.app.R;
import com.car.app.adapter.OrderSortAdapter;
import com.car.app.data.CarFilterConditionData;
import com.car.app.listener.OnConditionSelectResultListener;

import java.util.List;

public class ListPopupWindow extends PopupWindow implements AdapterView.OnItemClickListener {
	
	private View mParentView;
	private ListView mListView;
	private OnConditionSelectResultListener listener;
	private OrderSortAdapter mAdapter;

	public ListPopupWindow(Context context, View parent, int id, List<CarFilterConditionData> datas) {
		mParentView = parent;
		
		View conentView = LayoutInflater.from(context).inflate(id, null);
		mListView = (ListView) conentView.findViewById(R.id.content_listview);
		mAdapter = new OrderSortAdapter(context, R.layout.layout_order_filter_item, datas);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		
		conentView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Because the window fills its area, taps on the empty space outside the list
				// reach this handler and close it.
				if(v.getId()!=R.id.content_listview){
					if(isShowing()) dismiss();
				}
			}
		});
		
		this.setContentView(conentView);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		this.setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(android.R.color.transparent)));
		
		this.update();
	}
    
    /**
     * Hiding goes through dismiss, so the anchor is unchecked here as well.
     */
    public void showPopupWindow(boolean needShow) {
        if(!needShow){
        	dismiss();
        }else{
        	this.showAsDropDown(mParentView, 0, 0);
        }
    }
    
    @Override
    public void dismiss() {
    	// Every dismissal unchecks a Checkable parent, including outside-touch dismissals and calls
    	// made while the window is already hidden.
    	if(mParentView instanceof Checkable){
    		((Checkable)mParentView).setChecked(false);
    	}
    	super.dismiss();
    }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if(listener != null){
			// Reports the tapped item; the dismiss that follows then unchecks the parent.
			listener.onSingleConditionSelected(mAdapter.getItem(position));
		}
		dismiss();
	}
	
	public void setListener(OnConditionSelectResultListener listener){
		this.listener = listener;
	}
	
	/**
	 * Sets a row's checked state without calling onItemClick, so the listener is not notified.
	 */
	public void checkPosition(int pos, boolean check){
		mListView.setItemChecked(pos, check);
	}
}
