/*
 * Lets the user pick one market in a city, or one sale area within a market, and returns the pick
 * to the calling activity. onCreate first reads the mode, city and market from the launching
 * intent, then builds the views and adapter, then loads the city list. That list comes from the
 * shared ListCacheHelper cache when present, or otherwise from a request whose result is cached
 * before use. dealCitys turns the list into CarFilterConditionData items for the ConditionLayout
 * grid, and a tap on an item or the ensure button sends the ConditionLayout result back through
 * setResult.
 */
package com.car.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talvano.app.BaseActivity;
import com.talvano.app.BaseApplication;
import com.talvano.app.R;
import com.talvano.app.http.HttpManager;
import com.talvano.app.http.HttpRequestListener;
import com.talvano.app.tool.FastJsonUtils;
import com.car.app.adapter.GridTextAdapter;
import com.car.app.data.CarFilterConditionData;
import com.car.app.data.MarketListResData;
import com.car.app.data.MkcData;
import com.car.app.data.MksData;
import com.car.app.data.singleinstance.ListCacheHelper;
import com.car.app.view.ConditionLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CarMarketAreaActivity extends BaseActivity implements View.OnClickListener {

	private Button mEnsure_btn;
	private ConditionLayout mSelect_cl;
	private GridTextAdapter mAdapter;
	/**
	 * Shared city list from ListCacheHelper; each entry holds its markets, and each market holds
	 * its comma-separated sale areas.
	 */
	private List<MkcData> mCitys;

	/**
	 * 0 selects the market list and any other value selects the area list; it is read from the
	 * intent extra of the same name and defaults to 0.
	 */
	private int chooseType;
	private String city;
	private String market;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_marketarea);
		// Must run before initView, which sets the title from chooseType, and before initData,
		// whose dealCitys reads city and market.
		initTypeData();
		// Must run before initData because dealCitys fills mAdapter, which initView creates.
		initView();
		initData();
	}

	private void initData() {
		mCitys = ListCacheHelper.getInstance().getmCityList();
		if (mCitys == null) {
			// Reached only on a cache miss; the response is stored in the cache and read back from
			// it, so later screens skip the request.
			HttpManager.getInstance().getMarketLists(new HttpRequestListener() {

				@Override
				public void onSuccess(String data) {
					MarketListResData results = FastJsonUtils.toBeanResult(
							data, MarketListResData.class);
					if (results != null && results.getData() != null) {
						ListCacheHelper.getInstance().setmCityList(
								results.getData());
						mCitys = ListCacheHelper.getInstance().getmCityList();
						dealCitys();
					} else {
						BaseApplication.getInstance().showToastMsg(
								"获取市场列表失败");
					}
				}

				@Override
				public void onFail(String msg) {
					BaseApplication.getInstance().showToastMsg(
							"获取市场列表失败");
				}
			});
		} else {
			dealCitys();
		}
	}

	private void dealCitys() {
		List<CarFilterConditionData> datas = new ArrayList<CarFilterConditionData>();
		// Market mode lists the markets of the first city whose name equals city exactly, then
		// adds one extra entry with an empty id that stands for any other market in that city.
		if (chooseType == 0) { // 市场列表
			for (final MkcData mkc : mCitys) {
				if (city.equals(mkc.getMkc())) {
					for (MksData mks : mkc.getMks()) { // 市场列表
						datas.add(new CarFilterConditionData("pl_mar", mks
								.getMkid(), mks.getMkname(), mkc.getMkc()));
					}
					break;
				}
			}
			datas.add(new CarFilterConditionData("pl_mar", "", "其他", city));
		} else { // 区域列表
			// Area mode matches by substring, not equality: city must contain the city name and
			// market must contain the market name. Areas "A,B" give two entries whose id and name
			// are both "A" or both "B". With no match, areas stays null and the grid is emptied.
			String[] areas = null;
			for (final MkcData mkc : mCitys) {
				if (city.contains(mkc.getMkc())) {
					for (MksData mks : mkc.getMks()) { // 市场列表
						if (market.contains(mks.getMkname())) {
							areas = mks.getMkareas().split(",");
							break;
						}
					}
					break;
				}
			}
			if (areas != null) {
				for (int i = 0; i < areas.length; i++) {
					datas.add(new CarFilterConditionData("salearea", areas[i],
							areas[i], areas[i]));
				}
			}
		}
		mAdapter.setData(datas);
	}

	private void initTypeData() {
		Intent intent = this.getIntent();
		chooseType = intent.getIntExtra("chooseType", 0);
		city = intent.getStringExtra("city");
		market = intent.getStringExtra("market");
	}

	private void initView() {
		FrameLayout back_frame = (FrameLayout) findViewById(R.id.back_frame_btn);
		back_frame.setOnClickListener(this);
		TextView title = (TextView) findViewById(R.id.title_text);
		if (chooseType == 0) {
			title.setText("选择市场");
		} else {
			title.setText("选择区域");
		}
		mSelect_cl = (ConditionLayout) findViewById(R.id.select_cl);
		mEnsure_btn = (Button) findViewById(R.id.ensure_btn);
		mEnsure_btn.setOnClickListener(this);
		mAdapter = new GridTextAdapter(this,
				R.layout.layout_conditionlayout_item,
				new ArrayList<CarFilterConditionData>());
		mSelect_cl.setAdapter(mAdapter);
		mSelect_cl.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A tap submits at once, so the ensure button is a second route to the same
				// result.
				submitChoose();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_frame_btn:
			// Back returns no data to the caller.
			setResult(RESULT_CANCELED);
			finish();
			break;
		case R.id.ensure_btn:
			submitChoose();
			break;
		default:
			break;
		}
	}

	private void submitChoose() {
		List<CarFilterConditionData> result = mSelect_cl.getResult();
		// The first entry only names the group (see ConditionLayout.getResult), so a result of more
		// than one entry holds a choice and is returned; with none chosen the caller gets
		// RESULT_CANCELED and no data.
		if (result.size() > 1) {
			Intent resultIntent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putSerializable("selectResult", (Serializable) result);
			resultIntent.putExtras(bundle);
			setResult(RESULT_OK, resultIntent);
		} else {
			setResult(RESULT_CANCELED);
		}
		finish();
	}
}
