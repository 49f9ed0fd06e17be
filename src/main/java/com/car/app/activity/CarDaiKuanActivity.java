/*
 * Shows a titled screen whose body is a WebView loading one page from the app's base HTTP address,
 * with a back control that closes the screen.
 */
package com.car.app.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talvano.app.BaseActivity;
import com.talvano.app.R;
import com.talvano.app.base.Constants;

/**
 * The lint warning is suppressed because initView turns JavaScript on for the loaded page.
 */
@SuppressLint("SetJavaScriptEnabled") 
public class CarDaiKuanActivity extends BaseActivity {

	private WebView webview = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);	
		setContentView(R.layout.car_activity_h5);
		
		initData();
		initView();
	}
	
	private void initData() {
		

	}
	
	private void initView() {
		
		FrameLayout back_frame_btn = (FrameLayout) findViewById(R.id.back_frame_btn);
		back_frame_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				finish();
			}
		});
		
		TextView title_text = (TextView) findViewById(R.id.title_text);
		title_text.setText("购车贷款");
		
		webview = (WebView) findViewById(R.id.webview);
		WebSettings webSettings = webview.getSettings();
		webSettings.setJavaScriptEnabled(true);
		
		// The page path is appended to Constants.CAR_BASE_HTTP, so changing that base address also
		// moves this page.
		webview.loadUrl(Constants.CAR_BASE_HTTP + "/index.php?m=App&c=Index&a=loan");
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

}
