/*
 * Lets the user pick cities, and optionally markets within them, from a server list, then returns
 * the choice to the caller as "pl" and "pl_mar" condition lists. onCreate reads the launch extras,
 * builds the views and adapter, and then loads data, in that order, because the later steps read
 * the extras and use the adapter. The city list comes from ListCacheHelper when it is already
 * filled, or from HttpManager otherwise, and is grouped by sortMarketLists before it reaches the
 * adapter. The adapter reports each change through onConditionChoosed. The ensure button, or a
 * selection in no-confirm mode, runs submitChooseResult. When accurateSelect is 0, that method
 * also merges the chosen cities into the stored browsing history.
 */
package com.car.app.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.talvano.app.BaseActivity;
import com.talvano.app.BaseApplication;
import com.talvano.app.R;
import com.talvano.app.http.HttpManager;
import com.talvano.app.http.HttpRequestListener;
import com.talvano.app.tool.FastJsonUtils;
import com.talvano.app.tool.PreferenceHelper;
import com.car.app.adapter.CityMarketAdapter;
import com.car.app.data.CarFilterConditionData;
import com.car.app.data.MarketListResData;
import com.car.app.data.MkcData;
import com.car.app.data.MksData;
import com.car.app.data.SortCityBean;
import com.car.app.data.SortConditionData;
import com.car.app.data.singleinstance.CarFilterHelper;
import com.car.app.data.singleinstance.ListCacheHelper;
import com.car.app.location.LocationService;
import com.car.app.utils.PinYinUtils;
import com.car.app.view.SideBar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 地区选择
 */
