/*
 * Shows one row per month from a JSONArray of objects holding ym, sendnum, checknum and salenum,
 * giving the uploaded, checked and sold counts. Tapping a count opens the matching list activity
 * for that month, or shows a toast when the count is zero. Click handlers are attached once per
 * inflated row and read the row's current JSONObject from the clicked view's tag, which getView
 * refreshes on every bind.
 */
package com.car.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvano.app.BaseApplication;
import com.talvano.app.R;
import com.car.app.activity.CarSaleCheckListActivity;
import com.car.app.activity.CarSaleOutListActivity;
import com.car.app.activity.CarSalecCarMonthDetailActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CarSaleMonthCarAdapter extends BaseAdapter{
	
	private Context mContext = null;
	private JSONArray mDataJsonArray;
	private LayoutInflater inflater;
	
	class ViewHolder{
		public TextView tv_date_view;
		public TextView tv_more_view;
		public TextView tv_upload_num_view;
		public TextView tv_sale_num_view;
		public TextView tv_check_num_view;
		
		public LinearLayout ll_upload_view;
		public LinearLayout ll_check_view;
		public LinearLayout ll_saled_view;
	}
	
	public CarSaleMonthCarAdapter(Context context,JSONArray nDataJsonArray){
		mContext = context;
		mDataJsonArray = nDataJsonArray;
		inflater = LayoutInflater.from(mContext);
	}
	
	public synchronized JSONArray getmDataJsonArray() {
		return mDataJsonArray;
	}

	public synchronized void setmDataJsonArray(JSONArray mDataJsonArray) {
		this.mDataJsonArray = mDataJsonArray;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null or empty array yields zero rows.
		return (mDataJsonArray != null && mDataJsonArray.length()>0)?mDataJsonArray.length():0;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder viewHolder = null;
		if(convertView == null){
			convertView = inflater.inflate(R.layout.car_layout_upload_month, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.tv_date_view = (TextView) convertView.findViewById(R.id.tv_date_view);
			viewHolder.tv_more_view = (TextView) convertView.findViewById(R.id.tv_more_view);
			viewHolder.tv_upload_num_view = (TextView) convertView.findViewById(R.id.tv_upload_num_view);
			viewHolder.tv_sale_num_view = (TextView) convertView.findViewById(R.id.tv_sale_num_view);
			viewHolder.tv_check_num_view = (TextView) convertView.findViewById(R.id.tv_check_num_view);			
			viewHolder.ll_upload_view= (LinearLayout) convertView.findViewById(R.id.ll_upload_view);
			viewHolder.ll_check_view= (LinearLayout) convertView.findViewById(R.id.ll_check_view);
			viewHolder.ll_saled_view= (LinearLayout) convertView.findViewById(R.id.ll_saled_view);
			
			// Created once per inflated row, so this handler holds no position or data of its own;
			// it reads the JSONObject set as the tag in the binding step below.
			viewHolder.ll_upload_view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					JSONObject object = (JSONObject) v.getTag();
					try{
						String num = object.getString("sendnum");
						String date = object.getString("ym");
						// Counts arrive as strings. For example, sendnum "0" shows a toast naming
						// the month, while "4" opens that month's upload list. A missing key or a
						// non-numeric count throws into the empty catch, and the tap does nothing.
						if(Integer.parseInt(num)>0){
							runToDetailListActivity(date);							
						}else{
							BaseApplication.getInstance().showToastMsg(date+"无新上传车辆");
						}
					}catch(Exception e){						
					}
					
				}
			});
			
			viewHolder.ll_check_view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					JSONObject object = (JSONObject) v.getTag();
					try{
						String num = object.getString("checknum");
						String date = object.getString("ym");
						// Same rule as the upload handler, keyed on checknum and opening the
						// checked list.
						if(Integer.parseInt(num)>0){
							runToCheckListActivity(date);							
						}else{
							BaseApplication.getInstance().showToastMsg(date+"无已审核车辆");
						}
					}catch(Exception e){						
					}
					
				}
			});
			
			viewHolder.ll_saled_view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					JSONObject object = (JSONObject) v.getTag();
					try{
						String num = object.getString("salenum");
						String date = object.getString("ym");
						// Same rule again, keyed on salenum and opening the sold list.
						if(Integer.parseInt(num)>0){
							runToSaledListActivity(date);							
						}else{
							BaseApplication.getInstance().showToastMsg(date+"无销出车辆");
						}
					}catch(Exception e){						
					}
					
				}
			});
			
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		try {
			
			// Fields are read with getString, so a missing key throws JSONException. The stack
			// trace is printed, and the remaining fields and tags keep their values from this
			// view's earlier binding.
			JSONObject object = mDataJsonArray.getJSONObject(position);
			viewHolder.tv_date_view.setText(object.getString("ym"));
			viewHolder.tv_upload_num_view.setText(object.getString("sendnum")+"辆");
			viewHolder.tv_check_num_view.setText(object.getString("checknum")+"辆");
			viewHolder.tv_sale_num_view.setText(object.getString("salenum")+"辆");
			
			// Refreshing the tags on every bind points the shared handlers at this row's month
			// instead of the month the recycled view showed before.
			viewHolder.ll_upload_view.setTag(object);
			viewHolder.ll_check_view.setTag(object);
			viewHolder.ll_saled_view.setTag(object);
			
			
		}catch(JSONException e){
			e.printStackTrace();
		}
		
		return convertView;
	}
	
	/**
	 * All three launchers pass the month string under the same extra key,
	 * intent_car_sale_month_text, and differ only in the target activity.
	 */
	private void runToDetailListActivity(String month_text){
		Intent intent = new Intent();
		intent.setClass(mContext, CarSalecCarMonthDetailActivity.class);
		intent.putExtra("intent_car_sale_month_text", month_text);
		mContext.startActivity(intent);
	}
	
	private void runToSaledListActivity(String month_text){
		Intent intent = new Intent();
		intent.setClass(mContext, CarSaleOutListActivity.class);
		intent.putExtra("intent_car_sale_month_text", month_text);
		mContext.startActivity(intent);
	}
	
	
	private void runToCheckListActivity(String month_text){
		Intent intent = new Intent();
		intent.setClass(mContext, CarSaleCheckListActivity.class);
		intent.putExtra("intent_car_sale_month_text", month_text);
		mContext.startActivity(intent);
	}

}
