/*
 * Shows the membership-level page in a WebView under a title bar, with a back button that finishes
 * the activity. The page address is Constants.BASE_HTTP plus "/dj.html".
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

public class BMMineLevelNoteActivity extends BaseActivity {
	private WebView webview=null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bm_read_note);
		initData();
		initView();
	}

	private void initData() {
		
	}
    
	private void initView() {
		FrameLayout back_frame_btn=(FrameLayout)findViewById(R.id.back_frame_btn);
		back_frame_btn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		TextView title_text=(TextView)findViewById(R.id.title_text);
		title_text.setText("会员等级");
		
		webview=(WebView) findViewById(R.id.webview);
		String url=Constants.BASE_HTTP + "/dj.html";
		// random query suffix to bypass caching
		url=url+"?"+((int)(Math.random()*100000)%10000);
		webview.loadUrl(url);
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
