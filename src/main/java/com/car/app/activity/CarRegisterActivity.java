package com.car.app.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talvano.app.BaseActivity;
import com.talvano.app.BaseApplication;
import com.talvano.app.R;
import com.talvano.app.http.HttpRequestListener;
import com.car.app.data.CarUserManager;
import com.car.app.http.CarHttpManager;
import com.car.app.http.CarHttpRequestListener;

import org.json.JSONObject;

/**
 * 买家注册 / 找回密码 / 修改密码.
 * Extras: "data_modify" true changes the logged-in user's password (phone fixed to the account);
 * otherwise "data_reg" true (default) registers and false resets a forgotten password; "phone"
 * fills the phone field. Every mode first asks for a text code (the answer is the code id sent
 * back with the code), then submits. The result carries "phone"; it is RESULT_OK once the user
 * is logged in after registering.
 */
public class CarRegisterActivity extends BaseActivity implements View.OnClickListener {

	/** Seconds before another code can be requested. */
	private static final int CODE_WAIT_SECONDS = 60;

	private final int GET_CODE_SUCCESS = 1;
	private final int GET_CODE_FAIL = 2;
	private final int COUNT_DOWN = 3;
	private final int SUBMIT_SUCCESS = 4;
	private final int SUBMIT_FAIL = 5;

	private boolean isRegister = true;
	private boolean isModify = false;

	private EditText registeruserPhone, registeruserCode, password, rePassword;
	private TextView registeruserTime;

	/** The code id from sendphonecode, and the phone it was sent to. */
	private String mCodeId = "";
	private String mCodePhone = "";

	private int mSecondsLeft = 0;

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
		FrameLayout back_frame_btn = (FrameLayout) findViewById(R.id.back_frame_btn);
		back_frame_btn.setOnClickListener(this);

		TextView title_text = (TextView) findViewById(R.id.title_text);

		registeruserPhone = (EditText) findViewById(R.id.registeruserPhone);
		registeruserCode = (EditText) findViewById(R.id.registeruserCode);
		registeruserTime = (TextView) findViewById(R.id.registeruserTime);
		password = (EditText) findViewById(R.id.password);
		rePassword = (EditText) findViewById(R.id.rePassword);
		Button registerregister = (Button) findViewById(R.id.registerregister);

