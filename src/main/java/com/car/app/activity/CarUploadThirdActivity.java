/*
 * Last upload step: edits the car held in the CarSaleData from the "saledata" extra and submits
 * it. Values picked in sub-screens, such as series, style, lights, licence date and photo names,
 * are written into that object as they are chosen. Car number, price, mileage, description and the
 * two check boxes are read from the views only at submit time. Choosing another series or style
 * runs clearStyle, which drops the style, lights and configuration. Each picked photo is uploaded
 * at once, and its slot keeps only the name the server answers. isModify, true when carid is set,
 * picks modifyCar over uploadCar and hides add-more.
 */
package com.car.app.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvano.app.BaseActivity;
import com.talvano.app.BaseApplication;
import com.talvano.app.R;
import com.talvano.app.base.Constants;
import com.talvano.app.tool.FastJsonUtils;
import com.talvano.app.view.ActionSheet;
import com.car.app.adapter.CarUploadImgAdapter;
import com.car.app.adapter.GridTextAdapter;
import com.car.app.data.BaseCarResData;
import com.car.app.data.CarFilterConditionData;
import com.car.app.data.CarSaleData;
import com.car.app.data.CarUploadImgData;
import com.car.app.data.CarUploadImgResData;
import com.car.app.data.CarUserManager;
import com.car.app.data.UploadImgResData;
import com.car.app.http.CarHttpManager;
import com.car.app.http.CarHttpRequestListener;
import com.car.app.view.ConditionLayout;
import com.car.app.view.expandablelayout.ExpandableLayout;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.hybridsquad.android.library.BitmapUtil;
import org.hybridsquad.android.library.CropHandler;
import org.hybridsquad.android.library.CropHelper;
import org.hybridsquad.android.library.CropParams;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Last of three upload steps: the car itself. It takes the dealer from the "saledata" extra (with
 * carid and the car's fields when an existing car is edited), submits with uploadCar or modifyCar,
 * then broadcasts finish (steps 1 and 2 close) or finish-with-reset (they stay for the next car of
 * the same dealer) and finishes.
 */
public class CarUploadThirdActivity extends BaseActivity implements View.OnClickListener,
		ActionSheet.ActionSheetListener, CropHandler {

	/**
	 * 请求品牌车系返回结果
	 */
	private static final int REQUSTCODE_BRAND = 0;
	/**
	 * 请求年款车型返回结果
	 */
	private static final int REQUSTCODE_YEARSTYLE = 1;

	/**
	 * Captions of the six fixed photos, sent as pic1 to pic6. The first is the list thumbnail.
	 */
	private static final String[] DETAIL_IMG_TEXTS = { "左前45°", "正前", "正侧", "正后", "内饰", "仪表盘" };

	private EditText mCarnumber_et;
	private TextView mBrandseries_tv;
	private TextView mProduceyear_tv;
	private TextView mCarregister_tv;
	private EditText mCarprice_et;
	private EditText mCarlong_et;
	private CheckBox mHurry_sale_cb;
	private CheckBox mConsignment_sale_cb;
	private TextView mLightset_tv;
	private ExpandableLayout mLightconfiguration_el;
	private ConditionLayout mLightconfiguration_cl;
	private TextView mCarconfiguration_tv;
	private EditText mOwner_description_et;

	/**
	 * Empty until loadLights succeeds; onClick uses getCount() == 0 to know the lights still have
	 * to be loaded.
	 */
	private GridTextAdapter mLightAdapter;
	/**
	 * Always holds six items in DETAIL_IMG_TEXTS order, since submit reads positions 0 to 5 as
	 * pic1 to pic6.
	 */
	private CarUploadImgAdapter mDetailImgAdapter;
	/**
	 * Its last item is the add slot; photos are inserted at getCount() - 1, just before it.
	 */
	private CarUploadImgAdapter mMoreImgAdapter;

	/**
	 * Carries the dealer fields from the earlier steps (mkid, carc, salephone, isother, salearea,
	 * saleno) untouched to submit, beside the values picked here.
	 */
	private CarSaleData mCarSaleData;

	/**
	 * One instance for every pick; onOtherButtonClick refreshes its uri before each camera or
	 * gallery start.
	 */
	private CropParams mCropParams;
	/**
	 * The grid and slot the photo being picked goes to. The last slot of the more grid adds a
	 * photo, any other slot is replaced.
	 */
	private CarUploadImgAdapter mPickAdapter;
	/**
	 * onPhotoCropped copies both before the upload starts, so a later pick cannot redirect an
	 * earlier answer.
	 */
	private int mPickPosition;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_car_upload_third);
		initData();
		initView();
		// Runs after initView because it fills the adapters created there.
		refreshUI();
	}

	private void initData() {
		// Must not be null: isModify and refreshUI read it straight away.
		mCarSaleData = (CarSaleData) getIntent().getSerializableExtra("saledata");
		mCropParams = new CropParams(this);
	}

	private boolean isModify() {
		// A null or empty carid means a new car.
		return !TextUtils.isEmpty(mCarSaleData.getCarid());
	}

	private void initView() {
		FrameLayout back_frame = (FrameLayout) findViewById(R.id.back_frame_btn);
		back_frame.setOnClickListener(this);

		TextView title_text = (TextView) findViewById(R.id.title_text);
		title_text.setText("上传车辆(3/3)");

		mCarnumber_et = (EditText) findViewById(R.id.carnumber_et);
		mBrandseries_tv = (TextView) findViewById(R.id.brandseries_tv);
		mProduceyear_tv = (TextView) findViewById(R.id.produceyear_tv);
		mCarregister_tv = (TextView) findViewById(R.id.carregister_tv);
		mCarprice_et = (EditText) findViewById(R.id.carprice_et);
		mCarlong_et = (EditText) findViewById(R.id.carlong_et);
		mHurry_sale_cb = (CheckBox) findViewById(R.id.hurry_sale_cb);
		mConsignment_sale_cb = (CheckBox) findViewById(R.id.consignment_sale_cb);
		mLightset_tv = (TextView) findViewById(R.id.lightset_tv);
		mLightconfiguration_el = (ExpandableLayout) findViewById(R.id.lightconfiguration_el);
		mLightconfiguration_cl = (ConditionLayout) findViewById(R.id.lightconfiguration_cl);
		mCarconfiguration_tv = (TextView) findViewById(R.id.carconfiguration_tv);
		mOwner_description_et = (EditText) findViewById(R.id.owner_description_et);

		((RelativeLayout) findViewById(R.id.brandseries_rl)).setOnClickListener(this);
		((RelativeLayout) findViewById(R.id.produceyear_rl)).setOnClickListener(this);
		((RelativeLayout) findViewById(R.id.carregist_rl)).setOnClickListener(this);
		((RelativeLayout) findViewById(R.id.lightset_rl)).setOnClickListener(this);
		((RelativeLayout) findViewById(R.id.carconfiguration_rl)).setOnClickListener(this);
		((Button) findViewById(R.id.upload_btn)).setOnClickListener(this);
		Button add_more_btn = (Button) findViewById(R.id.add_more_btn);
		add_more_btn.setOnClickListener(this);
		// An edited car goes back to the lists, so there is no next car to add.
		add_more_btn.setVisibility(isModify() ? View.GONE : View.VISIBLE);

		// 灯光
		mLightAdapter = new GridTextAdapter(this, R.layout.layout_conditionlayout_item,
				new ArrayList<CarFilterConditionData>());
		mLightconfiguration_cl.setAdapter(mLightAdapter);
		// Each tap re-reads the checked lights, updating lightset and the row label.
		mLightconfiguration_cl.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				showLights();
			}
		});

		// 照片：固定 6 张，删除后留下空位
		List<CarUploadImgData> detailImgs = new ArrayList<CarUploadImgData>();
		// One empty slot per caption, giving pic1 to pic6 in order.
		for (String text : DETAIL_IMG_TEXTS) {
			detailImgs.add(new CarUploadImgData(text));
		}
		mDetailImgAdapter = new CarUploadImgAdapter(this, R.layout.layout_uploadimg_item, detailImgs);
		// Deleting here keeps the slot, per the comment above, so index i stays pic i+1.
		mDetailImgAdapter.setDeleteRemove(false);
		GridView car_detail_img_grid = (GridView) findViewById(R.id.car_detail_img_grid);
		car_detail_img_grid.setAdapter(mDetailImgAdapter);
		car_detail_img_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				showPickImage(mDetailImgAdapter, position);
			}
		});

		// 更多照片：最后一格用来添加
		List<CarUploadImgData> moreImgs = new ArrayList<CarUploadImgData>();
		// The add slot is the only starting item; refreshUI and onPhotoCropped insert real photos
		// before it.
		moreImgs.add(new CarUploadImgData("+ 添加照片"));
		mMoreImgAdapter = new CarUploadImgAdapter(this, R.layout.layout_uploadimg_item, moreImgs);
		mMoreImgAdapter.setDeleteRemove(true);
		mMoreImgAdapter.setHideLastDeleteIcon(true);
		GridView car_more_img_grid = (GridView) findViewById(R.id.car_more_img_grid);
		car_more_img_grid.setAdapter(mMoreImgAdapter);
		car_more_img_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				showPickImage(mMoreImgAdapter, position);
			}
		});
	}

	/**
	 * Fills the form from mCarSaleData, which holds the car's fields only when it is edited.
	 */
	private void refreshUI() {
		setText(mCarnumber_et, mCarSaleData.getCarno());
		// The series label needs a series id; brand and series names are joined by one space.
		if (!TextUtils.isEmpty(mCarSaleData.getSeriesid())) {
			setChosen(mBrandseries_tv, mCarSaleData.getBrand() + " " + mCarSaleData.getSeries());
		}
		if (!TextUtils.isEmpty(mCarSaleData.getConfigid())) {
			// A style id with no saved name shows the placeholder "已选择" instead.
			setChosen(mProduceyear_tv, TextUtils.isEmpty(mCarSaleData.getCarkind()) ? "已选择" : mCarSaleData.getCarkind());
			// Checks the car's lights once they are loaded.
			loadLights(false);
		}
		if (!TextUtils.isEmpty(mCarSaleData.getLicdate())) {
			setChosen(mCarregister_tv, mCarSaleData.getLicdate());
		}
		setText(mCarprice_et, mCarSaleData.getPrice());
		setText(mCarlong_et, mCarSaleData.getRunlen());
		// Only "1" checks a box; any other value, null included, leaves it unchecked. submit
		// writes back "1" or "0".
		mHurry_sale_cb.setChecked("1".equals(mCarSaleData.getWantsale()));
		mConsignment_sale_cb.setChecked("1".equals(mCarSaleData.getFullsale()));
		setText(mOwner_description_et, mCarSaleData.getCardesc());
		updateConfigurationView();

		// imgs lists pic1 to pic6 (an empty entry for an empty slot), then the more photos.
		if (!TextUtils.isEmpty(mCarSaleData.getImgs())) {
			// Example: "a, ,c,d,e,f,g,h" fills slot 1 with a, leaves slot 2 empty and fills slots
			// 3 to 6 with c to f. Then g and h go before the add slot as g, h, add, and empty
			// entries past six are dropped.
			String[] names = mCarSaleData.getImgs().split(",");
			for (int i = 0; i < names.length; i++) {
				String name = names[i].trim();
				if (TextUtils.isEmpty(name)) {
					continue;
				}
				CarUploadImgData image;
				if (i < DETAIL_IMG_TEXTS.length) {
					image = mDetailImgAdapter.getItem(i);
				} else {
					image = new CarUploadImgData("");
					// getCount() - 1 is the add slot's index, so each extra photo lands just
					// before it and the order is kept.
					mMoreImgAdapter.addData(mMoreImgAdapter.getCount() - 1, image);
				}
				// The name is what submit sends; the url, built from CAR_BASE_UPLOAD_URL, is only
				// for showing the existing photo.
				image.setName(name);
				image.setUrl(Constants.CAR_BASE_UPLOAD_URL + name + "_cn.png");
			}
			// Both grids are refreshed once, after every slot has been set.
			mDetailImgAdapter.notifyDataSetChanged();
			mMoreImgAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Green marks a chosen value; setUnchosen puts back a black prompt.
	 */
	private void setChosen(TextView view, String text) {
		setText(view, text);
		view.setTextColor(getResources().getColor(R.color.green));
	}

	private void setUnchosen(TextView view, String text) {
		view.setText(text);
		view.setTextColor(getResources().getColor(R.color.black));
	}

	private void updateConfigurationView() {
		// The configuration can be viewed only once a style id exists, the same check onClick
		// makes.
		if (TextUtils.isEmpty(mCarSaleData.getConfigid())) {
			setUnchosen(mCarconfiguration_tv, "请先选择年款车型");
		} else {
			setChosen(mCarconfiguration_tv, "查看");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_frame_btn:
			// Callers that opened this screen for a result see it cancelled.
			setResult(RESULT_CANCELED);
			finish();
			break;
		case R.id.brandseries_rl: {
			Intent intent = new Intent();
			intent.setClass(this, BrandSelectActivity.class);
			// One brand and one series must be picked.
			intent.putExtra("accurateSelect", 2);
			startActivityForResult(intent, REQUSTCODE_BRAND);
			break;
		}
		case R.id.produceyear_rl: {
			// The style list is per series, so without a series id nothing opens.
			if (TextUtils.isEmpty(mCarSaleData.getSeriesid())) {
				BaseApplication.getInstance().showToastMsg("请先选择品牌车系");
				return;
			}
			// The value is the series id the styles are listed for; the tag heads the list.
			Intent intent = new Intent();
			intent.setClass(this, CarYearStyleActivity.class);
			intent.putExtra("series", new CarFilterConditionData("se", mCarSaleData.getSeriesid(),
					mCarSaleData.getBrand() + " " + mCarSaleData.getSeries(), null));
			startActivityForResult(intent, REQUSTCODE_YEARSTYLE);
			break;
		}
		case R.id.carregist_rl:
			showDateSelect();
			break;
		case R.id.lightset_rl:
			if (TextUtils.isEmpty(mCarSaleData.getConfigid())) {
				BaseApplication.getInstance().showToastMsg("请先选择年款车型");
				return;
			}
			// Three states: no lights yet loads them and expands on success; an open list
			// collapses; a closed list expands.
			if (mLightAdapter.getCount() == 0) {
				loadLights(true);
			} else if (mLightconfiguration_el.isExpanded()) {
				mLightconfiguration_el.collapse();
			} else {
				mLightconfiguration_el.expand(true);
			}
			break;
		case R.id.carconfiguration_rl: {
			if (TextUtils.isEmpty(mCarSaleData.getConfigid())) {
				BaseApplication.getInstance().showToastMsg("请先选择年款车型");
				return;
			}
			Intent intent = new Intent();
			intent.setClass(this, CarConfigureActivity.class);
			intent.putExtra("cfid", mCarSaleData.getConfigid());
			// cname joins the texts the two labels show at that moment.
			intent.putExtra("cname", mBrandseries_tv.getText().toString() + " " + mProduceyear_tv.getText().toString());
			startActivity(intent);
			break;
		}
		case R.id.upload_btn:
			submit(false);
			break;
		case R.id.add_more_btn:
			submit(true);
			break;
		default:
			break;
		}
	}

	/**
	 * A new series or style drops the style, lights and configuration chosen for the old one.
	 */
	private void clearStyle() {
		// Emptying configid first also makes a light answer still in flight for the old style fail
		// loadLights' configid check, so it is dropped.
		mCarSaleData.setConfigid("");
		mCarSaleData.setCarkind("");
		mCarSaleData.setLightset("");
		setUnchosen(mProduceyear_tv, "请选择");
		clearLights();
		updateConfigurationView();
	}

	private void clearLights() {
		mLightconfiguration_cl.resetChoice();
		mLightAdapter.clearData();
		mLightconfiguration_el.collapse(false);
		setUnchosen(mLightset_tv, "请选择");
	}

	/**
	 * Lists the lights of the chosen style: {"Ret":0,"Data":[{"id":..,"name":..}]}. The car's
	 * saved lightset (ids, comma separated) is checked.
	 */
	private void loadLights(final boolean expand) {
		// Kept so the answer can be matched against the style chosen by the time it arrives.
		final String configid = mCarSaleData.getConfigid();
		showLoadingDialog(null, "灯光加载中", false);
		CarHttpManager.getInstance().getCarlights(configid, new CarHttpRequestListener() {

			@Override
			public void onSuccess(String data) {
				hiddenLoadingDialog();
				// The style changed while loading.
				if (isActivityEnd || !TextUtils.equals(configid, mCarSaleData.getConfigid())) {
					return;
				}
				// A parse error keeps the lights read before it. If the third entry lacks "name",
				// the first two are still listed.
				List<CarFilterConditionData> lights = new ArrayList<CarFilterConditionData>();
				try {
					JSONObject object = new JSONObject(data);
					JSONArray dataArray = object.getJSONArray("Data");
					for (int i = 0; i < dataArray.length(); i++) {
						JSONObject light = dataArray.getJSONObject(i);
						lights.add(new CarFilterConditionData("lightset", light.getString("id"),
								light.getString("name"), null));
					}
				} catch (Exception e) {
				}
				// An empty Data, a missing Data or text that is not JSON all end here, leaving any
				// earlier list in place.
				if (lights.size() == 0) {
					BaseApplication.getInstance().showToastMsg("加载灯光失败");
					return;
				}
				// Checks are cleared before the new list is set, so none carry over from the old
				// items.
				mLightconfiguration_cl.resetChoice();
				mLightAdapter.setData(lights);
				if (!TextUtils.isEmpty(mCarSaleData.getLightset())) {
					// Ids must match exactly, since they are split on commas and not trimmed.
					// Example: "3,7" against lights 3, 5, 7 checks items 0 and 2.
					List<String> ids = Arrays.asList(mCarSaleData.getLightset().split(","));
					for (int i = 0; i < lights.size(); i++) {
						mLightconfiguration_cl.checkItem(i, ids.contains(lights.get(i).getValue()));
					}
				}
				// Rewrites lightset from the checks just applied. A saved id missing from the new
				// list, such as 9 in "3,9", drops out and leaves "3".
				showLights();
				// Only the row tap asks to expand; the load from refreshUI passes false.
				if (expand) {
					mLightconfiguration_el.expand(true);
				}
			}

			@Override
			public void onFail(String msg) {
				hiddenLoadingDialog();
				BaseApplication.getInstance().showToastMsg("加载灯光失败");
			}
		});
	}

	/**
	 * Shows the checked lights' names and keeps their ids in mCarSaleData.
	 */
	private void showLights() {
		// Example: lights 2 and 4 checked gives [key, 2, 4], saved as "2,4". With none checked
		// lightset becomes "" and the prompt comes back.
		List<CarFilterConditionData> result = mLightconfiguration_cl.getResult();
		StringBuilder ids = new StringBuilder();
		// Entry 0 only carries the key.
		for (int i = 1; i < result.size(); i++) {
			if (ids.length() > 0) {
				ids.append(",");
			}
			ids.append(result.get(i).getValue());
		}
		mCarSaleData.setLightset(ids.toString());
		String names = mLightconfiguration_cl.getResultText();
		if (TextUtils.isEmpty(names)) {
			setUnchosen(mLightset_tv, "请选择");
		} else {
			setChosen(mLightset_tv, names);
		}
	}

	/**
	 * Year, month and day pickers; the year runs from 20 years ago to this year.
	 */
	private void showDateSelect() {
		View view = LayoutInflater.from(this).inflate(R.layout.layout_date_select, null);
		final NumberPicker year = (NumberPicker) view.findViewById(R.id.year);
		final NumberPicker month = (NumberPicker) view.findViewById(R.id.month);
		final NumberPicker day = (NumberPicker) view.findViewById(R.id.day);

		Calendar calendar = Calendar.getInstance();
		int thisYear = calendar.get(Calendar.YEAR);
		// For this year Y the picker runs from Y-20 to Y.
		year.setMinValue(thisYear - 20);
		year.setMaxValue(thisYear);
		month.setMinValue(1);
		month.setMaxValue(12);
		// The day maximum is set below, once the starting month is known.
		day.setMinValue(1);

		// Starts at the chosen date, or today.
		String licdate = mCarSaleData.getLicdate();
		// A null or malformed licdate, expected as "yyyy-MM-dd", throws and the pickers start at
		// today.
		try {
			String[] parts = licdate.split("-");
			calendar.set(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]) - 1, 1);
			calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(parts[2]));
		} catch (Exception e) {
			calendar = Calendar.getInstance();
		}
		year.setValue(calendar.get(Calendar.YEAR));
		month.setValue(calendar.get(Calendar.MONTH) + 1);
		// The day range follows the starting month, for example 29 for February of a leap year.
		day.setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
		day.setValue(calendar.get(Calendar.DAY_OF_MONTH));

		NumberPicker.OnValueChangeListener dayRange = new NumberPicker.OnValueChangeListener() {

			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				// clear() drops the current time, and day 1 keeps the month from rolling, so the
				// maximum is the length of the picked month.
				Calendar c = Calendar.getInstance();
				c.clear();
				c.set(year.getValue(), month.getValue() - 1, 1);
				day.setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
			}
		};
		year.setOnValueChangedListener(dayRange);
		month.setOnValueChangedListener(dayRange);

		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view);
		view.findViewById(R.id.date_cancel).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		view.findViewById(R.id.date_ok).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Locale.US keeps ASCII digits, and month 3 with day 7 become "03" and "07".
				String date = String.format(Locale.US, "%04d-%02d-%02d", year.getValue(), month.getValue(), day.getValue());
				mCarSaleData.setLicdate(date);
				setChosen(mCarregister_tv, date);
				dialog.dismiss();
			}
		});
		dialog.show();
		Window window = dialog.getWindow();
		// Placed at the bottom and full width; the layout is set after show().
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
	}

	private void showPickImage(CarUploadImgAdapter adapter, int position) {
		// The target slot is remembered before the sheet opens, because the photo arrives later
		// through CropHelper.
		mPickAdapter = adapter;
		mPickPosition = position;
		setTheme(R.style.ActionSheetStyleiOS7);
		ActionSheet.createBuilder(this, getSupportFragmentManager())
				.setCancelButtonTitle("取消")
				.setOtherButtonTitles("拍照上传", "手机相册")
				.setCancelableOnTouchOutside(true).setListener(this).show();
	}

	@Override
	public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
	}

	@Override
	public void onOtherButtonClick(ActionSheet actionSheet, int index) {
		// Each photo gets a file of its own, as the grid keeps showing it from there.
		mCropParams.refreshUri();
		mCropParams.enable = true;
		mCropParams.compress = false;
		switch (index) {
		case 0:
			// Both picker request codes fall to the last branch of onActivityResult, which passes
			// them to CropHelper.
			startActivityForResult(CropHelper.buildCameraIntent(mCropParams), 128);
			break;
		case 1:
			startActivityForResult(CropHelper.buildGalleryIntent(mCropParams), 127);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUSTCODE_BRAND) {
			if (resultCode == RESULT_OK) {
				// [br: tag brand name, note brand id; se: tag series name, note series id]
				List<CarFilterConditionData> brandCondition = (List<CarFilterConditionData>) data.getExtras()
						.getSerializable("brandCondition");
				// At least two entries are needed, the brand first and then the series; otherwise
				// nothing changes.
				if (brandCondition != null && brandCondition.size() > 1) {
					CarFilterConditionData brand = brandCondition.get(0);
					CarFilterConditionData series = brandCondition.get(1);
					// Picking the same series again keeps the style. A different series replaces
					// all four fields and then clears the style.
					if (!TextUtils.equals(series.getNote(), mCarSaleData.getSeriesid())) {
						mCarSaleData.setBrand(brand.getTag());
						mCarSaleData.setBrandid(brand.getNote());
						mCarSaleData.setSeries(series.getTag());
						mCarSaleData.setSeriesid(series.getNote());
						setChosen(mBrandseries_tv, brand.getTag() + " " + series.getTag());
						clearStyle();
					}
				}
			}
		} else if (requestCode == REQUSTCODE_YEARSTYLE) {
			if (resultCode == RESULT_OK) {
				// value: the style id; tag: "year name"
				CarFilterConditionData style = (CarFilterConditionData) data.getSerializableExtra("series");
				// The same style id is ignored. Otherwise clearStyle empties configid before the
				// new id and name are set, and the configuration row is updated again.
				if (style != null && !TextUtils.equals(style.getValue(), mCarSaleData.getConfigid())) {
					clearStyle();
					mCarSaleData.setConfigid(style.getValue());
					mCarSaleData.setCarkind(style.getTag());
					setChosen(mProduceyear_tv, style.getTag());
					updateConfigurationView();
				}
			}
		} else {
			// Any code other than the two above goes to CropHelper, which calls back
			// onPhotoCropped, onFailed or handleIntent.
			CropHelper.handleResult(this, requestCode, resultCode, data);
		}
	}

	/**
	 * Sends the photo as base64 JPEG; the answered name is what the slot keeps for submitting.
	 */
	@Override
	public void onPhotoCropped(final Uri uri) {
		Bitmap bitmap = BitmapUtil.decodeUriAsBitmap(this, uri);
		if (bitmap == null) {
			BaseApplication.getInstance().showToastMsg("读取照片失败");
			return;
		}
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		// JPEG at quality 100. Base64.DEFAULT also breaks the text into lines.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
		String base64Image = Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT);

		// Copied before the request so the answer goes to the slot that was tapped.
		final CarUploadImgAdapter adapter = mPickAdapter;
		final int position = mPickPosition;
		// The path id: the car when it is edited, else the seller, as a new car has none yet.
		String id = isModify() ? mCarSaleData.getCarid() : CarUserManager.shareUserData().getmId();
		showLoadingDialog(null, "上传中...", false);
		CarHttpManager.getInstance().uploadImg(id, base64Image, new CarHttpRequestListener() {

			@Override
			public void onSuccess(String data) {
				hiddenLoadingDialog();
				CarUploadImgResData result = FastJsonUtils.toBeanResult(data, CarUploadImgResData.class);
				UploadImgResData imgResult = result == null ? null : result.getUploadImage58LCResult();
				// Failure when the answer does not parse, Ret is not 0 or Data is empty; the
				// server's Msg is shown when present.
				if (imgResult == null || imgResult.getRet() != 0 || TextUtils.isEmpty(imgResult.getData())) {
					BaseApplication.getInstance().showToastMsg(
							imgResult != null && !TextUtils.isEmpty(imgResult.getMsg()) ? imgResult.getMsg() : "上传照片失败");
					return;
				}
				// Checked only after the failure toast, so an ended screen just ignores a good
				// answer.
				if (isActivityEnd) {
					return;
				}
				CarUploadImgData image;
				// Example: with [g, add] a pick on position 1 inserts, giving [g, new, add], while
				// a pick on 0 replaces g. Detail slots are always replaced.
				if (adapter == mMoreImgAdapter && position == adapter.getCount() - 1) {
					image = new CarUploadImgData("");
					adapter.addData(position, image);
				} else {
					image = adapter.getItem(position);
				}
				image.setUri(uri);
				// The slot now shows the local photo instead of a server url, and its name is the
				// new upload.
				image.setUrl(null);
				image.setName(imgResult.getData());
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onFail(String msg) {
				hiddenLoadingDialog();
				BaseApplication.getInstance().showToastMsg(msg);
			}
		});
	}

	@Override
	public void onCompressed(Uri uri) {
	}

	@Override
	public void onCancel() {
	}

	@Override
	public void onFailed(String message) {
		BaseApplication.getInstance().showToastMsg("读取照片失败");
	}

	@Override
	public void handleIntent(Intent intent, int requestCode) {
		// Starts CropHelper's intents for a result so their answers come back through
		// onActivityResult.
		startActivityForResult(intent, requestCode);
	}

	@Override
	public CropParams getCropParams() {
		return mCropParams;
	}

	private String getEditText(EditText editText) {
		return editText.getText().toString().trim();
	}

	/**
	 * @param addMore true keeps steps 1 and 2 open, with the car fields cleared, for the next car
	 */
	private void submit(final boolean addMore) {
		// Checks run in order: car number, series, style, licence date, price, mileage, then the
		// first photo. The first gap stops with its toast.
		String carno = getEditText(mCarnumber_et);
		String price = getEditText(mCarprice_et);
		String runlen = getEditText(mCarlong_et);

		if (TextUtils.isEmpty(carno)) {
			BaseApplication.getInstance().showToastMsg("请输入车牌号");
			return;
		}
		if (TextUtils.isEmpty(mCarSaleData.getSeriesid())) {
			BaseApplication.getInstance().showToastMsg("请选择品牌车系");
			return;
		}
		if (TextUtils.isEmpty(mCarSaleData.getConfigid())) {
			BaseApplication.getInstance().showToastMsg("请选择年款车型");
			return;
		}
		if (TextUtils.isEmpty(mCarSaleData.getLicdate())) {
			BaseApplication.getInstance().showToastMsg("请选择上牌日期");
			return;
		}
		// "", "abc", "0" and "-5" all leave priceNum ≤ 0 and are refused, while "12.5" passes. The
		// trimmed text, not the float, is sent.
		float priceNum = 0.f;
		try {
			priceNum = Float.parseFloat(price);
		} catch (Exception e) {
		}
		if (priceNum <= 0) {
			BaseApplication.getInstance().showToastMsg("请输入价格");
			return;
		}
		if (TextUtils.isEmpty(runlen)) {
			BaseApplication.getInstance().showToastMsg("请输入行驶里程");
			return;
		}

		// Slots 2 to 6 may be empty, and only pic1 is required.
		String[] pics = new String[DETAIL_IMG_TEXTS.length];
		for (int i = 0; i < pics.length; i++) {
			pics[i] = mDetailImgAdapter.getItem(i).getName();
		}
		if (TextUtils.isEmpty(pics[0])) {
			BaseApplication.getInstance().showToastMsg("请上传" + DETAIL_IMG_TEXTS[0] + "照片");
			return;
		}
		// Example: [g, h, add] gives "g,h"; slots without a name are skipped.
		StringBuilder morePics = new StringBuilder();
		// The last slot only adds.
		for (int i = 0; i < mMoreImgAdapter.getCount() - 1; i++) {
			String name = mMoreImgAdapter.getItem(i).getName();
			if (!TextUtils.isEmpty(name)) {
				if (morePics.length() > 0) {
					morePics.append(",");
				}
				morePics.append(name);
			}
		}

		// The current user's id is sent both for a new car and for an edit.
		String userid = CarUserManager.shareUserData().getmId();
		String cardesc = getEditText(mOwner_description_et);
		String wantsale = mHurry_sale_cb.isChecked() ? "1" : "0";
		String fullsale = mConsignment_sale_cb.isChecked() ? "1" : "0";
		CarSaleData d = mCarSaleData;

		CarHttpRequestListener listener = new CarHttpRequestListener() {

			@Override
			public void onSuccess(String data) {
				hiddenLoadingDialog();
				BaseCarResData result = FastJsonUtils.toBeanResult(data, BaseCarResData.class);
				// Ret 0 is success. The broadcast tells the earlier steps either to close or to
				// stay with the car fields reset for the next car.
				if (result != null && result.getRet() == 0) {
					BaseApplication.getInstance().showToastMsg(isModify() ? "修改成功" : "上传成功");
					sendBroadcast(new Intent(addMore ? Constants.CARUPLOADACTIVITY_UPLOADCAR_FINISHWITHRESET
							: Constants.CARUPLOADACTIVITY_UPLOADCAR_FINISH));
					finish();
				} else if (result != null && !TextUtils.isEmpty(result.getMsg())) {
					BaseApplication.getInstance().showToastMsg(result.getMsg());
				} else {
					BaseApplication.getInstance().showToastMsg(isModify() ? "修改失败" : "上传失败");
				}
			}

			@Override
			public void onFail(String msg) {
				hiddenLoadingDialog();
				BaseApplication.getInstance().showToastMsg(msg);
			}
		};

		if (isModify()) {
			showLoadingDialog(null, "提交修改中...", false);
			// The same arguments as uploadCar, with the carid first to name the car being changed.
			CarHttpManager.getInstance().modifyCar(d.getCarid(), carno, userid, d.getConfigid(), d.getLightset(),
					price, d.getLicdate(), runlen, cardesc, pics[0], pics[1], pics[2], pics[3], pics[4], pics[5],
					morePics.toString(), null, d.getMkid(), d.getCarc(), wantsale, fullsale, d.getSalephone(),
					d.getIsother(), d.getSalearea(), d.getSaleno(), listener);
		} else {
			showLoadingDialog(null, "上传中...", false);
			CarHttpManager.getInstance().uploadCar(carno, userid, d.getConfigid(), d.getLightset(), price,
					d.getLicdate(), runlen, cardesc, pics[0], pics[1], pics[2], pics[3], pics[4], pics[5],
					morePics.toString(), null, d.getMkid(), d.getCarc(), wantsale, fullsale, d.getSalephone(),
					d.getIsother(), d.getSalearea(), d.getSaleno(), listener);
		}
	}
}
