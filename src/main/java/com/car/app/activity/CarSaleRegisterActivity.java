package com.car.app.activity;

import android.app.Activity;
import android.content.Context;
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
import com.car.app.http.CarHttpManager;
import com.car.app.http.CarHttpRequestListener;
import com.car.app.listener.CarLoginListener;

/**
 * 业务员注册 / 找回密码. The extra "data_reg" picks the mode: true registers a seller account,
 * false resets its password. Both first ask for a code by SMS (getPhoneMsg answers the code id,
 * which is sent back with the code), then submit. On success the screen that opened this one (the
 * seller login, which finished itself) is opened again, so the seller logs in there.
 */
public class CarSaleRegisterActivity extends BaseActivity implements View.OnClickListener {

	/** Seconds before another code can be requested. */
	private static final int CODE_WAIT_SECONDS = 60;

	private final int GET_CODE_SUCCESS = 1;
	private final int GET_CODE_FAIL = 2;
	private final int COUNT_DOWN = 3;
	private final int SUBMIT_SUCCESS = 4;

	private boolean isRegister = true;
	/** The screen to go back to on success; null when the caller was not an activity. */
	private Class<?> mFromClass = null;

	private EditText registeruserPhone, registeruserCode, password, rePassword;
	private TextView registeruserTime;

	/** The code id from getPhoneMsg, and the phone it was sent to. */
	private String mCodeId = "";
	private String mCodePhone = "";

	private int mSecondsLeft = 0;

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
		FrameLayout back_frame_btn = (FrameLayout) findViewById(R.id.back_frame_btn);
		back_frame_btn.setOnClickListener(this);

		TextView title_text = (TextView) findViewById(R.id.title_text);
		title_text.setText(isRegister ? "业务员注册" : "找回密码");

		registeruserPhone = (EditText) findViewById(R.id.registeruserPhone);
		registeruserCode = (EditText) findViewById(R.id.registeruserCode);
		registeruserTime = (TextView) findViewById(R.id.registeruserTime);
		password = (EditText) findViewById(R.id.password);
		rePassword = (EditText) findViewById(R.id.rePassword);
		Button registerregister = (Button) findViewById(R.id.registerregister);

		registeruserTime.setOnClickListener(this);
		registerregister.setOnClickListener(this);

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
		switch (view.getId()) {
		case R.id.back_frame_btn:
			runToFromActivity();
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
			// Its Data is not read: the new account logs in on the login screen.
			CarHttpManager.getInstance().saleRegister(phone, mCodeId, code, pwd, new CarHttpRequestListener() {

				@Override
				public void onSuccess(String data) {
					onSubmitSuccess();
				}

				@Override
				public void onFail(String msg) {
					onSubmitFail(msg);
				}
			});
		} else {
			showLoadingDialog(null, "提交中...", false);
			CarHttpManager.getInstance().saleForgetPassword(phone, mCodeId, code, pwd, new HttpRequestListener() {

				@Override
				public void onSuccess(String data) {
					onSubmitSuccess();
				}

				@Override
				public void onFail(String msg) {
					onSubmitFail(msg);
				}
			});
		}
	}

	private void onSubmitSuccess() {
		hiddenLoadingDialog();
		mHandler.sendEmptyMessage(SUBMIT_SUCCESS);
	}

	private void onSubmitFail(String msg) {
		hiddenLoadingDialog();
		BaseApplication.getInstance().showToastMsg(msg);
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

	@Override
	protected void onDestroy() {
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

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

			case SUBMIT_SUCCESS:
				if (isRegister) {
					BaseApplication.getInstance().showToastMsg("注册成功，请登录");
				} else {
					BaseApplication.getInstance().showToastMsg("密码修改成功，请重新登录");
				}
				runToFromActivity();
				finish();
				break;

			default:
				break;
			}
		}
	};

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
