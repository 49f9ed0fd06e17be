/*
 * Loads the signed-in user's insurance companies and shows them in a pull-to-refresh list.
 * getCompanyList is called with the user id and token. On success the JSON text goes through
 * mHandler to updateControlData, which rebuilds mBMCompanyDataList from the array's ComName,
 * CommRemark and Id fields. Tapping a row stores that company's id in the BaoDanCreateDataManager
 * singleton and opens BMBaoxianSelectActivity with the row. isLoading stops a pull-to-refresh from
 * starting a second request while one is in flight.
 */
package com.talvano.app.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talvano.app.BaseActivity;
import com.talvano.app.R;
import com.talvano.app.adapter.BMCompanyAdapter;
import com.talvano.app.data.BMCompanyData;
import com.talvano.app.data.BaoDanCreateDataManager;
import com.talvano.app.data.UserDataManager;
import com.talvano.app.http.HttpManager;
import com.talvano.app.http.HttpRequestListener;
import com.refresh.api.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BMCompanyListActivity extends BaseActivity implements XListView.IXListViewListener,View.OnClickListener{

	
	/**
	 * True from the start of getCompanyData until either callback runs; onRefresh reads it to skip
	 * overlapping requests.
	 */
	private boolean isLoading = false;
	
	private XListView xlv_company_view = null;
	
	private BMCompanyAdapter mBMCompanyAdapter;
	
	private TextView title_text = null;
	
	/**
	 * Handed to the adapter at construction and refilled in place by updateControlData; the click
	 * listener indexes into it, so it must match the rows shown.
	 */
	private List<BMCompanyData> mBMCompanyDataList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bm_company_list);
		
		// initData must come before initView, because the adapter is built from
		// mBMCompanyDataList, which is null until initData runs.
		initData();
		initView();
		
		getCompanyData();
	}
	
	private void initData(){
		mBMCompanyDataList = new ArrayList<BMCompanyData>();
	}
	
	private void initView(){
		title_text = (TextView) findViewById(R.id.title_text);
		title_text.setText("选择保险公司");
		FrameLayout back_frame_btn = (FrameLayout) findViewById(R.id.back_frame_btn);
		xlv_company_view = (XListView) findViewById(R.id.xlv_company_view);
		mBMCompanyAdapter = new BMCompanyAdapter(this, mBMCompanyDataList);
		xlv_company_view.setAdapter(mBMCompanyAdapter);
		// The server returns the whole list at once, so the footer load-more is off and onLoadMore
		// does nothing.
		xlv_company_view.setPullLoadEnable(false);
		xlv_company_view.setXListViewListener(this);
		xlv_company_view.setOnItemClickListener(mListItemListener);
		back_frame_btn.setOnClickListener(this);
	}
	
	private AdapterView.OnItemClickListener mListItemListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Offset by one: XListView counts its pull-to-refresh header as row 0, so the first
			// company is at position 1; a tap on the header itself opens nothing.
			if(position < 1){
				return;
			}
			BMCompanyData data = mBMCompanyDataList.get(position - 1);
			BaoDanCreateDataManager.shareBaoDanCreateDataManager().setmCompanyId(data.getmId());
			BMBaoxianSelectActivity.startActivity(BMCompanyListActivity.this, data);
		}
	};
	
	private final int GET_CONTROL_LIST_SUCCESS = 0;
	private final int GET_CONTROL_LIST_FAIL = 1;
	
	/**
	 * The Handler is created on the main thread, so the response is handled there; it is dropped
	 * once isActivityEnd is set, so a finished screen is never filled.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(!isActivityEnd)
				switch (msg.what) {
				case GET_CONTROL_LIST_SUCCESS:
					String data = (String) msg.obj;
					updateControlData(data);
					break;
				}
		}
	};
	
	/**
	 * Clearing first makes a refresh replace the rows rather than append to them. A missing key or
	 * malformed JSON jumps to the empty catch, which skips setDataList.
	 */
	private void updateControlData(String data) {
		mBMCompanyDataList.clear();
		try {
			JSONArray itemArray = new JSONArray(data);
			if (itemArray != null && itemArray.length() > 0) {
				for (int i = 0; i < itemArray.length(); i++) {
					JSONObject item = itemArray.getJSONObject(i);
					BMCompanyData oneData = new BMCompanyData();
					oneData.setmCompanyName(item.getString("ComName"));
					oneData.setmCompanyNote(item.getString("CommRemark"));
					oneData.setmId(item.getString("Id"));
					mBMCompanyDataList.add(oneData);
				}
			}
			mBMCompanyAdapter.setDataList(mBMCompanyDataList);
		} catch (Exception e) {
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	//获取保险公司的数据
	private void getCompanyData () {
		isLoading = true;
		// The dialog is opened with false and is closed only by hiddenLoadingDialog in one of the
		// two callbacks.
		showLoadingDialog(null, "加载中", false);
		HttpManager.getInstance().getCompanyList(UserDataManager.shareUserData().getmId(), UserDataManager.shareUserData().getmToken(),
				new HttpRequestListener() {
			
			@Override
			public void onSuccess(String data) {
				hiddenLoadingDialog();
				isLoading = false;
				Message msg = Message.obtain();
				msg.what = GET_CONTROL_LIST_SUCCESS;
				msg.obj = data;
				// The list is changed on the handler's side; onLoad only ends the refresh
				// animation.
				mHandler.sendMessage(msg);
				onLoad();
			}
			
			@Override
			public void onFail(String msg) {
				// No message is sent on failure, so the rows from the last successful load stay.
				hiddenLoadingDialog();
				isLoading = false;
				onLoad();
			}
		});
	}
	
	/**
	 * Stops both header and footer animations and labels the header with the current local time in
	 * yyyy-MM-dd HH:mm:ss form.
	 */
	private void onLoad() {
		xlv_company_view.stopRefresh();
		xlv_company_view.stopLoadMore();
	    SimpleDateFormat sdf = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss");
	    String time = sdf.format( new Date() );
	    xlv_company_view.setRefreshTime(time);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onRefresh() {
		if (!isLoading)
			getCompanyData();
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
		}
	}
}
