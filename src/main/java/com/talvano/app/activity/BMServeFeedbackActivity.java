/*
 * Shows the details and fees of one order and polls the server for them every three seconds. It
 * then lets the user pay through the Pingpp SDK with a channel picked from an action sheet. The
 * order id comes from the launching intent. Each feedback response fills the fee views, and
 * calculateFinalFee later reads those same views back to show the amount due, with or without the
 * voucher the checkbox controls. Polling chains itself: every response, success or failure, posts
 * the next request on timerReqHandler. The chain stops when the order reports status "4" or the
 * screen is destroyed, and payment success returns to BMMainActivity.
 */
package com.talvano.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvano.app.BaseActivity;
import com.talvano.app.BaseApplication;
import com.talvano.app.R;
import com.talvano.app.data.BMGetChargeData;
import com.talvano.app.data.BMOrderFeedbackResData;
import com.talvano.app.data.BMRequestBaseData;
import com.talvano.app.data.UserDataManager;
import com.talvano.app.http.HttpManager;
import com.talvano.app.http.HttpRequestListener;
import com.talvano.app.tool.FastJsonUtils;
import com.talvano.app.view.ActionSheet;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pingplusplus.android.Pingpp;

import java.text.NumberFormat;
import com.talvano.app.base.Constants;

public class BMServeFeedbackActivity extends BaseActivity implements View.OnClickListener, ActionSheet.ActionSheetListener{
	private TextView mBasic_serve_tv;
	private TextView mCustom_serve_tv;
	private TextView mInsurance_serve_tv;
	private TextView mOriginal_cost_tv;
	private TextView mMarket_cost_tv;
	private TextView mPreferential_cost_tv;
	private TextView mUsed_preferential_one_tv;
	private TextView mUsed_preferential_two_tv;
	private TextView mUsed_preferential_cost_tv;
	private TextView mFinal_cost_tv;
	private Button mEnsureLogin;
	private Button mCancelLogin;
	private ImageView mInsurance_img;
	private TextView mInsurance_tv;
	private TextView mServe_order_number_tv;
	private CheckBox mCoupons_use_cb;
	/**
	 * Created lazily by the first response callback; refreshUI and onDestroy use it to drop the
	 * queued poll.
	 */
	private Handler timerReqHandler;
	private String orderid;
	/**
	 * Formats the final fee with at least two fraction digits.
	 */
	private NumberFormat nf;
	
