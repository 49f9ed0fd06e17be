/*
 * Shows a car's configuration as one scrolling list. It reads a config id and a car name from the
 * launching intent, fetches the configuration over HTTP, and on success hands the returned groups
 * to an inner adapter. The adapter flattens the groups into rows: one legend row at the top, then
 * for each group a header row followed by one row per item. It works out from mListData which
 * group and item each position belongs to. Without a config id, a toast is shown, no request is
 * made and the list gets no adapter.
 */
package com.car.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talvano.app.BaseActivity;
import com.talvano.app.BaseApplication;
import com.talvano.app.R;
import com.talvano.app.tool.FastJsonUtils;
import com.car.app.data.CarConfigurationBaseData;
import com.car.app.data.CarConfigurationItemData;
import com.car.app.data.CarConfigurationResData;
import com.car.app.http.CarHttpManager;
import com.car.app.http.CarHttpRequestListener;

import java.util.List;

public class CarConfigureActivity extends BaseActivity {

	private String mCarConfigId;
	private String mCarName;
	/**
	 * Groups returned by the server, each with a name and an item list. It is set only on a
	 * successful response, right before the adapter is created, so the adapter never reads it
	 * while it is null.
	 */
	private List<CarConfigurationBaseData> mListData;
	
	private ConfigureAdapter mConfigureAdapter = null;
	private ListView listView = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);	
		setContentView(R.layout.car_activity_configure);
		
		// initData runs first and may start the request; initView then assigns listView, which the
		// request's success callback uses to attach the adapter.
		initData();
		initView();
	}
	
	private void initData() {
		
		Intent intentData = getIntent();
		// Only a missing or empty cfid stops the load; a missing cname just leaves the top row's
		// name blank.
		mCarConfigId = intentData.getStringExtra("cfid");
		mCarName = intentData.getStringExtra("cname");
		if(TextUtils.isEmpty(mCarConfigId)) {
			
			BaseApplication.getInstance().showToastMsg("加载数据失败");
		} else {
			
			getCarConfiguration();
		}
	}
	
	private void getCarConfiguration() {
		
		// Both callbacks below hide this dialog first, so either outcome closes it.
		showLoadingDialog(null, "加载中", false);
		CarHttpManager.getInstance().getCarConfiguration(mCarConfigId, new CarHttpRequestListener() {

			@Override
			public void onSuccess(String result) {
				hiddenLoadingDialog();

				CarConfigurationResData configResData = FastJsonUtils.toBeanResult(result, CarConfigurationResData.class);
				// A null parse result and a response without data are treated like a network
				// failure and get the same toast.
				if(configResData != null && configResData.getData() != null) {
					
					mListData = configResData.getData();
					// A fresh adapter is built on each successful load; it reads mListData from
					// the activity rather than holding its own copy.
					mConfigureAdapter = new ConfigureAdapter(CarConfigureActivity.this);
					listView.setAdapter(mConfigureAdapter);			
				} else {
					
					BaseApplication.getInstance().showToastMsg("加载车辆配置失败");
				}
			}

			@Override
			public void onFail(String error) {
				hiddenLoadingDialog();
				BaseApplication.getInstance().showToastMsg("加载车辆配置失败");
			}
			
		});
	}
	
	private void initView() {
		
		FrameLayout back_frame = (FrameLayout) findViewById(R.id.back_frame_btn);
		back_frame.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		TextView title = (TextView) findViewById(R.id.title_text);
		title.setText("车辆配置");
		
		listView = (ListView) findViewById(R.id.listView);
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();

	}
	
	/**
	 * Adapter over mListData with three row kinds. Row positions are derived, not stored: for
	 * groups with sizes [2,3], row 0 is the legend, 1 is group 0's header, 2 and 3 are its items,
	 * 4 is group 1's header and 5 to 7 are its items, 8 rows in all.
	 */
	class ConfigureAdapter extends BaseAdapter {

		    /**
		     * Must be at least the number of distinct values getItemViewType returns, or ListView
		     * recycling fails.
		     */
		    final int SECTION_COUNT = 3;
		
		    final int VIEW_TYPE_0 = 0;
	        final int VIEW_TYPE_1 = 1;
	        final int VIEW_TYPE_2 = 2;
	        
	        private Context mContext;
	    	private LayoutInflater inflater;
			
			public ConfigureAdapter(Context context) {
				super();
				mContext = context;
				inflater = LayoutInflater.from(mContext);
			}
			@Override
			public int getCount() {
				// one header row per group, one row per item, plus the top row
				int count = mListData.size();
				for(CarConfigurationBaseData baseData:mListData) {
					
					count += baseData.getMx().size();
				}	
				
				// Adds the legend row; with sizes [2,3] the total is 2 headers + 5 items + 1 = 8.
				count = count + 1;
				return count;
			}
			@Override
			public Object getItem(int position) {
				
				return null;
			}
			@Override
			public long getItemId(int position) {
				
				return 0;
			}
			
			@Override
			public int getItemViewType(int position) {
				// 0: top row, 1: group header, 2: item row
				int viewType = VIEW_TYPE_2;	
				if(position == 0) {
					
					viewType = VIEW_TYPE_0;
				} else {
					
					// count walks the header positions: it starts at the first header (1), and
					// each group moves it on by its item count plus its own header. With sizes
					// [2,3] the headers sit at 1 and 4, and any position not hit is an item row.
					int count = 1;
					boolean bBase = false;
					for(CarConfigurationBaseData baseData:mListData) {
						
						if(count == position) {
							
							bBase = true;
							break;
						}
						count = count + baseData.getMx().size();
						count ++;
					}
					
					if(bBase) {
						
						viewType = VIEW_TYPE_1;
					} 
				}
				
				return viewType;
			}
			
			@Override
			public int getViewTypeCount() {
				
				return SECTION_COUNT;
			}
			
			
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {

				ViewHolder0 nViewHolder0 = null;
				ViewHolder1 nViewHolder1 = null;
				ViewHolder2 nViewHolder2 = null;
				
				// The type decides both which layout is inflated and which holder a recycled view
				// carries; ListView only passes back a convertView of the same type, so the getTag
				// casts below match.
				int viewType = getItemViewType(position);
				if(convertView == null) {
					
					switch (viewType) {
					
					case VIEW_TYPE_0:
						
						convertView = inflater.inflate(R.layout.car_adapter_configure_top_cell, parent, false);
						nViewHolder0 = new ViewHolder0();
						nViewHolder0.tv_car_money_view = (TextView) convertView.findViewById(R.id.tv_car_money_view);
						nViewHolder0.tv_car_type_name_view = (TextView) convertView.findViewById(R.id.tv_car_type_name_view);
						convertView.setTag(nViewHolder0);
						break;
						
					case VIEW_TYPE_1:
						
						convertView = inflater.inflate(R.layout.car_adapter_configure_base_cell, parent, false);
						nViewHolder1 = new ViewHolder1();
						nViewHolder1.tv_base_view = (TextView) convertView.findViewById(R.id.tv_base_view);
						convertView.setTag(nViewHolder1);
						break;
						
					case VIEW_TYPE_2:
						
						convertView = inflater.inflate(R.layout.car_adapter_configure_info_cell, parent, false);
						nViewHolder2 = new ViewHolder2();
						nViewHolder2.tv_base_name_view = (TextView) convertView.findViewById(R.id.tv_base_name_view);
						nViewHolder2.tv_base_value_view = (TextView) convertView.findViewById(R.id.tv_base_value_view);
						convertView.setTag(nViewHolder2);
						break;
						
					default:
						break;
					}
				} else {
					
					switch (viewType) {
					
					case VIEW_TYPE_0:
						
						 nViewHolder0 = (ViewHolder0) convertView.getTag();
						break;
						
					case VIEW_TYPE_1:
						
						nViewHolder1 = (ViewHolder1) convertView.getTag();
						break;
						
					case VIEW_TYPE_2:
						
						nViewHolder2 = (ViewHolder2) convertView.getTag();
						break;
						
					default:
						break;
					}
				}
				
				switch (viewType) {
				
				case VIEW_TYPE_0:
					
					// The top row shows the fixed legend for standard, optional and absent
					// features, next to the car name from the intent.
					nViewHolder0.tv_car_money_view.setText("●标配  ○选配  -无");
					nViewHolder0.tv_car_money_view.setTextColor(context.getResources().getColor(R.color.black));
					nViewHolder0.tv_car_type_name_view.setText(mCarName);
					break;
					
				case VIEW_TYPE_1:
					
					try {
						// Same header walk as getItemViewType, but it also counts the groups
						// passed, so position1 ends as the index of the group whose header is at
						// this position.
						int count = 1;
						int position1 = 0;
						for(CarConfigurationBaseData baseData1:mListData) {
							
							if(count == position) {	
								break;
							}
							
							position1++;
							count = count + baseData1.getMx().size();
							count ++;
						}
						
						CarConfigurationBaseData baseData = mListData.get(position1);
						nViewHolder1.tv_base_view.setText(baseData.getGname());
					} catch (Exception e) {
						
					}

					break;
					
				case VIEW_TYPE_2:
					
					try {
						// find the group that contains this row and the row's index inside it
						int count = 1;
						int position1 = 0;
						for(CarConfigurationBaseData baseData1:mListData) {
							
							if(count >= position) {	
								break;
							}
							
							position1 ++;
							
							int size = baseData1.getMx().size();
							count = count + size;
							count ++;
	
						}
						
						// The loop stops at the first header at or past this position, which
						// belongs to the group after the row's own, or it runs off the end;
						// stepping back one gives the row's group, and count is then the position
						// just past that group's last item.
						position1 --;
						
						CarConfigurationBaseData baseData = mListData.get(position1);
						
						// count minus the group's size is the position of its first item. With
						// sizes [2,3] and position 7, count goes 1, 4, 8 and the loop ends with
						// position1 = 2, stepped back to 1; 7 - (8 - 3) = 2, the third item of
						// group 1. For position 3, count goes 1, 4 and stops since 4 >= 3; the row
						// is in group 0, and 3 - (4 - 2) = 1.
						int position2 = position - (count - baseData.getMx().size());
						CarConfigurationItemData itemData = baseData.getMx().get(position2);
						nViewHolder2.tv_base_name_view.setText(itemData.getName());
						nViewHolder2.tv_base_value_view.setText(itemData.getValue());					
					} catch (Exception e) {
						
						
					}

					break;
					
				default:
					break;
				}
			
				return convertView;
			}

			/**
			 * Each holder caches the looked-up TextViews for one row kind, so a recycled view
			 * skips findViewById.
			 */
			class ViewHolder0 {
				
				TextView tv_car_type_name_view = null;
				TextView tv_car_money_view = null;
			}
			
			class ViewHolder1 {
				
				TextView tv_base_view = null;
			}

			class ViewHolder2 {
				
				TextView tv_base_name_view = null;
				TextView tv_base_value_view = null;
			}
			
	}
}
