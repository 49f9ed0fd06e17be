/*
 * Signs a salesperson in by phone and password. login checks both fields and calls loginSale. A
 * successful reply is posted to mHandler, which stores the returned id, message and account status
 * with the typed phone in CarUserManager, calls the static listener and opens CarSaleMainActivity.
 * The forget and register links open CarSaleRegisterActivity with the same listener and close this
 * screen, and touches outside the focused EditText hide the soft keyboard.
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
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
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
import com.car.app.listener.CarLoginListener;

import org.json.JSONObject;

public class CarSaleLoginActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * Static so it carries from the static startActivity call to the new instance; it keeps the
	 * last listener passed in until another call replaces it.
	 */
	private static CarLoginListener mCarLoginListener = null;
	private EditText etUserName;
    private EditText etPwd;
	
	
	private final int GET_LOGIN_DATA_SUCCESS = 1;
	private final int GET_LOGIN_DATA_FAIL = 2;
	
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if (isActivityEnd) {
				return;
			}

			switch (msg.what) {
			case GET_LOGIN_DATA_SUCCESS: {
				String successData = (String) msg.obj;
				CarSaleLoginActivity.this.handleLoginData(successData);
				// handleLoginData runs first, so the listener is called after the user data has
				// been saved.
				if(null != mCarLoginListener){
					mCarLoginListener.onLoginSuccess();
				}
				
				Intent intent = new Intent();
		        intent.setClass(CarSaleLoginActivity.this, CarSaleMainActivity.class);
		        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		        CarSaleLoginActivity.this.startActivity(intent);
			}
				break;
			case GET_LOGIN_DATA_FAIL:
			default:
				break;
			}
		};
	};
	
	
	public CarSaleLoginActivity() {
		super();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.car_activity_login);
		initData();
		initView();
	}

	private void initData(){
	}

	private void initView(){
		TextView title_text = (TextView)findViewById(R.id.title_text);
		title_text.setText("业务员登录");
		
		FrameLayout back_frame_btn = (FrameLayout)findViewById(R.id.back_frame_btn);
        back_frame_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CarSaleLoginActivity.this.finish();
			}
		});
		
		Button btnLogin = (Button)findViewById(R.id.btnLogin);
		btnLogin.setOnClickListener(this);
		TextView forget = (TextView)findViewById(R.id.forget);
		forget.setOnClickListener(this);
		TextView regist =(TextView) findViewById(R.id.regist);
		regist.setOnClickListener(this);
		
		TextView tv_call =(TextView) findViewById(R.id.tv_call);
		tv_call.setOnClickListener(this);
		
		etUserName = (EditText) findViewById(R.id.etUserName);
        etPwd = (EditText) findViewById(R.id.etPwd);
        etUserName.setText("");
        etPwd.setText("");
	}
	
	/**
	 * A missing "id", "msg" or "lcuserstatus" key throws and skips the remaining setters and
	 * saveUserData. The login type is stored as "1", and the phone comes from the typed user name,
	 * not from the reply.
	 */
	private void handleLoginData(String data){
        try {
            JSONObject object = new JSONObject(data);
            CarUserManager.shareUserData().setmId(object.getString("id"));
            CarUserManager.shareUserData().setmPhone(etUserName.getText().toString().trim());
            CarUserManager.shareUserData().setmLoginType("1");
            CarUserManager.shareUserData().setmMsgNote(object.getString("msg"));
            CarUserManager.shareUserData().setmAccountStatus(object.getString("lcuserstatus"));
            CarUserManager.shareUserData().saveUserData();
            
        } catch (Exception e) {
        }
    }
	
	/**
	 * Fields are trimmed before the checks, and the phone is checked before the password, so only
	 * the first empty one is reported.
	 */
	private void login() {
        String account = etUserName.getText().toString().trim();
        String password = etPwd.getText().toString().trim();

        if (TextUtils.isEmpty(account)) {
        	BaseApplication.getInstance().showToastMsg("请先输入手机号");
            return;
        }
        
        if (TextUtils.isEmpty(password)) {
        	BaseApplication.getInstance().showToastMsg("请先输入密码");
            return;
        }
        showLoadingDialog(null, false);
        CarHttpManager.getInstance().loginSale(account, password, new HttpRequestListener() {

            @Override
            public void onSuccess(String data) {
            	CarSaleLoginActivity.this.hiddenLoadingDialog();
            	
            	Message msg = Message.obtain();
   				msg.what = GET_LOGIN_DATA_SUCCESS;
   				msg.obj = data;
   				mHandler.sendMessage(msg);
            }

            @Override
            public void onFail(String msg) {
            	CarSaleLoginActivity.this.hiddenLoadingDialog();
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
		return HideKeyboard(ev);
	}

	/**
	 * On ACTION_DOWN it may hide the keyboard and then dispatches normally. Other actions go to
	 * the window first and reach the activity's dispatch only if the window does not consume them.
	 */
	private boolean HideKeyboard(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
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
	 * True only when the focused view is an EditText and the touch lies outside its bounds in the
	 * window. For a field at left 40, top 200, 600 by 100, a tap at (50, 250) keeps the keyboard
	 * and a tap at (50, 350) hides it. The strict comparisons count a tap on the edge as outside.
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
			if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
				// 点击的是输入框区域，保留点击EditText的事件
				return false;
			} else {
				return true;
			}
		}
		return false;
	}


	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.forget : 
			// The flag is false here and true for the regist link; both pass the same listener on
			// and then close this screen.
			CarSaleRegisterActivity.startActivity(this,mCarLoginListener,false,this);
			finish();
			break;
		case R.id.btnLogin: 
			login();
			break;
		case R.id.regist:
			CarSaleRegisterActivity.startActivity(this,mCarLoginListener,true,this);
			finish();
			break;
		case R.id.tv_call: 
			Intent intent =new Intent(Intent.ACTION_DIAL); 
			// ACTION_DIAL only opens the dialer with the number filled in, so no call permission
			// is needed.
			Uri data =Uri.parse("tel:"+"4000000000"); 
			intent.setData(data); 
			startActivity(intent); 
			break;
		
		}		
	}
	
	/**
	 * Stores the listener in the static field before launching, so the screen it opens calls
	 * this caller's listener after a log-in.
	 */
	public static void startActivity(Context context,CarLoginListener listener) {
		Intent intent = new Intent();
        intent.setClass(context, CarSaleLoginActivity.class);
        mCarLoginListener = listener;
        context.startActivity(intent);
	}
	
}
