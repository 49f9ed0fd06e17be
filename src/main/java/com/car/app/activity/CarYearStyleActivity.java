/*
 * Lets the user pick one year-specific style of a car series and returns it to the caller. It
 * reads a `CarFilterConditionData` under "series" and requests styles for its value. It flattens
 * the per-year groups into one list where year title rows and style rows alternate. The list shows
 * under a header that displays the series tag. Tapping a style row overwrites value and tag on
 * that same object and returns it with `RESULT_OK` under "series". `dealWithData` uses
 * `mYearStyleListView`, which `initView` assigns.
 */
package com.car.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talvano.app.BaseActivity;
import com.talvano.app.BaseApplication;
import com.talvano.app.R;
import com.talvano.app.adapter.ViewHolder;
import com.talvano.app.tool.FastJsonUtils;
import com.car.app.data.BrandYearStyleData;
import com.car.app.data.BrandYearStyleResData;
import com.car.app.data.CarFilterConditionData;
import com.car.app.data.YearStyleData;
import com.car.app.http.CarHttpManager;
import com.car.app.http.CarHttpRequestListener;

import java.util.ArrayList;
import java.util.List;

public class CarYearStyleActivity extends BaseActivity implements View.OnClickListener{
	
	private ListView mYearStyleListView;
	
	private YearStyleAdapter mAdapter;
	
	private CarFilterConditionData mCarFilterConditionData;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_brand_yearstyle);
		initData();
		initView();
	}
	
	private void initData() {
		mCarFilterConditionData = (CarFilterConditionData) getIntent().getSerializableExtra("series");
		// Ret 0 shows a success toast and builds the list. Any other ret shows a failure toast. A
		// null parse or `onFail` shows a request-failed toast. On any failure no adapter is set,
		// so the list stays empty.
		CarHttpManager.getInstance().getSeriesStyles(mCarFilterConditionData.getValue(), new CarHttpRequestListener() {
			
			@Override
			public void onSuccess(String data) {
				Log.i("CarYearStyleActivity", "getStringExtra onSuccess " + data);
				BrandYearStyleResData result = FastJsonUtils.toBeanResult(data, BrandYearStyleResData.class);
				if (result != null) {
					if (result.Ret == 0) {
						BaseApplication.getInstance().showToastMsg("获取车系年款列表成功");
						dealWithData(result.getData());
					} else {
						BaseApplication.getInstance().showToastMsg("获取车系年款列表失败");
					}
					
				} else {
					BaseApplication.getInstance().showToastMsg("请求失败");
				}
			}
			
			@Override
			public void onFail(String msg) {
				BaseApplication.getInstance().showToastMsg("请求失败");
			}
		});
	}
	
	/**
	 * Each group adds a title row made from its year and maxlen, then its spec rows with the year
	 * copied in. For example, 2015 with maxlen "3" and specs A, B becomes [title 2015, A(2015),
	 * B(2015)]. Rows are later told apart only by whether maxlen is empty.
	 */
	private void dealWithData(List<BrandYearStyleData> data) {
		List<YearStyleData> datas = new ArrayList<YearStyleData>();
		for (BrandYearStyleData brandYearStyleData : data) {
			datas.add(new YearStyleData(brandYearStyleData.getYear(), brandYearStyleData.getMaxlen()));
			for(YearStyleData yearStyleData : brandYearStyleData.getSpec()){
				yearStyleData.setYear(brandYearStyleData.getYear());
			}
			datas.addAll(brandYearStyleData.getSpec());
		}
		
		mAdapter = new YearStyleAdapter(datas, this);
		// The header reuses the style row layout to show the series tag and occupies list position
		// 0.
		View view = LayoutInflater.from(this).inflate(
				R.layout.layout_caryearstylelist_item, null);
		TextView brandSeries = (TextView) view.findViewById(R.id.child_type_tv);
		brandSeries.setText(mCarFilterConditionData.getTag());
		mYearStyleListView.addHeaderView(view);
		mYearStyleListView.setAdapter(mAdapter);
	}
	
	private void initView() {
		FrameLayout back_frame = (FrameLayout) findViewById(R.id.back_frame_btn);
		back_frame.setOnClickListener(this);

		TextView title_text = (TextView) findViewById(R.id.title_text);
		title_text.setText("车系年款");
		
		mYearStyleListView = (ListView) findViewById(R.id.listView);
		mYearStyleListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is the header. Subtracting the header count turns a list position
				// into an adapter index. Rows with a non-empty maxlen are year titles and ignore
				// taps.
				if(position != 0){
					position = position - mYearStyleListView.getHeaderViewsCount();
					if(TextUtils.isEmpty(((YearStyleData) mAdapter.getItem(position)).getMaxlen())){
						
						Intent intent = new Intent();
						// The returned tag becomes year, a space, then the style name, e.g. "2015
						// A".
						mCarFilterConditionData.setValue(((YearStyleData) mAdapter.getItem(position)).getId());
						mCarFilterConditionData.setTag(((YearStyleData) mAdapter.getItem(position)).getYear()
						+ " "
						+ ((YearStyleData) mAdapter.getItem(position)).getName());
						Bundle bundle = new Bundle();
						bundle.putSerializable("series", mCarFilterConditionData);
						intent.putExtras(bundle);
						setResult(RESULT_OK, intent);
						finish();
					}
				}
			}
		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back_frame_btn:
			finish();
			break;
		}
	}
	
	public class YearStyleAdapter extends BaseAdapter{
		
		private List<YearStyleData> mDatas;
		
		private Context mContext;
		
		public YearStyleAdapter(List<YearStyleData> data,Context context){
			mDatas = data;
			mContext = context;
		}

		@Override
		public int getCount() {
			return mDatas.size();
		}

		@Override
		public Object getItem(int position) {
			return mDatas.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Ids are not used by the click handler, so every row reports 0.
			return 0;
		}
		
		/**
		 * 布局类型有多少个
		 */
		@Override
		public int getViewTypeCount() {
			// Two row kinds: style rows (type 0) and year title rows (type 1).
			return 2;
		}
		/**
		 * 每一个条目的布局类型
		 */
		@Override
		public int getItemViewType(int position) {
			// An empty maxlen marks a style row. Title rows carry the group's maxlen from
			// `dealWithData`.
			if(TextUtils.isEmpty(((YearStyleData)getItem(position)).getMaxlen())){
				return 0;
			}
			return 1;
		}
		
		@Override
		public View getView(int position, View convertView,
				ViewGroup parent) {
			// Inflates only when nothing is recycled. `ListView` recycles views per type, so a
			// reused `convertView` already matches the layout whose ids are looked up below.
			if (convertView == null) {
				switch (getItemViewType(position)) {
				case 0:
					convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_caryearstylelist_item,null);
					break;
				case 1:
					convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_caryearstylelist_tilte,null);
					break;
				}

			}
			switch (getItemViewType(position)) {
			case 0:
				TextView content = ViewHolder.get(convertView,R.id.child_type_tv, TextView.class);
				content.setText(mDatas.get(position).getName());
				break;
			case 1:
				TextView tittle = ViewHolder.get(convertView,R.id.father_type_tv, TextView.class);
				// Title shows the year followed by the Chinese "model year" suffix.
				tittle.setText(mDatas.get(position).getYear() + "年款");
				break;
			}
			return convertView;
		}
		
	}

}
