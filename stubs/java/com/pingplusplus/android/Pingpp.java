/*
 * Stand-in for the Ping++ payment SDK (com.pingplusplus.android), a payment service that can't be
 * had here: no payment is ever made. createPayment opens PaymentActivity, which always answers
 * that the payment failed.
 */
package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;

public class Pingpp {

	/** Request code the payment result comes back with in onActivityResult. */
	public static final int REQUEST_CODE_PAYMENT = 241;

	public static void createPayment(Activity activity, String charge) {
		Intent intent = new Intent(activity, PaymentActivity.class);
		intent.putExtra(PaymentActivity.EXTRA_CHARGE, charge);
		activity.startActivityForResult(intent, REQUEST_CODE_PAYMENT);
	}
}
