/*
 * Abstract checkable container: it inflates a layout, lets the subclass pick the content view
 * through bindContent, switches that view's background between normal and selected drawables, and
 * then calls toggleContent for changes specific to the subclass.
 */
package com.car.app.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Checkable;
import android.widget.FrameLayout;

import com.talvano.app.R;

public abstract class ToggleView extends FrameLayout implements Checkable{
	private boolean isChecked = false;
	
	private int mContentResource;
	
	private View mContent;
	
	public ToggleView(Context context,int layoutId, LayoutParams params) {
		super(context);
		mContentResource = layoutId;
		
		View view = LayoutInflater.from(context).inflate(mContentResource, null);
		// Runs inside the superclass constructor, before the subclass's field initializers, so
		// bindContent must not rely on them and must return a non-null view.
		mContent = bindContent(view);
		mContent.setBackgroundResource(R.drawable.bg_conditionselect_button_normal);
		
		addView(view,params);
	}
	
	public abstract View bindContent(View view);

	@Override
	public void setChecked(boolean checked) {
		this.isChecked = checked;
		toggle();
	}

	@Override
	public boolean isChecked() {
		return isChecked;
	}

	/**
	 * Repaints from the stored state rather than flipping it; toggleRightNow is what flips it.
	 */
	@Override
	public void toggle() {
		
		if(isChecked){
			mContent.setBackgroundResource(R.drawable.bg_conditionselect_button_selected);
		}else {
			mContent.setBackgroundResource(R.drawable.bg_conditionselect_button_normal);
		}
		
		toggleContent(mContent,isChecked);
	}
	
	public void toggleRightNow(){
		setChecked(!isChecked);
	}	
	
	public abstract void toggleContent(View contentView ,boolean isChecked);
	
}
