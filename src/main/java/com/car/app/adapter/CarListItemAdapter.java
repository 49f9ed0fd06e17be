/*
 * Feeds a car list from CarItemObject entries, drawing each row either in a compact layout with
 * one thumbnail or in a large layout with a swipeable BannerView, depending on mType. The setters
 * and changeItemType swap the data or the mode, then call notifyDataSetChanged so the list
 * rebinds. getView tags each row with the mode it was built for and rebuilds any row whose mode no
 * longer matches. Both a list click (offset by headerCount) and a banner page tap (by stored row
 * position) open CarDetailActivity with the item's id under "carId".
 */
package com.car.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvano.app.R;
import com.car.app.activity.CarDetailActivity;
import com.car.app.data.CarItemObject;
import com.car.app.data.CarTip;
import com.car.app.view.BannerView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import com.talvano.app.base.Constants;

public class CarListItemAdapter extends BaseAdapter  implements AdapterView.OnItemClickListener,BannerAdapter.OnViewPagerContentClickListener{
	
	private Context mContext = null;
	private LayoutInflater inflater = null;
	private DisplayImageOptions optionsList = null;
	
	/**
	 * Mode values compared with mType and saved in ViewTypeObject.type: 0 selects
	 * car_layout_carlist_item and 1 selects car_layout_large_carlist_item.
	 */
	public static int TYPE_MID = 0;
	public static int TYPE_LARGE = 1;
	
	private int mType = TYPE_MID;
	
	private List<CarItemObject> mCarListData = new ArrayList<CarItemObject>();
	
	private int[] images = {R.drawable.p1, R.drawable.p2, R.drawable.p3, R.drawable.p4};
	
	/**
	 * Set as the row view's tag so getView can tell which layout a recycled row was inflated for,
	 * along with its cached child views.
	 */
	class ViewTypeObject{		
		public ViewHolder viewHolder = null;
		public int type = 0;
	}
	
	class ViewHolder{
		public ImageView iv_image_view = null;
		public TextView  tv_car_type_name_view = null;
		public TextView tv_car_year_dis_view = null;
		public TextView tv_car_money_view = null;
		public LinearLayout tv_tips_box = null;
		public TextView   tv_tips_view_00  = null;
		public TextView   tv_tips_view_01  = null;
		public TextView   tv_tips_view_02  = null;
		public BannerView  tv_banner_view  = null;
	}
	
