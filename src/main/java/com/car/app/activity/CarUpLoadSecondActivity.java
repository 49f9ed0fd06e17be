/*
 * Second screen of a three-step car upload flow (its title reads 2/3). It takes the dealer data
 * passed in under "saledata" and shows it as one line of text. It reloads that dealer's uploaded
 * cars on every resume and on pull-to-refresh. Each list row can request that its car be taken
 * down. The next button hands the same `CarSaleData` object to `CarUploadThirdActivity`. A
 * broadcast receiver lives from `onCreate` to `onDestroy`: it closes this screen on the finish
 * action and clears the car fields of the shared sale data on the reset action.
 */
package com.car.app.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talvano.app.BaseActivity;
import com.talvano.app.BaseApplication;
import com.talvano.app.R;
import com.talvano.app.adapter.CustomAdapter;
import com.talvano.app.adapter.ViewHolder;
import com.talvano.app.tool.FastJsonUtils;
import com.car.app.data.BaseCarResData;
import com.car.app.data.CarSaleData;
import com.car.app.data.CarSaleListData;
import com.car.app.data.CarSaleListResData;
import com.car.app.data.CarUserManager;
import com.car.app.http.CarHttpManager;
import com.car.app.http.CarHttpRequestListener;
import com.refresh.api.XListView;

import java.util.ArrayList;
import java.util.List;

