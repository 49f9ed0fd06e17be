/*
 * Shows a paged list fetched by getDjqList, sending the user id, token, a gettype filter, a
 * 1-based page number and a page size of 6. gettype comes from the launching intent and defaults
 * to "all". Pull-to-refresh reloads page 1 and replaces the adapter's data. Load-more asks for the
 * next page and appends it. The msg field of each parsed response is kept as the total item count,
 * which decides when load-more stops.
 */
package com.talvano.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talvano.app.BaseActivity;
import com.talvano.app.BaseApplication;
import com.talvano.app.R;
import com.talvano.app.adapter.BMDjqListAdapter;
import com.talvano.app.data.BMDjqListResData;
import com.talvano.app.data.UserDataManager;
import com.talvano.app.http.HttpManager;
import com.talvano.app.http.HttpRequestListener;
import com.talvano.app.tool.FastJsonUtils;
import com.refresh.api.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class BMDjqActivity extends BaseActivity implements XListView.IXListViewListener,View.OnClickListener{

	private XListView mDjqXLV;
	
	private BMDjqListAdapter mAdapter;
	
	/**
	 * Chooses replace or append in onSuccess; it starts false, so the first page is appended to
	 * the empty list.
	 */
	private boolean isRefresh = false;
	
	
	private String gettype = "all";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mydjq_list);
		// initView must come first, because initData starts the request whose callbacks use
		// mAdapter and mDjqXLV.
		initView();
		initData();
	}
	
	
	private void initData(){
		
		Intent intent = getIntent();
		if(intent != null){
			gettype = intent.getStringExtra("gettype");
			// A missing or empty extra falls back to "all", so every request carries a filter.
			if(TextUtils.isEmpty(gettype)){
				gettype = "all";
			}
		}
		getDjqList();
	}
	
	private void initView(){
		TextView title_text = (TextView) findViewById(R.id.title_text);
		title_text.setText("我的代金券");
		FrameLayout back_frame = (FrameLayout) findViewById(R.id.back_frame_btn);
		back_frame.setOnClickListener(this);
		mDjqXLV = (XListView) findViewById(R.id.xlv_withdrawhistory_view);
		mAdapter = new BMDjqListAdapter(this, R.layout.layout_mydjqlist_item, new ArrayList<>());
		mDjqXLV.setAdapter(mAdapter);
		mDjqXLV.setXListViewListener(this);
		mDjqXLV.setPullLoadEnable(true);
	}

	/**
	 * 1-based page index sent with each request; pagetotal holds the total item count from the
	 * last successful response.
	 */
	private int pageNow = 1;
	
	private int pageSize = 6;
	private int pagetotal = 0;
	private void getDjqList () {
		HttpManager.getInstance().getDjqList(UserDataManager.shareUserData().getmId(), UserDataManager.shareUserData().getmToken(),
				gettype, pageNow + "", pageSize + "", new HttpRequestListener() {
					
					@Override
					public void onSuccess(String data) {
						BMDjqListResData result = FastJsonUtils.toBeanResult(data, BMDjqListResData.class);
						if(result != null){
							if(isRefresh){
								mAdapter.setData(result.getData());
							} else {
								mAdapter.addDatas(result.getData());
							}
							// The server's msg text is read as the total item count that
							// onLoadMore compares against.
							pagetotal = Integer.valueOf(result.getMsg());
						}
						onLoad();
					}
					
					@Override
					public void onFail(String msg) {
						BaseApplication.getInstance().showToastMsg("网络异常");
						// A failed load-more asks for the same page next time.
						if(pageNow > 1){
							pageNow--;
						}
						onLoad();
					}
		});
	}

	@Override
	public void onRefresh() {
		// Resetting to page 1 and setting isRefresh makes the reply replace the list instead of
		// extending it.
		isRefresh = true;
		pageNow = 1;
		getDjqList();
	}

	@Override
	public void onLoadMore() {
		// Stops once the pages already requested cover the total. For example, with pagetotal 14:
		// after page 2, 12 ≤ 14, so page 3 is fetched; after page 3, 18 > 14, so the toast shows
		// and no request is made.
		if(pageNow * pageSize > pagetotal){
			BaseApplication.getInstance().showToastMsg("已到列表底部");
			onLoad();
		} else {
			pageNow++;
			isRefresh = false;
			getDjqList();
		}
	}
	
	private void onLoad() {
		mDjqXLV.stopRefresh();
		mDjqXLV.stopLoadMore();
	    SimpleDateFormat sdf = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss");
	    String time = sdf.format( new Date() );
	    mDjqXLV.setRefreshTime(time);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_frame_btn:
			finish();
			break;
		}
	}
	
}
