/*
 * Drop-down popup offering four type entries below an anchor view. Tapping an entry passes that
 * entry's text to the OnTypeClickListener and closes the window, and tapping the rest of the
 * content also closes it. showPopupWindow either shows the window under the anchor or hides it.
 */
package com.car.app.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talvano.app.R;

public class DownTypePopWindow extends PopupWindow implements View.OnClickListener{
	
	private View mParentView;
	private OnTypeClickListener listener;

	@SuppressWarnings("deprecation")
	public DownTypePopWindow(Context context, View parent) {
		mParentView = parent;
		
		View conentView = LayoutInflater.from(context).inflate(R.layout.layout_downtypepopwindow, null);
		
		TextView type_one = (TextView) conentView.findViewById(R.id.type_one);
		TextView type_two = (TextView) conentView.findViewById(R.id.type_two);
		TextView type_three = (TextView) conentView.findViewById(R.id.type_three);
		TextView type_four = (TextView) conentView.findViewById(R.id.type_four);
		
		type_one.setOnClickListener(this);
		type_two.setOnClickListener(this);
		type_three.setOnClickListener(this);
		type_four.setOnClickListener(this);
		
		conentView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clicks on the content background close the window; the entries have their own
				// handler.
				if(v.getId()!=R.id.content_listview){
					if(isShowing()) dismiss();  
				}
			}
		});  
		
		this.setContentView(conentView);
		this.setFocusable(true);
		this.setOutsideTouchable(true);  
		// A background drawable is set so that touches outside the window can dismiss it.
		this.setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(android.R.color.transparent)));  
		// Takes the anchor's width at construction time, so the anchor must already be laid out or
		// the width will be 0.
		this.setWidth(parent.getWidth());
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		
		this.update();
	}

	public void showPopupWindow(boolean needShow) {
		if(!needShow){
			dismiss();
		}else{
			this.showAsDropDown(mParentView, 0, 0);
		}
    }
    
    @Override
    public void dismiss() {
    	super.dismiss();
    }

	@Override
	public void onClick(View v) {
		// The entry's visible text is the value reported, so changing a label in the layout also
		// changes what the listener receives.
		String type = ((TextView)v).getText().toString();
		if(listener != null){
			listener.onTypeClicked(type);
		}
		dismiss();
	}

	public void setListener(OnTypeClickListener listener) {
		this.listener = listener;
	}
	
	
	public interface OnTypeClickListener {
		public void onTypeClicked(String oderType);
	}
}
