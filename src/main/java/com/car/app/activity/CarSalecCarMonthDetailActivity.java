/*
 * Shows one month's cars awaiting review as a paged list built from JSON replies. It uses the same
 * layout and request method as the sale-out list, but a different adapter, a different title and
 * the fixed argument "2". initData requests page 0 before the views exist. Replies reach
 * handleData through mHandler, which replaces or appends rows and decides whether pull-up loading
 * continues.
 */
package com.car.app.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talvano.app.BaseActivity;
import com.talvano.app.BaseApplication;
import com.talvano.app.R;
import com.car.app.adapter.CarSaleUploadAdapter;
import com.car.app.data.CarUserManager;
import com.car.app.http.CarHttpManager;
import com.car.app.http.CarHttpRequestListener;
import com.refresh.api.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * 车辆销售上传详情
 * 
 */
public class CarSalecCarMonthDetailActivity extends BaseActivity implements
		XListView.IXListViewListener, AdapterView.OnItemClickListener {
	private CarSaleUploadAdapter mAdapter;
	private String mMonthStr = "";

	private XListView x_listview = null;
	/**
	 * Rows from all pages loaded so far. The adapter is handed this same list object.
	 */
	private List<JSONObject> mListData = new ArrayList<JSONObject>();
	private int mCurrentPage = 0;
	private int mMaxIem = 10;
	private int mTotalItem = 0;

	private final int GET_DATA_SUCCESS = 0x01;
	private final int GET_DATA_FAIL = GET_DATA_SUCCESS + 1;

	/**
	 * Replies are queued here and handled on the looper of the thread that built the activity,
	 * unless isActivityEnd is set.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (!isActivityEnd) {
				switch (msg.what) {
				case GET_DATA_SUCCESS:
					String data = (String) msg.obj;
					handleData(data);
					break;

				default:
					break;
				}
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.car_activity_sale_month_detail);
		initData();
		initView();
	}

	private void initData() {
		mMonthStr = getIntent().getStringExtra(
				"intent_car_sale_month_text");

		getDataRequest();
	}

	private void initView() {
		TextView title_text = (TextView) findViewById(R.id.title_text);
		// Same layout as the sale-out list; this one is titled 待审 instead of 已售.
		title_text.setText(mMonthStr + "待审车辆");
		FrameLayout back_frame_btn = (FrameLayout) findViewById(R.id.back_frame_btn);

		back_frame_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		x_listview = (XListView) findViewById(R.id.x_listview);
		mAdapter = new CarSaleUploadAdapter(this);

		x_listview.setAdapter(mAdapter);

		// Pull-up loading starts disabled; handleData turns it on while pages are full.
		x_listview.setPullLoadEnable(false);
		x_listview.setXListViewListener(this);
		x_listview.setOnItemClickListener(this);
	}

	private void handleData(String data) {
		try {
			JSONObject object = new JSONObject(data);
			String dataStr = object.getString("Data");
			// The total is reread from every reply, so a total that changes between pages is used
			// in the next pull-up check.
			mTotalItem = object.getInt("Msg");
			if (mCurrentPage == 0) {
				mListData.clear();
			}
			JSONArray dataArray = new JSONArray(dataStr);

			if (dataArray != null) {
				for (int i = 0; i < dataArray.length(); i++) {
					mListData.add(dataArray.getJSONObject(i));
				}
			}

			// Example with a total of 10 and a page size of 10: page 0 returns 10 rows, and 10 <
			// 10 is false, so pull-up stays off even though the page was full.
			x_listview.setPullLoadEnable(mListData.size() < mTotalItem && dataArray.length() >= mMaxIem);
			mAdapter.setmListData(mListData);

		} catch (Exception e) {

		}
	}

	private void onLoad() {
		x_listview.stopRefresh();
		x_listview.stopLoadMore();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		x_listview.setRefreshTime(sdf.format(new Date()));
	}

	private void getDataRequest() {
		showLoadingDialog(null, "加载中", false);

		// Passes "2" where the sale-out list passes "8". The user id, page, page size and month
		// are sent as they are there.
		CarHttpManager.getInstance().getSaleCarMonthDetail(
				CarUserManager.shareUserData().getmId(), mCurrentPage,
				mMaxIem, mMonthStr, "2",
				new CarHttpRequestListener() {
					public void onSuccess(String data) {
						hiddenLoadingDialog();
						onLoad();
						Message msg = Message.obtain();
						msg.what = GET_DATA_SUCCESS;
						msg.obj = data;
						mHandler.sendMessage(msg);
					}

					@Override
					public void onFail(String msg) {
						hiddenLoadingDialog();
						onLoad();
						BaseApplication.getInstance().showToastMsg(msg);
						// A failed load-more asks for the same page next time.
						if (mCurrentPage > 0) {
							mCurrentPage--;
						}
					}

				});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onRefresh() {
		// Page 0 makes the next reply replace the rows instead of appending.
		mCurrentPage = 0;
		getDataRequest();
	}

	@Override
	public void onLoadMore() {
		// The increment is undone in onFail, so a failed load-more is retried on the same page.
		mCurrentPage++;
		getDataRequest();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

}