		registeruserTime.setOnClickListener(this);
		registerregister.setOnClickListener(this);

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
		switch (view.getId()) {
		case R.id.back_frame_btn:
			finish();
			break;
		case R.id.registeruserTime:
			getCode();
			break;
		case R.id.registerregister:
			submit();
			break;
		default:
			break;
		}
	}

	private void getCode() {
		if (mSecondsLeft > 0) {
			return;
		}
		final String phone = registeruserPhone.getText().toString().trim();
		if (TextUtils.isEmpty(phone)) {
			BaseApplication.getInstance().showToastMsg("请先输入手机号");
			return;
		}
		if (phone.length() != 11) {
			BaseApplication.getInstance().showToastMsg("请输入正确的手机号");
			return;
		}

		// The countdown starts at once so the code can't be asked for twice; a failure ends it.
		startCountDown();
		showLoadingDialog(null, "获取验证码...", false);
		CarHttpManager.getInstance().getPhoneMsg(phone, new CarHttpRequestListener() {

			@Override
			public void onSuccess(String data) {
				hiddenLoadingDialog();
				Message msg = Message.obtain();
				msg.what = GET_CODE_SUCCESS;
				msg.obj = new String[] { phone, data };
				mHandler.sendMessage(msg);
			}

			@Override
			public void onFail(String msg) {
				hiddenLoadingDialog();
				BaseApplication.getInstance().showToastMsg(msg);
				mHandler.sendEmptyMessage(GET_CODE_FAIL);
			}
		});
	}

	private void startCountDown() {
		mSecondsLeft = CODE_WAIT_SECONDS;
		registeruserTime.setEnabled(false);
		registeruserTime.setText(mSecondsLeft + "秒后重新获取");
		mHandler.removeMessages(COUNT_DOWN);
		mHandler.sendEmptyMessageDelayed(COUNT_DOWN, 1000);
	}

	private void stopCountDown() {
		mSecondsLeft = 0;
		mHandler.removeMessages(COUNT_DOWN);
		registeruserTime.setEnabled(true);
		registeruserTime.setText("获取验证码");
	}

	private void submit() {
		String phone = registeruserPhone.getText().toString().trim();
		String code = registeruserCode.getText().toString().trim();
		String pwd = password.getText().toString().trim();
		String rePwd = rePassword.getText().toString().trim();

		if (TextUtils.isEmpty(phone)) {
			BaseApplication.getInstance().showToastMsg("请先输入手机号");
			return;
		}
		if (TextUtils.isEmpty(mCodeId)) {
			BaseApplication.getInstance().showToastMsg("请先获取验证码");
			return;
		}
		if (!TextUtils.equals(phone, mCodePhone)) {
			BaseApplication.getInstance().showToastMsg("手机号已更改，请重新获取验证码");
			return;
		}
		if (TextUtils.isEmpty(code)) {
			BaseApplication.getInstance().showToastMsg("请输入验证码");
			return;
		}
		if (TextUtils.isEmpty(pwd)) {
			BaseApplication.getInstance().showToastMsg("请输入密码");
			return;
		}
		if (TextUtils.isEmpty(rePwd)) {
			BaseApplication.getInstance().showToastMsg("请再次输入密码");
			return;
		}
		if (!TextUtils.equals(pwd, rePwd)) {
			BaseApplication.getInstance().showToastMsg("两次输入的密码不一致");
			return;
		}

		if (isRegister) {
			showLoadingDialog(null, "注册中...", false);
			CarHttpManager.getInstance().register(phone, mCodeId, code, pwd, new CarHttpRequestListener() {

				@Override
				public void onSuccess(String data) {
					submitSuccess(data);
				}

				@Override
				public void onFail(String msg) {
					submitFail(msg);
				}
			});
		} else {
			HttpRequestListener listener = new HttpRequestListener() {

				@Override
				public void onSuccess(String data) {
					submitSuccess(data);
				}

				@Override
				public void onFail(String msg) {
					submitFail(msg);
				}
			};
			showLoadingDialog(null, "提交中...", false);
			// 业务员账号在联车服务器上重置
			if (isModify && CarUserManager.shareUserData().getLoginStatus() >= 2) {
				CarHttpManager.getInstance().saleForgetPassword(phone, mCodeId, code, pwd, listener);
			} else {
				CarHttpManager.getInstance().forgetPassword(phone, mCodeId, code, pwd, listener);
			}
		}
	}

	private void submitSuccess(String data) {
		hiddenLoadingDialog();
		Message msg = Message.obtain();
		msg.what = SUBMIT_SUCCESS;
		msg.obj = data;
		mHandler.sendMessage(msg);
	}

	private void submitFail(String msg) {
		hiddenLoadingDialog();
		BaseApplication.getInstance().showToastMsg(msg);
		mHandler.sendEmptyMessage(SUBMIT_FAIL);
	}

	/**
	 * The registration answer is taken as the user object of Login; with an "Id" the new user is
	 * logged in as a buyer, as CarLoginActivity does.
	 */
	private boolean handleRegisterData(String data) {
		try {
			JSONObject object = new JSONObject(data);
			String id = object.getString("Id");
			if (TextUtils.isEmpty(id)) {
				return false;
			}
			CarUserManager user = CarUserManager.shareUserData();
			user.setmId(id);
			user.setmToken(object.optString("CusToken", ""));
			user.setmPhone(registeruserPhone.getText().toString().trim());
			user.setmLoginType("0");
			user.setmMsgNote("");
			user.setmAccountStatus("");
			user.saveUserData();
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	@Override
	protected void onDestroy() {
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if (isActivityEnd) {
				return;
			}

			switch (msg.what) {
			case GET_CODE_SUCCESS: {
				String[] result = (String[]) msg.obj;
				mCodePhone = result[0];
				mCodeId = result[1];
				BaseApplication.getInstance().showToastMsg("验证码已发送");
			}
				break;

			case GET_CODE_FAIL:
				stopCountDown();
				break;

			case COUNT_DOWN:
				mSecondsLeft--;
				if (mSecondsLeft > 0) {
					registeruserTime.setText(mSecondsLeft + "秒后重新获取");
					sendEmptyMessageDelayed(COUNT_DOWN, 1000);
				} else {
					stopCountDown();
				}
				break;

			case SUBMIT_SUCCESS: {
				Intent result = new Intent();
				result.putExtra("phone", registeruserPhone.getText().toString().trim());
				if (isRegister) {
					if (handleRegisterData((String) msg.obj)) {
						BaseApplication.getInstance().showToastMsg("注册成功");
						setResult(RESULT_OK, result);
					} else {
						BaseApplication.getInstance().showToastMsg("注册成功，请登录");
						setResult(RESULT_CANCELED, result);
					}
				} else if (isModify) {
					BaseApplication.getInstance().showToastMsg("密码修改成功");
					setResult(RESULT_OK, result);
				} else {
					BaseApplication.getInstance().showToastMsg("密码修改成功，请重新登录");
					setResult(RESULT_CANCELED, result);
				}
				finish();
			}
				break;

			case SUBMIT_FAIL:
				break;

			default:
				break;
			}
		}
	};
}
