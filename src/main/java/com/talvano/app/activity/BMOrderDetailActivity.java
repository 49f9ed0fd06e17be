/*
 * Loads the image for one order, whose id arrives as the "orderId" extra, and shows it in a grid.
 * Tapping a cell opens ImagePagerActivity at that cell's index. A missing or empty id shows a
 * toast and finishes without a request. Otherwise the response's data string names one image file,
 * which becomes a single URL under the server base path.
 */
package com.talvano.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import com.talvano.app.BaseActivity;
import com.talvano.app.BaseApplication;
import com.talvano.app.R;
import com.talvano.app.adapter.BMOrderDetailAdapter;
import com.talvano.app.data.BMOrderDetailData;
import com.talvano.app.data.UserDataManager;
import com.talvano.app.http.HttpManager;
import com.talvano.app.http.HttpRequestListener;
import com.talvano.app.tool.FastJsonUtils;

import java.util.ArrayList;
import java.util.List;
import com.talvano.app.base.Constants;

public class BMOrderDetailActivity extends BaseActivity implements OnClickListener, OnItemClickListener {
	private BMOrderDetailAdapter mAdapter;
	
	private GridView mImg_gv;	
	private TextView title_text;
	private String orderId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bm_orderdetail);
		// initView must run first because initData may start the request whose callback writes
		// into mAdapter, which initView creates.
		initView();
		initData();
	}

	private void initData() {
		orderId = getIntent().getStringExtra("orderId");
		// TextUtils.isEmpty covers both a missing extra (null) and an empty string.
		if(TextUtils.isEmpty(orderId)) {
			BaseApplication.getInstance().showToastMsg("加载保单详情失败");
			// Finishing here skips the request, so no loading dialog is ever shown for a bad id.
			finish();
		} else {
			requestDetails(orderId);
		}
	}

	private void initView() {
		title_text = (TextView) findViewById(R.id.title_text);
		title_text.setText("保单详情");
		FrameLayout back_frame_btn = (FrameLayout) findViewById(R.id.back_frame_btn);
		mImg_gv = (GridView) findViewById(R.id.img_gv);
		mAdapter = new BMOrderDetailAdapter(this, R.layout.layout_orderdetail_item, new ArrayList<String>());
		mImg_gv.setAdapter(mAdapter);
		mImg_gv.setOnItemClickListener(this);
		back_frame_btn.setOnClickListener(this);
	}
	
	private void requestDetails(String id) {
		// Every path in both callbacks hides this dialog again.
		showLoadingDialog(null, false);
		HttpManager.getInstance().getOrderImgs(UserDataManager.shareUserData().getmId(),
				UserDataManager.shareUserData().getmToken(), id, 
				new HttpRequestListener() {
					
					@Override
					public void onSuccess(String data) {
						Log.d("bmdebug", "requestDetails------" + data);
						BMOrderDetailData result = FastJsonUtils.toBeanResult(data, BMOrderDetailData.class);
						if(result != null ) {
							// Both ret 0 and non-empty data are needed. With data "abc", the image
							// URL becomes BASE_HTTP + "/image/abc.png".
							if(result.getRet() == 0 && !TextUtils.isEmpty(result.getData())) {
								List<String> imgs = new ArrayList<String>();
								imgs.add(Constants.BASE_HTTP + "/image/" + result.getData() + ".png");
								// The grid gets a one-element list, so it shows exactly one cell
								// for the order.
								mAdapter.setData(imgs);
							} else {
								BaseApplication.getInstance().showToastMsg("加载保单详情失败");
							}
						} else{
							BaseApplication.getInstance().showToastMsg("加载保单详情失败");
						}
						
						hiddenLoadingDialog();
					}
					
					@Override
					public void onFail(String msg) {
						BaseApplication.getInstance().showToastMsg(msg);
						hiddenLoadingDialog();
					}
				});
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(this, ImagePagerActivity.class);
		// The adapter keeps its rows in an ArrayList of its own, so this cast holds. The index is
		// the tapped cell, which is 0 when there is one image.
		intent.putExtra("image_urls", (ArrayList<String>)mAdapter.getData());
		// The pager gets the full URL list and the tapped position, so it opens on the image that
		// was touched.
		intent.putExtra("image_index", position);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		// Only the back frame is wired to this listener.
		switch (v.getId()) {
		case R.id.back_frame_btn:
			finish();
			break;
		default :
			break;
		}
	}
}
