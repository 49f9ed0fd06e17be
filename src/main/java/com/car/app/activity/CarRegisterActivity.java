package com.car.app.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talvano.app.BaseApplication;
import com.talvano.app.CodeFormActivity;
import com.talvano.app.R;
import com.car.app.data.CarUserManager;
import com.car.app.http.CarHttpManager;

/**
 * 买家注册 / 找回密码 / 修改密码.
 * Extras: "data_modify" true changes the logged-in user's password (phone fixed to the account);
 * otherwise "data_reg" true (default) registers and false resets a forgotten password; "phone"
 * fills the phone field. Every mode first asks for a text code (the answer is the code id sent
 * back with the code), then submits. The result is RESULT_OK once the user is logged in after
 * registering.
 */
public class CarRegisterActivity extends CodeFormActivity implements View.OnClickListener {

	private boolean isRegister = true;
	private boolean isModify = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.car_activity_register);
		initData();
		initView();
	}

	private void initData() {
		isModify = getIntent().getBooleanExtra("data_modify", false);
		isRegister = !isModify && getIntent().getBooleanExtra("data_reg", true);
	}

	private void initView() {
		initCodeForm();
		FrameLayout back_frame_btn = (FrameLayout) findViewById(R.id.back_frame_btn);
		back_frame_btn.setOnClickListener(this);

		TextView title_text = (TextView) findViewById(R.id.title_text);

		if (isModify) {
			title_text.setText("修改密码");
			// 验证码发到当前账号的手机
			String phone = CarUserManager.shareUserData().getmPhone();
			if (!TextUtils.isEmpty(phone)) {
				registeruserPhone.setText(phone);
				registeruserPhone.setEnabled(false);
			}
			password.setHint("请输入新密码");
			rePassword.setHint("请再次输入新密码");
			registerregister.setText("确定");
		} else if (isRegister) {
			title_text.setText("注册");
			registerregister.setText("注册");
		} else {
			title_text.setText("找回密码");
			password.setHint("请输入新密码");
			rePassword.setHint("请再次输入新密码");
			registerregister.setText("确定");
		}
		if (registeruserPhone.isEnabled()) {
			String phone = getIntent().getStringExtra("phone");
			if (!TextUtils.isEmpty(phone)) {
				registeruserPhone.setText(phone);
			}
		}
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.back_frame_btn) {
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
			CarHttpManager.getInstance().register(phone, codeId, code, pwd, mSubmitAnswer);
		} else {
			showLoadingDialog(null, "提交中...", false);
			// 业务员账号在联车服务器上重置
			if (isModify && CarUserManager.shareUserData().getLoginStatus() >= 2) {
				CarHttpManager.getInstance().saleForgetPassword(phone, codeId, code, pwd, mSubmitAnswer);
			} else {
				CarHttpManager.getInstance().forgetPassword(phone, codeId, code, pwd, mSubmitAnswer);
			}
		}
	}

	@Override
	protected void onSubmitted(String data) {
		if (isRegister) {
			// The answer is the user object of Login: with an "Id" the new user is logged in as a buyer.
			if (CarLoginActivity.handleLoginData(data, registeruserPhone.getText().toString().trim())) {
				BaseApplication.getInstance().showToastMsg("注册成功");
				setResult(RESULT_OK);
			} else {
				BaseApplication.getInstance().showToastMsg("注册成功，请登录");
				setResult(RESULT_CANCELED);
			}
		} else if (isModify) {
			BaseApplication.getInstance().showToastMsg("密码修改成功");
			setResult(RESULT_OK);
		} else {
			BaseApplication.getInstance().showToastMsg("密码修改成功，请重新登录");
			setResult(RESULT_CANCELED);
		}
		finish();
	}
}
