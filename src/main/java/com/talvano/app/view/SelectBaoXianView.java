/*
 * Inflates the view_select_baoxian layout into a full-size frame and carries a BaoXianBox, an
 * index and an active flag for whoever builds it. The class never reads these values itself; they
 * only pass through accessors, as does the background ImageView found in the layout.
 */
package com.talvano.app.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.talvano.app.R;
import com.talvano.app.data.BaoXianDataManager.BaoXianBox;

public class SelectBaoXianView extends FrameLayout{
	private BaoXianBox mBaoXianBox;
	/**
	 * Starts at 0, and isActive starts at true, until a caller sets them. mBaoXianBox stays null
	 * until setmBaoXianBox is called.
	 */
	private int index=0;
	private boolean isActive=true;
	
	private ImageView baoxian_bg_view=null;
	
	public SelectBaoXianView(Context context) {
		super(context);
		init(context);
	}

	public SelectBaoXianView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	@SuppressLint("NewApi")
	public SelectBaoXianView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	private void init(Context context){
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		FrameLayout convertView = (FrameLayout) inflater.inflate(R.layout.view_select_baoxian,null);
		baoxian_bg_view=(ImageView)convertView.findViewById(R.id.baoxian_bg_view);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		addView(convertView, params);
	}
	public boolean isActive() {
		return isActive;
	}

	public void setActive(boolean isActive) {
		this.isActive = isActive;
	}

	public BaoXianBox getmBaoXianBox() {
		return mBaoXianBox;
	}

	public void setmBaoXianBox(BaoXianBox mBaoXianBox) {
		this.mBaoXianBox = mBaoXianBox;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public ImageView getBaoxian_bg_view() {
		return baoxian_bg_view;
	}

	/**
	 * Only swaps the stored reference; the view already added from the layout stays in place on
	 * screen.
	 */
	public void setBaoxian_bg_view(ImageView baoxian_bg_view) {
		this.baoxian_bg_view = baoxian_bg_view;
	}

	
	
	
}
