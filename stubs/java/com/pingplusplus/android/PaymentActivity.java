/*
 * Stand-in for the Ping++ payment screen (com.pingplusplus.android), a payment service that can't
 * be had here. It has no layout and finishes at once with RESULT_OK and pay_result "fail".
 */
package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PaymentActivity extends Activity {

	static final String EXTRA_CHARGE = "com.pingplusplus.android.PaymentActivity.CHARGE";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent result = new Intent();
		result.putExtra("pay_result", "fail");
		result.putExtra("error_msg", "支付服务不可用");
		result.putExtra("extra_msg", "");
		setResult(RESULT_OK, result);
		finish();
	}
}
