/*
 * A checkable button made of a text and left and right images, styled from XML attributes. Its
 * checked state lives in isChecked; setChecked stores the state and then calls toggle to apply the
 * matching colour, right-image visibility and background. A click flips the state and tells the
 * optional onCheckStatusChangeListener the current text and new state, while toggleRightnow flips
 * the state without telling the listener.
 */
package com.car.app.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Checkable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvano.app.R;

public class ConditionSelectView extends FrameLayout implements Checkable,View.OnClickListener {
	
	private TextView content;
	private ImageView imgLeft, imgRight;
	private boolean isChecked = false;
	private onCheckStatusChangeListener mChangeListener;

	public ConditionSelectView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		setBackgroundResource(R.drawable.bg_conditionselect_button_normal);

		// Inflated with no root and added afterwards through addView.
		View view = LayoutInflater.from(context).inflate(R.layout.layout_conditionselect_view, null);
		
		content = (TextView) view.findViewById(R.id.content);
		imgLeft = (ImageView) view.findViewById(R.id.image_left);
		imgRight = (ImageView) view.findViewById(R.id.image_right);
		
		TypedArray a=context.obtainStyledAttributes(attrs, R.styleable.checkable_TextView);
		String contentString = a.getString(R.styleable.checkable_TextView_text);
		// -1 marks a missing image attribute, so the images from the layout stay in place.
		int srcLeft = a.getResourceId(R.styleable.checkable_TextView_srcLeft, -1);
		int srcRight = a.getResourceId(R.styleable.checkable_TextView_srcRight, -1);
		
		if(!TextUtils.isEmpty(contentString)){
			content.setText(contentString);
		}
		
		if(srcLeft != -1){
			imgLeft.setImageResource(srcLeft);
		}
		
		if(srcRight != -1){
			imgRight.setImageResource(srcRight);
		}
		
		addView(view);
		setOnClickListener(this);
		
		a.recycle();
	}

	@Override
	public void setChecked(boolean checked) {
		// toggle does not flip the state; it only redraws to match the value just stored.
		isChecked = checked;
		toggle();
	}

	@Override
	public boolean isChecked() {
		return isChecked;
	}

	// Applies the look for the current checked state
	@Override
	public void toggle() {
		if(isChecked()){
			content.setTextColor(getResources().getColor(R.color.green));
			imgRight.setVisibility(View.VISIBLE);
			setBackgroundResource(R.drawable.bg_conditionselect_button_selected);
		}else{
			content.setTextColor(getResources().getColor(R.color.black));
			imgRight.setVisibility(View.INVISIBLE);
			setBackgroundResource(R.drawable.bg_conditionselect_button_normal);
		}
	}
	
	/**
	 * Flips the state without notifying mChangeListener, unlike a click.
	 */
	public void toggleRightnow(){
		setChecked(!isChecked);
	}

	@Override
	public void onClick(View v) {
		// The listener is called after the state has changed, so it gets the new value.
		setChecked(!isChecked());
		if(mChangeListener != null){
			mChangeListener.onCheckStatusChanged(content.getText().toString(), isChecked);
		}
	}
	
	public void setContent(String content){
		this.content.setText(content);
	}
	
	public void setLeftImg(int resourceId){
		imgLeft.setImageResource(resourceId);
	}
	
	public void setRightImg(int resourceId){
		imgRight.setImageResource(resourceId);
	}

	public void setmChangeListener(onCheckStatusChangeListener mChangeListener) {
		this.mChangeListener = mChangeListener;
	}

	public interface onCheckStatusChangeListener{
		public void onCheckStatusChanged(String name, boolean status);
	}
}
