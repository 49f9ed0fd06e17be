package com.talvano.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.talvano.app.BaseActivity;
import com.talvano.app.R;

/**
 * 欢迎页：选择保盟车险或联车二手车
 */
public class WelcomeActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);

		findViewById(R.id.btn_talvano).setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_talvano:
			Intent intent = new Intent();
			intent.setClass(this, LoginActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}
}
