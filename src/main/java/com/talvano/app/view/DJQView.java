/*
 * Builds a compound view from the view_djq layout and exposes setters that fill its name, state,
 * content, amount and note text views, plus calls that hide the state label and restyle the top
 * area. All three constructors go through init, so each instance inflates the layout once and
 * keeps references to the child views for the setters.
 */
package com.talvano.app.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvano.app.R;

public class DJQView extends LinearLayout{
	private RelativeLayout top_rl;
	private TextView name_tv;
	private TextView state_tv;
	private TextView content_tv;
	private TextView amount_tv;
	private TextView note_tv;
	public DJQView(Context context) {
		super(context);
		init(context);
	}

	public DJQView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	@SuppressLint("NewApi")
	public DJQView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	private void init(Context context){
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent, so the root's layout params from XML are not applied. The
		// MATCH_PARENT width and WRAP_CONTENT height below are used instead.
		LinearLayout convertView = (LinearLayout) inflater.inflate(R.layout.view_djq,null);
		top_rl=(RelativeLayout)convertView.findViewById(R.id.djq_top_wrap);
		name_tv=(TextView)convertView.findViewById(R.id.tv_djq_name_view);
		state_tv=(TextView)convertView.findViewById(R.id.tv_djq_state_view);
		content_tv=(TextView)convertView.findViewById(R.id.tv_djq_content_view);
		amount_tv=(TextView)convertView.findViewById(R.id.tv_djq_number_view);
		note_tv=(TextView)convertView.findViewById(R.id.tv_djq_note_view);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		addView(convertView, params);
	}
	public void setName(String name) {
		// TextUtils.isEmpty is true for null as well as an empty string, so a null name clears the
		// text instead of being passed to setText. The other text setters follow the same rule.
		if (TextUtils.isEmpty(name))
			name_tv.setText("");
		else
			name_tv.setText(name);
	}
	public void setState(String state) {
		if (TextUtils.isEmpty(state))
			state_tv.setText("");
		else
			state_tv.setText(state);
	}
	public void setContent(String content) {
		if (TextUtils.isEmpty(content))
			content_tv.setText("");
		else
			content_tv.setText(content);
	}
	public void setAmount(String amount) {
		if (TextUtils.isEmpty(amount))
			amount_tv.setText("");
		else
			amount_tv.setText(amount);
	}
	public void setNote(String note) {
		if (TextUtils.isEmpty(note))
			note_tv.setText("");
		else
			note_tv.setText(note);
	}
	public void showState(boolean isNeedShow){
		if(isNeedShow){
			state_tv.setVisibility(View.VISIBLE);
		}else{
			// GONE rather than INVISIBLE, so the label also gives up its space in the layout.
			state_tv.setVisibility(View.GONE);
		}
	}
	public void setTopBackground(int resourceid) {
		top_rl.setBackgroundResource(resourceid);
	}
	
}