	public  CarListItemAdapter(Context context){
		mContext = context;
		inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);		
		mType = TYPE_MID;	
		optionsList = new DisplayImageOptions.Builder()  
          .showStubImage(R.drawable.car_list_bg)  
          .showImageForEmptyUri(R.drawable.car_list_bg)  
          .showImageOnFail(R.drawable.car_list_bg)  
          .cacheOnDisc(true)  
          .imageScaleType(ImageScaleType.EXACTLY)  
          .build(); 
	}
	
	/**
	 * Number of header rows the hosting list puts before this adapter's items. onItemClick
	 * subtracts it to turn a list position into a data index. It stays 0 until setHeaderCount is
	 * called.
	 */
	private int headerCount=0;
	
	
	public int getmType() {
		return mType;
	}
	
	
	public synchronized void  setmType(int type){
		this.mType = type;
		notifyDataSetChanged();
	}

	/**
	 * The rebind triggered here makes getView discard recycled rows built for the old mode. For
	 * example, after going from TYPE_MID to TYPE_LARGE, every row tagged 0 is inflated again from
	 * the large layout.
	 */
	public synchronized void changeItemType(){
		if(mType == TYPE_MID){
			mType = TYPE_LARGE;
		}else{
			mType = TYPE_MID;
		}
		notifyDataSetChanged();
	}
	
	public List<CarItemObject> getmCarListData() {
		return mCarListData;
	}

	/**
	 * Keeps the caller's list object itself, so later addmCarListData and clearaddmCarListData
	 * change that same list.
	 */
	public synchronized void setmCarListData(List<CarItemObject> mCarListData) {
		this.mCarListData = mCarListData;
		notifyDataSetChanged();
	}

	public synchronized void addmCarListData(List<CarItemObject> mCarListData) {
		this.mCarListData.addAll(mCarListData);
		notifyDataSetChanged();
	}
	
	public synchronized void clearaddmCarListData(){
		this.mCarListData.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mCarListData.size();
	}

	@Override
	public Object getItem(int position) {
		return mCarListData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {		
		
		ViewHolder viewHoder = null;
		boolean  isCreateNew = false;		
		
		//根据列表的 item 类型
		if(convertView == null){
			isCreateNew = true;
		}else{
			ViewTypeObject typeObject = (ViewTypeObject) convertView.getTag();
			// A recycled row is reused only when its tag is present and records the current mode;
			// otherwise a new row is inflated.
			if(typeObject == null || typeObject.type != this.mType){
				isCreateNew = true;
			}
		}
		
		if(isCreateNew == true){
			
			ViewTypeObject typeObject = new ViewTypeObject();
			if(mType == TYPE_MID){
				convertView = inflater.inflate(R.layout.car_layout_carlist_item, parent, false);				
			}else{
				convertView = inflater.inflate(R.layout.car_layout_large_carlist_item, parent, false);
			}					
			viewHoder = new ViewHolder();
			viewHoder.iv_image_view  	= (ImageView) convertView.findViewById(R.id.iv_image_view);
			viewHoder.tv_car_type_name_view = (TextView) convertView.findViewById(R.id.tv_car_type_name_view);
			viewHoder.tv_car_year_dis_view = (TextView) convertView.findViewById(R.id.tv_car_year_dis_view);
			viewHoder.tv_car_money_view    =  (TextView) convertView.findViewById(R.id.tv_car_money_view);
			viewHoder.tv_tips_box  		  =  (LinearLayout) convertView.findViewById(R.id.tips_box);
			viewHoder.tv_tips_view_00  		  =  (TextView) convertView.findViewById(R.id.tv_tips_view_00);
			viewHoder.tv_tips_view_01  		  =  (TextView) convertView.findViewById(R.id.tv_tips_view_01);
			viewHoder.tv_tips_view_02  		  =  (TextView) convertView.findViewById(R.id.tv_tips_view_02);					
			viewHoder.tv_banner_view       =  (BannerView) convertView.findViewById(R.id.banner_view);
			typeObject.type = mType;
			typeObject.viewHolder = viewHoder;
			convertView.setTag(typeObject);
		}else{
			ViewTypeObject typeObject = (ViewTypeObject) convertView.getTag();
			viewHoder = typeObject.viewHolder;
		}		
		
		// Any exception thrown while binding ends the bind silently, and the row is returned with
		// whatever had been set before the failure.
		try {
			
		// Tip views are created fresh on every bind, so the box is emptied first; otherwise a
		// recycled row would keep the previous item's tips.
		viewHoder.tv_tips_box.removeAllViews();
		//在这里填充数据
		CarItemObject item = (CarItemObject) getItem(position);
		if(item != null){
				viewHoder.tv_car_type_name_view.setText(item.getNa());
				viewHoder.tv_car_year_dis_view.setText(item.getDs());
				viewHoder.tv_car_money_view.setText(item.getCp()+"万");
				List<CarTip>  tips = new ArrayList<CarTip>();
				// A flag counts as set only when it equals the string "1"; tips are collected in
				// this fixed order.
				if("1".equals(item.getCw())){
					tips.add(new CarTip("急售",R.drawable.corner_cw_bg));
				}
				if("1".equals(item.getCn())){
					tips.add(new CarTip("准新车",R.drawable.corner_cn_bg));
				}
				if("1".equals(item.getCf())){
					tips.add(new CarTip("寄售",R.drawable.corner_cf_bg));
				}
				if("1".equals(item.getCt())){
					tips.add(new CarTip("今日超值",R.drawable.corner_ct_bg));
				}
				//练手车
				try{
					// The price tip is added when the price parses as a float below 5, for example
					// "3.8". A non-numeric or null price throws, and the empty catch simply skips
					// the tip.
					if(Float.valueOf(item.getCp())<5){
						tips.add(new CarTip("练手车",R.drawable.corner_pr_bg));
					}
				}catch(Exception e){}				
				
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 50);
				lp.leftMargin = 10;
				lp.topMargin = 10;
				lp.rightMargin = 10;
				lp.bottomMargin = 10;
				// At most three tips are shown, in the order they were collected. An item with all
				// four flags set shows only the first three and never shows the price tip.
				for(int i=0;i<Math.min(3,tips.size());i++){
					CarTip tipItem = tips.get(i);
					TextView tip = new TextView(mContext);
					tip.setText(tipItem.content);
					tip.setTextColor(mContext.getResources().getColor(R.color.white));
					tip.setGravity(Gravity.CENTER);
					tip.setTextSize(12);
					tip.setBackgroundResource(tipItem.bgResource);					
					viewHoder.tv_tips_box.addView(tip,lp);
				};	
				String images = item.getImgs();
				// Image names arrive as one comma-separated string; for example, "a,b,c" gives
				// three names, and compact mode uses only the first.
				String[] imageArray = images.split(",");
				if(imageArray != null && imageArray.length>0){
					for(int i=0;i<imageArray.length;i++){
						imageArray[i] = imageArray[i].replace(",", "");
					}
				}			
				if(mType == TYPE_MID){
					viewHoder.iv_image_view.setVisibility(View.VISIBLE);
					if(imageArray != null && imageArray.length>0){
						String image_name_item = imageArray[0];
						// Loads the first image through the shared ImageLoader, using
						// optionsList's placeholder drawable while loading, for an empty URI or on
						// failure.
						imageLoader.displayImage(Constants.CAR_BASE_HTTP + "/public/uploads/img/"+image_name_item+"_cn.png",viewHoder.iv_image_view,optionsList,animateFirstListener);
					}
				}else{
					viewHoder.tv_banner_view.setVisibility(View.VISIBLE);
					viewHoder.tv_banner_view.setTag(position);
					BannerAdapter adapter = null ;
					// A recycled BannerView keeps its BannerAdapter, so only the image names are
					// swapped in; a new adapter is created the first time a banner is bound.
					if(viewHoder.tv_banner_view.getmAdapter() == null){
						//创建一个banner 视图
						adapter = new BannerAdapter(mContext,imageArray);
						viewHoder.tv_banner_view.setmAdapter(adapter);
					}else{
						adapter = (BannerAdapter) viewHoder.tv_banner_view.getmAdapter();
						adapter.setmDrawables(imageArray);
					}
					// The row position is stored on the banner adapter so that onContentClick
					// receives it back as the tag when a page is tapped.
					adapter.setTag(position);
					adapter.setListener(this);
				}				
		}else{
			Log.i("CarListItemAdapter", "item is null");
		}		
		}catch(Exception e){			
		}		
		return convertView;
	}
	
	public void setHeaderCount(int count){
		headerCount = count;
	}

	protected ImageLoader imageLoader = ImageLoader.getInstance();  
	  
	  
	  
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener{  
	  
		/**
		 * Static, so every listener instance adds to the same record of loaded image URIs.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());  
			  
		@Override  
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {  
	        // Only successful loads are recorded, and each URI at most once.
	        if (loadedImage != null) {  
	            if (!displayedImages.contains(imageUri)) {   
	            	displayedImages.add(imageUri);  
	            }  
	        }  
	    }  	  
	}  
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener(); 
	

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Clicks on header rows are ignored. With one header, for example, list position 3 opens
		// the item at index 2.
		if(position >= headerCount){
			Intent intent  = new Intent(mContext,CarDetailActivity.class);
			intent.putExtra("carId",((CarItemObject)getItem(position-headerCount)).getId());
			mContext.startActivity(intent);
		}		
	}


	@Override
	public void onContentClick(int tag) {
		// The tag is the data index stored in getView, so no header offset is applied.
		Intent intent  = new Intent(mContext,CarDetailActivity.class);
		intent.putExtra("carId",((CarItemObject)getItem(tag)).getId());
		mContext.startActivity(intent);		
	}

}
