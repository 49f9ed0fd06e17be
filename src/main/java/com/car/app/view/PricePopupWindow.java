/*
 * Shows a drop-down price filter under an anchor view, offering a grid of preset prices and a
 * custom range picked on a seek bar. Either choice is passed to the listener as a
 * CarFilterConditionData, and then the popup closes. Every close goes through the overridden
 * dismiss, which resets the seek bar and unchecks the anchor when it is Checkable. showPopupWindow
 * ties showing and hiding to the anchor's checked state.
 */
package com.car.app.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvano.app.R;
import com.car.app.adapter.PriceSortAdapter;
import com.car.app.data.CarFilterConditionData;
import com.car.app.listener.OnConditionSelectResultListener;

import java.util.List;

public class PricePopupWindow extends PopupWindow implements AdapterView.OnItemClickListener {
	
	private Context mContext;
	private View mParentView;
	
	private GridView mGridView;
	private PriceSortAdapter mAdapter;
	
	private com.talvano.app.view.RangeSeekBar<Integer> mRangeSeekBar;
	
	private OnConditionSelectResultListener listener;
	
	public PricePopupWindow(Context context, View parent, int layoutId, List<CarFilterConditionData> datas) {
		mContext = context;
		mParentView = parent;
		
		// Inflated with a null root, so the popup's own width and height set further down decide
		// its size.
		View contentview = LayoutInflater.from(context).inflate(layoutId, null);
	
		// The title row and seek bar for the custom range are appended to this same container
		// below the grid.
		LinearLayout layout = (LinearLayout) contentview.findViewById(R.id.price_wrap);
		mGridView = (GridView) layout.findViewById(R.id.content_gridview);
		mGridView.setOnItemClickListener(this);
		
		mAdapter = new PriceSortAdapter(context,R.layout.layout_price_filter_item, datas);
		mGridView.setAdapter(mAdapter);
		
		contentview.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Taps that reach the root view (outside the child views that consume them) close
				// the popup. The isShowing check stops a dismiss when the popup is already hidden.
				if(v.getId() != R.id.price_wrap && isShowing()){
					dismiss();
				}
			}
		});
		
		// The custom range spans 0 to 50, in the unit named by the title text.
		mRangeSeekBar = new com.talvano.app.view.RangeSeekBar<Integer>(0, 50, mContext);
		
		View view = LayoutInflater.from(context).inflate(R.layout.layout_conditionfilter_item_title, null);
		TextView title = (TextView) view.findViewById(R.id.title);
		TextView indicator = (TextView) view.findViewById(R.id.indicator);
		
		title.setText("自定义价格（单位：万）");
		indicator.setText("确定");
		indicator.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A selection of 5 to 20 gives the value "5-20", stored under key "pr" with the
				// unit appended for the display label.
				String content = String.valueOf(mRangeSeekBar.getSelectedMinValue()) + "-" + String.valueOf(mRangeSeekBar.getSelectedMaxValue());
				CarFilterConditionData conditionData = new CarFilterConditionData("pr", content, content + "万", null);
				if(listener != null)
					listener.onSingleConditionSelected(conditionData);
				// Closing resets the seek bar, so the next opening starts from the full range
				// again.
				dismiss();
			}
		});
		
		// The order of these two addView calls puts the title row above the seek bar.
		layout.addView(view, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
		layout.addView(mRangeSeekBar, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
		
		setContentView(contentview);
		
		setWidth(RelativeLayout.LayoutParams.MATCH_PARENT);
		// Full height lets the popup cover the screen below the anchor, so taps on empty space
		// reach the root click handler and close it.
		setHeight(RelativeLayout.LayoutParams.MATCH_PARENT);
		
		setFocusable(true);
		setOutsideTouchable(true);
		// PopupWindow needs a background drawable for outside touches to dismiss it; a transparent
		// one does this without drawing anything.
		setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(android.R.color.transparent)));
		update();
	}
	
	/**
	 * Passing false closes the popup, which also unchecks the anchor; true shows it directly under
	 * the anchor with no offset.
	 */
	public void showPopupWindow(boolean isChecked){
		if(!isChecked){
			dismiss();
		}else {
			showAsDropDown(mParentView, 0, 0);
		}
	}
	
	@Override
	public void dismiss() {
		if(mRangeSeekBar != null){
			mRangeSeekBar.reset();
		}
		
		// Unchecks the anchor on every close path (item click, custom confirm, outside tap,
		// showPopupWindow(false)), so a closed popup always leaves it unchecked.
		if(mParentView instanceof Checkable){
			((Checkable)mParentView).setChecked(false);
		}
		
		super.dismiss();
	}

	/**
	 * Reports the adapter item at the tapped position, or nothing if no listener is set, and
	 * closes in either case.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if(listener != null)
			listener.onSingleConditionSelected(mAdapter.getItem(position));
		
		this.dismiss();
	}

	public void setListener(OnConditionSelectResultListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Clears the grid's checked items; the null check guards calls made when the grid is absent.
	 */
	public void clearChoices() {
		if(mGridView != null){
			mGridView.clearChoices();
		}
	}

}
