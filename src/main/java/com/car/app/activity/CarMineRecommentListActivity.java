/*
 * Shows a paged list of recommended cars, filtered by a price band built from a stored price, and
 * loads page 0 as soon as the screen opens. getDataRequest sends the filter query. On success the
 * raw response goes through mHandler to handleData, which turns the rows into CarItemObject items,
 * hands the list to the adapter and decides whether pull-to-load-more stays on. Pull-to-refresh
 * resets mCurrentPage to 0, load-more advances it, and a failed load-more steps it back;
 * mListData, mCurrentPage and mTotalItem are shared by all these paths.
 */
package com.car.app.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talvano.app.BaseActivity;
import com.talvano.app.BaseApplication;
import com.talvano.app.R;
import com.car.app.adapter.CarListItemAdapter;
import com.car.app.data.CarItemObject;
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
 * 推荐车辆页面
 * */
public class CarMineRecommentListActivity extends BaseActivity implements XListView.IXListViewListener {
	private XListView x_listview = null;
	private CarListItemAdapter mAdapter;
	private List<CarItemObject> mListData = new ArrayList<CarItemObject>();
	/**
	 * Zero-based page number, sent as "pa". When it is 0, the next response replaces the list
	 * instead of extending it.
	 */
	private int mCurrentPage = 0;
	/**
	 * Page size used by the load-more test in handleData; it matches the "ma=10" hard-coded in the
	 * query.
	 */
	private int mMaxIem = 10;
	/**
	 * Total row count read from "Msg". It is set only when page 0 arrives.
	 */
	private int mTotalItem = 0;
	
	private final int GET_DATA_SUCCESS = 0x0001;
	private final int GET_DATA_FAIL = 0x0002;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.car_activity_sale_month_detail);
		initData();
		initView();
	}

	private void initData() {
		getDataRequest();
	}
	
	private void initView() {
		TextView title_text = (TextView)findViewById(R.id.title_text);
		title_text.setText("推荐");
		FrameLayout back_frame_btn = (FrameLayout)findViewById(R.id.back_frame_btn);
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
		mAdapter.setHeaderCount(x_listview.getHeaderViewsCount());
	}
	
	private void handleData(String data){
		try {
			JSONObject json = new JSONObject(data);			
			String dataStr = json.getString("Data");
			// Only the first page resets the total and clears the rows, so later pages are
			// appended.
			if (mCurrentPage == 0){
				mTotalItem = json.getInt("Msg");
				mListData.clear();
			}
			JSONArray dataArray = new JSONArray(dataStr);
			for (int i = 0; i < dataArray.length(); i++) {
				JSONObject itemObject = dataArray.getJSONObject(i);				
				CarItemObject carObject = new CarItemObject();
				carObject.setCf(itemObject.getString("cf"));
				carObject.setCn(itemObject.getString("cn"));
				carObject.setCp(itemObject.getString("cp"));
				carObject.setCt(itemObject.getString("ct"));
				carObject.setCw(itemObject.getString("cw"));
				carObject.setDs(itemObject.getString("ds"));
				carObject.setId(itemObject.getString("id"));
				carObject.setImgs(itemObject.getString("imgs"));
				carObject.setNa(itemObject.getString("na"));
				carObject.setNewprice(itemObject.getString("newprice"));
				mListData.add(carObject);
			}
			
			// Load-more stays on only while rows are still missing and the last page came back
			// full. For example, with a total of 25 and pages of 10, 10 and 5 rows, it stays on,
			// stays on, then turns off.
			if (mListData.size() != mTotalItem && dataArray.length() >= mMaxIem){
				x_listview.setPullLoadEnable(true);
			}else{
				x_listview.setPullLoadEnable(false);
			}
			
			mAdapter.setmCarListData(mListData);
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
		SharedPreferences mSharedPreferences = getSharedPreferences("app_lianche_sp", MODE_PRIVATE);
		// The stored price defaults to "5". A value above 3 becomes a band of 3 either side, so
		// "5" gives "2.0-8.0", while "2" gives "<2.0". If parsing throws, the band stays ">5".
		String mPrice = mSharedPreferences.getString("sp_car_price", "5");
		float fPrice = 0;
		String prString = ">5";
		try {
			fPrice = Float.parseFloat(mPrice);
			if (fPrice > 3){
				prString = (fPrice - 3) + "-" + (fPrice + 3);
			}else{
				prString = "<" + fPrice;
			}
		} catch (Exception e) {
		}
		CarHttpManager.getInstance().getFilterCars(
				"pa=" + mCurrentPage + "&ma=10&or=d&ci=1&pl=成都&pr=" + prString,
				new CarHttpRequestListener() {
					@Override
					public void onSuccess(String data) {
						hiddenLoadingDialog();
						onLoad();
						// The response is posted to mHandler so that handleData runs on the thread
						// that created the activity, where it can touch the list view and adapter.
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
	
	private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
    		// Responses that arrive after the activity has ended are dropped.
    		if (isActivityEnd == true){
    			return ;
    		}
            switch (msg.what) { 
                case GET_DATA_SUCCESS:{
	    			String data = (String) msg.obj;
	    			handleData(data);
                	break;
                }
                default:
                		break;                		
            }
        }
    };

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onRefresh() {
		mCurrentPage = 0;
		getDataRequest();
	}

	@Override
	public void onLoadMore() {
		mCurrentPage = mCurrentPage + 1;
		getDataRequest();
	}

}
