/*
 * Fills itself with the view_select_baoxian_group layout, stretched to match its own size, and
 * adds no state or behaviour of its own. Each constructor calls init, so creating it in code or
 * from XML inflates the same layout.
 */
package com.talvano.app.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.talvano.app.R;

public class SelectBaoXianGroupView extends LinearLayout{
	
	
	public SelectBaoXianGroupView(Context context) {
		super(context);
		init(context);
	}

	public SelectBaoXianGroupView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	@SuppressLint("NewApi")
	public SelectBaoXianGroupView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	private void init(Context context){
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout convertView = (LinearLayout) inflater.inflate(R.layout.view_select_baoxian_group,null);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		addView(convertView, params);
	}
	
	
}