public class CarUpLoadSecondActivity extends BaseActivity implements
		View.OnClickListener, XListView.IXListViewListener {

	private TextView mCarsale_infor_tv;
	private TextView mCarsale_count_tv;
	private Button mNext_btn;

	private XListView mCar_xlv_view;

	private CarSaleListAdapter mAdapter;

	private BroadcastReceiver mUploadFinishReceiver;

	private CarSaleData mCarSaleData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_car_upload_second);
		initView();
		initData();
		initBroadCast();
	}

	/**
	 * The filter registers exactly two actions, so any action other than finish is
	 * "finishwithreset". That branch clears car info on `mCarSaleData`, the same object that
	 * `next_btn` later forwards.
	 */
	private void initBroadCast() {
		mUploadFinishReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.getAction()
						.equals("com.talvano.app.carupload.finish")) {
					finish();
				} else {
					mCarSaleData.resetCarInfor();
				}
			}
		};
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.talvano.app.carupload.finish");
		filter.addAction("com.talvano.app.carupload.finishwithreset");
		registerReceiver(mUploadFinishReceiver, filter);
	}

	/**
	 * Reloading on every resume keeps the list and count current after returning from the third
	 * step.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		getCarList();
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registration in `onCreate`, so the receiver does not outlive the
		// activity.
		if (mUploadFinishReceiver != null) {
			unregisterReceiver(mUploadFinishReceiver);
		}
		super.onDestroy();
	}

	/**
	 * Runs after `initView` because it writes into `mCarsale_infor_tv`, which `initView` looks up.
	 * The "saledata" extra must be present. When isother is "0" the parts are joined with Chinese
	 * city/market/area/number suffixes: carc "A", mkname "B", salearea "3", saleno "12", phone "p"
	 * gives "A市B市场3区12号(p)". Otherwise it is just carc followed by salename.
	 */
	private void initData() {
		mCarSaleData = (CarSaleData) getIntent().getSerializableExtra(
				"saledata");

		String carSaleInfor;
		if ("0".equals(mCarSaleData.getIsother())) {
			carSaleInfor = mCarSaleData.getCarc() + "市"
					+ mCarSaleData.getMkname() + "市场"
					+ mCarSaleData.getSalearea() + "区"
					+ mCarSaleData.getSaleno() + "号"
					+ "(" + mCarSaleData.getSalephone() + ")";
		} else {
			carSaleInfor = mCarSaleData.getCarc()
					+ mCarSaleData.getSalename();
		}
		setText(mCarsale_infor_tv, carSaleInfor);
	}

	private void initView() {
		FrameLayout back_frame = (FrameLayout) findViewById(R.id.back_frame_btn);
		back_frame.setOnClickListener(this);

		TextView title_text = (TextView) findViewById(R.id.title_text);
		title_text.setText("上传车辆(2/3)");

		mCarsale_infor_tv = (TextView) findViewById(R.id.carsale_infor_tv);
		mCarsale_count_tv = (TextView) findViewById(R.id.carsale_count_tv);
		mNext_btn = (Button) findViewById(R.id.next_btn);
		mCar_xlv_view = (XListView) findViewById(R.id.car_xlv_view);
		mCar_xlv_view.setXListViewListener(this);

		mAdapter = new CarSaleListAdapter(this,
				R.layout.layout_carsalelist_item, new ArrayList<CarSaleListData>());
		mCar_xlv_view.setAdapter(mAdapter);
		// Load-more stays off because `getCarList` always fetches the whole list at once.
		mCar_xlv_view.setPullLoadEnable(false);
		mNext_btn.setOnClickListener(this);
	}

	/**
	 * Queries by city, isother, market id, area and number. Both callbacks call `stopRefresh` and
	 * `hiddenLoadingDialog`, so neither the pull header nor the dialog is left showing.
	 */
	private void getCarList() {
		showLoadingDialog(null, "车辆列表加载中", false);
		CarHttpManager.getInstance().getCarSaleList(mCarSaleData.getCarc(),
				mCarSaleData.getIsother(), mCarSaleData.getMkid(),
				mCarSaleData.getSalearea(), mCarSaleData.getSaleno(),
				new CarHttpRequestListener() {

					@Override
					public void onSuccess(String data) {
						CarSaleListResData result = FastJsonUtils.toBeanResult(
								data, CarSaleListResData.class);
						// A null result or null data leaves the old rows and count unchanged. Five
						// cars give a count line ending in "总共5辆）：".
						if (result != null && result.getData() != null) {
							mAdapter.setData(result.getData());
							mCarsale_count_tv.setText("车行已经上传的车辆信息（总共"
									+ result.getData().size() + "辆）：");
							mCarsale_count_tv.setVisibility(View.VISIBLE);
						} else {
							BaseApplication.getInstance()
									.showToastMsg("加载车辆列表失败");
						}
						mCar_xlv_view.stopRefresh();
						hiddenLoadingDialog();
					}

					@Override
					public void onFail(String msg) {
						BaseApplication.getInstance().showToastMsg(
								"加载车辆列表失败");
						mCar_xlv_view.stopRefresh();
						hiddenLoadingDialog();
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_frame_btn:
			// Tells the caller the step was abandoned.
			setResult(RESULT_CANCELED);
			finish();
			break;
		case R.id.next_btn:
			Intent saleIntent = new Intent();
			saleIntent.setClass(this, CarUploadThirdActivity.class);
			Bundle bundle = new Bundle();
			// The third step reads this object back under the same "saledata" key.
			bundle.putSerializable("saledata", mCarSaleData);
			saleIntent.putExtras(bundle);
			startActivity(saleIntent);
			break;
		}
	}

	/**
	 * Binds each uploaded car to a row with a numbered brand line, the car number and a take-down
	 * button.
	 */
	public class CarSaleListAdapter extends CustomAdapter<CarSaleListData> {

		public CarSaleListAdapter(Context context, int resource,
				List<CarSaleListData> objects) {
			super(context, resource, objects);
		}

		@Override
		protected View bindView(final int position, View convertView) {
			CarSaleListData carSaleListData = getItem(position);
			TextView brand = ViewHolder.get(convertView,
					R.id.brand, TextView.class);
			TextView carno = ViewHolder.get(convertView,
					R.id.carno, TextView.class);
			TextView dropdown = ViewHolder.get(convertView,
					R.id.dropdown, TextView.class);
			// Numbering is 1-based: position 0 with br "X" and se "Y" shows "1.X-Y".
			String brandString = (position + 1)
					+ "." + carSaleListData.getBr() + "-"
					+ carSaleListData.getSe();
			setText(brand, brandString);
			setText(carno, carSaleListData.getCarno());

			// A new listener is set on every bind, replacing the one left on a recycled view, so
			// the request carries the id of the row currently shown. It sends the logged-in user's
			// id and that car's id. The list is not reloaded afterwards. Ret 0 shows a success
			// toast, any other ret shows the server message, and an unparsable reply only hides
			// the dialog.
			dropdown.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					((BaseActivity) mContext).showLoadingDialog(null, "申请下架中", true);
					CarHttpManager.getInstance().askDrapCar(
							CarUserManager.shareUserData().getmId(), data.get(position).getId(), new CarHttpRequestListener() {
						
						@Override
						public void onSuccess(String data) {
							BaseCarResData result = FastJsonUtils.toBeanResult(
									data, BaseCarResData.class);
							if (result != null && result.getRet() == 0) {
								BaseApplication.getInstance().showToastMsg("申请下架成功");
							} else if (result != null) {
								BaseApplication.getInstance().showToastMsg(result.getMsg());
							}
							((BaseActivity) mContext).hiddenLoadingDialog();
						}
						
						@Override
						public void onFail(String msg) {
							BaseApplication.getInstance().showToastMsg(msg);
							((BaseActivity) mContext).hiddenLoadingDialog();
						}
					});
				}
			});

			return convertView;
		}

	}

	@Override
	public void onRefresh() {
		getCarList();
	}

	/**
	 * Left empty since pull-load is disabled in `initView`.
	 */
	@Override
	public void onLoadMore() {
		
	}

}
