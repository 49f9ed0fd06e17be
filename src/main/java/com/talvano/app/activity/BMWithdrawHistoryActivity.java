/*
 * Lists the current user's past withdrawals in a pull-to-refresh XListView. initView binds an
 * empty BMWithdrawHistoryAdapter with load-more turned off. The full history is fetched through
 * HttpManager on every onResume and on each pull-down refresh, and each response replaces the
 * adapter's data. Both callbacks end with onLoad, which stops the refresh indicators and stamps
 * the refresh time.
 */
package com.talvano.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talvano.app.BaseActivity;
import com.talvano.app.BaseApplication;
import com.talvano.app.R;
import com.talvano.app.adapter.BMWithdrawHistoryAdapter;
import com.talvano.app.data.BMWithdrawHistoryResData;
import com.talvano.app.data.UserDataManager;
import com.talvano.app.http.HttpManager;
import com.talvano.app.http.HttpRequestListener;
import com.talvano.app.tool.FastJsonUtils;
import com.refresh.api.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 提现记录
 */
public class BMWithdrawHistoryActivity extends BaseActivity implements
		XListView.IXListViewListener, View.OnClickListener {

	private XListView mWithdrawHistory;
	/**
	 * Starts with an empty list; setData replaces its contents after each successful query.
	 */
	private BMWithdrawHistoryAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_withdrawhistory_list);
		initView();
		initData();
	}
	@Override
	protected void onResume() {
		super.onResume();
		getWithdrawHistory();
	}

	private void initData() {

	}

	private void initView() {
		TextView title_text = (TextView) findViewById(R.id.title_text);
		title_text.setText("提现历史");
		FrameLayout back_frame = (FrameLayout) findViewById(R.id.back_frame_btn);
		back_frame.setOnClickListener(this);
		mWithdrawHistory = (XListView) findViewById(R.id.xlv_withdrawhistory_view);
		mAdapter = new BMWithdrawHistoryAdapter(this,
				R.layout.layout_withdraw_history_item,
				new ArrayList<>());
		mWithdrawHistory.setAdapter(mAdapter);
		mWithdrawHistory.setXListViewListener(this);
		// The whole history arrives in one response, so paging is turned off and onLoadMore stays
		// empty.
		mWithdrawHistory.setPullLoadEnable(false);
	}

	private void getWithdrawHistory() {
		showLoadingDialog(null, false);
		HttpManager.getInstance().queryWithDrasHistory(
				UserDataManager.shareUserData().getmId(),
				UserDataManager.shareUserData().getmToken(),
				new HttpRequestListener() {
					@Override
					public void onSuccess(String data) {
						BMWithdrawHistoryResData result = FastJsonUtils
								.toBeanResult(data,
										BMWithdrawHistoryResData.class);
						if (result != null && result.getData() != null) {
							mAdapter.setData(result.getData());
						} else {
							// On an empty or unparsable response, the list already on screen is
							// kept.
							BaseApplication.getInstance().showToastMsg("加载提现列表失败");
						}
						hiddenLoadingDialog();
						// Called on both outcomes so the pull-to-refresh header stops spinning
						// whether the query worked or not.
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
	public void onRefresh() {
		getWithdrawHistory();
	}

	@Override
	public void onLoadMore() {
	}

	private void onLoad() {
		mWithdrawHistory.stopRefresh();
		mWithdrawHistory.stopLoadMore();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// Passes the local time of the latest attempt, whether it succeeded or failed, to the list
		// as its last refresh time.
		mWithdrawHistory.setRefreshTime(sdf.format(new Date()));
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
