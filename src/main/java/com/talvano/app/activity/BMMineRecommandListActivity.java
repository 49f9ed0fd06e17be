/*
 * Shows the signed-in user's recommendation list read-only and fetches it into a
 * BMRecommandListAdapter on each resume and on each pull-down. Rows have no click handling. A
 * failed or empty response shows a toast and keeps the old rows. onLoad then stops the refresh
 * header and clears isLoading.
 */
package com.talvano.app.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talvano.app.BaseActivity;
import com.talvano.app.BaseApplication;
import com.talvano.app.R;
import com.talvano.app.adapter.BMRecommandListAdapter;
import com.talvano.app.data.BMRecommandListResData;
import com.talvano.app.data.UserDataManager;
import com.talvano.app.http.HttpManager;
import com.talvano.app.http.HttpRequestListener;
import com.talvano.app.tool.FastJsonUtils;
import com.refresh.api.XListView;
import com.refresh.api.XListView.IXListViewListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class BMMineRecommandListActivity extends BaseActivity implements IXListViewListener, OnClickListener {
	private BMRecommandListAdapter mAdapter;
	/**
	 * Raised when getRecommandList starts and cleared in onLoad; onRefresh uses it to avoid a
	 * second request.
	 */
	private boolean isLoading = false;
	
	private XListView xlv_msg_view = null;
	private TextView title_text = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bm_recommand_list);
		initData();
		initView();
	}

	private void initData() {
	}

	private void initView() {
		title_text = (TextView) findViewById(R.id.title_text);
		title_text.setText("我的推荐列表");
		FrameLayout back_frame_btn = (FrameLayout) findViewById(R.id.back_frame_btn);
		xlv_msg_view = (XListView) findViewById(R.id.xlv_msg_view);
		// The diamond takes its element type from the adapter constructor, and the list starts
		// empty until the first response.
		mAdapter = new BMRecommandListAdapter(this, R.layout.layout_recommand_item, new ArrayList<>());
		xlv_msg_view.setAdapter(mAdapter);
		// Pull-up loading is disabled because onLoadMore does nothing.
		xlv_msg_view.setPullLoadEnable(false);
		xlv_msg_view.setXListViewListener(this);
		back_frame_btn.setOnClickListener(this);
	}
	
	private void getRecommandList() {
		isLoading = true;
		showLoadingDialog(null, false);
		HttpManager.getInstance().getRecommandList(UserDataManager.shareUserData().getmId(),
				UserDataManager.shareUserData().getmToken(), 
				new HttpRequestListener() {
					
					@Override
					public void onSuccess(String data) {
						BMRecommandListResData result = FastJsonUtils.toBeanResult(data, BMRecommandListResData.class);
						// The list is replaced only when the result and its data are non-null.
						if(result != null && result.getData() != null) {
							mAdapter.setData(result.getData());
						} else {
							BaseApplication.getInstance().showToastMsg("获取推荐列表失败");
						}
						// Both callbacks hide the dialog and then call onLoad, so isLoading is
						// always reset.
						hiddenLoadingDialog();
						onLoad();
					}
					
					@Override
					public void onFail(String msg) {
						BaseApplication.getInstance().showToastMsg(msg);
						hiddenLoadingDialog();
						onLoad();
					}
				});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Each resume, including the first after onCreate, fetches a fresh list.
		getRecommandList();
	}
	
	/**
	 * Stops the refresh and load-more animations and sets the header's time label before clearing
	 * the loading flag.
	 */
	private void onLoad() {
		xlv_msg_view.stopRefresh();
		xlv_msg_view.stopLoadMore();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		xlv_msg_view.setRefreshTime(sdf.format(new Date()));
		isLoading = false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onRefresh() {
		// A pull made while a request is outstanding is dropped.
		if (!isLoading) {
			getRecommandList();
		}
	}
	
	@Override
	public void onLoadMore() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_frame_btn:
			finish();
			break;
		default :
			break;
		}
	}
}
