/*
 * Shows the current user's cars as a paged list, turning each JSON row into a CarItemObject for
 * CarListItemAdapter. initData requests page 0, and the HTTP callback stops the refresh indicators
 * and queues the reply on mHandler. handleData then builds the items, sets the pull-up state and
 * hands the list to the adapter. The request carries only the user id, page and page size, and row
 * clicks are routed to the adapter.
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
import com.car.app.adapter.CarListItemAdapter;
import com.car.app.data.CarItemObject;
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
 * 车辆上传
 * 
 */
public class CarSaleUploadListActivity extends BaseActivity implements
		XListView.IXListViewListener, AdapterView.OnItemClickListener {
	private CarListItemAdapter mAdapter;
	private String mMonthStr = "";

	private XListView x_listview = null;
	/**
	 * Accumulates items across pages. It is cleared only when a page-0 reply arrives.
	 */
	private List<CarItemObject> mListData = new ArrayList<CarItemObject>();
	private int mCurrentPage = 0;
	private int mMaxIem = 10;
	private int mTotalItem = 0;

	private final int GET_DATA_SUCCESS = 0x01;
	private final int GET_DATA_FAIL = GET_DATA_SUCCESS + 1;

	/**
	 * Replies are handled on the looper of the thread that built the activity, and are dropped
	 * once isActivityEnd is set.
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
		title_text.setText("我的车辆");
		FrameLayout back_frame_btn = (FrameLayout) findViewById(R.id.back_frame_btn);

		back_frame_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		x_listview = (XListView) findViewById(R.id.x_listview);
		mAdapter = new CarListItemAdapter(this);

		x_listview.setAdapter(mAdapter);

		x_listview.setPullLoadEnable(false);
		x_listview.setXListViewListener(this);
		x_listview.setOnItemClickListener(mAdapter);
		// ListView click positions count header views first, so the adapter is told how many
		// headers there are.
		mAdapter.setHeaderCount(x_listview.getHeaderViewsCount());
	}

	private void handleData(String data) {
		try {
			JSONObject object = new JSONObject(data);
			String dataStr = object.getString("Data");

			// The total is read only from a page-0 reply and kept for later load-more pages. A
			// refresh reads it again.
			if (mCurrentPage == 0) {
				mTotalItem = object.getInt("Msg");
				mListData.clear();
			}

			JSONArray carArray = new JSONArray(dataStr);
			// Every listed field is required. getString throws when one is missing, and the catch
			// then ends handling of this reply.
			for (int i = 0; i < carArray.length(); i++) {
				JSONObject carObject = carArray.getJSONObject(i);

				CarItemObject item = new CarItemObject();
				item.setCf(carObject.getString("cf"));
				item.setCn(carObject.getString("cn"));
				item.setCp(carObject.getString("cp"));
				item.setCt(carObject.getString("ct"));
				item.setCw(carObject.getString("cw"));
				item.setDs(carObject.getString("ds"));
				item.setId(carObject.getString("id"));
				item.setImgs(carObject.getString("imgs"));
				item.setNa(carObject.getString("na"));
				item.setNewprice(carObject.getString("newprice"));
				mListData.add(item);
			}
			// Example with a total of 15 and a page size of 10: after page 0 the list holds 10,
			// not 15, and the page was full, so pull-up is enabled. Page 1 adds 5, which reaches
			// 15 and disables it.
			if (mListData.size() == mTotalItem
					|| carArray.length() < mMaxIem) {
				x_listview.setPullLoadEnable(false);
			} else {
				x_listview.setPullLoadEnable(true);
			}
			mAdapter.setmCarListData(mListData);

		} catch (Exception e) {

		}
	}

	/**
	 * Stops both list indicators and shows the current time, on success and on failure alike.
	 */
	private void onLoad() {
		x_listview.stopRefresh();
		x_listview.stopLoadMore();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		x_listview.setRefreshTime(sdf.format(new Date()));
	}

	private void getDataRequest() {
		showLoadingDialog(null, "加载中", false);
		CarHttpManager.getInstance().getSaleCarAllDetail(
				CarUserManager.shareUserData().getmId(), mCurrentPage, mMaxIem,
				new CarHttpRequestListener() {

					@Override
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
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		BaseApplication.getInstance().showToastMsg(position + "");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onRefresh() {
		// Page 0 makes handleData reread the total and clear the list.
		mCurrentPage = 0;
		getDataRequest();
	}

	@Override
	public void onLoadMore() {
		// Advances before the request, and onFail steps back so the same page is asked for again.
		mCurrentPage++;
		getDataRequest();
	}
}
