/*
 * Collects subscription criteria and sends them to the server. City, brand and series are picked
 * in other screens started for a result, and the choices are shown as text in indicator views; the
 * price and country controls are built in code from a small condition list. On confirm, a user
 * whose login status is 0 is sent to the login screen. Otherwise the city text, price range and
 * joined country values are read back from those views and passed to subscribeCars. Reset clears
 * the indicators and every ConditionLayout and RangeSeekBar that getAllChildViews returns.
 */
package com.car.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvano.app.BaseActivity;
import com.talvano.app.BaseApplication;
import com.talvano.app.R;
import com.talvano.app.tool.FastJsonUtils;
import com.talvano.app.view.RangeSeekBar;
import com.car.app.adapter.GridTextAdapter;
import com.car.app.data.BaseCarResData;
import com.car.app.data.CarFilterConditionData;
import com.car.app.data.CarUserManager;
import com.car.app.data.SortConditionData;
import com.car.app.http.CarHttpManager;
import com.car.app.http.CarHttpRequestListener;
import com.car.app.utils.ConditionGenerateHelper;
import com.car.app.view.ConditionLayout;

import java.util.ArrayList;
import java.util.List;

public class CarFilterSubscribeActivity extends BaseActivity implements View.OnClickListener,RangeSeekBar.OnRangeSeekBarChangeListener<Integer> {
	private TextView mEnsure_tv, mCity_indicator, mBrand_indicator, mSeries_indicator;
	private LinearLayout mWarp_ll;
	private RelativeLayout mCity_wrap, mBrand_wrap, mSeries_wrap;
	private RangeSeekBar<Integer> mPriceSeekBar, mAgeSeekBar, mLongSeekBar;

	
	/**
	 * Country grid built in initItem; submitAllConditions reads its selections, so initItem must
	 * run before any confirm.
	 */
	private ConditionLayout mTypeConditionLayout;

