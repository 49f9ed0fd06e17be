/*
 * Shows the insurance coverage and exclusions page in a WebView loaded from the server's xz.html.
 * The back button closes the screen.
 */
package com.talvano.app.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talvano.app.BaseActivity;
import com.talvano.app.R;
import com.talvano.app.base.Constants;

public class BMReadNoteActivity extends BaseActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bm_read_note);
		
		initData();
		initView();
	}
	
	private void initData() { 
		
	} 
	
	private WebView webview = null;
	private void initView() { 
		FrameLayout back_frame_btn = (FrameLayout)findViewById(R.id.back_frame_btn);
		back_frame_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		TextView title_text = (TextView)findViewById(R.id.title_text);
		title_text.setText("险种保险责任与责任免赔");
		
		webview = (WebView)findViewById(R.id.webview);
		
		// The query suffix is a number from 0 to 9999, so each open requests a different URL. For
		// example, random 0.123456 gives 12345, and 12345 % 10000 gives 2345, so the URL ends with
		// xz.html?2345.
		String htmlPath = Constants.BASE_HTTP + "/xz.html?"+((int)(Math.random() * 100000) % 10000);
		webview.loadUrl(htmlPath);
	}  

	@Override
	protected void onDestroy() {
		super.onDestroy();
	} 
}
