/*
 * Signs a user in with a phone number and password, can remember both in preferences, and then
 * picks the next screen from the user's pending order. login checks the fields and calls
 * HttpManager, and the success callback hands the raw response to mHandler. The handler copies the
 * response fields into the shared UserDataManager, updates the saved credentials, and chooses
 * between the main, feedback and confirm screens using OrderId and OrderPrea. A touch outside a
 * focused text field hides the soft keyboard, and an update check starts when the screen is
 * created.
 */
package com.talvano.app.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.talvano.app.BaseActivity;
import com.talvano.app.BaseApplication;
import com.talvano.app.R;
import com.talvano.app.data.UserDataManager;
import com.talvano.app.http.HttpManager;
import com.talvano.app.http.HttpRequestListener;
import com.talvano.app.tool.PreferenceHelper;
import com.zennolio.app.version.UpdateCheck;

import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

	private EditText etUserName, etPwd;
	private CheckBox cbRememberPwd;
	/**
	 * Message codes for mHandler; only the success code is ever sent.
	 */
	private final int GET_LOGIN_DATA_SUCCESS = 1;

	private final int GET_LOGIN_DATA_FAIL = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bm_login);
		initData();
		initView();

		UpdateCheck.verCheck(this, true);
	}

	private void initData() {

	}

	private void initView() {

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

		cbRememberPwd = (CheckBox) findViewById(R.id.cbRememberPwd);

		// The fields are prefilled only when the remember flag was saved as true; otherwise they
		// start empty and the checkbox starts unchecked.
		boolean isRemenberPassword = PreferenceHelper
				.readIsRemenberPassword(this, false);
		if (isRemenberPassword) {
			cbRememberPwd.setChecked(true);

			String phone = PreferenceHelper.readUserName(this, "");
			String password = PreferenceHelper.readUserPwd(this, "");

			etUserName.setText(phone);
			etPwd.setText(password);
		} else {
			cbRememberPwd.setChecked(false);
			etUserName.setText("");
			etPwd.setText("");
		}
	}

	/**
	 * Opens the main screen without finishing this one, so pressing back returns to the login
	 * form.
	 */
	private void runMainActivity() {
		Intent intent = new Intent();
		intent.setClass(LoginActivity.this, BMMainActivity.class);

		startActivity(intent);
	}

	private void handleLoginData(String data) {

		// Each key is read with getString, which throws when the key is absent, and the empty
		// catch then skips every setter after it. For example, a response without OrderId still
		// stores Id, the token and the six image fields, but leaves OrderId and OrderPrea at
		// whatever UserDataManager already held.
		try {
			JSONObject object = new JSONObject(data);
			UserDataManager.shareUserData().setmId(object.getString("Id"));
			UserDataManager.shareUserData().setmToken(
					object.getString("CusToken"));

			UserDataManager.shareUserData().setmCusCardidImg1(
					object.getString("CusCardidImg1"));
			UserDataManager.shareUserData().setmCusCardidImg2(
					object.getString("CusCardidImg2"));
			UserDataManager.shareUserData().setmCusDirverImg1(
					object.getString("CusDirverImg1"));
			UserDataManager.shareUserData().setmCusDirverImg2(
					object.getString("CusDirverImg2"));
			UserDataManager.shareUserData().setmCusDivingImg1(
					object.getString("CusDivingImg1"));
			UserDataManager.shareUserData().setmCusDivingImg2(
					object.getString("CusDivingImg2"));

			UserDataManager.shareUserData().setmOrderId(
					object.getString("OrderId"));
			UserDataManager.shareUserData().setmOrderPrea(
					object.getString("OrderPrea"));

		} catch (Exception e) {
		}
	}

	private void login() {
		final String account = etUserName.getText().toString().trim();
		final String password = etPwd.getText().toString().trim();

		// Both fields are trimmed before the empty checks, so input made only of spaces is
		// rejected and no request is sent.
		if (TextUtils.isEmpty(account)) {
			BaseApplication.getInstance().showToastMsg("请先输入手机号");
			return;
		}
		if (TextUtils.isEmpty(password)) {
			BaseApplication.getInstance().showToastMsg("请先输入密码");
			return;
		}

		showLoadingDialog(null, false);
		HttpManager.getInstance().login(account, password,
				new HttpRequestListener() {

					@Override
					public void onSuccess(String data) {

						hiddenLoadingDialog();

						// The response goes through mHandler instead of being handled here, so it
						// is processed in handleMessage after the isActivityEnd check.
						Message msg = Message.obtain();
						msg.what = GET_LOGIN_DATA_SUCCESS;
						msg.obj = data;
						mHandler.sendMessage(msg);
					}

					@Override
					public void onFail(String msg) {
						hiddenLoadingDialog();
						BaseApplication.getInstance().showToastMsg(msg);
					}
				});

	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Every touch on the screen passes through HideKeyboard, and its result becomes the return
		// value.
		return HideKeyboard(ev);
	}

	private boolean HideKeyboard(MotionEvent ev) {
		// On a press, the keyboard is hidden first and the event then takes the normal activity
		// dispatch. Other actions go to the window first and fall back to the activity only when
		// nothing in the window consumed them.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// 获得当前得到焦点的View
			View v = getCurrentFocus();
			if (isShouldHideInput(v, ev)) {

				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
			return super.dispatchTouchEvent(ev);
		}
		if (getWindow().superDispatchTouchEvent(ev)) {
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Returns true only when the focused view is an EditText and the touch lies strictly outside
	 * its bounds in the window. A field at (40,200) sized 300x60 keeps the keyboard for a touch at
	 * (100,230) but hides it for (100,300), and a touch exactly on an edge counts as outside.
	 */
	public boolean isShouldHideInput(View v, MotionEvent event) {
		if (v != null && (v instanceof EditText)) {
			int[] leftTop = { 0, 0 };
			// 获取输入框当前的location位置
			v.getLocationInWindow(leftTop);
			int left = leftTop[0];
			int top = leftTop[1];
			int bottom = top + v.getHeight();
			int right = left + v.getWidth();
			if (event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom) {
				// 点击的是输入框区域，保留点击EditText的事件
				return false;
			} else {
				return true;
			}
		}
		return false;
	}

	@Override
	public void onClick(View view) {
		Intent intent;

		switch (view.getId()) {
		case R.id.btnLogin:
			login();
			break;

		// Forgot-password and register both open RegistActivity and differ only in the data_reg
		// extra, which is false here and true below.
		case R.id.forget:
			intent = new Intent();
			intent.setClass(this, RegistActivity.class);
			intent.putExtra("data_reg", false);

			startActivity(intent);
			break;

		case R.id.regist:
			intent = new Intent();
			intent.setClass(this, RegistActivity.class);
			intent.putExtra("data_reg", true);

			startActivity(intent);
			break;

		case R.id.tv_call:
			// ACTION_DIAL only opens the dialer with the number filled in; placing the call is
			// left to the user.
			Intent data = new Intent(Intent.ACTION_DIAL);
			Uri uri = Uri.parse("tel:" + "4000000000");
			data.setData(uri);
			startActivity(data);
			break;

		default:
			break;
		}
	}

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// Drops the message when isActivityEnd is set, so no screen is started and no
			// preference is written for a result that arrives too late.
			if (isActivityEnd) {
				return;
			}

			switch (msg.what) {
				case GET_LOGIN_DATA_SUCCESS: {
					String successData = (String) msg.obj;

					// UserDataManager must be filled first, because the routing below reads
					// OrderId and OrderPrea from it.
					handleLoginData(successData);

					// 密码保存
					boolean isRemenberPassword = cbRememberPwd.isChecked();
					// Name and password are saved only when the box is checked; unchecking writes
					// only the flag.
					if (isRemenberPassword) {
						PreferenceHelper.whiteIsRemenberPassword(
								LoginActivity.this, true);

						String account = etUserName.getText().toString().trim();
						String password = etPwd.getText().toString().trim();

						PreferenceHelper.writeUserName(LoginActivity.this, account);
						PreferenceHelper.writeUserPwd(LoginActivity.this, password);
					} else {
						PreferenceHelper.whiteIsRemenberPassword(
								LoginActivity.this, false);
					}

					// A non-empty OrderId whose OrderPrea is not 5, 4 or 8 leads to an order
					// screen: 3, 9 or 7 open BMServeFeedbackActivity with the order id, and any
					// other value opens the confirm screen. An empty OrderId, or OrderPrea 5, 4 or
					// 8, goes to the main screen. For example, a set OrderId with OrderPrea "7"
					// opens feedback, while "4" opens main.
					if (!TextUtils.isEmpty(UserDataManager.shareUserData()
							.getmOrderId())
							&& !TextUtils.equals(UserDataManager
							.shareUserData().getmOrderPrea(), "5")
							&& !TextUtils.equals(UserDataManager
							.shareUserData().getmOrderPrea(), "4")
							&& !TextUtils.equals(UserDataManager
							.shareUserData().getmOrderPrea(), "8")) {

						if (TextUtils.equals(UserDataManager
								.shareUserData().getmOrderPrea(), "3")
								|| TextUtils.equals(UserDataManager
								.shareUserData().getmOrderPrea(), "9")
								|| TextUtils.equals(UserDataManager
								.shareUserData().getmOrderPrea(), "7")) {

							Intent intent= new Intent();
							intent.setClass(LoginActivity.this, BMServeFeedbackActivity.class);
							intent.putExtra("bm_pay_order_id", UserDataManager.shareUserData().getmOrderId());
							startActivity(intent);
						} else {

							BMBaoXianComfirmActivity.startComfirmActivity(LoginActivity.this, false);
						}
					} else {
                        runMainActivity();
					}
				}
				break;

				default:
				break;
			}
		}
	};
}
