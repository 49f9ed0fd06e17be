/*
 * Fragment for the consult tab. It loads a seller page from the base server address into a
 * JavaScript-enabled WebView and offers a button that opens the phone dialer with a fixed number
 * filled in. The dial intent is started through the parent activity passed to the two-argument
 * constructor.
 */
package com.car.app.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

import com.talvano.app.BaseActivity;
import com.talvano.app.BaseFragment;
import com.talvano.app.R;
import com.talvano.app.base.Constants;

/**
 * 咨询页：网页内容和拨号按钮
 * 
 */
@SuppressLint("SetJavaScriptEnabled")
public class CarAskTab extends BaseFragment implements View.OnClickListener {

	private WebView webview = null;

	private boolean isFragmentEnd = false;

	/**
	 * The no-argument constructor leaves mContext and mParentActivity to whatever BaseFragment
	 * sets.
	 */
	public CarAskTab() {
		super();
	}
	
	/**
	 * Stores the host context and activity; the dial button later starts its intent through
	 * mParentActivity.
	 */
	public CarAskTab(Context context, BaseActivity activity) {
		mContext = context;
		mParentActivity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.car_fragment_tab_ask, container,
				false);
		initView(view);
		return view;
	}

	private void initView(View view) {
		webview = (WebView) view.findViewById(R.id.webview);
		webview.loadUrl(Constants.CAR_BASE_HTTP + "/index.php?m=App&c=Index&a=seller");

		webview.getSettings().setJavaScriptEnabled(true);
		
		Button btn_ask_view = (Button) view.findViewById(R.id.btn_ask_view);
		btn_ask_view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ACTION_DIAL only opens the dialer with the number filled in and places no call,
				// so the user must confirm it.
				Intent intent = new Intent(Intent.ACTION_DIAL);
				Uri data = Uri.parse("tel:4000123456");
				intent.setData(data);
				mParentActivity.startActivity(intent);
			}
		});
	}

	@Override
	public void onClick(View v) {

	}

}
