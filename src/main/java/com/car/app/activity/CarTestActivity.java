/*
 * Test screen with two buttons. One registers this activity as the search screen's static listener
 * and then starts that screen, so picked keywords come back to onSelectKeyword and are logged. The
 * other shows a loading dialog, requests test JSON and hides the dialog on either outcome.
 */
package com.car.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.talvano.app.BaseActivity;
import com.talvano.app.R;
import com.talvano.app.http.HttpManager;
import com.talvano.app.http.HttpRequestListener;
import com.talvano.app.tool.UtilLog;
import com.car.app.listener.PickSearchKeywordListener;

import org.json.JSONObject;

public class CarTestActivity extends BaseActivity implements PickSearchKeywordListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.car_activity_test);
		Button bt_search = (Button) findViewById(R.id.bt_search);
		bt_search.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// The listener must be set before startActivity, because the search screen reads
				// it when a keyword is picked.
				CarSearchActivity.mPickSearchKeywordListener = CarTestActivity.this;
				intent.setClass(CarTestActivity.this, CarSearchActivity.class);
				startActivity(intent);
			}
		});
		Button bt_json = (Button) findViewById(R.id.bt_json);
		bt_json.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showLoadingDialog(null, "加载中", false);
				HttpManager.getInstance().getJsonTest(new HttpRequestListener() {
					
					@Override
					public void onSuccess(String data) {
						hiddenLoadingDialog();
						try {
							// The parsed object is discarded; parsing only reports a malformed
							// reply through the printed stack trace.
							JSONObject object = new JSONObject(data);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					
					@Override
					public void onFail(String msg) {
						hiddenLoadingDialog();
					}
				});
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onSelectKeyword(String keyword) {
		UtilLog.v("Test = " + keyword);
	}
}
