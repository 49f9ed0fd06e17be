/*
 * Buyer login screen: login() checks that both fields are filled, sends them through
 * CarHttpManager.login and posts the answer to mHandler, which stores the user with
 * handleLoginData and then calls loginFinish. The listener comes from the static slot that
 * startActivity fills and onCreate empties, so it reaches only the screen opened by that call.
 * Register and forgot password open CarRegisterActivity for a result under REQUEST_REGISTER.
 * onActivityResult closes this screen through the same loginFinish once a registration has logged
 * the user in.
 */
package com.car.app.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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
import com.car.app.data.CarUserManager;
import com.car.app.http.CarHttpManager;
import com.car.app.http.CarHttpRequestListener;
import com.car.app.listener.CarLoginListener;

import org.json.JSONObject;

/**
 * 买家登录. On success the user is kept in CarUserManager as a buyer (login type "0", status 1),
 * the listener given to startActivity is told, and the screen closes. Register and forgot
 * password open CarRegisterActivity.
 */
public class CarLoginActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Set by startActivity, because a listener cannot travel in an Intent. Each screen takes it
	 * over in onCreate, so a screen opened by runToTargetActivity gets none.
	 */
	private static CarLoginListener sCarLoginListener = null;
	/**
	 * Owned by this screen after initData; loginFinish nulls it after calling it, so
	 * onLoginSuccess runs at most once per screen.
	 */
	private CarLoginListener mCarLoginListener = null;

	private EditText etUserName;
	private EditText etPwd;

	/**
	 * Both constants are 1 but never meet: one is a Handler message code, the other a
	 * startActivityForResult request code.
	 */
	private final int GET_LOGIN_DATA_SUCCESS = 1;
	private final int REQUEST_REGISTER = 1;

	/**
	 * Built while the activity is constructed, so it runs on that thread's looper; the request
	 * callback only posts to it, and views and toasts are read there.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// Once isActivityEnd is set the answer is dropped, so no user is stored and no
			// listener is told.
			if (isActivityEnd) {
				return;
			}

			switch (msg.what) {
			case GET_LOGIN_DATA_SUCCESS:
				// The phone saved is the trimmed field text at the time the answer arrives, not
				// the string that was sent.
				if (handleLoginData((String) msg.obj, etUserName.getText().toString().trim())) {
					BaseApplication.getInstance().showToastMsg("登录成功");
					loginFinish();
				} else {
					BaseApplication.getInstance().showToastMsg("登录失败");
				}
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.car_activity_login);
		initData();
		initView();
	}

	private void initData() {
		// Moving the listener out and nulling the static slot means the static field stops holding
		// it. A later screen opened some other way then starts with none.
		mCarLoginListener = sCarLoginListener;
		sCarLoginListener = null;
	}

	private void initView() {
		TextView title_text = (TextView) findViewById(R.id.title_text);
		title_text.setText("登录");

		FrameLayout back_frame_btn = (FrameLayout) findViewById(R.id.back_frame_btn);
		back_frame_btn.setOnClickListener(this);

		Button btnLogin = (Button) findViewById(R.id.btnLogin);
		btnLogin.setOnClickListener(this);
		TextView forget = (TextView) findViewById(R.id.forget);
		forget.setOnClickListener(this);
		TextView regist = (TextView) findViewById(R.id.regist);
		regist.setOnClickListener(this);
		TextView tv_call = (TextView) findViewById(R.id.tv_call);
		tv_call.setOnClickListener(this);

		etUserName = (EditText) findViewById(R.id.etUserName);
		etPwd = (EditText) findViewById(R.id.etPwd);
	}

	/**
	 * Data is the user object of CarService Login (CarRegisterActivity's registration answers the
	 * same): "Id" is required, "CusToken" is kept for this run only. The phone is the one typed.
	 * Seller fields left from an earlier login are cleared, so getLoginStatus gives 1.
	 */
	static boolean handleLoginData(String data, String phone) {
		try {
			JSONObject object = new JSONObject(data);
			// getString throws when "Id" is missing, and the catch turns that into false. An empty
			// id also gives false, so {"Id":""} stores nothing.
			String id = object.getString("Id");
			if (TextUtils.isEmpty(id)) {
				return false;
			}
			CarUserManager user = CarUserManager.shareUserData();
			user.setmId(id);
			// A missing CusToken stores an empty token rather than failing the login.
			user.setmToken(object.optString("CusToken", ""));
			user.setmPhone(phone);
			// Type "0" and the cleared note and status are what make getLoginStatus report a buyer
			// afterwards.
			user.setmLoginType("0");
			user.setmMsgNote("");
			user.setmAccountStatus("");
			user.saveUserData();
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	private void loginFinish() {
		if (null != mCarLoginListener) {
			mCarLoginListener.onLoginSuccess();
			mCarLoginListener = null;
		}
		finish();
	}

	private void login() {
		String account = etUserName.getText().toString().trim();
		// Checks run phone first, then password, and only the first gap is reported. Both are
		// trimmed, so a password of spaces counts as empty.
		String password = etPwd.getText().toString().trim();

		if (TextUtils.isEmpty(account)) {
			BaseApplication.getInstance().showToastMsg("请先输入手机号");
			return;
		}

		if (TextUtils.isEmpty(password)) {
			BaseApplication.getInstance().showToastMsg("请先输入密码");
			return;
		}
		// Both callbacks hide this dialog before doing anything else.
		showLoadingDialog(null, "登录中...", false);
		CarHttpManager.getInstance().login(account, password, new CarHttpRequestListener() {

			@Override
			public void onSuccess(String data) {
				// The dialog is hidden before the message is posted, so it is gone whether the
				// answer turns out valid or not.
				hiddenLoadingDialog();
				Message msg = Message.obtain();
				msg.what = GET_LOGIN_DATA_SUCCESS;
				msg.obj = data;
				// what selects the branch in mHandler; obj carries the raw answer string to
				// handleLoginData.
				mHandler.sendMessage(msg);
			}

			@Override
			public void onFail(String msg) {
				hiddenLoadingDialog();
				// The failure text from CarHttpManager is shown unchanged, and no user is stored.
				BaseApplication.getInstance().showToastMsg(msg);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both register and forgot password come back under this code. A reset answers
		// RESULT_CANCELED, so only a registration that stored the user closes this screen.
		if (requestCode != REQUEST_REGISTER) {
			return;
		}
		// 注册成功已登录时直接结束
		if (resultCode == RESULT_OK && CarUserManager.shareUserData().getLoginStatus() != 0) {
			loginFinish();
		}
	}

	@Override
	protected void onDestroy() {
		// Drops a login answer still waiting in the queue so it is not handled after the screen is
		// gone.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_frame_btn:
			finish();
			break;
		case R.id.btnLogin:
			login();
			break;
		case R.id.regist: {
			Intent intent = new Intent(this, CarRegisterActivity.class);
			// true asks CarRegisterActivity for registration mode.
			intent.putExtra("data_reg", true);
			startActivityForResult(intent, REQUEST_REGISTER);
		}
			break;
		case R.id.forget: {
			Intent intent = new Intent(this, CarRegisterActivity.class);
			// false asks for the reset mode, and the typed phone prefills its phone field.
			intent.putExtra("data_reg", false);
			intent.putExtra("phone", etUserName.getText().toString().trim());
			startActivityForResult(intent, REQUEST_REGISTER);
		}
			break;
		case R.id.tv_call: {
			Intent intent = new Intent(Intent.ACTION_DIAL);
			intent.setData(Uri.parse("tel:" + "4000000000"));
			startActivity(intent);
		}
			break;
		default:
			break;
		}
	}

	/**
	 * Opens the login screen; the listener is told once the user has logged in.
	 */
	public static void startActivity(Context context, CarLoginListener listener) {
		Intent intent = new Intent();
		intent.setClass(context, CarLoginActivity.class);
		// Set before the screen starts so its onCreate can take it. A second call before that
		// onCreate replaces the first listener.
		sCarLoginListener = listener;
		context.startActivity(intent);
	}
}