	/**
	 * Re-requests the same order; the response callback, not this runnable, schedules the
	 * following run.
	 */
	private Runnable timerReqRunnable = new Runnable() {

        @Override
        public void run() {
        	getOrderFeedBack(orderid);
        }
    };
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_servefeedback);
		initView();
		initData();
	}

	private void initData() {
		// Set before the first request so the formatter exists when the response reaches
		// calculateFinalFee.
		nf = NumberFormat.getNumberInstance();
		nf.setMinimumFractionDigits(2); 
		// A missing or empty id shows an error toast and finishes without sending any request.
		orderid = getIntent().getStringExtra("bm_pay_order_id");
		if (!TextUtils.isEmpty(orderid)) {
			showLoadingDialog(null, false);
			getOrderFeedBack(orderid);
		}else{
			BaseApplication.getInstance().showToastMsg("获取订单详情失败");
			this.finish();
		}
		nf = NumberFormat.getNumberInstance();
		nf.setMinimumFractionDigits(2); 
	}

	private void initView() {
		FrameLayout bckBtn = (FrameLayout)findViewById(R.id.back_frame_btn);
		// The on-screen back control is hidden on this screen.
		bckBtn.setVisibility(View.INVISIBLE);
		TextView titleText = (TextView)findViewById(R.id.title_text);
		titleText.setText("服务包反馈");
		mInsurance_img = (ImageView) findViewById(R.id.insurance_img);
		mInsurance_tv = (TextView) findViewById(R.id.insurance_tv);
		mServe_order_number_tv = (TextView) findViewById(R.id.serve_order_number_tv);
		mBasic_serve_tv = (TextView) findViewById(R.id.basic_serve_tv);
		mCustom_serve_tv = (TextView) findViewById(R.id.custom_serve_tv);
		mInsurance_serve_tv = (TextView) findViewById(R.id.insurance_serve_tv);
		mOriginal_cost_tv = (TextView) findViewById(R.id.original_cost_tv);
		mMarket_cost_tv = (TextView) findViewById(R.id.market_cost_tv);
		mPreferential_cost_tv = (TextView) findViewById(R.id.preferential_cost_tv);
		mCoupons_use_cb = (CheckBox) findViewById(R.id.coupons_use_cb);
		mUsed_preferential_one_tv = (TextView) findViewById(R.id.used_preferential_one_tv);
		mUsed_preferential_two_tv = (TextView) findViewById(R.id.used_preferential_two_tv);
		mUsed_preferential_cost_tv = (TextView) findViewById(R.id.used_preferential_cost_tv);
		mFinal_cost_tv = (TextView) findViewById(R.id.final_cost_tv);
		mEnsureLogin = (Button) findViewById(R.id.ensureLogin);
		mCancelLogin = (Button) findViewById(R.id.cancelLogin);
		mEnsureLogin.setOnClickListener(this);
		mCancelLogin.setOnClickListener(this);
		// Every toggle recomputes the amount due from the fee views.
		mCoupons_use_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				mFinal_cost_tv.setText(calculateFinalFee(isChecked));
			}
		});
	}
	
	/**
	 * Parses the fee views filled by refreshUI, so they must hold numbers; refreshUI writes "0.00"
	 * for empty fields. Example: preferential 100.00 and voucher 30.00, checked, gives
	 * nf.format(70.0), "70.00" in an English locale; unchecked gives "100.00".
	 */
	private String calculateFinalFee(boolean isChecked){
		double originFee = Double.valueOf(mPreferential_cost_tv.getText().toString());
		double orderVoucherFeef = Double.valueOf(mUsed_preferential_cost_tv.getText().toString());
		String finalFeef;
		if (isChecked) {
			finalFeef = nf.format(originFee-orderVoucherFeef);
		}else{
			finalFeef = nf.format(originFee-0);
		}
		return finalFeef;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// Returns false without calling super, so key presses, back included, skip the default
		// Activity handling.
		return false;
	}

	/**
	 * Sends the stored user id and token with the order id; both callbacks do nothing once
	 * isActivityEnd is set.
	 */
	private void getOrderFeedBack(String orderid){
		HttpManager.getInstance().getOrderFeedBack(UserDataManager.shareUserData().getmId(), UserDataManager.shareUserData().getmToken(), orderid, new HttpRequestListener() {
			
			@Override
			public void onSuccess(String data) {
				if (!isActivityEnd) {
					BMOrderFeedbackResData orderRes = FastJsonUtils.toBeanResult(data, BMOrderFeedbackResData.class);
					if (orderRes != null) {
						if(orderRes.getData()!=null){
							refreshUI(orderRes.getData());
						}else{
							BaseApplication.getInstance().showToastMsg("获取数据失败");
						}
					}else{
						BaseApplication.getInstance().showToastMsg("获取数据失败");
					}
					// Closes the dialog opened for the first request; later polls call it too.
					hiddenLoadingDialog();
					// Both branches post the next poll 3000 ms later; the null check only creates
					// the handler on first use.
					if (timerReqHandler == null) {
						timerReqHandler = new Handler();
						timerReqHandler.postDelayed(timerReqRunnable, 3000);
					}else{
						timerReqHandler.postDelayed(timerReqRunnable, 3000);
					}
				}
			}
			
			@Override
			public void onFail(String msg) {
				// A screen that has ended polls no more.
				if (isActivityEnd) {
					return;
				}
				BaseApplication.getInstance().showToastMsg(msg);
				hiddenLoadingDialog();
				if (timerReqHandler == null) {
					timerReqHandler = new Handler();
					timerReqHandler.postDelayed(timerReqRunnable, 3000);
				}else{
					timerReqHandler.postDelayed(timerReqRunnable, 3000);
				}
			}
		});
	}
	
	/**
	 * Status "4" is the cancelled case named in the toast: it drops the queued poll and goes to
	 * the main screen before any view is filled.
	 */
	protected void refreshUI(BMOrderFeedbackResData.BMOrderFeedbackData data) {
		if (data.getOrderPrea().equals("4")) {
			BaseApplication.getInstance().showToastMsg("您的订单已经成功取消，将立即返回首页");
			if (timerReqRunnable != null && timerReqHandler != null) {
				// onDestroy, which follows finish, also removes the poll that the calling
				// onSuccess posts after this method returns.
				timerReqHandler.removeCallbacks(timerReqRunnable);
			}
			Intent intent = new Intent();
			intent.setClass(this, BMMainActivity.class);
			startActivity(intent);
			this.finish();
			return;
		}
		// Reads entry 0 of com_detail, so the response needs at least one entry.
		ImageLoader.getInstance().displayImage(Constants.BASE_HTTP + "/image/"+data.getCom_detail().get(0).getId()+".png", mInsurance_img);
		mInsurance_tv.setText(data.getCom_detail().get(0).getComName());
		mBasic_serve_tv.setText(data.getCom_detail().get(0).getCommRemark());
		mServe_order_number_tv.setText(data.getOrderNo());
		String orderOrgFee = data.getOrderOrgFee();
		// Empty fee strings become "0.00" so parsing here and in calculateFinalFee succeeds.
		if (TextUtils.isEmpty(orderOrgFee)) {
			orderOrgFee = "0.00";
		}
		float orderOrgFeef = Float.valueOf(orderOrgFee);
		mOriginal_cost_tv.setText(orderOrgFee);
		String orderComFee = data.getOrderComFee();
		if (TextUtils.isEmpty(orderComFee)) {
			orderComFee = "0.00";
		}
		float orderComFeef = Float.valueOf(orderComFee);
		mMarket_cost_tv.setText(orderComFee);
		String orderFee = data.getOrderFee();
		if (TextUtils.isEmpty(orderFee)) {
			orderFee = "0.00";
		}
		double orderFeef = Double.valueOf(orderFee);
		mPreferential_cost_tv.setText(orderFee);
		String orderVoucherFee = data.getOrderVoucherFee();
		if (TextUtils.isEmpty(orderVoucherFee)) {
			orderVoucherFee = "0.00";
		}
		double orderVoucherFeef = Double.valueOf(orderVoucherFee);
		// This view holds the amount calculateFinalFee subtracts when the checkbox is checked.
		mUsed_preferential_cost_tv.setText(orderVoucherFee);
		String OrderVoucherFee1 = data.getOrderVoucherFee1();
		if (TextUtils.isEmpty(OrderVoucherFee1)) {
			OrderVoucherFee1 = "0.00";
		}
		String OrderVoucherFee = data.getOrderVoucherFee();
		mUsed_preferential_one_tv.setText("可用余额：" + OrderVoucherFee + " 赠送代金券：" +OrderVoucherFee1);
		String OrderVoucherFee2 = data.getOrderVoucherFee2();
		if (TextUtils.isEmpty(OrderVoucherFee2)) {
			OrderVoucherFee2 = "0.00";
		}
		mUsed_preferential_two_tv.setText("增值代金券：" +OrderVoucherFee2);
		// With no voucher (for example "0.00"), the box is forced unchecked and locked. Unchecking
		// a checked box fires the listener, which recomputes the fee before the next line does it
		// again.
		if (orderVoucherFeef <= 0) {
			mCoupons_use_cb.setChecked(false);
			mCoupons_use_cb.setEnabled(false);
		}
		mFinal_cost_tv.setText(calculateFinalFee(mCoupons_use_cb.isChecked()));
		// Pay and dial become usable once data has arrived.
		mEnsureLogin.setEnabled(true);
		mCancelLogin.setEnabled(true);
	}
	
	private void showPayMethod(){
		// The theme is set before the sheet is built so the sheet picks up its style.
		setTheme(R.style.ActionSheetStyleiOS7);
		// The two labels map to indexes 0 and 1 in onOtherButtonClick.
		ActionSheet.createBuilder(this, getSupportFragmentManager())
				.setCancelButtonTitle("取消")
				.setOtherButtonTitles("支付宝", "微信")
				.setCancelableOnTouchOutside(true).setListener(this).show();
	}

	/**
	 * useext is 1 when the voucher is applied. With ret 0 and a charge string, Pingpp opens its
	 * payment UI and the outcome arrives in onActivityResult. With ret 0 and an empty charge, the
	 * payment is reported as done immediately.
	 */
	private void getCharge(String channel, String orderid, int useext){
		showLoadingDialog(null, false);
		HttpManager.getInstance().startPayApply(UserDataManager.shareUserData().getmId(), UserDataManager.shareUserData().getmToken(),
				orderid, channel, useext, new HttpRequestListener() {
					
					@Override
					public void onSuccess(String data) {
						if (!isActivityEnd) {
							System.out.println("getCharge" + data);
							BMRequestBaseData baseResult = FastJsonUtils.toBeanResult(data, BMRequestBaseData.class);
							if (baseResult != null) {
								if (baseResult.getRet() == 0) {
									BMGetChargeData charge = FastJsonUtils.toBeanResult(data, BMGetChargeData.class);
									if(charge != null && !TextUtils.isEmpty(charge.getData())){
										// Pingpp returns here through onActivityResult with
										// Pingpp.REQUEST_CODE_PAYMENT.
										Pingpp.createPayment(BMServeFeedbackActivity.this, charge.getData());
										hiddenLoadingDialog();
										
									}else{
										BaseApplication.getInstance().showToastMsg("支付成功");
										hiddenLoadingDialog();
										runToMainActivity();
									}
								}else{
									BaseApplication.getInstance().showToastMsg("发起支付失败，请稍后重试");
									hiddenLoadingDialog();
								}
							}else{
								BaseApplication.getInstance().showToastMsg("发起支付失败，请稍后重试");
								hiddenLoadingDialog();
							}
						}
					}
					
					@Override
					public void onFail(String msg) {
						BaseApplication.getInstance().showToastMsg(msg);
						hiddenLoadingDialog();
					}
				});
	}
	
	/**
	 * Used by both success paths: an immediate ret 0 without a charge, and a "success" result from
	 * the payment UI.
	 */
	private void runToMainActivity(){
		Intent intent = new Intent();
		intent.setClass(this, BMMainActivity.class);
		startActivity(intent);
		// Paid: this screen and its polling end.
		finish();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ensureLogin:
			// Opens the channel sheet; the choice arrives in onOtherButtonClick.
			showPayMethod();
			break;
		case R.id.cancelLogin:
			// ACTION_DIAL only fills in the dialer and does not place the call.
			Intent intent=new Intent(Intent.ACTION_DIAL);  
	        Uri data=Uri.parse("tel:"+"4000000000");  
	        intent.setData(data);  
	        startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
		
	}

	@Override
	public void onOtherButtonClick(ActionSheet actionSheet, int index) {
		int useext;
		// The current checkbox state decides whether the server should apply the voucher.
		if(mCoupons_use_cb.isChecked()){
			useext = 1;
		}else{
			useext = 0;
		}
		switch (index) {
		case 0:
			// 支付宝
			getCharge("alipay", orderid, useext);
			break;
		case 1:
			// 微信
			getCharge("wx", orderid, useext);
			break;
		case 2:
			// 银联
			getCharge("upacp_wap", orderid, useext);

		default:
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 支付页面返回处理
		if (requestCode == Pingpp.REQUEST_CODE_PAYMENT
				&& resultCode == Activity.RESULT_OK) {
			String result = data.getExtras().getString("pay_result");
			// Only "success" leaves the screen. Cancel and failure just show a toast, and polling
			// goes on.
			if (result.equals("success")) {
				BaseApplication.getInstance().showToastMsg("支付成功");
				runToMainActivity();
			} else if(result.equals("cancel")) {
				BaseApplication.getInstance().showToastMsg("取消支付");
			}
			else{
				BaseApplication.getInstance().showToastMsg("支付失败");
			}
			String errorMsg = data.getExtras().getString("error_msg"); // 错误信息
			String extraMsg = data.getExtras().getString("extra_msg"); // 额外信息
			System.out.println(errorMsg);
			System.out.println(extraMsg);
		}
	}
	
	@Override
	protected void onDestroy() {
		// Set first so responses still in flight see the screen as ended, then the queued poll is
		// removed.
		isActivityEnd = true;
		if (timerReqRunnable != null && timerReqHandler != null) {
			timerReqHandler.removeCallbacks(timerReqRunnable);
		}
		super.onDestroy();
	}

}
