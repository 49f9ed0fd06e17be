/*
 * Shows a waiting screen for the current order, counting down locally while polling the server for
 * the order's state. onResume sets isRunning and calls getTimerData; each reply, success or
 * failure, schedules timerReqRunnable three seconds later, which polls again only while the
 * activity is resumed and not ended. Replies go through mHandler, which applies them on the main
 * thread. handleTimerData fills the views, seeds the countdown from the first parsed reply, and
 * may open the feedback or image upload screen or finish, depending on OrderPrea. The left button
 * picks a first reminder, a second reminder or a complaint by the last OrderStatus received.
 */
package com.talvano.app.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talvano.app.BaseActivity;
import com.talvano.app.BaseApplication;
import com.talvano.app.R;
import com.talvano.app.data.UserDataManager;
import com.talvano.app.http.HttpManager;
import com.talvano.app.http.HttpRequestListener;
import com.talvano.app.tool.UtilLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class BMBaoXianComfirmActivity extends BaseActivity implements
		View.OnClickListener
{

	/**
	 * True only between onResume and onPause; timerReqRunnable checks it, so scheduled polls stop
	 * while the screen is paused.
	 */
	private boolean isRunning = false;
	/**
	 * Stays true until a timer reply has been parsed as far as OrderLeave; until then
	 * handleTimerData copies the server's remaining time into mCurrentCounter.
	 */
	private boolean isFristRequestTimer = true;
	/**
	 * Keeps each poll from starting the image upload screen again while OrderPrea stays "1";
	 * onResume clears it, so coming back here allows that screen to open once more.
	 */
	private boolean isRunOtherActivity = false;

	/**
	 * Seconds shown, starting at 600; runnable lowers it once a second and clamps it at 0. The
	 * first timer reply replaces it with OrderLeave, and each successful reminder or complaint
	 * resets it to 600.
	 */
	private int mCurrentCounter = 600;
	private TextView tv_time_view = null;
	private TextView tv_baoxian_content_view = null;
	private TextView tv_name_view = null;
	private Button btn_left_view = null;
	private Button btn_right_view = null;
	private TextView tv_note_view = null;
	
	private TextView tv_time_note_view = null;
	
	/**
	 * Last OrderStatus from the server, starting at "0". onClick maps "0" to the first reminder,
	 * "1" to the second reminder and any other value to a complaint; "2" also relabels the button.
	 */
	private String compainStatus = "0";
	Handler timerHandler = new Handler();
	/**
	 * Ticks every second from initView onward, e.g. 600 shows 599, then 598; it reschedules itself
	 * until isActivityEnd is set, and pausing does not stop it.
	 */
	Runnable runnable = new Runnable()
	{

		@Override
		public void run()
		{
			if (!isActivityEnd)
			{
				mCurrentCounter--;
				if (mCurrentCounter < 0)
				{
					mCurrentCounter = 0;
				}
				tv_time_view.setText(mCurrentCounter + "");
				timerHandler.postDelayed(this, 1000);
			}
		}
	};

	Handler timerReqHandler = new Handler();

	/**
	 * Posted three seconds after each poll reply; it skips the poll while paused, and onResume
	 * polls directly, which restarts the chain.
	 */
	Runnable timerReqRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			if (!isActivityEnd && isRunning)
			{
				getTimerData();
			}
		}
	};

	/**
	 * Message codes that route server replies into mHandler.
	 */
	private final int GET_TIMER_SUCCESS = 1;
	private final int GET_TIMER_FAIL = 2;

	private final int GET_Ins_First_SUCCESS = 3;
	private final int GET_Ins_First_FAIL = 4;

	private final int GET_Ins_Sec_SUCCESS = 5;
	private final int GET_Ins_Sec_FAIL = 6;

	private final int GET_Alter_SUCCESS = 7;
	private final int GET_Alter_FAIL = 8;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			// Replies that arrive after the activity has ended are dropped, so no view is touched
			// once isActivityEnd is set.
			if (!isActivityEnd)
			{
				switch (msg.what)
				{
					case GET_TIMER_SUCCESS:
						String result = (String) msg.obj;
						handleTimerData(result);
						UtilLog.v("倒计时 ＝ " + mCurrentCounter + "   " + result);
						break;
					// A first reminder reply shows OrderMsg, disables and greys the left button,
					// and restarts the countdown at 600; if OrderMsg is missing the note keeps its
					// old text, but the button still changes.
					case GET_Ins_First_SUCCESS:
						String result1 = (String) msg.obj;
						try
						{
							JSONObject alterObject = new JSONObject(result1);
							String mAlterMsg = alterObject.getString("OrderMsg");
							tv_note_view.setText(mAlterMsg);
						}
						catch (JSONException e)
						{
							e.printStackTrace();
						}
						btn_left_view.setEnabled(false);
						btn_left_view.setBackground(getResources().getDrawable(
								R.drawable.btn_corner_gray_normal));
						btn_left_view.setTextColor(getResources().getColor(
								R.color.color_adadad));
						mCurrentCounter = 600;
						break;
					// Does the same as the first reminder, and also relabels the button and the
					// countdown caption for the complaint step.
					case GET_Ins_Sec_SUCCESS:
						String result2 = (String) msg.obj;
						try
						{
							JSONObject alterObject = new JSONObject(result2);
							String mAlterMsg = alterObject.getString("OrderMsg");
							tv_note_view.setText(mAlterMsg);
						}
						catch (JSONException e)
						{
							e.printStackTrace();
						}
						mCurrentCounter = 600;
						btn_left_view.setEnabled(false);
						btn_left_view.setBackground(getResources().getDrawable(
								R.drawable.btn_corner_gray_normal));
						btn_left_view.setTextColor(getResources().getColor(
								R.color.color_adadad));
						
						tv_time_note_view.setText("投诉倒计时");
						btn_left_view.setText("投诉");
						break;
					case GET_Alter_SUCCESS:
						String result3 = (String) msg.obj;
						try
						{
							JSONObject alterObject = new JSONObject(result3);
							String mAlterMsg = alterObject.getString("OrderMsg");
							tv_note_view.setText(mAlterMsg);
						}
						catch (JSONException e)
						{
							e.printStackTrace();
						}
						btn_left_view.setEnabled(false);
						btn_left_view.setBackground(getResources().getDrawable(
								R.drawable.btn_corner_gray_normal));
						btn_left_view.setTextColor(getResources().getColor(
								R.color.color_adadad));
						mCurrentCounter = 600;
						break;
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bm_baodan_comfirm);

		initData();
		initView();

	}

	private void initData()
	{
		isRunning = false;
		// Set only by startComfirmWithCallActivity; ACTION_DIAL opens the dialer with the number
		// filled in and leaves placing the call to the user.
		boolean iscall = getIntent().getBooleanExtra("is_call", false);
		if (iscall)
		{
			Intent intent = new Intent(Intent.ACTION_DIAL);
			Uri data = Uri.parse("tel:4000000000");
			intent.setData(data);
			startActivity(intent);
		}
	}

	private void initView()
	{
		FrameLayout back_frame_btn = (FrameLayout) findViewById(R.id.back_frame_btn);
		back_frame_btn.setVisibility(View.INVISIBLE);

		TextView title_text = (TextView) findViewById(R.id.title_text);
		title_text.setText("等待");

		tv_time_view = (TextView) findViewById(R.id.tv_time_view);
		tv_baoxian_content_view = (TextView) findViewById(R.id.tv_baoxian_content_view);
		tv_name_view = (TextView) findViewById(R.id.tv_name_view);

		btn_right_view = (Button) findViewById(R.id.btn_right_view);
		btn_left_view = (Button) findViewById(R.id.btn_left_view);

		tv_note_view = (TextView) findViewById(R.id.tv_note_view);
		
		tv_time_note_view = (TextView) findViewById(R.id.tv_time_note_view);
		
		btn_right_view.setOnClickListener(this);
		btn_left_view.setOnClickListener(this);

		// The left button starts disabled and is enabled only when a timer reply reports a
		// negative OrderLeave.
		btn_left_view.setEnabled(false);

		// Starts only the local one-second countdown; server polling starts separately in
		// onResume.
		timerHandler.postDelayed(runnable, 1000);
	}

	/**
	 * Parses the order timer response and updates the views; may move on to
	 * the feedback or image upload screen depending on "OrderPrea".
	 * 
	 * @param result
	 */
	private void handleTimerData(String result)
	{
		try
		{
			JSONObject timerObject = new JSONObject(result);

			String mComDetail = timerObject.getString("com_detail");
			// Only the first element of the com_detail array is read. An empty array or any
			// missing key throws JSONException, which skips the rest of this reply, including the
			// OrderPrea check.
			JSONObject comObject = new JSONArray(mComDetail).getJSONObject(0);

			String mComName = comObject.getString("ComName");
			String mRemark = comObject.getString("CommRemark");

			String mAlterMsg = timerObject.getString("OrderAlterMsg");
			compainStatus = timerObject.getString("OrderStatus");

			tv_baoxian_content_view.setText("\n" + mRemark + "\n");

			// A name containing the text "null" anywhere leaves the previously shown name in
			// place.
			if (mComName != null && !mComName.contains("null"))
			{
				tv_name_view.setText(mComName);
			}

			if (!TextUtils.isEmpty(mAlterMsg))
			{
				tv_note_view.setText(mAlterMsg);
			}

			// Falls back to the count on screen when OrderLeave is missing or not an int, so a bad
			// value keeps the counter, e.g. 420 stays 420.
			Integer orderLeaveTime = 600;
			try
			{
				orderLeaveTime = timerObject.getInt("OrderLeave");
			}
			catch (Exception e)
			{
				orderLeaveTime = mCurrentCounter;
			}
			// Only a negative OrderLeave enables and highlights the left button; zero or above
			// changes nothing, so a button greyed by a reminder stays grey until the server
			// reports a negative value.
			if (orderLeaveTime < 0)
			{
				// 显示投诉按钮
				btn_left_view.setVisibility(View.VISIBLE);
				btn_left_view.setBackground(getResources().getDrawable(
						R.drawable.btn_corner_green_press));
				btn_left_view.setTextColor(getResources().getColor(
						R.color.white));
				btn_left_view.setEnabled(true);

			}

			// Only the first reply seeds the counter: e.g. OrderLeave 300 shows 300 and then
			// counts down locally, even if later replies report other values.
			if (isFristRequestTimer)
			{
				isFristRequestTimer = false;
				mCurrentCounter = orderLeaveTime;
			}

			if (TextUtils.equals(compainStatus, "2"))
			{
				btn_left_view.setText("投诉");
				tv_time_note_view.setText("投诉倒计时");
			}

			String mPrea = timerObject.getString("OrderPrea");
			// "3" opens the feedback screen and closes this one, "1" opens the upload screen once
			// per resume, and "4" just closes; any other value keeps waiting.
			if (TextUtils.equals(mPrea, "3"))
			{
				Intent it = new Intent();
				it.setClass(BMBaoXianComfirmActivity.this,
						BMServeFeedbackActivity.class);
				it.putExtra("bm_pay_order_id", UserDataManager.shareUserData()
						.getmOrderId());
				startActivity(it);
				finish();
			}
			else if (TextUtils.equals(mPrea, "1"))
			{
				if (!isRunOtherActivity)
				{
					isRunOtherActivity = true;
					Intent it = new Intent();
					it.setClass(BMBaoXianComfirmActivity.this,
							BMUpdateOrderImg.class);
					it.putExtra("update_orderid", UserDataManager
							.shareUserData().getmOrderId());
					startActivity(it);
				}
			}
			else if (TextUtils.equals(mPrea, "4"))
			{
				finish();
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	private void getTimerData()
	{
		if (isFristRequestTimer)
		{
			showLoadingDialog(null, "加载中...", false);
		}

		HttpManager.getInstance().getRemindTimer(
				UserDataManager.shareUserData().getmId(),
				UserDataManager.shareUserData().getmToken(),
				UserDataManager.shareUserData().getmOrderId(),
				new HttpRequestListener()
				{
					@Override
					public void onSuccess(String data)
					{
						hiddenLoadingDialog();

						// mHandler was created on the main thread, so posting through it applies
						// the reply there, whichever thread delivers this callback.
						Message msg = Message.obtain();
						msg.what = GET_TIMER_SUCCESS;
						msg.obj = data;
						mHandler.sendMessage(msg);

						// 继续获取数据
						try
						{
							// Removing the pending runnable before posting keeps at most one poll
							// queued, so overlapping replies, e.g. from onResume's poll and a
							// scheduled one, do not start parallel chains.
							timerReqHandler.removeCallbacks(timerReqRunnable);
							timerReqHandler.postDelayed(timerReqRunnable, 3000);
						}
						catch (Exception e)
						{
						}
					}

					@Override
					public void onFail(String msg)
					{
						hiddenLoadingDialog();
						BaseApplication.getInstance().showToastMsg(msg);
						// 继续获取数据
						try
						{
							timerReqHandler.removeCallbacks(timerReqRunnable);
							timerReqHandler.postDelayed(timerReqRunnable, 3000);
						}
						catch (Exception e)
						{
						}
					}
				});
	}

	private void getInsOrderFirst()
	{
		showLoadingDialog(null, "催单中...", false);

		HttpManager.getInstance().getInsOrderFirst(UserDataManager
						.shareUserData().getmId(), UserDataManager.shareUserData().getmToken(),UserDataManager.shareUserData().getmOrderId() ,new HttpRequestListener(){

					@Override
					public void onSuccess(String data)
					{
						hiddenLoadingDialog();
						Message msg = Message.obtain();
						msg.what = GET_Ins_First_SUCCESS;
						msg.obj = data;
						mHandler.sendMessage(msg);

					}

					@Override
					public void onFail(String msg)
					{
						hiddenLoadingDialog();
						BaseApplication.getInstance().showToastMsg(msg);
					}
				});
	}

	private void getSecOrderFirst()
	{

		showLoadingDialog(null, "催单中...", false);
		HttpManager.getInstance().getInsOrderSecond(UserDataManager
						.shareUserData().getmId(), UserDataManager.shareUserData().getmToken(),
				UserDataManager.shareUserData().getmOrderId(),
				new HttpRequestListener()
				{
					@Override
					public void onSuccess(String data)
					{
						hiddenLoadingDialog();
						Message msg = Message.obtain();
						msg.what = GET_Ins_Sec_SUCCESS;
						msg.obj = data;
						mHandler.sendMessage(msg);
					}

					@Override
					public void onFail(String msg)
					{
						hiddenLoadingDialog();
						BaseApplication.getInstance().showToastMsg(msg);
					}
				});
	}

	private void getInsOrderAlter()
	{
		showLoadingDialog(null, "投诉中...", false);
		HttpManager.getInstance().getInsOrderAlter(UserDataManager
						.shareUserData().getmId(), UserDataManager.shareUserData().getmToken(),
				UserDataManager.shareUserData().getmOrderId(),
				new HttpRequestListener()
				{
					@Override
					public void onSuccess(String data)
					{
						hiddenLoadingDialog();
						Message msg = Message.obtain();
						msg.what = GET_Alter_SUCCESS;
						msg.obj = data;
						mHandler.sendMessage(msg);
					}

					@Override
					public void onFail(String msg)
					{
						hiddenLoadingDialog();
						BaseApplication.getInstance().showToastMsg(msg);
					}
				});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Returns false for every key without calling the superclass, so Activity's own key
		// handling, including the tracking that leads to back navigation, does not run; with the
		// back frame hidden in initView, the screen offers no back path of its own.
		return false;
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// getTimerData itself does not check isRunning, but the follow-up runnable does, so the
		// flag must be set before the chain continues.
		isRunning = true;
		isRunOtherActivity = false;
		// Starts polling right away on every resume; each poll shows the loading dialog until one
		// has been answered with the order's times.
		getTimerData();
	}

	@Override
	protected void onPause()
	{
		// Clearing this stops the next scheduled poll from running; the local countdown keeps
		// going.
		isRunning = false;
		super.onPause();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	/**
	 * Opens the waiting screen without the dial step.
	 */
	public static void startComfirmActivity(Context context, boolean isFromLogin)
	{
		Intent intent = new Intent();
		intent.setClass(context, BMBaoXianComfirmActivity.class);
		intent.putExtra("is_login", isFromLogin);
		context.startActivity(intent);
	}

	/**
	 * Also sets is_call, which makes initData open the dialer once when the screen is created.
	 */
	public static void startComfirmWithCallActivity(Context context,
			boolean isFromLogin)
	{
		Intent intent = new Intent();
		intent.setClass(context, BMBaoXianComfirmActivity.class);
		intent.putExtra("is_login", isFromLogin);
		intent.putExtra("is_call", true);
		context.startActivity(intent);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.btn_left_view:
				if (TextUtils.equals(compainStatus, "0"))
				{
					// 催一次单
					getInsOrderFirst();
				}
				else if (TextUtils.equals(compainStatus, "1"))
				{
					// 再催一次单
					getSecOrderFirst();
				}
				else
				{

					// 投诉
					getInsOrderAlter();
				}

				break;
			case R.id.btn_right_view:
				// Shows a fixed toast only; no request is sent for this button.
				BaseApplication.getInstance().showToastMsg("我们已接收退单信息，工作人员将电话联系你！请等待!");
				break;

			default:
				break;
		}

	}

}
