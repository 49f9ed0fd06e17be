package com.talvano.app.activity;

import android.os.Bundle;

import com.talvano.app.BaseActivity;
import com.talvano.app.R;

/**
 * 欢迎页：选择保盟车险或联车二手车
 */
public class WelcomeActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
	}
}
