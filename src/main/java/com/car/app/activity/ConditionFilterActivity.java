/*
 * Builds the advanced filter screen at runtime from a fixed list of condition descriptors and
 * returns the user's choices under "highCondition". For each descriptor, initItem inflates a
 * titled row and fills its content with either a ConditionLayout grid or a RangeSeekBar, chosen by
 * the descriptor's type. Submit and reset find those widgets again by walking the child views by
 * class rather than by keeping references, except for the model grid, which is held in
 * mModelConditionLayout for its popup handling. Each seek bar carries its indicator TextView as
 * its view tag, so that one shared change listener and resetAll can update the right label.
 */
package com.car.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvano.app.BaseActivity;
import com.talvano.app.R;
import com.talvano.app.view.RangeSeekBar;
import com.car.app.adapter.GridTextAdapter;
import com.car.app.adapter.GridTextImgAdapter;
import com.car.app.data.CarFilterConditionData;
import com.car.app.data.SortConditionData;
import com.car.app.utils.ConditionGenerateHelper;
import com.car.app.view.ConditionLayout;
import com.car.app.view.DownTypePopWindow;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 高级筛选
 */
public class ConditionFilterActivity extends BaseActivity implements View.OnClickListener, RangeSeekBar.OnRangeSeekBarChangeListener<Integer> {
	private TextView mInfor_tv;
	private TextView mEnsure_tv;
	private LinearLayout mWarp_ll;
	/**
	 * Kept because the popup listener, the item clicks and resetAll all rewrite item 3 of this
	 * grid's data.
	 */
	private ConditionLayout mModelConditionLayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_conditionfilter);
		bindViews();
		initItem();
	}
	private void initItem() {
		// Only types 0, 2, 3, 4, 7 and 11 appear in this list. The type selects the switch branch
		// below, and the key is what the seek bars report on submit.
		List<CarFilterConditionData> conditions = new ArrayList<CarFilterConditionData>();
		conditions.add(new CarFilterConditionData("mo", "车型", null, 0));
		conditions.add(new CarFilterConditionData("ag", "0-8", "车龄（单位：年）", "不限", 2));
		conditions.add(new CarFilterConditionData("lo", "0-15", "行驶里程（单位：万公里）", "不限", 3));
		conditions.add(new CarFilterConditionData("di", "排量（单位：升）", "不限", 4));
		conditions.add(new CarFilterConditionData("en", "变速箱", null, 7));
		conditions.add(new CarFilterConditionData("con", "国别", null, 11));
		LayoutInflater inflater = LayoutInflater.from(this);
		for (int i = 0; i < conditions.size(); i++) {
			View view = inflater.inflate(R.layout.layout_conditionfilter_item_title, null);
			TextView title = (TextView) view.findViewById(R.id.title);
			TextView indicator = (TextView) view.findViewById(R.id.indicator);
			FrameLayout content = (FrameLayout) view.findViewById(R.id.content);
			CarFilterConditionData condition = conditions.get(i);
			setText(title, condition.getTag());
			setText(indicator, condition.getNote());
			mWarp_ll.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			switch (condition.getType()) {
			case 0:
				// 车型: the fourth item opens a popup to pick the concrete type
				mModelConditionLayout = new ConditionLayout(this, 3, true, new GridTextImgAdapter(this, R.layout.layout_brand_detail_grid_item, ConditionGenerateHelper.getBindList(condition.getType())));
				DownTypePopWindow.OnTypeClickListener listener = new DownTypePopWindow.OnTypeClickListener() {
					
					@Override
					public void onTypeClicked(String type) {
						// A popup choice of "全部" is shown as "SUV", so item 3 never displays "全部".
						if ("全部".equals(type)) {
							type = "SUV";
						}
						mModelConditionLayout.getAdapter().getData().get(3).setTag(type);
						mModelConditionLayout.getAdapter().getData().get(3).setValue(type);
						mModelConditionLayout.getAdapter().notifyDataSetChanged();
					}
				};
				mModelConditionLayout.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						if (position == 3) {
							DownTypePopWindow typePopWindow = new DownTypePopWindow(ConditionFilterActivity.this, view);
							typePopWindow.showPopupWindow(true);
							typePopWindow.setListener(listener);	
						} else {
							// Clicking any other grid item puts item 3 back to "SUV", which drops
							// a concrete type picked earlier from the popup.
							mModelConditionLayout.getAdapter().getData().get(3).setTag("SUV");
							mModelConditionLayout.getAdapter().getData().get(3).setValue("SUV");
							mModelConditionLayout.getAdapter().notifyDataSetChanged();
						}
					}
				});
				content.addView(mModelConditionLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				break;
			case 1:
			case 5:
			case 6:
			case 9:
			case 11:
				// These types get a three-column plain-text grid built from
				// ConditionGenerateHelper's list for that type.
				content.addView(new ConditionLayout(this, 3, false, new GridTextAdapter(this, R.layout.layout_conditionlayout_item, ConditionGenerateHelper.getBindList(condition.getType()))), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));	
				break;
			case 2:
				RangeSeekBar<Integer> seekBar1 = new RangeSeekBar<Integer>(0, 8, this);
				seekBar1.setId(R.id.condition_car_age);
				// The indicator label travels as the view tag. onRangeSeekBarValuesChanged and
				// resetAll read it back to show the current range text.
				seekBar1.setTag(indicator);
				seekBar1.setKey("ag");
				seekBar1.setUnit("年");
				seekBar1.setDefaultString(condition.getNote());
				seekBar1.setOnRangeSeekBarChangeListener(this);
				content.addView(seekBar1, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				break;
			case 3:
				RangeSeekBar<Integer> seekBar2 = new RangeSeekBar<Integer>(0, 15, this);
				seekBar2.setId(R.id.condition_car_long);
				seekBar2.setTag(indicator);
				seekBar2.setKey("lo");
				seekBar2.setUnit("万公里");
				seekBar2.setDefaultString(condition.getNote());
				seekBar2.setOnRangeSeekBarChangeListener(this);
				content.addView(seekBar2, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				break;
			case 4:
				// The bars cover 0–8 years, 0–15 (万公里), 0–5 litres and 2–7 seats. Each bar's key,
				// "ag", "lo", "di" or "sea", becomes its result key on submit.
				RangeSeekBar<Integer> seekBar3 = new RangeSeekBar<Integer>(0, 5, this);
				seekBar3.setId(R.id.condition_car_displacement);
				seekBar3.setTag(indicator);
				seekBar3.setKey("di");
				seekBar3.setUnit("升");
				seekBar3.setDefaultString(condition.getNote());
				seekBar3.setOnRangeSeekBarChangeListener(this);
				content.addView(seekBar3, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				break;
			case 7:
				// Identical to the text-grid branch above except that it passes true as the third
				// ConditionLayout argument.
				content.addView(new ConditionLayout(this, 3, true, new GridTextAdapter(this, R.layout.layout_conditionlayout_item, ConditionGenerateHelper.getBindList(condition.getType()))), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));		
				break;
			case 8:
				RangeSeekBar<Integer> seekBar4 = new RangeSeekBar<Integer>(2, 7, this);
				seekBar4.setId(R.id.condition_car_weizhis);
				seekBar4.setTag(indicator);
				seekBar4.setKey("sea");
				seekBar4.setUnit("座"); 
				seekBar4.setDefaultString(condition.getNote());
				seekBar4.setOnRangeSeekBarChangeListener(this);
				content.addView(seekBar4, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				break;
			default:
				break;	
			}
			// Set for every row, including a type that hits the default branch and so has an empty
			// content frame.
			content.setVisibility(View.VISIBLE);
		}
	}
	
	private void bindViews() {
		FrameLayout back_frame = (FrameLayout) findViewById(R.id.back_frame_btn);
		back_frame.setOnClickListener(this);
		TextView title_center = (TextView) findViewById(R.id.title_text);
		title_center.setText("高级筛选");
		TextView title_right = (TextView) findViewById(R.id.title_right_tv);
		title_right.setText("重置");
		title_right.setVisibility(View.VISIBLE);
		title_right.setOnClickListener(this);
		mInfor_tv = (TextView) findViewById(R.id.infor_tv);
		mEnsure_tv = (TextView) findViewById(R.id.ensure_tv);
		mWarp_ll = (LinearLayout) findViewById(R.id.warp_ll);
		mEnsure_tv.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_frame_btn:
			setResult(Activity.RESULT_CANCELED);
			finish();
			break;
		case R.id.ensure_tv:
			submitAllConditions();
			break;
		case R.id.title_right_tv:
			resetAll();
			break;
		default:
			break;
		}
	}

	private void submitAllConditions() {
		List<SortConditionData> conditions = new ArrayList<SortConditionData>();
		// Grids are collected first, so in the result list every grid entry comes before every
		// seek bar entry. Each grid's key is taken from the first item of its result.
		List<View> allConditionLayouts = getAllChildViews(ConditionLayout.class);
		for (View view : allConditionLayouts) {
			if (view != null) {
				conditions.add(new SortConditionData(((ConditionLayout) view).getResult().get(0).getKey(), ((ConditionLayout) view).getResult()));
			}
		}
		List<View> allRangeSeekBars = getAllChildViews(RangeSeekBar.class);
		for (View view : allRangeSeekBars) {
			if (view != null) {
				// Each bar produces one condition holding its "-"-joined value and display text,
				// wrapped in its own SortConditionData.
				String value = ((RangeSeekBar) view).getResult("-");
				List<CarFilterConditionData> seekbarConditions = new ArrayList<CarFilterConditionData>();
				CarFilterConditionData seekbarCondition = new CarFilterConditionData(((RangeSeekBar) view).getKey(), value, ((RangeSeekBar) view).getResultText("-"), null);
				seekbarConditions.add(seekbarCondition);
				conditions.add(new SortConditionData(seekbarCondition.getKey(), seekbarConditions));
			}
		}
		Intent resultIntent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putSerializable("highCondition", (Serializable)conditions);
		resultIntent.putExtras(bundle);
		setResult(Activity.RESULT_OK, resultIntent);
		finish();
	}
	private void resetAll() {
		// Reloading the type-0 list restores item 3's original text after a popup choice. The
		// model grid is also a ConditionLayout, so the loop below clears its selection too.
		mModelConditionLayout.getAdapter().setData(ConditionGenerateHelper.getBindList(0));
		List<View> allConditionLayouts = getAllChildViews(ConditionLayout.class);
		for (View view : allConditionLayouts) {
			if (view != null) {
				((ConditionLayout) view).resetChoice();
			}
		}
		List<View> allRangeSeekBars = getAllChildViews(RangeSeekBar.class);
		for (View view : allRangeSeekBars) {
			if (view != null) {
				((RangeSeekBar) view).reset();
				// After the bar is reset, its indicator is refreshed from the bar's text, because
				// reset alone does not update the label here.
				TextView indicator = (TextView) view.getTag();
				indicator.setText(((RangeSeekBar) view).getResultText("-"));
			}
		}
	}
	@Override
	public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, Integer minValue, Integer maxValue) {
		// Every bar shares this listener, and the view tag tells it which label to update.
		TextView indicator = (TextView) bar.getTag();
		indicator.setText(bar.getResultText("-"));
	}

}