@SuppressLint("NewApi")
public class CityMarketChooseActivity extends BaseActivity implements View.OnClickListener, CityMarketAdapter.OnConditionChooseListner {
	private CityMarketAdapter mAdapter;
	private ListView mListview;
	private SideBar mSidrbar;
	private TextView mDialog;
	private TextView mInfor_tv;
	private TextView mEnsure_tv;
	/**
	 * Launch mode: 0 records the chosen cities in history on submit, and 1 turns off market
	 * selection in the adapter.
	 */
	private int accurateSelect = 0;
	/**
	 * Limits passed to the adapter. -1 means the extra was absent, so the adapter keeps its own
	 * default.
	 */
	private int cityCount = -1;
	private int marketCount = -1;
	/**是否隐藏title区域*/
	private boolean hideTitleArea;
	/**是否不需确认*/
	private boolean chooseWithoutEnsure;
	/**默认选择城市*/
	private String defaultLocation;
	private ListCacheHelper mListCacheHelper;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_test_view);
		// Must come before bindViews, which reads accurateSelect, the counts and
		// chooseWithoutEnsure when it configures the adapter and title bar.
		initTypeData();
		bindViews();
		// Runs after bindViews because both the cached branch and the network callback write to
		// mAdapter and mInfor_tv.
		initData();
	}
	private void initTypeData() {
		Intent intent = getIntent();
		accurateSelect = intent.getIntExtra("accurateSelect", 0);
		cityCount = intent.getIntExtra("cityCount", -1);
		marketCount = intent.getIntExtra("marketCount", -1);
		hideTitleArea = intent.getBooleanExtra("hideTitleArea", false);
		defaultLocation = intent.getStringExtra("defaultLocation");
		if (defaultLocation == null) {
			// Normalised to "" so that sortMarketLists can call concat on it and test it with
			// isEmpty.
			defaultLocation = "";
		}
		chooseWithoutEnsure = intent.getBooleanExtra("chooseWithoutEnsure", false);
	}
	private void initData() {
		if (mListCacheHelper == null) {
			
			mListCacheHelper = ListCacheHelper.getInstance();
		}
		// The cache is filled only after a successful fetch, so later openings skip the network
		// call.
		if (mListCacheHelper.getmCityList() == null) {
			
			HttpManager.getInstance().getMarketLists(new HttpRequestListener() {
				
				@Override
				public void onSuccess(String data) {
					MarketListResData results = FastJsonUtils.toBeanResult(data, MarketListResData.class);
					if (results != null && results.getData() != null) {
						mAdapter.setData(sortMarketLists(results.getData()));
						// The raw, ungrouped list is cached, so every opening regroups it and
						// rebuilds the history entry.
						mListCacheHelper.setmCityList(results.getData());
						mInfor_tv.setText("已选城市共" + mAdapter.calculateCount() + "辆车");
					} else {
						BaseApplication.getInstance().showToastMsg("获取城市列表失败");
					}
				}
				
				@Override
				public void onFail(String msg) {
					BaseApplication.getInstance().showToastMsg("获取城市列表失败");
				}
			});
		} else {
			mAdapter.setData(sortMarketLists(mListCacheHelper.getmCityList()));
			mInfor_tv.setText("已选城市共" + mAdapter.calculateCount() + "辆车");
		}
		
	}
	/**
	 * Keeps only the history cities that still appear in the fresh list, and uses the fresh
	 * objects in the fresh list's order. For example, stored history {B, D} against a fetch of [A,
	 * B, C, D] gives [B, D] holding the fetched B and D. An empty or unparsable history gives an
	 * empty "历史浏览城市" bean.
	 */
	private SortCityBean initHistoryCities(List<MkcData> resourceMkcs) {
		String historyString = PreferenceHelper.readCityHistory(CityMarketChooseActivity.this, "");
		SortCityBean historycity = null;
		if (!TextUtils.isEmpty(historyString)) {
			historycity = FastJsonUtils.toBeanResult(historyString, SortCityBean.class);
		}
		if (historycity == null) {
			historycity = new SortCityBean("历史浏览城市", new ArrayList<MkcData>());
		}
		List<MkcData> temp = new ArrayList<MkcData>();
		for (MkcData mkcData : resourceMkcs) {
			for (MkcData existMkcData : historycity.getDetail()) {				
				if (mkcData.getMkc().equals(existMkcData.getMkc())) {
					temp.add(mkcData);
					break;
				}
			}
		}
		historycity.setDetail(temp);
		return historycity;
	}

	/**
	 * Merges the submitted cities into the stored history by mkc string. It appends only those not
	 * already present and never removes any. For example, a stored [A, B] plus a submission of [B,
	 * C] gives [A, B, C].
	 */
	private void saveConditions(SortCityBean results) {
		String historyString = PreferenceHelper.readCityHistory(CityMarketChooseActivity.this, "");
		SortCityBean historycity = null;
		if (!TextUtils.isEmpty(historyString)) {
			historycity = FastJsonUtils.toBeanResult(historyString, SortCityBean.class);
		}
		if (historycity == null) {
			historycity = new SortCityBean("历史浏览城市", new ArrayList<MkcData>());
		}
		for (MkcData mkc : results.getDetail()) {
			boolean alReadyExist = false;
			for (MkcData oldMkcData : historycity.getDetail()) {				
				if (oldMkcData.getMkc().equals(mkc.getMkc())) {
					alReadyExist = true;
					break;
				}
			}
			if (!alReadyExist) {
				historycity.getDetail().add(mkc);				
			}
		}
		String historyCity = JSONObject.toJSONString(historycity);
		Log.i("devlog", "historycity " + historyCity);
		PreferenceHelper.writeCityHistory(CityMarketChooseActivity.this, historyCity);
		
	}

	/**
	 * Builds the adapter's section list. Index 0 is the "当前：" group of cities accepted by
	 * MkcData.check for defaultLocation, followed by one group per pinyin initial of each city
	 * name. Unless the title area is hidden, the history and hot-city groups are inserted at 1 and
	 * 2. Letter groups are added in the HashMap's iteration order.
	 */
	protected ArrayList<SortCityBean> sortMarketLists(List<MkcData> data) {
		// With no location from the extras, the selected "pl" filter conditions are joined as
		// note+tag. If that is still empty, the current device location is used. Because the field
		// keeps the result, later calls reuse it.
		if (TextUtils.isEmpty(defaultLocation)) {
			List<CarFilterConditionData> cityMarketDatas = CarFilterHelper.getInstance(getApplicationContext()).get("pl");
			if (cityMarketDatas != null) {
				for(CarFilterConditionData carFilterConditionData : cityMarketDatas){
					defaultLocation = defaultLocation.concat(carFilterConditionData.getNote()+carFilterConditionData.getTag());
				}
			}
			if (TextUtils.isEmpty(defaultLocation)) {
				defaultLocation = LocationService.getLocationService(getApplicationContext()).getmCurrentLocation(); 				
			}
		}
		ArrayList<SortCityBean> sortedMkcDatas = new ArrayList<SortCityBean>();
		Map<String, SortCityBean> sorts = new HashMap<String, SortCityBean>();
		List<MkcData> currentMkcs = new ArrayList<MkcData>();
		for(MkcData mkcData : data){
			// A city can land in both the current group and its letter group, as the same MkcData
			// object.
			if (mkcData.check(defaultLocation)) {
				currentMkcs.add(mkcData);
			}
			// The group key is the first spell of the city name's first character, so cities that
			// share an initial share one bean.
			String title = PinYinUtils.getFirstSpell(mkcData.getMkc().substring(0, 1));
			if (sorts.containsKey(title)) {
				sorts.get(title).getDetail().add(mkcData);
			} else {
				SortCityBean sort = new SortCityBean();
				sort.setTitle(title);
				ArrayList<MkcData> mkcs = new ArrayList<MkcData>();
				mkcs.add(mkcData);
				sort.setDetail(mkcs);
				sorts.put(title, sort);
			}
		}
		sortedMkcDatas.add(new SortCityBean("当前：", currentMkcs));
		Iterator<String> it = sorts.keySet().iterator();
		while (it.hasNext()) {
			SortCityBean detailBean = sorts.get(it.next());
			sortedMkcDatas.add(detailBean);
		}
		if (!hideTitleArea) {			
			sortedMkcDatas.add(1, initHistoryCities(data));
			// After the history insert at 1, index 2 is the first letter group. The hot-city entry
			// shares that same detail list object, so changes to one appear in both. With no
			// cities there is no group to share.
			if (sortedMkcDatas.size() > 2) {
				sortedMkcDatas.add(2, new SortCityBean("热门城市", sortedMkcDatas.get(2).getDetail()));
			}
		}
		return sortedMkcDatas;
	}
	
	private void bindViews() {
		FrameLayout back_frame = (FrameLayout) findViewById(R.id.back_frame_btn);
		back_frame.setOnClickListener(this);
		TextView titleRight = (TextView) findViewById(R.id.title_right_tv);
		TextView titleCenter = (TextView) findViewById(R.id.title_text);
		titleRight.setText("重置");
		titleCenter.setText("选择区域");
		titleRight.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				mAdapter.reset();
			}
		});
		if (chooseWithoutEnsure) {
			titleRight.setVisibility(View.GONE);
		} else {
			titleRight.setVisibility(View.VISIBLE);
		}
		mListview = (ListView) findViewById(R.id.listview);
		mSidrbar = (SideBar) findViewById(R.id.sidrbar);
		mDialog = (TextView) findViewById(R.id.dialog);
		mSidrbar.setTextView(mDialog);
		mSidrbar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			
			@Override
			public void onTouchingLetterChanged(String s) {
				// getTitleIndex returns -1 for a letter with no group, and in that case the list
				// does not scroll.
				int pos = mAdapter.getTitleIndex(s);
				if (pos != -1) {					
					mListview.setSelection(pos);
				}
			}
		});
		mInfor_tv = (TextView) findViewById(R.id.infor_tv);
		mEnsure_tv = (TextView) findViewById(R.id.ensure_tv);
		mEnsure_tv.setOnClickListener(this);
		int[] resources = new int[]{R.layout.layout_citymarket_sort_item_title};
		// The adapter starts empty and is filled later by initData.
		mAdapter = new CityMarketAdapter(this, resources, new ArrayList<SortCityBean>(), 2);
		if (accurateSelect == 1) {
			mAdapter.setAllowChooseMarket(false);
		}
		if (marketCount != -1) {
			mAdapter.setMarketCount(marketCount);
		}
		if (cityCount != -1) {
			mAdapter.setCityCount(cityCount);
		}
		mAdapter.setListner(this);
		mListview.setAdapter(mAdapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_frame_btn:
			setResult(Activity.RESULT_CANCELED, null);
			finish();
			break;
		case R.id.ensure_tv:
			submitChooseResult();
			break;
		default:
			break;
		}
	}
	private void submitChooseResult() {
		// Index 0 is the "当前：" group built by sortMarketLists, so only cities in that group are
		// submitted.
		SortCityBean result = mAdapter.getData().get(0);
		if (accurateSelect == 0) {			
			// History is written before the market check below, so a submit that the check rejects
			// still records its cities.
			saveConditions(result);
		}
		List<CarFilterConditionData> cityConditions = new ArrayList<CarFilterConditionData>();
		List<CarFilterConditionData> marketConditions = new ArrayList<CarFilterConditionData>();
		for (MkcData mkc : result.getDetail()) {
			// Each city becomes a "pl" condition that uses the city name for all three text
			// fields. Each selected market becomes a "pl_mar" condition whose last field is its
			// parent city.
			CarFilterConditionData cityConditionData = new CarFilterConditionData("pl", mkc.getMkc(), mkc.getMkc(), mkc.getMkc());
			cityConditions.add(cityConditionData);
			for(MksData mks : mkc.getMks()){
				if (mks.isSelected()) {
					CarFilterConditionData marketConditionData = new CarFilterConditionData("pl_mar", mks.getMkname(), mks.getMkname(), mkc.getMkc());
					marketConditions.add(marketConditionData);
				}
			}
		}
		// When markets are allowed (marketCount > 0), at least one city is chosen and no market is
		// picked, the screen stays open with a prompt. An empty city selection passes through and
		// returns empty lists.
		if (marketCount > 0 && cityConditions.size() > 0 && marketConditions.size() == 0) {
			BaseApplication.getInstance().showToastMsg("至少选择一个市场");
		} else {
			List<SortConditionData> cityMarketConditions = new ArrayList<SortConditionData>();
			cityMarketConditions.add(new SortConditionData("pl", cityConditions));
			cityMarketConditions.add(new SortConditionData("pl_mar", marketConditions));
			Intent resultIntent = new Intent();
			Bundle bundle = new Bundle();
			// The caller receives exactly two SortConditionData entries under "cityCondition",
			// "pl" first and then "pl_mar". The ArrayList satisfies the Serializable cast.
			bundle.putSerializable("cityCondition", (Serializable)cityMarketConditions);
			resultIntent.putExtras(bundle);
			setResult(Activity.RESULT_OK, resultIntent);
			finish();
		}
	}
	@Override
	public void onConditionChoosed(int count, boolean selected) {
		mInfor_tv.setText("已选城市共" + count + "辆车");
		if (chooseWithoutEnsure && selected) {			
			submitChooseResult();
		}
	}

}
