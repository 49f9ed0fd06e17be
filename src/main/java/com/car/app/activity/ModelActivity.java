/*
 * Shows the car-selection screen: onCreate inflates the car-detail layout and then initView sets
 * the title text and makes the back frame clickable. Tapping that back frame cancels the screen
 * through onClick.
 */
package com.car.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talvano.app.BaseActivity;
import com.talvano.app.R;

public class ModelActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_car_detail);
		
		initView();
	}

	/**
	 * 初始化View
	 */
	private void initView() {
		FrameLayout back_frame = (FrameLayout)findViewById(R.id.back_frame_btn);
		back_frame.setOnClickListener(this);
		((TextView)findViewById(R.id.title_text)).setText("车辆选择");
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_frame_btn:
			// The caller receives RESULT_CANCELED, and the activity closes with no result data.
			setResult(RESULT_CANCELED);
			finish();
			break;
		default:
			break;
		}
	}

}
