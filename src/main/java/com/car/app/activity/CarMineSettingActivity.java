/*
 * Settings screen for showing the version, checking for updates, editing the profile and signing
 * out. initView wires four rows to onClick and hides the sign-out and password rows when no user
 * id is stored. Signing out blanks the stored user fields and saves them. It then restarts
 * CarMainActivity in a new task when the login status was 2 or more, and otherwise just closes
 * this screen.
 */
package com.car.app.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvano.app.BaseActivity;
import com.talvano.app.R;
import com.car.app.data.CarUserManager;
import com.zennolio.app.version.UpdateCheck;

public class CarMineSettingActivity extends BaseActivity implements View.OnClickListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.car_activity_mine_setting);
		initData();
		initView();
	}
	
	private void initData() {
	}
	
	private void initView() {
		TextView title_text = (TextView)findViewById(R.id.title_text);
		title_text.setText("设置");
		FrameLayout back_frame_btn = (FrameLayout)findViewById(R.id.back_frame_btn);
		back_frame_btn.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				finish();
			}
		});		
		((RelativeLayout) findViewById(R.id.rl_clean_file_view)).setOnClickListener(this);
		((RelativeLayout) findViewById(R.id.rl_version_note_view)).setOnClickListener(this);
		((RelativeLayout) findViewById(R.id.rl_password_view)).setOnClickListener(this);
		((RelativeLayout) findViewById(R.id.rl_exit_view)).setOnClickListener(this);
		
		if(TextUtils.isEmpty(CarUserManager.shareUserData().getmId())){
			((RelativeLayout) findViewById(R.id.rl_exit_view)).setVisibility(View.GONE);
			((RelativeLayout) findViewById(R.id.rl_password_view)).setVisibility(View.GONE);
		}
		
		TextView tv_version_view = (TextView) findViewById(R.id.tv_version_view);
		// The version label is filled once, when the view is built.
		tv_version_view.setText(getVersion(this));
	}
	
	
	/**
	 * Returns the installed package's versionName. If the package lookup fails, it falls back to
	 * the app_ver string resource.
	 */
	public static String getVersion(Context context) {
		String version = "";
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			version = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			version = context.getString(R.string.app_ver);
		}
		return version;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.rl_version_note_view:{
					// Starts the update check from this screen, with false as the second argument.
					UpdateCheck.verCheck(CarMineSettingActivity.this,false);
				}
				break;
			case R.id.rl_password_view:{
					Intent intent = new Intent();
					intent.setClass(this, CarRegisterActivity.class);
					intent.putExtra("data_modify", true);
					startActivity(intent);
				}
				break;
			case R.id.rl_exit_view:{
				boolean isSaleLogin = false;
					// The login status is read before the user fields are cleared, and it alone
					// decides where the user goes after signing out.
					if (CarUserManager.shareUserData().getLoginStatus() >= 2) {
						isSaleLogin = true;
					}
					CarUserManager.shareUserData().setmId("");
					CarUserManager.shareUserData().setmPhone("");
					CarUserManager.shareUserData().setmLoginType("0");
					CarUserManager.shareUserData().setmMsgNote("");
					CarUserManager.shareUserData().setmAccountStatus("");
					// Persists the cleared fields so the signed-out state survives a restart.
					CarUserManager.shareUserData().saveUserData();
					if (isSaleLogin){
						Intent intent = new Intent();
						intent.setClass(this, CarMainActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
					}else{
						finish();
					}
				}
				break;
			default:
				break;
		}
	}
}