	/**
	 * Request codes that let onActivityResult tell the city picker's reply from the brand and
	 * series picker's.
	 */
	private static final int REQUSTCODE_CITY = 0;
	private static final int REQUSTCODE_BRAND = 1;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_filtersubscribe);
		bindViews();
		initItem();
	}

	private void initItem() {
		// For each entry, the title comes from getTag, the indicator text from getNote and the
		// content control from getType. The switch below builds controls only for type codes 2 and
		// 11; other codes leave the content frame empty.
		List<CarFilterConditionData> conditions = new ArrayList<CarFilterConditionData>();
		 conditions.add(new CarFilterConditionData("pr",
				"价格（单位：万）", "不限", 2));
		conditions.add(new CarFilterConditionData("con", "国别",
				null, 11));

		LayoutInflater inflater = LayoutInflater.from(this);
		for (int i = 0; i < conditions.size(); i++) {
			// Each row inflates a title layout and is appended to mWarp_ll; its content frame
			// receives the control made below and is then made visible.
			View view = inflater.inflate(
					R.layout.layout_conditionfilter_item_title, null);
			TextView title = (TextView) view.findViewById(R.id.title);
			TextView indicator = (TextView) view.findViewById(R.id.indicator);
			FrameLayout content = (FrameLayout) view.findViewById(R.id.content);
			CarFilterConditionData condition = conditions.get(i);
			setText(title, condition.getTag());
			setText(indicator, condition.getNote());
			mWarp_ll.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			// 根据数据创建内容
			switch (condition.getType()) {
			case 2:
				// Price range runs from 0 to 50. The row's indicator TextView is stored as the
				// bar's tag so that onRangeSeekBarValuesChanged and resetAll can find the label to
				// update.
				mPriceSeekBar = new RangeSeekBar<Integer>(0,
						50, this);
				mPriceSeekBar.setId(R.id.condition_car_price);
				mPriceSeekBar.setTag(indicator);
				mPriceSeekBar.setKey("pr");
				mPriceSeekBar.setUnit("万");
				mPriceSeekBar.setDefaultString(condition.getNote());
				mPriceSeekBar.setOnRangeSeekBarChangeListener(this);
				content.addView(mPriceSeekBar, new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				break;
			case 11:
				// The grid's options come from ConditionGenerateHelper.getBindList for the same
				// type code, 11 here.
				mTypeConditionLayout = new ConditionLayout(this, 3, false,
						new GridTextAdapter(this,
								R.layout.layout_conditionlayout_item,
								ConditionGenerateHelper.getBindList(condition
										.getType())));
				mTypeConditionLayout.setId(R.id.condition_car_country);
				content.addView(mTypeConditionLayout, new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				break;
			default:
				break;
			}
			content.setVisibility(View.VISIBLE);
		}

	}

	private void bindViews() {
		// 返回键
		FrameLayout back_frame = (FrameLayout) findViewById(R.id.back_frame_btn);
		back_frame.setOnClickListener(this);
		// 标题
		TextView title_text = (TextView) findViewById(R.id.title_text);
		title_text.setText("添加订制");
		// 重置
		TextView title_right_tv = (TextView) findViewById(R.id.title_right_tv);
		title_right_tv.setText("重置");
		title_right_tv.setVisibility(View.VISIBLE);
		title_right_tv.setOnClickListener(this);
		mEnsure_tv = (TextView) findViewById(R.id.ensure_tv);
		mWarp_ll = (LinearLayout) findViewById(R.id.warp_ll);
		// 城市选择
		mCity_wrap = (RelativeLayout) findViewById(R.id.city_wrap);
		mCity_indicator = (TextView) findViewById(R.id.city_indicator);

		mBrand_wrap = (RelativeLayout) findViewById(R.id.brand_wrap);
		mBrand_indicator = (TextView) findViewById(R.id.brand_indicator);
		mSeries_wrap = (RelativeLayout) findViewById(R.id.series_wrap);
		mSeries_indicator = (TextView) findViewById(R.id.series_indicator);
		mCity_wrap.setOnClickListener(this);
		mBrand_wrap.setOnClickListener(this);
		mSeries_wrap.setOnClickListener(this);
		mEnsure_tv.setOnClickListener(this);

	}

	/**
	 * The brand row and the series row open the same picker with the same request code; its reply
	 * fills both indicators.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_frame_btn:
			// RESULT_CANCELED tells the calling screen that no subscription was made here.
			setResult(RESULT_CANCELED);
			finish();
			break;
		case R.id.ensure_tv:
			submitAllConditions();
			break;
		case R.id.title_right_tv:
			resetAll();
			break;
		case R.id.city_wrap:
			Intent marketIntent=new Intent();
			marketIntent.setClass(this, CityMarketChooseActivity.class);
			marketIntent.putExtra("accurateSelect", 1);
			startActivityForResult(marketIntent, REQUSTCODE_CITY);
			break;
		case R.id.brand_wrap:
		case R.id.series_wrap:
			runToTargetActivity(BrandSelectActivity.class,REQUSTCODE_BRAND);
			break;
		default:
			break;

		}
	}

	private void submitAllConditions() {

            // A login status of 0 sends the user to the login screen instead of submitting.
            // Nothing is queued, so confirm must be pressed again after logging in.
            if(CarUserManager.shareUserData().getLoginStatus()==0)
            {
                runToTargetActivity(CarLoginActivity.class,-1);
            }
            else
            {
    		//城市选择
    		String city_min=mCity_indicator.getText().toString().trim();
    		// resetAll clears this label to empty. After the picker returns, it holds joined city
    		// names or 不限, and both pass this check.
    		if (TextUtils.isEmpty(city_min)) {
    			BaseApplication.getInstance().showToastMsg("至少选择一个城市");
    			return;
    		}
    		String brand =mBrand_indicator.getText().toString().trim();
    		if (!brand.equals("不限")) {
    		}
    		String series =mSeries_indicator.getText().toString().trim();
    		if (!series.equals("不限")) {
    		}
    		
    		
    		String con="";
    		// Values are joined only when the grid returns more than one result; with one or none,
    		// con stays empty. For two results with values a and b, the loop builds "a,b," and the
    		// trailing comma is cut, giving "a,b".
    		if (mTypeConditionLayout.getResult().size()>1) {
    			for (CarFilterConditionData con1 : mTypeConditionLayout.getResult()) {
    				con=con.concat(con1.getValue()+",");
    			}
    			// A leading comma appears only when the first value is empty, and it is stripped
    			// the same way.
    			if (con.startsWith(",")) {
    				con=con.substring(1, con.length());
    			}
    			if (con.endsWith(",")) {
    				con=con.substring(0, con.length()-1);
    			}
    		}
    		
    		// The price range is read from the bar through getResult with a dash as separator.
    		String pricemm=mPriceSeekBar.getResult("-");
    		
    		CarHttpManager.getInstance().subscribeCars(CarUserManager.shareUserData().getmId(), city_min, pricemm, con, new CarHttpRequestListener() {
				
				@Override
				public void onSuccess(String result) {
					// isActivityEnd guards both callbacks, so no toast or dialog call is made
					// after the screen has ended.
					if(!CarFilterSubscribeActivity.this.isActivityEnd)
					{
						hiddenLoadingDialog();
						BaseCarResData data = FastJsonUtils.toBeanResult(result, BaseCarResData.class);
						// Success needs a parsed body whose ret is 0; a null parse or any other
						// ret is shown as a failure.
						if ((data!=null)&&(data.getRet()==0)) {
							BaseApplication.getInstance().showToastMsg("订制成功");
						}
						else
						{
							BaseApplication.getInstance().showToastMsg("订制失败");
						}
					}

				}
				
				@Override
				public void onFail(String error) {
					if(!CarFilterSubscribeActivity.this.isActivityEnd)
					{
						BaseApplication.getInstance().showToastMsg("请求失败");
						hiddenLoadingDialog();
					}

				}
			});
            }
		}

	private void resetAll() {
		mCity_indicator.setText("");
		mBrand_indicator.setText("不限");
		mSeries_indicator.setText("不限");
		// Each ConditionLayout found under this screen clears its own choices.
		List<View>allConditionLayouts = getAllChildViews(ConditionLayout.class);
		for (View contentView:allConditionLayouts) {
			if(null!=contentView){
				((ConditionLayout)contentView).resetChoice();
			}
		}

		// After each bar resets, its tagged indicator is rewritten from the bar so the label
		// matches the cleared range.
		List<View>allRangeSeekBars = getAllChildViews(RangeSeekBar.class);
		for (View contentView:allRangeSeekBars) {
			if(null!=contentView){
				((RangeSeekBar)contentView).reset();
				TextView indicator=(TextView)contentView.getTag();
				indicator.setText(((RangeSeekBar)contentView).getResultText("-"));
			}
		}
	}

	@Override
	public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, Integer minValue,
			Integer maxValue) {
		// Relies on initItem having set the label TextView as the bar's tag.
		TextView indicator = (TextView) bar.getTag();
		indicator.setText(bar.getResultText("-"));
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result other than RESULT_OK, such as the user backing out of a picker, leaves the
		// indicators as they were.
		if(resultCode==RESULT_OK){
			switch (requestCode) {
			case REQUSTCODE_CITY:
				List<SortConditionData> cityMarkets = (List<SortConditionData>) data
						.getExtras().getSerializable("cityCondition");
				Log.i("filterdemo", "onActivityResult REQUSTCODE_CITY "
						+ cityMarkets.toString());
				// Only the first SortConditionData's list is used. Its tags are joined with commas
				// and no trailing comma, so three cities A, B and C give "A,B,C"; an empty list
				// shows 不限.
				List<CarFilterConditionData> citys = cityMarkets.get(0)
						.getmConditions();
				if (citys.size()>0) {
					String cityString="";
					for (int i = 0; i < citys.size(); i++) {
						if (i!=citys.size()-1) {
							cityString=cityString.concat(citys.get(i).getTag()+",");
						}else{
							cityString=cityString.concat(citys.get(i).getTag());
						}
					}
					setText(mCity_indicator, cityString);
				}else{
					setText(mCity_indicator, "不限");
				}
				break;
			case REQUSTCODE_BRAND:
				List<CarFilterConditionData> results = (List<CarFilterConditionData>) data
						.getExtras().getSerializable("brandCondition");
				Log.i("filterdemo", "onActivityResult REQUSTCODE_CITY "
						+ results.toString());
				// The first result is the brand; its 不限品牌 tag is shown as plain 不限, matching the
				// label that resetAll sets.
				if (results.get(0).getTag().equals("不限品牌")) {
					setText(mBrand_indicator, "不限");	
				} else {
					setText(mBrand_indicator, results.get(0).getTag());
				}
				// A second result is taken as the series only if it exists and has a non-empty
				// value; otherwise the series shows 不限.
				if (results.size() > 1
						&& !TextUtils.isEmpty(results.get(1).getValue())) {
					setText(mSeries_indicator, results.get(1).getTag());
					
				} else {
					setText(mSeries_indicator, "不限");
				}
				break;
			default:
				break;
			}
		}
	}

}
