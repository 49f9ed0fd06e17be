/*
 * Entry screen that chooses between two apps. One button opens LoginActivity. The other opens
 * CarSaleMainActivity when CarUserManager's login status is 2 or more, and CarMainActivity
 * otherwise.
 */
package com.talvano.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.talvano.app.BaseActivity;
import com.talvano.app.R;
import com.car.app.activity.CarMainActivity;
import com.car.app.activity.CarSaleMainActivity;
import com.car.app.data.CarUserManager;

/**
 * 欢迎页：选择保盟车险或联车二手车
 */
public class WelcomeActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);

		findViewById(R.id.btn_talvano).setOnClickListener(this);
		findViewById(R.id.btn_lianche).setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_talvano:
			Intent intent = new Intent();
			intent.setClass(this, LoginActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_lianche:
			// 已登录的业务员（状态2或3）直接进入卖家主界面
			Intent carIntent = new Intent();
			// For example, status 0 or 1 opens CarMainActivity.
			carIntent.setClass(this, CarUserManager.shareUserData().getLoginStatus() >= 2 ? CarSaleMainActivity.class : CarMainActivity.class);
			startActivity(carIntent);
			break;

		default:
			break;
		}
	}
}
