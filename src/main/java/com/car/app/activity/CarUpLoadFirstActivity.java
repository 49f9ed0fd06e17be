/*
 * Runs the first of three steps for uploading a car listing. It collects city, market, area (or a
 * dealer name for the 其他 market), dealer number and dealer phones, then hands a filled CarSaleData
 * to CarUpLoadSecondActivity. City, market and area come back from picker activities through
 * onActivityResult. Each change there resets the fields that depend on it and retries
 * getCarSalePhone, which also runs on every non-empty edit of the dealer number or dealer name.
 * When the screen is started with a car id, the existing listing is loaded first and refreshUI
 * copies it into the form. A receiver registered in onCreate and removed in onDestroy reacts to
 * two upload broadcast actions.
 */
package com.car.app.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvano.app.BaseActivity;
import com.talvano.app.BaseApplication;
import com.talvano.app.R;
import com.talvano.app.tool.FastJsonUtils;
import com.car.app.data.CarFilterConditionData;
import com.car.app.data.CarModifyResData;
import com.car.app.data.CarSaleData;
import com.car.app.data.CarSalePhoneResData;
import com.car.app.data.SortConditionData;
import com.car.app.http.CarHttpManager;
import com.car.app.http.CarHttpRequestListener;
import com.car.app.location.LocationService;

import java.util.List;

