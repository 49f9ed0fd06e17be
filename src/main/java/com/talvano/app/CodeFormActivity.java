package com.talvano.app;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.car.app.http.CarHttpRequestListener;
import com.talvano.app.http.HttpRequestListener;

/**
 * 短信验证码表单：保盟注册 / 找回密码、联车买家和业务员的注册 / 找回（修改）密码共用。
 * Views: phone registeruserPhone, code registeruserCode, "获取验证码" registeruserTime (a 60 s
 * countdown once asked), password and rePassword, submit registerregister. A subclass sets its
 * layout and calls initCodeForm(); it asks the server for the code in requestCode (the answer is
 * the code id sent back with the code) and sends the checked form in submitForm, handing the
 * server mCodeAnswer and mSubmitAnswer.
 */
public abstract class CodeFormActivity extends BaseActivity {

	/** Seconds before another code can be requested. */
	private static final int CODE_WAIT_SECONDS = 60;

	private final int GET_CODE_SUCCESS = 1;
	private final int GET_CODE_FAIL = 2;
	private final int COUNT_DOWN = 3;
	private final int SUBMIT_SUCCESS = 4;

	protected EditText registeruserPhone, registeruserCode, password, rePassword;
	protected TextView registeruserTime;
	protected Button registerregister;

	/** The code id from sendphonecode. */
	private String mCodeId = "";

	private int mSecondsLeft = 0;

	protected void initCodeForm() {
		registeruserPhone = (EditText) findViewById(R.id.registeruserPhone);
		registeruserCode = (EditText) findViewById(R.id.registeruserCode);
		registeruserTime = (TextView) findViewById(R.id.registeruserTime);
		password = (EditText) findViewById(R.id.password);
		rePassword = (EditText) findViewById(R.id.rePassword);
		registerregister = (Button) findViewById(R.id.registerregister);

		registeruserTime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				getCode();
			}
		});
		registerregister.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				submit();
			}
		});
	}

	/** Asks the server to text a code to the phone. */
	protected abstract void requestCode(String phone);

	/** Sends the checked form. */
	protected abstract void submitForm(String phone, String codeId, String code, String pwd);

	/** The server took the form; data is its answer. */
	protected abstract void onSubmitted(String data);

	/** Either server's listener: HttpManager's and CarHttpManager's calls both take it. */
	protected abstract class Answer implements HttpRequestListener, CarHttpRequestListener {
	}

	/** Takes the answer of requestCode: the code id, or the failure that ends the countdown. */
	protected final Answer mCodeAnswer = new Answer() {

		@Override
		public void onSuccess(String codeId) {
			hiddenLoadingDialog();
			Message msg = Message.obtain();
			msg.what = GET_CODE_SUCCESS;
			msg.obj = codeId;
			mHandler.sendMessage(msg);
		}

		@Override
		public void onFail(String msg) {
			hiddenLoadingDialog();
			BaseApplication.getInstance().showToastMsg(msg);
			mHandler.sendEmptyMessage(GET_CODE_FAIL);
		}
	};

	/** Takes the answer of submitForm, handed to onSubmitted. */
	protected final Answer mSubmitAnswer = new Answer() {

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
		}
	};

	private void getCode() {
		if (mSecondsLeft > 0) {
			return;
		}
		String phone = registeruserPhone.getText().toString().trim();
		if (TextUtils.isEmpty(phone)) {
			BaseApplication.getInstance().showToastMsg("请先输入手机号");
			return;
		}

		// The countdown starts at once so the code can't be asked for twice; a failure ends it.
		startCountDown();
		showLoadingDialog(null, "获取验证码...", false);
		requestCode(phone);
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
		submitForm(phone, mCodeId, code, pwd);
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
				mCodeId = (String) msg.obj;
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
				onSubmitted((String) msg.obj);
				break;

			default:
				break;
			}
		}
	};
}
