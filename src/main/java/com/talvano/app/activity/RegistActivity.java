package com.talvano.app.activity;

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
import com.talvano.app.data.UserDataManager;
import com.talvano.app.http.HttpManager;
import com.talvano.app.http.HttpRequestListener;

import org.json.JSONObject;

/**
 * 注册 / 找回密码. The extra "data_reg" picks the mode: true registers a new account, false
 * resets the password. Both first ask the server to text a code to the phone (its answer is the
 * code id sent back with the code), then submit.
 */
public class RegistActivity extends BaseActivity implements View.OnClickListener {

	/** Seconds before another code can be requested. */
	private static final int CODE_WAIT_SECONDS = 60;

	private final int GET_CODE_SUCCESS = 1;
	private final int GET_CODE_FAIL = 2;
	private final int COUNT_DOWN = 3;
	private final int SUBMIT_SUCCESS = 4;
	private final int SUBMIT_FAIL = 5;

	private boolean isRegister = true;

	private EditText registeruserPhone, registeruserCode, password, rePassword, emailAddress, tuijanPhone;
	private TextView registeruserTime;

	/** The code id from sendphonecode, and the phone it was sent to. */
	private String mCodeId = "";
	private String mCodePhone = "";

	private int mSecondsLeft = 0;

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
		FrameLayout back_frame_btn = (FrameLayout) findViewById(R.id.back_frame_btn);
		back_frame_btn.setOnClickListener(this);

		TextView title_text = (TextView) findViewById(R.id.title_text);
		title_text.setText(isRegister ? "注册" : "找回密码");

		registeruserPhone = (EditText) findViewById(R.id.registeruserPhone);
		registeruserCode = (EditText) findViewById(R.id.registeruserCode);
		registeruserTime = (TextView) findViewById(R.id.registeruserTime);
		password = (EditText) findViewById(R.id.password);
		rePassword = (EditText) findViewById(R.id.rePassword);
		emailAddress = (EditText) findViewById(R.id.emailAddress);
		tuijanPhone = (EditText) findViewById(R.id.tuijanPhone);
		TextView view_pwd = (TextView) findViewById(R.id.view_pwd);
		Button registerregister = (Button) findViewById(R.id.registerregister);

		registeruserTime.setOnClickListener(this);
		view_pwd.setOnClickListener(this);
		registerregister.setOnClickListener(this);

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
		case R.id.registeruserTime:
			getCode();
			break;
		case R.id.view_pwd:
			Intent intent = new Intent();
			intent.setClass(this, BMRegNoteActivity.class);
			startActivity(intent);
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
		HttpManager.getInstance().getPhoneMsg(phone, new HttpRequestListener() {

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

		HttpRequestListener listener = new HttpRequestListener() {

			@Override
			public void onSuccess(String data) {
				hiddenLoadingDialog();
				Message msg = Message.obtain();
				msg.what = SUBMIT_SUCCESS;
				msg.obj = data;
				mHandler.sendMessage(msg);
			}

			@Override
			public void onFail(String msg) {
				hiddenLoadingDialog();
				BaseApplication.getInstance().showToastMsg(msg);
				mHandler.sendEmptyMessage(SUBMIT_FAIL);
			}
		};

		if (isRegister) {
			String email = emailAddress.getText().toString().trim();
			String recPhone = tuijanPhone.getText().toString().trim();
			showLoadingDialog(null, "注册中...", false);
			HttpManager.getInstance().register(phone, mCodeId, code, pwd, email, recPhone, listener);
		} else {
			showLoadingDialog(null, "提交中...", false);
			HttpManager.getInstance().forgetPassword(phone, mCodeId, code, pwd, listener);
		}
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
					handleRegisterData((String) msg.obj);
					BaseApplication.getInstance().showToastMsg("注册成功");
					// 完善证件照片；状态 0 隐藏返回，完成或跳过后进入主界面
					BMPictureActivity.startThisActivity(RegistActivity.this, "0");
				} else {
					BaseApplication.getInstance().showToastMsg("密码修改成功，请重新登录");
				}
				finish();
				break;

			case SUBMIT_FAIL:
				break;

			default:
				break;
			}
		}
	};
}
