package com.talvano.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talvano.app.BaseApplication;
import com.talvano.app.CodeFormActivity;
import com.talvano.app.R;
import com.talvano.app.data.UserDataManager;
import com.talvano.app.http.HttpManager;

import org.json.JSONObject;

/**
 * 注册 / 找回密码. The extra "data_reg" picks the mode: true registers a new account, false
 * resets the password. Both first ask the server to text a code to the phone, then submit.
 */
public class RegistActivity extends CodeFormActivity implements View.OnClickListener {

	private boolean isRegister = true;

	private EditText emailAddress, tuijanPhone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bm_register);
		initData();
		initView();
	}

	private void initData() {
		isRegister = getIntent().getBooleanExtra("data_reg", true);
	}

	private void initView() {
		initCodeForm();
		FrameLayout back_frame_btn = (FrameLayout) findViewById(R.id.back_frame_btn);
		back_frame_btn.setOnClickListener(this);

		TextView title_text = (TextView) findViewById(R.id.title_text);
		title_text.setText(isRegister ? "注册" : "找回密码");

		emailAddress = (EditText) findViewById(R.id.emailAddress);
		tuijanPhone = (EditText) findViewById(R.id.tuijanPhone);
		TextView view_pwd = (TextView) findViewById(R.id.view_pwd);
		view_pwd.setOnClickListener(this);

		if (isRegister) {
			registerregister.setText("注册");
		} else {
			// 找回密码只需手机号、验证码和新密码
			password.setHint("请输入新密码");
			rePassword.setHint("请再次输入新密码");
			emailAddress.setVisibility(View.GONE);
			tuijanPhone.setVisibility(View.GONE);
			view_pwd.setVisibility(View.GONE);
			registerregister.setText("确定");
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back_frame_btn:
			finish();
			break;
		case R.id.view_pwd:
			Intent intent = new Intent();
			intent.setClass(this, BMRegNoteActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	protected void requestCode(String phone) {
		HttpManager.getInstance().getPhoneMsg(phone, mCodeAnswer);
	}

	@Override
	protected void submitForm(String phone, String codeId, String code, String pwd) {
		if (isRegister) {
			String email = emailAddress.getText().toString().trim();
			String recPhone = tuijanPhone.getText().toString().trim();
			showLoadingDialog(null, "注册中...", false);
			HttpManager.getInstance().register(phone, codeId, code, pwd, email, recPhone, mSubmitAnswer);
		} else {
			showLoadingDialog(null, "提交中...", false);
			HttpManager.getInstance().forgetPassword(phone, codeId, code, pwd, mSubmitAnswer);
		}
	}

	@Override
	protected void onSubmitted(String data) {
		if (isRegister) {
			handleRegisterData(data);
			BaseApplication.getInstance().showToastMsg("注册成功");
			// 完善证件照片；状态 0 隐藏返回，完成或跳过后进入主界面
			BMPictureActivity.startThisActivity(this, "0");
		} else {
			BaseApplication.getInstance().showToastMsg("密码修改成功，请重新登录");
		}
		finish();
	}

	/**
	 * The server answers a registration with the same user object as Login, so the new user is
	 * logged in as LoginActivity.handleLoginData does. A new account has no documents or orders yet;
	 * those fields are cleared first and then taken from the answer where it has them.
	 */
	private void handleRegisterData(String data) {
		UserDataManager user = UserDataManager.shareUserData();
		user.setmOrderId("");
		user.setmOrderPrea("");
		user.setmCusCardidImg1("");
		user.setmCusCardidImg2("");
		user.setmCusDirverImg1("");
		user.setmCusDirverImg2("");
		user.setmCusDivingImg1("");
		user.setmCusDivingImg2("");
		try {
			JSONObject object = new JSONObject(data);
			user.setmId(object.getString("Id"));
			user.setmToken(object.getString("CusToken"));
			user.setmPhone(registeruserPhone.getText().toString().trim());

			user.setmCusCardidImg1(object.optString("CusCardidImg1", ""));
			user.setmCusCardidImg2(object.optString("CusCardidImg2", ""));
			user.setmCusDirverImg1(object.optString("CusDirverImg1", ""));
			user.setmCusDirverImg2(object.optString("CusDirverImg2", ""));
			user.setmCusDivingImg1(object.optString("CusDivingImg1", ""));
			user.setmCusDivingImg2(object.optString("CusDivingImg2", ""));
		} catch (Exception e) {
		}
	}
}
