/*
 * Shows a block of recommended cars that loads itself. On construction it inflates its layout,
 * hides itself and requests filtered cars through CarHttpManager, using a price window around a
 * stored price preference. The success callback posts the raw response to a Handler, and
 * handleData then builds one row per item, showing the block only when items come back. Tapping a
 * row opens the car detail screen, and the "more" link opens the full recommended list. A failed
 * request leaves the block hidden.
 */
package com.car.app.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvano.app.R;
import com.car.app.activity.CarDetailActivity;
import com.car.app.activity.CarMineRecommentListActivity;
import com.car.app.data.CarTip;
import com.car.app.http.CarHttpManager;
import com.car.app.http.CarHttpRequestListener;
import com.car.app.listener.RecommentViewListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import com.talvano.app.base.Constants;

public class RecommentListView extends LinearLayout {
	private RecommentViewListener mRecommentViewListener = null;
	private List<Object> mRecommentListData = new ArrayList<Object>();

	/**
	 * Its list of loaded image URIs is static, so it is shared by every instance.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	private DisplayImageOptions optionsList;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions optionsLargeList;

	private Context mContext;

	public RecommentListView(Context context) {
		super(context);
		init(context);
	}

	public RecommentListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public RecommentListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * Receives one inflated row per result and is emptied before each rebuild.
	 */
	LinearLayout ll_car_list_asyview;

