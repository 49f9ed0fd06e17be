/*
 * Shows a server page in a WebView under a fixed title, with a button that opens
 * BMCompanyListActivity and a back button that closes this screen.
 */
package com.talvano.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talvano.app.BaseActivity;
import com.talvano.app.R;
import com.talvano.app.base.Constants;

public class BMNextActivity extends BaseActivity implements OnClickListener {
	private WebView webview = null;
	private Button btn_next = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bm_next);
		initData();
		initView();
	}

	private void initData() {
	}

	private void initView() {
		FrameLayout back_frame_btn = (FrameLayout) findViewById(R.id.back_frame_btn);
		back_frame_btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		TextView title =  ((TextView)findViewById(R.id.title_text));
		title.setText("基础险种");
		webview = (WebView) findViewById(R.id.webview);
		// random query parameter keeps the page from being served from cache
		webview.loadUrl(Constants.BASE_HTTP + "/ty.html?" + (int)(Math.random() * 100000 ) % 10000);
		
		btn_next = (Button) findViewById(R.id.btn_next);
		btn_next.setOnClickListener(this);
	}

	/**
	 * This screen is not finished here, so back from the company list returns to it.
	 */
	private void runToCompanyListActivity() {
		Intent intent = new Intent();
		intent.setClass(BMNextActivity.this, BMCompanyListActivity.class);
		startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// Only the next button reaches this listener; the back frame has its own listener.
		switch (v.getId()) {
		case R.id.btn_next:
			runToCompanyListActivity();
			break;
		default :
			break;
		}
	}
}
