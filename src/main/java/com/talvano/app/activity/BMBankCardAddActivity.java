/*
 * Collects a card holder name, card number and bank name, checks them, and submits them as a new
 * withdrawal method for the current user. initView wires the back frame and the confirm button to
 * onClick, and the confirm path runs addNewCard. addNewCard sends the request through
 * HttpManager.addWithDrawMethod with the user id and token from UserDataManager. A loading dialog
 * covers the request and is hidden in both callbacks. The screen closes only when the parsed
 * response reports a ret of 0.
 */
package com.talvano.app.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.talvano.app.BaseActivity;
import com.talvano.app.BaseApplication;
import com.talvano.app.R;
import com.talvano.app.data.BMAddBankCardResData;
import com.talvano.app.data.UserDataManager;
import com.talvano.app.http.HttpManager;
import com.talvano.app.http.HttpRequestListener;
import com.talvano.app.tool.FastJsonUtils;
import com.talvano.app.tool.VerifyUtils;

public class BMBankCardAddActivity extends BaseActivity implements View.OnClickListener
{
	private EditText mWithdrawname_et,mWithdrawnumber_et,mWithdrawnbank_et;
	private RadioGroup mDefault_rp;
	private RadioButton mPositive_rb,mNegative_rb;
	private Button mEnsure_btn;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_withdraw_addcard);
		initView();
		initData();
	}
	
	private void initData()
	{
	}

	private void initView()
	{
		TextView titleTv= (TextView) findViewById(R.id.title_text);
		titleTv.setText("添加账户");
		FrameLayout back_frame= (FrameLayout) findViewById(R.id.back_frame_btn);
		mWithdrawname_et= (EditText) findViewById(R.id.withdrawname_et);
		mWithdrawnumber_et= (EditText) findViewById(R.id.withdrawnumber_et);
		mWithdrawnbank_et= (EditText) findViewById(R.id.withdrawnbank_et);
		mDefault_rp= (RadioGroup) findViewById(R.id.default_rp);
		mPositive_rb= (RadioButton) findViewById(R.id.positive_rb);
		mNegative_rb= (RadioButton) findViewById(R.id.negative_rb);
		mEnsure_btn= (Button) findViewById(R.id.ensure_btn);
		
		
		back_frame.setOnClickListener(this);
		mEnsure_btn.setOnClickListener(this);
	}
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.back_frame_btn:
				finish();
				break;
			case R.id.ensure_btn:
				addNewCard();
			break;

		default:
			break;
		}
	}
	private void addNewCard()
	{
		String mDrawname = mWithdrawname_et.getText().toString().trim();
		String mDrawnumber = mWithdrawnumber_et.getText().toString().trim();
		String mDrawnbank = mWithdrawnbank_et.getText().toString().trim();
		// Default becomes 1 only when the positive radio button is checked; with the negative
		// button or no button checked it stays 0, and it is sent as the new method's default flag.
		int Default = 0;
		if (mDefault_rp.getCheckedRadioButtonId() == R.id.positive_rb)
		{
			Default = 1;
		}

		// Checks run in order: emptiness first, so VerifyUtils.checkBankCard only ever sees a
		// non-empty, trimmed number; either failure shows a toast and sends no request.
		if (TextUtils.isEmpty(mDrawname) || TextUtils.isEmpty(mDrawnumber)
				|| TextUtils.isEmpty(mDrawnbank))
		{
			BaseApplication.getInstance().showToastMsg("请完善账户信息");
		}
		else if (!VerifyUtils.checkBankCard(mDrawnumber))
		{
			BaseApplication.getInstance().showToastMsg("请输入正确的银行卡号");
		}
		else
		{
			String mWAYTYPE = "银行卡";
			showLoadingDialog(null, false);
			// Arguments in order are the user id, token, way type, card number, holder name, bank
			// name, an empty string, the user id again, and the default flag.
			HttpManager.getInstance().addWithDrawMethod(UserDataManager
							.shareUserData().getmId(), UserDataManager
							.shareUserData().getmToken(), mWAYTYPE, mDrawnumber,
					mDrawname, mDrawnbank, "", UserDataManager.shareUserData()
							.getmId(), Default, new HttpRequestListener()
					{

						@Override
						public void onSuccess(String data)
						{
							BMAddBankCardResData result = FastJsonUtils
									.toBeanResult(data,
											BMAddBankCardResData.class);
							// A null parse result, a missing result object, or any ret other than
							// 0 counts as failure and keeps the screen open, so the user can edit
							// the fields and submit again.
							if (result == null || result.getInsertCashWaysResult() == null
									|| result.getInsertCashWaysResult().getRet() !=   0
									)
							{
								BaseApplication.getInstance().showToastMsg(
										"添加失败");
							}
							else
							{
								BaseApplication.getInstance().showToastMsg(
										"添加成功");
								finish();
							}
							hiddenLoadingDialog();
						}

						// On a transport failure the server's message is shown as is and the form
						// stays filled for a retry.
						@Override
						public void onFail(String msg)
						{
							BaseApplication.getInstance().showToastMsg(msg);
							hiddenLoadingDialog();
						}
					});
		}
	}


}
