package com.car.app.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talvano.app.BaseApplication;
import com.talvano.app.CodeFormActivity;
import com.talvano.app.R;
import com.car.app.http.CarHttpManager;
import com.car.app.listener.CarLoginListener;

/**
 * 业务员注册 / 找回密码. The extra "data_reg" picks the mode: true registers a seller account,
 * false resets its password. Both first ask for a code by SMS (getPhoneMsg answers the code id,
 * which is sent back with the code), then submit. On success the screen that opened this one (the
 * seller login, which finished itself) is opened again, so the seller logs in there.
 */
public class CarSaleRegisterActivity extends CodeFormActivity implements View.OnClickListener {

	private boolean isRegister = true;
	/** The screen to go back to on success; null when the caller was not an activity. */
	private Class<?> mFromClass = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.car_sale_activity_register);
		initData();
		initView();
	}

	private void initData() {
		isRegister = getIntent().getBooleanExtra("data_reg", true);
		mFromClass = (Class<?>) getIntent().getSerializableExtra("from_class");
	}

	private void initView() {
		initCodeForm();
		FrameLayout back_frame_btn = (FrameLayout) findViewById(R.id.back_frame_btn);
		back_frame_btn.setOnClickListener(this);

		TextView title_text = (TextView) findViewById(R.id.title_text);
		title_text.setText(isRegister ? "业务员注册" : "找回密码");

		if (isRegister) {
			registerregister.setText("注册");
		} else {
			password.setHint("请输入新密码");
			rePassword.setHint("请再次输入新密码");
			registerregister.setText("确定");
		}
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.back_frame_btn) {
			runToFromActivity();
			finish();
		}
	}

	@Override
	protected void requestCode(String phone) {
		CarHttpManager.getInstance().getPhoneMsg(phone, mCodeAnswer);
	}

	@Override
	protected void submitForm(String phone, String codeId, String code, String pwd) {
		if (isRegister) {
			showLoadingDialog(null, "注册中...", false);
			// Its Data is not read: the new account logs in on the login screen.
			CarHttpManager.getInstance().saleRegister(phone, codeId, code, pwd, mSubmitAnswer);
		} else {
			showLoadingDialog(null, "提交中...", false);
			CarHttpManager.getInstance().saleForgetPassword(phone, codeId, code, pwd, mSubmitAnswer);
		}
	}

	@Override
	protected void onSubmitted(String data) {
		if (isRegister) {
			BaseApplication.getInstance().showToastMsg("注册成功，请登录");
		} else {
			BaseApplication.getInstance().showToastMsg("密码修改成功，请重新登录");
		}
		runToFromActivity();
		finish();
	}

	/**
	 * The login screen finished itself when it opened this one, so it is opened again.
	 */
	private void runToFromActivity() {
		if (mFromClass != null) {
			Intent intent = new Intent();
			intent.setClass(this, mFromClass);
			startActivity(intent);
		}
	}

	@Override
	public void onBackPressed() {
		runToFromActivity();
		super.onBackPressed();
	}

	/**
	 * @param listener not kept: the login screen holds the same listener in its static field and
	 *            notifies it when the seller logs in there
	 * @param isRegister true registers a seller, false resets the password
	 * @param fromActivity the screen to open again when this one is done or left
	 */
	public static void startActivity(Context context, CarLoginListener listener, boolean isRegister,
			Activity fromActivity) {
		Intent intent = new Intent();
		intent.setClass(context, CarSaleRegisterActivity.class);
		intent.putExtra("data_reg", isRegister);
		if (fromActivity != null) {
			intent.putExtra("from_class", fromActivity.getClass());
		}
		context.startActivity(intent);
	}
}