public class CarUpLoadFirstActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Selector rows and their value labels. A label reading 请选择 marks an unchosen value, which the
	 * checks in getCarSalePhone and onClick treat as missing.
	 */
	private TextView mCity_tv;
	private TextView mMarket_tv;
	private TextView mArea_tv;
	private RelativeLayout mCity_rl;
	private RelativeLayout mMarket_rl;
	private RelativeLayout mArea_rl;
	private LinearLayout mContentWrap;

	private RelativeLayout mCarprice_rl;
	private EditText mCarprice_et;

	private RelativeLayout mCarsalename_rl;
	private EditText mCarsalename_et;

	/**
	 * Three dealer phone rows stay hidden until a phone lookup or a loaded listing fills them.
	 * Only the first row is required by the next button.
	 */
	private RelativeLayout mCarphone_one_rl;
	private EditText mCarphone_one_et;
	private RelativeLayout mCarphone_two_rl;
	private EditText mCarphone_two_et;
	private RelativeLayout mCarphone_three_rl;
	private EditText mCarphone_three_et;

	private Button mNext_btn;

	/**
	 * Listing being built. It stays null until initData creates an empty one or the edit load
	 * succeeds, and getCarSalePhone reads its market id.
	 */
	private CarSaleData mCarSaleData;

	/**
	 * 请求地点返回结果
	 */
	private static final int REQUSTCODE_CITY = 0;
	/**
	 * 请求市场返回结果
	 */
	private static final int REQUSTCODE_MARKET = 1;
	/**
	 * 请求区域返回结果
	 */
	private static final int REQUSTCODE_AREA = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_car_upload_first);
		// initView must run before initData, because initData shows mContentWrap and the edit
		// load's refreshUI writes into the views found there.
		initView();
		initData();
		initBroadCast();

	}

	/**
	 * Kept as a field so onDestroy can unregister the same receiver that initBroadCast registered.
	 */
	private BroadcastReceiver mUploadFinishReceiver;

	private void initBroadCast() {
		mUploadFinishReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {

				// The finish action closes this step. The finishwithreset action keeps the screen
				// open and only calls resetCarInfor on the shared listing object.
				if (intent.getAction().equals("com.talvano.app.carupload.finish")) {
					finish();
				} else {
					// 清空车辆信息
					mCarSaleData.resetCarInfor();
				}
			}
		};

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.talvano.app.carupload.finish");
		intentFilter.addAction("com.talvano.app.carupload.finishwithreset");
		registerReceiver(mUploadFinishReceiver, intentFilter);
	}

	@Override
	protected void onDestroy() {

		// Null only if onCreate never reached initBroadCast; unregistering a receiver that was
		// never registered throws on Android.
		if (mUploadFinishReceiver != null) {
			unregisterReceiver(mUploadFinishReceiver);
		}
		super.onDestroy();
	}

	private void initData() {

		String carid = getIntent().getStringExtra("carid");

		// A car id means an existing listing is being edited. The form stays hidden until the load
		// ends; a failed load closes the screen.
		if (!TextUtils.isEmpty(carid)) {
			// 说明是修改
			showLoadingDialog(null, "车辆所属区域加载中", false);
			CarHttpManager.getInstance().getCarfullinfo(carid, new CarHttpRequestListener() {

				@Override
				public void onSuccess(String data) {

					CarModifyResData result = FastJsonUtils.toBeanResult(data, CarModifyResData.class);
					if (result != null && result.getData() != null) {
						// mCarSaleData must be assigned before refreshUI. Setting the dealer
						// number or name there fires the text watchers and so getCarSalePhone,
						// which reads mCarSaleData.getMkid().
						mCarSaleData = result.getData();
						refreshUI();
					} else {
						BaseApplication.getInstance().showToastMsg("加载车辆所属区域失败");
						// Without its record the listing can't be edited here.
						finish();
					}

					mContentWrap.setVisibility(View.VISIBLE);
					hiddenLoadingDialog();
				}

				@Override
				public void onFail(String msg) {
					BaseApplication.getInstance().showToastMsg("加载车辆所属区域失败");
					hiddenLoadingDialog();
					mContentWrap.setVisibility(View.VISIBLE);
					finish();
				}
			});
		} else {
			// New listing: start from an empty CarSaleData and show the form at once.
			mCarSaleData = new CarSaleData();
			mContentWrap.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Copies a loaded listing into the form. An isother value of "1" selects the 其他 layout, with
	 * the area and dealer-number rows hidden and salearea shown as the dealer name. Otherwise
	 * market name, area and dealer number fill their own fields. In both modes a stored phone
	 * fills only the first phone row.
	 */
	protected void refreshUI() {

		mContentWrap.setVisibility(View.VISIBLE);
		if (mCarSaleData != null) {

			mCity_tv.setText(mCarSaleData.getCarc());
			mCity_tv.setTextColor(getResources().getColor(R.color.green));

			if (mCarSaleData.getIsother().equals("1")) {
				// 其它类型
				mMarket_tv.setText("其他");
				mMarket_tv.setTextColor(getResources().getColor(R.color.green));

				mArea_rl.setVisibility(View.GONE);
				mCarprice_rl.setVisibility(View.GONE);
				mCarsalename_rl.setVisibility(View.VISIBLE);
				// The market label is set to 其他 first, so the lookup fired by this text change
				// takes the dealer-name branch of getCarSalePhone.
				mCarsalename_et.setText(mCarSaleData.getSalearea());
				mCarsalename_et.setVisibility(View.VISIBLE);

				if (!TextUtils.isEmpty(mCarSaleData.getSalephone())) {
					mCarphone_one_et.setText(mCarSaleData.getSalephone());
					mCarphone_one_rl.setVisibility(View.VISIBLE);
				}

			} else {

				mMarket_rl.setVisibility(View.VISIBLE);

				// 市场
				mArea_rl.setVisibility(View.VISIBLE);
				mCarprice_rl.setVisibility(View.VISIBLE);
				mCarsalename_rl.setVisibility(View.GONE);

				mMarket_tv.setText(mCarSaleData.getMkname());
				mMarket_tv.setTextColor(getResources().getColor(R.color.green));

				mArea_tv.setText(mCarSaleData.getSalearea());
				mArea_tv.setTextColor(getResources().getColor(R.color.green));

				// Setting this text fires the dealer-number watcher, which starts a phone lookup
				// with the loaded city, market and area.
				mCarprice_et.setText(mCarSaleData.getSaleno());

				if (!TextUtils.isEmpty(mCarSaleData.getSalephone())) {
					mCarphone_one_et.setText(mCarSaleData.getSalephone());
					mCarphone_one_rl.setVisibility(View.VISIBLE);
				}
			}

		}

	}

	private void initView() {

		FrameLayout back_frame = (FrameLayout) findViewById(R.id.back_frame_btn);
		back_frame.setOnClickListener(this);

		TextView tv_title = (TextView) findViewById(R.id.title_text);
		tv_title.setText("上传车辆(1/3)");

		mContentWrap = (LinearLayout) findViewById(R.id.scroll_content_ll);

		mNext_btn = (Button) findViewById(R.id.next_btn);

		mCity_rl = (RelativeLayout) findViewById(R.id.city_rl);
		mCity_tv = (TextView) findViewById(R.id.city_tv);
		mMarket_rl = (RelativeLayout) findViewById(R.id.market_rl);
		mMarket_tv = (TextView) findViewById(R.id.market_tv);
		mArea_rl = (RelativeLayout) findViewById(R.id.area_rl);
		mArea_tv = (TextView) findViewById(R.id.area_tv);

		mCarprice_rl = (RelativeLayout) findViewById(R.id.carprice_rl);
		mCarprice_et = (EditText) findViewById(R.id.carprice_et);

		mCarsalename_rl = (RelativeLayout) findViewById(R.id.carsalename_rl);
		mCarsalename_et = (EditText) findViewById(R.id.carsalename_et);

		mCarphone_one_rl = (RelativeLayout) findViewById(R.id.carphone_one_rl);
		mCarphone_one_et = (EditText) findViewById(R.id.carphone_one_et);

		mCarphone_two_rl = (RelativeLayout) findViewById(R.id.carphone_two_rl);
		mCarphone_two_et = (EditText) findViewById(R.id.carphone_two_et);

		mCarphone_three_rl = (RelativeLayout) findViewById(R.id.carphone_three_rl);
		mCarphone_three_et = (EditText) findViewById(R.id.carphone_three_et);

		// 设置监听
		mCity_rl.setOnClickListener(this);
		mMarket_rl.setOnClickListener(this);
		mArea_rl.setOnClickListener(this);
		mNext_btn.setOnClickListener(this);

		// Each non-empty edit retries the phone lookup. Clearing the field, as the resets in
		// onActivityResult do, triggers nothing.
		mCarprice_et.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (!TextUtils.isEmpty(s.toString())) {
					getCarSalePhone();
				}

			}
		});

		mCarsalename_et.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (!TextUtils.isEmpty(s.toString())) {
					getCarSalePhone();
				}
			}
		});

		// 读定位城市
		String defaultCity = "成都";
		// A located city overrides the built-in default of 成都. Either way the city starts out
		// filled and green.
		String currentLocation = LocationService.getLocationService(getApplicationContext()).getmCurrentLocation();
		if (!TextUtils.isEmpty(currentLocation)) {
			defaultCity = currentLocation;
		}

		mCity_tv.setText(defaultCity);
		mCity_tv.setTextColor(getResources().getColor(R.color.green));

	}

	/**
	 * Queries dealer phones for the current selection and returns silently while anything it needs
	 * is missing. Example: market 其他 with dealer name "X" sends isOtherArea "1", an empty market
	 * id, "X" as the area and an empty dealer number. A regular market with area "A" and dealer
	 * number "123" sends "0", the id from mCarSaleData, "A" and "123".
	 */
	private void getCarSalePhone() {

		// 得到城市
		String mCityStr = mCity_tv.getText().toString();

		if (TextUtils.isEmpty(mCityStr) || "请选择".equals(mCityStr)) {
			return;
		}

		// 得到市场
		String mMarketStr = mMarket_tv.getText().toString();

		if (TextUtils.isEmpty(mMarketStr) || "请选择".equals(mMarketStr)) {
			return;
		}

		// 得到区县
		String mAreaStr = mArea_tv.getText().toString();

		// An unchosen area becomes an empty string here. It is rejected only in the regular-market
		// branch, since the 其他 market has no area.
		if (mAreaStr.equals("请选择")) {
			mAreaStr = "";
		}

		// 得到车商编号
		String salenoStr = mCarprice_et.getText().toString();

		// 得到车行名
		String salenameStr = mCarsalename_et.getText().toString();

		String isOtherArea;
		String mkidStr;

		// endsWith matches the 其他 label that refreshUI and onActivityResult put in the market
		// field.
		if (mMarketStr.endsWith("其他")) {

			// 车商编号不用填，车商名字必填

			if (TextUtils.isEmpty(salenameStr)) {
				return;
			} else {
				salenoStr = "";
				// 是其它区域
				isOtherArea = "1";
				mAreaStr = salenameStr;
				mkidStr = "";

			}

		} else {
			if (TextUtils.isEmpty(mAreaStr) || "请选择".equals(mAreaStr)) {
				return;
			}

			if (TextUtils.isEmpty(salenoStr)) {
				return;
			}
			isOtherArea = "0";
			mkidStr = mCarSaleData.getMkid();

		}

		Log.i("carupload", "getCarSalePhone " + isOtherArea + " " + mkidStr + " " + mAreaStr + " "
				+ salenoStr);

		CarHttpManager.getInstance().getCarSalePhone(isOtherArea, mkidStr, mAreaStr, salenoStr,
				new CarHttpRequestListener() {

					@Override
					public void onSuccess(String data) {

						CarSalePhoneResData result = FastJsonUtils.toBeanResult(data, CarSalePhoneResData.class);

						// An unparsable or empty response leaves the phone rows as they were.
						if (result == null || result.getData() == null) {
							return;
						} else {
							// Each returned entry fills one phone row in order. An empty list
							// shows just the first row for manual entry, and sizes above three
							// match no case and change nothing.
							switch (result.getData().size()) {
							case 3:

								mCarphone_one_rl.setVisibility(View.VISIBLE);
								mCarphone_one_et.setText(result.getData().get(0).getPhone());

								mCarphone_two_rl.setVisibility(View.VISIBLE);
								mCarphone_two_et.setText(result.getData().get(1).getPhone());

								mCarphone_three_rl.setVisibility(View.VISIBLE);
								mCarphone_three_et.setText(result.getData().get(2).getPhone());

								break;

							case 2:

								mCarphone_one_rl.setVisibility(View.VISIBLE);
								mCarphone_one_et.setText(result.getData().get(0).getPhone());

								mCarphone_two_rl.setVisibility(View.VISIBLE);
								mCarphone_two_et.setText(result.getData().get(1).getPhone());

								break;

							case 1:
								mCarphone_one_rl.setVisibility(View.VISIBLE);
								mCarphone_one_et.setText(result.getData().get(0).getPhone());

								break;

							case 0:
								mCarphone_one_rl.setVisibility(View.VISIBLE);
								break;
							}
						}

					}

					@Override
					public void onFail(String msg) {

						// On failure the first phone row is still shown so a number can be typed
						// by hand.
						mCarphone_one_rl.setVisibility(View.VISIBLE);
					}
				});

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.back_frame_btn:
			// Back reports RESULT_CANCELED to the caller.
			setResult(RESULT_CANCELED);
			finish();
			break;

		case R.id.next_btn:

			// 得到城市
			String mCityStr = mCity_tv.getText().toString();

			if (TextUtils.isEmpty(mCityStr) || "请选择".equals(mCityStr)) {
				BaseApplication.getInstance().showToastMsg("请选择城市");
				return;
			}
			// 得到市场
			String mMarketStr = mMarket_tv.getText().toString();

			if (TextUtils.isEmpty(mMarketStr) || "请选择".equals(mMarketStr)) {
				BaseApplication.getInstance().showToastMsg("请选择市场");
				return;
			}

			// 得到区县
			String mAreaStr = mArea_tv.getText().toString();

			if (mAreaStr.equals("请选择")) {
				mAreaStr = "";
			}

			// 得到车商编号
			String salenoStr = mCarprice_et.getText().toString();

			// 得到车行名
			String salenameStr = mCarsalename_et.getText().toString();

			if (mMarketStr.endsWith("其他")) {

				// 车商编号不用填，车商名字必填

				if (TextUtils.isEmpty(salenameStr)) {
					BaseApplication.getInstance().showToastMsg("请输入车行名");
					return;
				}

			} else {

				if (TextUtils.isEmpty(mAreaStr) || "请选择".equals(mAreaStr)) {
					BaseApplication.getInstance().showToastMsg("请选择区域");
					return;
				}

				if (TextUtils.isEmpty(salenoStr)) {
					BaseApplication.getInstance().showToastMsg("请输入车商编号");
					return;
				}

			}

			// Phone rows two and three are never read here, so only the first number is stored.
			String salephoneOne = mCarphone_one_et.getText().toString();

			// 电话必填

			if (TextUtils.isEmpty(salephoneOne)) {
				BaseApplication.getInstance().showToastMsg("请输入车商电话号码");
				return;
			}

			mCarSaleData.setCarc(mCityStr);
			mCarSaleData.setMkname(mMarketStr);
			mCarSaleData.setSalearea(mAreaStr);
			mCarSaleData.setSaleno(salenoStr);
			mCarSaleData.setSalename(salenameStr);
			// Sets isother from salename; a dealer's name also replaces salearea.
			mCarSaleData.isOtherArea();
			mCarSaleData.setSalephone(salephoneOne);

			Intent intent = new Intent();
			intent.setClass(this, CarUpLoadSecondActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("saledata", mCarSaleData);
			intent.putExtras(bundle);
			// This screen is not finished here; it closes later on the finish broadcast.
			startActivity(intent);
			break;
		case R.id.city_rl:
			Intent intentToCity = new Intent();
			intentToCity.setClass(this, CityMarketChooseActivity.class);
			// Asks the city picker for a single city, seeded with the current label; the answer
			// returns under REQUSTCODE_CITY.
			intentToCity.putExtra("accurateSelect", 1);
			intentToCity.putExtra("cityCount", 1);
			intentToCity.putExtra("hideTitleArea", true);
			intentToCity.putExtra("defaultLocation", mCity_tv.getText().toString());
			intentToCity.putExtra("chooseWithoutEnsure", true);
			startActivityForResult(intentToCity, REQUSTCODE_CITY);

			break;

		case R.id.market_rl:

			String cityName = mCity_tv.getText().toString();

			// A market needs a city first. The same CarMarketAreaActivity is opened with
			// chooseType 0 here and 1 for areas.
			if (cityName.equals("请选择")) {
				BaseApplication.getInstance().showToastMsg("请选择城市");
				return;
			}

			Intent intentToMarket = new Intent();
			intentToMarket.setClass(this, CarMarketAreaActivity.class);
			intentToMarket.putExtra("city", mCity_tv.getText().toString());
			intentToMarket.putExtra("chooseType", 0);
			startActivityForResult(intentToMarket, REQUSTCODE_MARKET);

			break;
		case R.id.area_rl:

			String marketNameStr = mMarket_tv.getText().toString();

			if (marketNameStr.equals("请选择")) {
				BaseApplication.getInstance().showToastMsg("请选择市场");
				return;
			}

			Intent intentToArea = new Intent();
			intentToArea.setClass(this, CarMarketAreaActivity.class);
			intentToArea.putExtra("city", mCity_tv.getText().toString());
			intentToArea.putExtra("market", mMarket_tv.getText().toString());
			intentToArea.putExtra("chooseType", 1);
			startActivityForResult(intentToArea, REQUSTCODE_AREA);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Cancelled pickers change nothing.
		if (resultCode == RESULT_OK) {

			if (requestCode == REQUSTCODE_CITY) {
				// 如果城市条件更新

				List<SortConditionData> sortConditionDatas = (List<SortConditionData>) data.getExtras().getSerializable(
						"cityCondition");

				Log.i("carupload", "onActivityResult REQUSTCODE_CITY " + sortConditionDatas.toString());

				// Only the first condition group is read. Its city tags are joined with commas, so
				// tags A and B give "A,B", and the form resets only when that differs from the
				// current city label.
				List<CarFilterConditionData> mCitys = sortConditionDatas.get(0).getmConditions();

				if (mCitys.size() > 0) {

					String cityIntentString = "";

					for (int i = 0; i < mCitys.size(); i++) {
						if (i != mCitys.size() - 1) {
							cityIntentString = cityIntentString.concat(mCitys.get(i).getTag() + ",");
						} else {
							cityIntentString = cityIntentString.concat(mCitys.get(i).getTag());
						}
					}

					// 城市有所变化
					if (!cityIntentString.equals(mCity_tv.getText().toString())) {

						// 市场恢复原型
						mMarket_tv.setText("请选择");
						mMarket_tv.setTextColor(getResources().getColor(R.color.black));

						// 区域恢复原型
						mArea_tv.setText("请选择");
						mArea_tv.setTextColor(getResources().getColor(R.color.black));

						// A new city invalidates market, area and dealer fields. Rows return to
						// the regular-market layout and every entered value is cleared; the empty
						// texts fire the watchers, but they skip empty input.
						mArea_rl.setVisibility(View.VISIBLE);
						mCarprice_rl.setVisibility(View.VISIBLE);
						mCarsalename_rl.setVisibility(View.GONE);

						mCarphone_one_rl.setVisibility(View.GONE);
						mCarphone_two_rl.setVisibility(View.GONE);
						mCarphone_three_rl.setVisibility(View.GONE);

						// 清空已输入数据
						mCarprice_et.setText("");
						mCarsalename_et.setText("");
						mCarphone_one_et.setText("");
						mCarphone_two_et.setText("");
						mCarphone_three_et.setText("");

						// 城市
						setText(mCity_tv, cityIntentString);

						// With the market reset to 请选择, this lookup returns at the market check
						// and sends no request.
						getCarSalePhone();

					}

				}

			} else if (requestCode == REQUSTCODE_MARKET) {
				// 市场
				List<CarFilterConditionData> mCarFilterConditionDatas = (List<CarFilterConditionData>) data.getExtras()
						.getSerializable("selectResult");
				// Index 1 of the picker result carries the market: its tag is the label and its
				// value the id.
				String market_string = mCarFilterConditionDatas.get(1).getTag();

				// 市场id更新
				mCarSaleData.setMkid(mCarFilterConditionDatas.get(1).getValue());

				if (!market_string.equals(mMarket_tv.getText().toString())) {

					// The 其他 market swaps the area and dealer-number rows for the dealer-name row;
					// any other market restores the regular layout.
					if ("其他".equals(market_string)) {
						mArea_rl.setVisibility(View.GONE);
						mCarprice_rl.setVisibility(View.GONE);
						mCarsalename_rl.setVisibility(View.VISIBLE);
					} else {

						mArea_rl.setVisibility(View.VISIBLE);
						mCarprice_rl.setVisibility(View.VISIBLE);
						mCarsalename_rl.setVisibility(View.GONE);
					}

					// 车商电话恢复原型
					mCarphone_one_rl.setVisibility(View.GONE);
					mCarphone_two_rl.setVisibility(View.GONE);
					mCarphone_three_rl.setVisibility(View.GONE);

					// 区域恢复原型
					mArea_tv.setText("请选择");
					mArea_tv.setTextColor(getResources().getColor(R.color.black));

					// 清空已输入数据
					mCarprice_et.setText("");
					mCarsalename_et.setText("");
					mCarphone_one_et.setText("");
					mCarphone_two_et.setText("");
					mCarphone_three_et.setText("");

					mMarket_tv.setTextColor(getResources().getColor(R.color.green));
					mMarket_tv.setText(market_string);

					// Area is back to 请选择 and the dealer fields are empty. So this lookup stops at
					// the area check for a regular market and at the dealer-name check for 其他.
					getCarSalePhone();
				}
			} else if (requestCode == REQUSTCODE_AREA) {
				// 区域
				List<CarFilterConditionData> mCarFilterConditionDatas = (List<CarFilterConditionData>) data.getExtras()
						.getSerializable("selectResult");
				// Same index-1 convention as the market result, but only the tag is used; no area
				// id is stored.
				String areaString = mCarFilterConditionDatas.get(1).getTag();

				// 区域有所变化
				if (!areaString.equals(mArea_tv.getText().toString())) {

					mArea_tv.setTextColor(getResources().getColor(R.color.green));
					mArea_tv.setText(areaString);

					// 清空已输入数据
					mCarphone_one_et.setText("");
					mCarphone_two_et.setText("");
					mCarphone_three_et.setText("");

					mCarphone_one_rl.setVisibility(View.GONE);
					mCarphone_two_rl.setVisibility(View.GONE);
					mCarphone_three_rl.setVisibility(View.GONE);

					getCarSalePhone();
				}
			}

		}

	}

}