	/**
	 * Results reach handleData through a queued Handler message, so optionsList is already built
	 * when rows load images, even though the request starts inside initView first.
	 */
	private void init(Context context) {

		mContext = context;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		FrameLayout convertView = (FrameLayout) inflater.inflate(R.layout.car_layout_recomment_list, null);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		addView(convertView, params);

		initView(convertView);

		// The placeholder, empty-URI and failure images are all the same drawable; images are
		// cached in memory and on disk.
		optionsList = new DisplayImageOptions.Builder().showStubImage(R.drawable.car_list_bg)
				.showImageForEmptyUri(R.drawable.car_list_bg).showImageOnFail(R.drawable.car_list_bg)
				.cacheInMemory(true).cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY).build();

	}

	private void initView(View view) {
		ll_car_list_asyview = (LinearLayout) view.findViewById(R.id.ll_car_list_asyview);
		TextView tv_more_view = (TextView) view.findViewById(R.id.tv_more_view);

		tv_more_view.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(mContext, CarMineRecommentListActivity.class);
				mContext.startActivity(intent);
			}
		});
		
		// The block stays hidden until handleData finds at least one item.
		this.setVisibility(View.GONE);

		startGetList();
	}

	private final int GET_DATA_SUCCESS = 1;
	private final int GET_DATA_FAIL = 2;

	/**
	 * Created without an explicit Looper, so it runs handleData on the looper of the thread that
	 * constructs the view, letting the HTTP callback hand off view work to that thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {

			case GET_DATA_SUCCESS:
				String data = (String) msg.obj;
				handleData(data);
				break;

			}
		};

	};

	/**
	 * Expects a JSON object whose "Data" field is a string holding a JSON array, read as a string
	 * and then parsed again. A failure here is caught by the outer catch and changes nothing. A
	 * failure for one item is caught by the inner catch, leaving only that row partly filled.
	 */
	private void handleData(String data) {
		try {
			JSONObject objectData = new JSONObject(data);
			String dataStr = objectData.getString("Data");

			JSONArray dataArray = new JSONArray(dataStr);
			
			// An empty array leaves visibility unchanged, so the block stays hidden on a first
			// load.
			if(dataArray!=null&&dataArray.length()>0){
				this.setVisibility(View.VISIBLE);
			}
			
			// Clears earlier rows, so calling startGetList again replaces rows instead of adding
			// to them.
			ll_car_list_asyview.removeAllViews();
			for (int i = 0; i < dataArray.length(); i++) {
				LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				LinearLayout convertView = (LinearLayout) inflater.inflate(R.layout.car_layout_carlist_item, null);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				// The row is added before it is filled, so a failure for an item still leaves a
				// row with the layout's default content.
				ll_car_list_asyview.addView(convertView, params);

				 ViewHolder viewHolder = new ViewHolder();
				 viewHolder.iv_image_view = (ImageView) convertView.findViewById(R.id.iv_image_view);
				 viewHolder.tv_car_type_name_view = (TextView) convertView.findViewById(R.id.tv_car_type_name_view);
				 viewHolder.tv_car_year_dis_view = (TextView) convertView.findViewById(R.id.tv_car_year_dis_view);
				 viewHolder.tv_car_money_view = (TextView) convertView.findViewById(R.id.tv_car_money_view);
				 viewHolder.tv_tips_box = (LinearLayout) convertView.findViewById(R.id.tips_box);
				 
				try{
					JSONObject object = dataArray.getJSONObject(i);

					// The tag carries the item's JSON, so the click handler reads the id from the
					// tapped view; a missing "id" is swallowed and nothing opens.
					convertView.setTag(object);
					convertView.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							JSONObject object = (JSONObject) arg0.getTag();

							try {
								Intent intent = new Intent(mContext, CarDetailActivity.class);
								intent.putExtra("carId", object.getString("id"));
								mContext.startActivity(intent);
							} catch (Exception e) {

							}

						}
					});

					 viewHolder.tv_car_type_name_view.setText(object.getString("na"));
	
					 viewHolder.tv_car_year_dis_view.setText(object.getString("ds"));
					
					 viewHolder.tv_car_money_view.setText("¥" + object.getString("cp") + "万");
					 
					 //tips
					 viewHolder.tv_tips_box.removeAllViews();
					 // Each of the flags "cw", "cn", "cf" and "ct" that equals "1" adds a badge in
					 // this order; a missing key throws and skips the rest of the row.
					 List<CarTip> tips = new ArrayList<CarTip>();
					 
					 if("1".equals(object.getString("cw")))
						{
							tips.add(new CarTip("急售",R.drawable.corner_cw_bg));
						}
						if("1".equals(object.getString("cn")))
						{
							tips.add(new CarTip("准新车",R.drawable.corner_cn_bg));
						}
						
						if("1".equals(object.getString("cf")))
						{
							tips.add(new CarTip("寄售",R.drawable.corner_cf_bg));
						}
						
						if("1".equals(object.getString("ct")))
						{
							tips.add(new CarTip("今日超值",R.drawable.corner_ct_bg));
						}
						
						// A "cp" of "3.8" adds this badge and "5" does not; a non-numeric value
						// throws and is caught by the inner catch.
						if(Float.valueOf(object.getString("cp"))<5.0)
						{
							tips.add(new CarTip("练手车",R.drawable.corner_pr_bg));
						}
						
						// One params object serves every badge: 50 px tall with 10 px margins on
						// each side.
						LinearLayout.LayoutParams paramsL = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 50); 
						paramsL.leftMargin = 10;
						paramsL.topMargin = 10;
						paramsL.rightMargin = 10;
						paramsL.bottomMargin = 10;
						
						// Shows at most three badges, taken in the order added, so a car with five
						// badges shows the first three.
						for (int j = 0; j < Math.min(3, tips.size()); j++) {
							CarTip tipItem = tips.get(j);
							TextView tip = new TextView(mContext);
							tip.setText(tipItem.content);
							tip.setTextColor(mContext.getResources().getColor(R.color.white));
							tip.setGravity(Gravity.CENTER);
							tip.setTextSize(12);
							tip.setBackgroundResource(tipItem.bgResource);
							
							viewHolder.tv_tips_box.addView(tip, paramsL);
						}
					 
						// Only the first comma-separated image name is used; "a1,b2" loads base +
						// "/public/uploads/img/a1_cn.png".
						String images = object.getString("imgs");
						String[] imageArray = images.split(",");
						if (imageArray != null && imageArray.length > 0) {
							for (int j = 0; j < imageArray.length; j++) {
								imageArray[j] = imageArray[j].replace(",", "");
							}
						}
						String firstName = imageArray[0];
						imageLoader.displayImage(Constants.CAR_BASE_HTTP + "/public/uploads/img/" + firstName + "_cn.png",
								viewHolder.iv_image_view, optionsList, animateFirstListener);
				}catch(Exception ex){
					
				}
				

			}
		} catch (Exception e) {

		}
	}

	/**
	 * Holds one row's views while it is filled; a new holder is made for each row and not kept.
	 */
	class ViewHolder {
		public ImageView iv_image_view;

		public TextView tv_car_type_name_view;

		public TextView tv_contact_time;

		public TextView tv_car_year_dis_view;

		public TextView tv_car_money_view;

		public LinearLayout tv_tips_box = null;
	}

	/**
	 * Reads "sp_car_price" (default "5"). A price above 3 gives the window (p-3)-(p+3), so 5
	 * yields "2.0-8.0", while 2 yields "<2.0". An unparsable value keeps ">5".
	 */
	public void startGetList() {

		String mPrice = mContext.getSharedPreferences("app_lianche_sp", Context.MODE_PRIVATE).getString("sp_car_price", "5");
		
		String priceFilter = ">5";
		try{
			float price = Float.parseFloat(mPrice);
			
			if(price>3){
				priceFilter = (price-3)+"-"+(price+3);
			}else{
				priceFilter = "<"+ price;
			}
		}catch(Exception ex){
			
		}
		
		// Only the pr value in the query changes between calls; onFail does nothing, so the view
		// keeps its current state.
		CarHttpManager.getInstance().getFilterCars("pa=0&&ma=10&&or=d&&ci=1&&pl=成都&&pr="+priceFilter, new CarHttpRequestListener() {

			@Override
			public void onSuccess(String data) {
				// The response is handed to mHandler rather than used here, so rows are built on
				// the Handler's thread.
				Message msg = Message.obtain();
				msg.what = GET_DATA_SUCCESS;
				msg.obj = data;
				mHandler.sendMessage(msg);

			}

			@Override
			public void onFail(String msg) {

			}
		});
	}

	private void initListView() {
		this.setVisibility(View.VISIBLE);
		if (mRecommentListData.size() > 0) {
			for (int i = 0; i < 10; i++) {

			}
		}

	}

	/**
	 * @return the mRecommentViewListener
	 */
	public RecommentViewListener getmRecommentViewListener() {
		return mRecommentViewListener;
	}

	/**
	 * @param mRecommentViewListener
	 *            the mRecommentViewListener to set
	 */
	public void setmRecommentViewListener(RecommentViewListener mRecommentViewListener) {
		this.mRecommentViewListener = mRecommentViewListener;
	}

	/**
	 * Records each URI once after a successful load, in a synchronized list shared across threads;
	 * it only records URIs and does not change how the image is shown.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					displayedImages.add(imageUri);
				}
			}
		}
	}

}
