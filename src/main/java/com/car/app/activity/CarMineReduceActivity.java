/*
 * Shows the signed-in user's price-drop list, requested by user id with type "r", next to a
 * recommendation view whose more button opens CarMineRecommentListActivity. Every onResume
 * restarts from page 0, while refresh and load-more move mCurrentPage. Each response goes through
 * mHandler to handleData, which fills mListData, shows an empty-state panel when page 0 has no
 * rows, and toggles load-more. The inner ViewAdapter renders each JSON row directly: it works out
 * the price drop, up to three tags and a thumbnail URL, and opens CarDetailActivity when a row's
 * content is tapped.
 */
package com.car.app.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvano.app.BaseActivity;
import com.talvano.app.BaseApplication;
import com.talvano.app.R;
import com.car.app.data.CarTip;
import com.car.app.data.CarUserManager;
import com.car.app.http.CarHttpManager;
import com.car.app.http.CarHttpRequestListener;
import com.car.app.listener.RecommentViewListener;
import com.car.app.view.RecommentListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.refresh.api.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import com.talvano.app.base.Constants;

/**
 * 降价提醒页面
 * */
public class CarMineReduceActivity extends BaseActivity implements XListView.IXListViewListener {
	private XListView xlv_reduce_listview;
	private ViewAdapter mAdapter;
	/**
	 * Raw JSON rows. The same list object is handed to ViewAdapter, so clearing it here also
	 * empties the adapter's data.
	 */
	private List<JSONObject> mListData = new ArrayList<JSONObject>();
	private int mCurrentPage = 0;
	/**
	 * Page size sent with every request and used in the load-more test.
	 */
	private int mMaxIem = 10;
	/**
	 * Total row count from "Msg". Unlike the recommendation list, every response refreshes it, not
	 * only page 0.
	 */
	private int mTotalItem = 0;
	private RecommentListView rlv_recomment_view;
	
