/*
 * A checkable label with optional left and right icons, inflated from a layout and set up from
 * toggle_TextView XML attributes. When checked it uses green text and the toggled icons; when
 * unchecked it uses black text and the base icons. noToggle freezes the look while the state still
 * changes. A click flips the state and then reports the label and new state to the listener.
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

public class ToggleTextView extends FrameLayout implements Checkable,View.OnClickListener{
	private boolean isChecked = false;
	private boolean noToggle = false;
	
	private onCheckStatusChangeListener mChangeListener;
	
	private ImageView imgLeft;
	private TextView content;
	private ImageView imgRight;

	/**
	 * Index 0 holds the base icon and index 1 the checked icon; -1 means the attribute was not
	 * set.
	 */
	private int[] srcLefts = new int[2];
	private int[] srcRights = new int[2];
	public ToggleTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		View view = LayoutInflater.from(context).inflate(R.layout.layout_toggle_textview, null);
		content = (TextView) view.findViewById(R.id.content);
		imgLeft = (ImageView) view.findViewById(R.id.image_left);
		imgRight = (ImageView) view.findViewById(R.id.image_right);
		
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.toggle_TextView);
		// The clickable attribute defaults to true; false skips registering the click handler, so
		// taps do not toggle.
		boolean clickable = typedArray.getBoolean(R.styleable.toggle_TextView_android_clickable, true);
		
		String contentString = typedArray.getString(R.styleable.toggle_TextView_text);
		
		srcLefts[0] = typedArray.getResourceId(R.styleable.toggle_TextView_srcLeft, -1);
		srcLefts[1] = typedArray.getResourceId(R.styleable.toggle_TextView_srcToggleLeft, -1);
		
		srcRights[0] = typedArray.getResourceId(R.styleable.toggle_TextView_srcRight, -1);
		srcRights[1] = typedArray.getResourceId(R.styleable.toggle_TextView_srcToggleRight, -1);
		
		noToggle = typedArray.getBoolean(R.styleable.toggle_TextView_noToggle, false);
		
		if(!TextUtils.isEmpty(contentString)){
			content.setText(contentString);
		}
		
		// An icon is made visible only when its base resource is given; otherwise the layout's own
		// visibility stays.
		if( srcLefts[0] != -1 ){
			imgLeft.setImageResource(srcLefts[0]);
			imgLeft.setVisibility(VISIBLE);
		}
		
		if(srcRights[0] != -1){
			imgRight.setImageResource(srcRights[0]);
			imgRight.setVisibility(VISIBLE);
		}
		
		addView(view);
		
		if(clickable){
			setOnClickListener(this);
		}
		
		typedArray.recycle();
	}

	@Override
	public void setChecked(boolean checked) {
		this.isChecked = checked;
		toggle();
	}

	@Override
	public boolean isChecked() {
		return isChecked;
	}

	@Override
	public void toggle() {
		// With noToggle set, the state changes but text color and icons stay as they are.
		if(!noToggle){
			if(isChecked()){
				content.setTextColor(getResources().getColor(R.color.green));
				
				// If no checked icon is set, the current icon is kept.
				if(srcLefts[1] != -1 )
					imgLeft.setImageResource(srcLefts[1]);
				if(srcRights[1] != -1)
					imgRight.setImageResource(srcRights[1]);
			}else {
				content.setTextColor(getResources().getColor(R.color.black));
				if( srcLefts[0] != -1 )
					imgLeft.setImageResource(srcLefts[0]);
				if(srcRights[0] != -1)
					imgRight.setImageResource(srcRights[0]);
			}
		}
	}
	
	/**
	 * Flips and repaints without notifying the listener, unlike a click.
	 */
	public void toggleRightnow(){
		setChecked(!isChecked);
	}

	@Override
	public void onClick(View v) {
		// The state is updated before the listener runs, so the listener gets the new value.
		setChecked(!isChecked());
		if(mChangeListener != null){
			mChangeListener.onCheckStatusChanged(content.getText().toString(), isChecked);
		}
	}

	public void setContent(String content) {
		this.content.setText(content);
	}
	
	public String getContent(){
		return content.getText().toString().trim();
	}
	
	/**
	 * Neither icon setter changes visibility or srcLefts/srcRights, so the next repaint brings
	 * back an icon set by attribute.
	 */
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
		public void onCheckStatusChanged(String title,boolean checked);
	}
	
}