	private final int GET_DATA_SUCCESS = 0x0001;
	private final int GET_DATA_FAIL = 0x0002;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.car_activity_mine_reduce);
		initData();
		initView();
	}

	private void initData() {
	}
	
	private void initView() {
		TextView title_text = (TextView)findViewById(R.id.title_text);
		title_text.setText("降价提醒");
		FrameLayout back_frame_btn = (FrameLayout)findViewById(R.id.back_frame_btn);
		back_frame_btn.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				finish();
			}
		});	
		
		xlv_reduce_listview = (XListView) findViewById(R.id.xlv_reduce_listview);
		mAdapter = new ViewAdapter(this);
		xlv_reduce_listview.setAdapter(mAdapter);
		xlv_reduce_listview.setPullLoadEnable(false);			
		xlv_reduce_listview.setXListViewListener(this);		
		xlv_reduce_listview.setOnItemClickListener(itemClickListener);
		
		rlv_recomment_view = (RecommentListView) findViewById(R.id.rlv_recomment_view);		
		rlv_recomment_view.setmRecommentViewListener(mRecommentViewListener);
		View include_no_list_view = findViewById(R.id.include_no_list_view);
		// The empty-state panel starts hidden; handleData shows it when there is nothing to list.
		include_no_list_view.setVisibility(View.GONE);
		Button bt_no_list_top_view = (Button)include_no_list_view.findViewById(R.id.bt_no_list_top_view);
		bt_no_list_top_view.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// The empty-state button switches the main screen's tab through the static
				// CarMainActivity reference, then closes this screen.
				CarMainActivity.mPublicCarMainActivity.onTabChangeTo(1);
				finish();
			}
		});
	}
	
	private void handleData(String data){
		try {
			JSONObject json = new JSONObject(data);			
			String dataStr = json.getString("Data");
			// A missing or non-integer "Msg" throws here and skips the rest of this response,
			// before any row is added.
			mTotalItem = json.getInt("Msg");
			
			if (mCurrentPage == 0){
				mListData.clear();
			}
			
			JSONArray dataArray = new JSONArray(dataStr);
			if (dataArray != null){
				for (int i = 0; i < dataArray.length(); i++) {
					JSONObject itemObject = dataArray.getJSONObject(i);		
					mListData.add(itemObject);
				}
			}
			
			mAdapter.setmListData(mListData);
			
			// The placeholder is shown only when the first page is empty, and hidden again once
			// rows come.
			if (mCurrentPage == 0 && mListData.size() == 0){
				View include_no_list_view = findViewById(R.id.include_no_list_view);
				include_no_list_view.setVisibility(View.VISIBLE);
				TextView tv_no_list_note_view = (TextView)include_no_list_view.findViewById(R.id.tv_no_list_note_view);
				tv_no_list_note_view.setText("暂无降价车辆，多浏览就会有发现！");
			}else{
				findViewById(R.id.include_no_list_view).setVisibility(View.GONE);
			}
			
			// Load-more stays on while the list size differs from the total and the last page
			// brought at least mMaxIem rows. For example, with a total of 12, page 0 returns 10
			// rows and turns it on, then page 1 returns 2 and turns it off.
			if (mListData.size() != mTotalItem && dataArray.length() >= mMaxIem){
				xlv_reduce_listview.setPullLoadEnable(true);
			}else{
				xlv_reduce_listview.setPullLoadEnable(false);
			}
		} catch (Exception e) {
		}		
	}

	private void onLoad() {
		xlv_reduce_listview.stopRefresh();
		xlv_reduce_listview.stopLoadMore();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		xlv_reduce_listview.setRefreshTime(sdf.format(new Date()));
	}

	private void getDataRequest() {
		showLoadingDialog(null, "加载中", false);
		// Arguments are the page, the page size, the literal "r" and the stored user id.
		CarHttpManager.getInstance().getPersonlist(mCurrentPage, mMaxIem, "r", 
				CarUserManager.shareUserData().getmId(),
				new CarHttpRequestListener() {
					@Override
					public void onSuccess(String data) {
						hiddenLoadingDialog();
						onLoad();
						Message msg = Message.obtain();
						msg.what = GET_DATA_SUCCESS;
						msg.obj = data;
						mHandler.sendMessage(msg);
					}

					@Override
					public void onFail(String msg) {
						hiddenLoadingDialog();
						onLoad();
						BaseApplication.getInstance().showToastMsg(msg);
						// A failed load-more asks for the same page next time.
						if (mCurrentPage > 0) {
							mCurrentPage--;
						}
					}
				});
	}
	
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {    
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
	}}; 
	
	private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
    		// Responses that arrive after the activity has ended are ignored.
    		if (isActivityEnd == true){
    			return ;
    		}
            switch (msg.what) { 
                case GET_DATA_SUCCESS:{
	    			String data = (String) msg.obj;
	    			handleData(data);
                	break;
                }
                default:
                		break;                		
            }
        }
    };
    
    /**
     * The recommendation view's more button opens the recommendation list screen.
     */
    private RecommentViewListener mRecommentViewListener = new RecommentViewListener() {
		
		@Override
		public void onMoreBtnAction() {
			runRecomment();
		}
	};
	
	private void runRecomment(){
		Intent intent = new Intent();
		intent.setClass(this, CarMineRecommentListActivity.class);
		startActivity(intent);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// This is the only place the first load starts, since initData is empty. It runs on every
		// resume from page 0, which clears the list.
		mCurrentPage = 0;
		getDataRequest();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onRefresh() {
		// Refresh restarts at page 0, so handleData clears the rows before adding the new ones.
		mCurrentPage = 0;
		getDataRequest();
	}

	@Override
	public void onLoadMore() {
		// A failed request undoes this increment in onFail.
		mCurrentPage = mCurrentPage + 1;
		getDataRequest();
	}
	
	/**
	 * Adapter over the activity's JSON rows that reads fields by key at bind time. A missing or
	 * unparsable field throws, and the exception is swallowed, so the rest of that row's binding
	 * is skipped and later views keep what a recycled row showed.
	 */
	class ViewAdapter extends BaseAdapter{
		private Context mContext;
		// 网络图片
		private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
		protected ImageLoader imageLoader = ImageLoader.getInstance();;
		private DisplayImageOptions optionsList;
		private DisplayImageOptions optionsLargeList;
		private List<JSONObject> mListData = new ArrayList<JSONObject>();

		public List<JSONObject> getmListData() {
			return mListData;
		}

		/**
		 * Keeps the given list by reference rather than copying it, then redraws.
		 */
		public synchronized void setmListData(List<JSONObject> mListData) {
			this.mListData = mListData;
			notifyDataSetChanged();
		}

		private LayoutInflater inflater;
		
		public ViewAdapter(Context context){
			super();
			this.mContext = context;
			inflater = LayoutInflater.from(context);
			// The same placeholder drawable is used while loading, for an empty URI and on
			// failure. Images are cached in memory and on disk and scaled exactly to the view.
			optionsList = new DisplayImageOptions.Builder()
					.showStubImage(R.drawable.car_list_bg)
					.showImageForEmptyUri(R.drawable.car_list_bg)
					.showImageOnFail(R.drawable.car_list_bg).cacheInMemory(true)
					.cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY)
					.build();
		}

		public int getCount() {
			// A null or empty list shows no rows.
			if(mListData!=null&&mListData.size()>0){
				return mListData.size();
			}else{
				return 0;
			}
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}
		
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Each row view is inflated once, and its child views are found once and kept in a
			// ViewHolder stored as the row's tag.
			if(convertView==null){
				convertView = inflater.inflate(R.layout.car_layout_reduce_item, parent,false);
				viewHolder = new ViewHolder();
				viewHolder.iv_image_view = (ImageView) convertView.findViewById(R.id.iv_image_view);
				viewHolder.tv_car_type_name_view = (TextView) convertView.findViewById(R.id.tv_car_type_name_view);
				viewHolder.tv_car_year_dis_view = (TextView) convertView.findViewById(R.id.tv_car_year_dis_view);
				viewHolder.tv_car_money_view = (TextView) convertView.findViewById(R.id.tv_car_money_view);
				viewHolder.tv_tips_box = (LinearLayout) convertView.findViewById(R.id.tips_box);
				viewHolder.tv_reduce_note_view = (TextView) convertView.findViewById(R.id.tv_reduce_note_view);
				viewHolder.ll_content_view = (LinearLayout) convertView.findViewById(R.id.ll_content_view);				
				// The listener is attached once per inflated view and reads the row from the
				// content view's tag. That tag is reset on every bind below, so a recycled view
				// opens the car it currently shows.
				viewHolder.ll_content_view.setOnClickListener(new View.OnClickListener() {					
					@Override
					public void onClick(View v) {
						JSONObject object = (JSONObject)v.getTag();
						try {
							Intent intent = new Intent(mContext, CarDetailActivity.class);
							intent.putExtra("carId", object.getString("id"));
							mContext.startActivity(intent);
						} catch (Exception e) {
						}
					}
				});
				
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder)convertView.getTag();
			}
			
			try {
				JSONObject object = mListData.get(position);
				viewHolder.ll_content_view.setTag(object);
				//显示车辆车型
				viewHolder.tv_car_type_name_view.setText(object.getString("na"));
				//显示车辆年份和运行公里数
				viewHolder.tv_car_year_dis_view.setText(object.getString("ds"));
				//显示车辆车价
				viewHolder.tv_car_money_view.setText("¥" + object.getString("cp") + "万");
				//显示车辆降价金额
				double prePrice = object.getDouble("cltdate");
				double curPrice = object.getDouble("newprice");
				// The drop is the field "cltdate" minus "newprice", shown as money with two decimals;
				// for example, 8.50 and 7.95 give "0.55".
				double cutPrice = prePrice - curPrice;
				viewHolder.tv_reduce_note_view.setText("提示：已降价" + String.format("%.2f", cutPrice) + "万，赶紧购买!");
				
				// Tags are rebuilt on every bind because the container may come from a recycled
				// row.
				viewHolder.tv_tips_box.removeAllViews();
				//显示车辆标签
				List<CarTip> tips = new ArrayList<CarTip>();
				// Tags are collected in a fixed order: cw, cn, cf, ct, then cp below 5. Only the
				// first three are shown, so with cw, cf and ct all "1" and cp "4.5", the last tag
				// is dropped.
				if ("1".equals(object.getString("cw"))) {
					tips.add(new CarTip("急售",R.drawable.corner_cw_bg));
				}
				if ("1".equals(object.getString("cn"))) {
					tips.add(new CarTip("准新车",R.drawable.corner_cn_bg));
				}
				if ("1".equals(object.getString("cf"))) {
					tips.add(new CarTip("寄售",R.drawable.corner_cf_bg));
				}
				if ("1".equals(object.getString("ct"))) {
					tips.add(new CarTip("今日超值",R.drawable.corner_ct_bg));
				}
				//是否是练手车
				if (Float.valueOf(object.getString("cp")) < 5) {
					tips.add(new CarTip("练手车",R.drawable.corner_pr_bg));
				}
				// Each tag is 50 pixels tall, with 10-pixel margins on every side.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						50);
				params.leftMargin = 10;
				params.topMargin = 10;
				params.rightMargin = 10;
				params.bottomMargin = 10;
				for (int i = 0; i < Math.min(3, tips.size()); i++) {
					CarTip tipItem = tips.get(i);

					TextView tip = new TextView(mContext);
					tip.setText(tipItem.content);
					tip.setTextColor(mContext.getResources().getColor(R.color.white));
					tip.setGravity(Gravity.CENTER);
					tip.setTextSize(12);

					tip.setBackgroundResource(tipItem.bgResource);
					viewHolder.tv_tips_box.addView(tip,params);
				}
				
				//显示车辆图片
				String images = object.getString("imgs");
				String[] imageArray = images.split(",");
				if (imageArray != null && imageArray.length > 0) {

					for (int i = 0; i < imageArray.length; i++) {
						imageArray[i].replace(",", "");
					}
				}

				// Only the first comma-separated entry of "imgs" is used. For example, "a1,b2"
				// gives a URL ending in "/public/uploads/img/a1_cn.png".
				String firstName = imageArray[0];
				String url = Constants.CAR_BASE_HTTP + "/public/uploads/img/" + firstName + "_cn.png";

				imageLoader.displayImage(url, viewHolder.iv_image_view, optionsList, animateFirstListener);
			} catch (Exception e) {
			}
			
			return convertView;
		}
		
		class ViewHolder {
			public ImageView iv_image_view;
			public TextView tv_car_type_name_view;
			public TextView tv_car_year_dis_view;
			public TextView tv_car_money_view;
			public TextView tv_contact_time;
			public TextView tv_reduce_note_view;
			public LinearLayout ll_content_view;
			public LinearLayout tv_tips_box = null;
		}
	}
	
	/**
	 * Records each image URI the first time a non-null bitmap finishes loading. The list is static
	 * and synchronized, so all instances share it and concurrent adds are serialized.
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
