/*
 * Shows the current user's appointment records in a pull-to-refresh list and pages them in from
 * the server. onResume and onRefresh reset to page 0, and onLoadMore moves to the next page. Each
 * request goes through CarHttpManager, and a success is posted to mHandler, which calls handleData
 * to parse the reply, append the rows to the shared list and pass it to the adapter. The adapter
 * draws each JSON row with the car name, price, status text, up to three tag badges and a
 * thumbnail, and it opens a car detail screen or the dialer on taps. When page 0 comes back empty,
 * a placeholder appears whose button asks the main activity to switch to tab 1 and then closes
 * this screen.
 */
package com.car.app.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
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

public class CarMineYuYueActivity extends BaseActivity implements XListView.IXListViewListener {

	/**
	 * Holds the rows from every loaded page. handleData clears it only when page 0 arrives, and
	 * after setmListData the adapter holds this same list instance.
	 */
	private List<JSONObject> mListData = new ArrayList<JSONObject>();
	/**
	 * Zero-based page index sent with each request. Page 0 means a fresh load that replaces the
	 * list instead of adding to it.
	 */
	private int mCurrentPage = 0;
	private int mMaxIem = 10;
	/**
	 * Total row count taken from the reply's "Msg" field. It is compared with the number of loaded
	 * rows to decide whether load-more stays enabled.
	 */
	private int mTotalItem = 0;

	private XListView xlv_yuyue_listview;// 列表
	private YuyueAdapter mAdapter;
	private RecommentListView rlv_recomment_view;

	/**
	 * Row taps are handled by the click listener the adapter sets on each row's content view, so
	 * this listener's body is empty.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.car_activity_mine_yuyue);
		initData();
		initView();
	}

	private void initData() {
		mCurrentPage = 0;
		mMaxIem = 10;
	}

	private void initView() {
		((TextView) findViewById(R.id.title_text)).setText("预约记录");
		// 返回按钮
		FrameLayout back_frame_btn = (FrameLayout) findViewById(R.id.back_frame_btn);
		back_frame_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		xlv_yuyue_listview = (XListView) findViewById(R.id.xlv_yuyue_listview);
		mAdapter = new YuyueAdapter(this);
		xlv_yuyue_listview.setAdapter(mAdapter);
		// Load-more stays off until a reply shows there are more rows than have been loaded.
		xlv_yuyue_listview.setPullLoadEnable(false);
		xlv_yuyue_listview.setXListViewListener(this);
		xlv_yuyue_listview.setOnItemClickListener(itemClickListener);
		
		rlv_recomment_view = (RecommentListView)findViewById(R.id.rlv_recomment_view);
		rlv_recomment_view.setmRecommentViewListener(mRecommentViewListener);
		
		View include_no_list_view = findViewById(R.id.include_no_list_view);
		// The placeholder stays hidden until handleData finds that page 0 is empty.
		include_no_list_view.setVisibility(View.GONE);
		Button bt_no_list_top_view = (Button)include_no_list_view.findViewById(R.id.bt_no_list_top_view);
		bt_no_list_top_view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CarMainActivity.mPublicCarMainActivity.onTabChangeTo(1);
				finish();
			}
		});
	}

	/**
	 * Ends both the refresh and the load-more animations and stamps the header with the current
	 * time. It is called on success and on failure, so the list never stays stuck in a loading
	 * state.
	 */
	private void onLoad() {
		xlv_yuyue_listview.stopRefresh();
		xlv_yuyue_listview.stopLoadMore();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		xlv_yuyue_listview.setRefreshTime(sdf.format(new Date()));
	}

	/**
	 * The reply must be a JSON object whose "Data" holds a JSON array text and whose "Msg" is the
	 * total count. Any parse error is swallowed, and the list and views keep their previous state.
	 */
	private void handleData(String data) {
		try {
			JSONObject object = new JSONObject(data);

			String dataStr = object.getString("Data");
			mTotalItem = object.getInt("Msg");

			if (mCurrentPage == 0) {
				mListData.clear();
			}
			JSONArray dataArray = new JSONArray(dataStr);
			if (dataArray != null) {
				for (int i = 0; i < dataArray.length(); i++) {
					mListData.add(dataArray.getJSONObject(i));
				}
			}
			mAdapter.setmListData(mListData);
			if (mCurrentPage == 0 && mListData.size() == 0) {
				findViewById(R.id.include_no_list_view).setVisibility(View.VISIBLE);
			} else {
				findViewById(R.id.include_no_list_view).setVisibility(View.GONE);
			}
			
			// Example with page size 10 and Msg 23: after pages 0 and 1 there are 20 rows, which
			// is not 23, so load-more stays on. After page 2 there are 23 rows and it turns off.
			// Only an exact match disables it.
			if(mListData.size() == mTotalItem){
				xlv_yuyue_listview.setPullLoadEnable(false);
			}else{
				xlv_yuyue_listview.setPullLoadEnable(true);
			}
		} catch (Exception e) {

		}
	}

	/**
	 * 获取预约记录数据
	 * */
	private void getYuYueData() {
		showLoadingDialog(null, "加载中", false);
		// Fetches the page at mCurrentPage with mMaxIem rows for the current user's id. The
		// success path posts the raw reply to mHandler, so parsing and view updates run on the
		// thread that created the handler.
		CarHttpManager.getInstance().getPersonlist(mCurrentPage, mMaxIem, "b",
				CarUserManager.shareUserData().getmId(), new CarHttpRequestListener() {
					@Override
					public void onSuccess(String data) {
						hiddenLoadingDialog();
						onLoad();
						Message msg = Message.obtain();
						msg.what = GET_YUYUE_SUCCESS;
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

	private final int GET_YUYUE_SUCCESS = 1;
	private final int GET_YUYUE_FAIL = 2;

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Replies that arrive once isActivityEnd is set are dropped instead of being parsed
			// into views.
			if (isActivityEnd) {
				return;
			}
			
			switch (msg.what) {
			case GET_YUYUE_SUCCESS:
				String data = (String) msg.obj;
				handleData(data);
				break;
			default:
				break;
			}
		}
	};

	private RecommentViewListener mRecommentViewListener = new RecommentViewListener() {
		@Override
		public void onMoreBtnAction() {
			runRecomment();
		}
	};
	
	// 跳转到推荐列表
	private void runRecomment() {
		Intent intent = new Intent();
		intent.setClass(this, CarMineRecommentListActivity.class);
		startActivity(intent);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// 从服务器获取数据
		mCurrentPage = 0;
		getYuYueData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Records each image URI the first time it loads with a non-null bitmap. The list is static
	 * and synchronized, so all listener instances share it.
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

	@Override
	public void onRefresh() {
		mCurrentPage = 0;
		getYuYueData();
	}

	@Override
	public void onLoadMore() {
		// The page is advanced before the request is sent. If the request fails, onFail steps it
		// back.
		mCurrentPage++;
		getYuYueData();
	}
	
	class YuyueAdapter extends BaseAdapter {

		class ViewHolder {
			public TextView tv_yuyue_detail;
			public TextView tv_car_type_name_view;
			public TextView tv_car_year_dis_view;
			public TextView tv_car_money_view;
			public TextView tv_contact_time;
			public LinearLayout tv_tips_box = null;
			public Button bt_change_yuyue_view;
			public LinearLayout ll_content_view;
			public ImageView iv_image_view;
		}

		private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
		protected ImageLoader imageLoader = ImageLoader.getInstance();
		private List<JSONObject> mListData = new ArrayList<JSONObject>();
		private DisplayImageOptions optionsList;
		private DisplayImageOptions optionsLargeList;
		private LayoutInflater inflater;
		private Context mContext;

		public YuyueAdapter(Context context) {
			mContext = context;
			inflater = LayoutInflater.from(context);
			// Uses car_list_bg while an image loads, for an empty URI and when loading fails.
			// Images are cached in memory and on disk and scaled to fit the view exactly.
			optionsList = new DisplayImageOptions.Builder().showStubImage(R.drawable.car_list_bg).showImageForEmptyUri(R.drawable.car_list_bg)
					.showImageOnFail(R.drawable.car_list_bg).cacheInMemory(true).cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY).build();
		}
		
		public List<JSONObject> getmListData() {
			return mListData;
		}

		/**
		 * Stores the caller's list reference directly rather than a copy, then calls
		 * notifyDataSetChanged so the list redraws.
		 */
		public synchronized void setmListData(List<JSONObject> mListData) {
			this.mListData = mListData;
			this.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return mListData != null && mListData.size() > 0 ? mListData.size() : 0;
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
			ViewHolder viewHolder;
			// Inflation and listener binding happen only for new rows. The content listener reads
			// the row's JSON from the view tag, which getView resets on every bind, so a recycled
			// row opens the car it currently shows.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.car_layout_yuyue_item, parent, false);
				viewHolder = new ViewHolder();
				viewHolder.bt_change_yuyue_view = (Button)convertView.findViewById(R.id.bt_change_yuyue_view);
				viewHolder.iv_image_view = (ImageView)convertView.findViewById(R.id.iv_image_view);
				viewHolder.tv_car_type_name_view = (TextView)convertView.findViewById(R.id.tv_car_type_name_view);
				viewHolder.tv_car_year_dis_view = (TextView)convertView.findViewById(R.id.tv_car_year_dis_view);
				viewHolder.tv_car_money_view = (TextView)convertView.findViewById(R.id.tv_car_money_view);
				viewHolder.tv_tips_box = (LinearLayout)convertView.findViewById(R.id.tips_box);
				viewHolder.tv_yuyue_detail = (TextView)convertView.findViewById(R.id.tv_yuyue_detail);
				
				convertView.setTag(viewHolder);
				viewHolder.ll_content_view = (LinearLayout)convertView.findViewById(R.id.ll_content_view);
				viewHolder.ll_content_view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						JSONObject object = (JSONObject) view.getTag();
						try {
							Intent intent = new Intent(mContext, CarDetailActivity.class);
							intent.putExtra("carId", object.getString("id"));
							mContext.startActivity(intent);
						} catch (Exception e) {

						}
					}
				});
				
				viewHolder.bt_change_yuyue_view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Intent intent = new Intent(Intent.ACTION_DIAL);
            			// ACTION_DIAL opens the dialer with this number filled in and does not
            			// place the call.
            			Uri data = Uri.parse("tel:4000000000");
            			intent.setData(data);
            			startActivity(intent);
					}
				});
				
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// All binding runs inside one try block. A missing key or a bad value stops binding
			// partway, and the fields after it keep whatever a recycled row showed before.
			try {
				JSONObject object = mListData.get(position);
				viewHolder.ll_content_view.setTag(object);
				viewHolder.tv_car_type_name_view.setText(object.getString("na"));
				viewHolder.tv_car_year_dis_view.setText(object.getString("ds"));
				viewHolder.tv_car_money_view.setText("¥" + object.getString("cp") + "万");
				
				// Only status "2" shows the call button, together with the appointment date and
				// place. Statuses 1 and 3–7 each map to a fixed label. Any other status leaves the
				// detail text as it was.
				viewHolder.bt_change_yuyue_view.setVisibility(View.GONE);
				if("2".equals(object.getString("status"))){
					viewHolder.bt_change_yuyue_view.setVisibility(View.VISIBLE);
					viewHolder.tv_yuyue_detail.setText(object.getString("bedate") + "   " + object.getString("beplace"));
				}else if ("1".equals(object.getString("status"))){
					viewHolder.tv_yuyue_detail.setText("预约中");
				}else if ("3".equals(object.getString("status"))){
					viewHolder.tv_yuyue_detail.setText("已完成");
				}else if ("4".equals(object.getString("status"))){
					viewHolder.tv_yuyue_detail.setText("业务员取消");
				} else if ("5".equals(object.getString("status"))){
					viewHolder.tv_yuyue_detail.setText("客户取消");
				}else if ("6".equals(object.getString("status"))){
					viewHolder.tv_yuyue_detail.setText("客户爽约");
				}else if ("7".equals(object.getString("status"))){
					viewHolder.tv_yuyue_detail.setText("业务员爽约");
				}

				
				// The badges are rebuilt on every bind, so a recycled row drops the badges of the
				// car it showed before.
				viewHolder.tv_tips_box.removeAllViews();
				List<CarTip> tips = new ArrayList<CarTip>();
				if ("1".equals(object.getString("cw"))) {
					tips.add(new CarTip("急售", R.drawable.corner_cw_bg));
				}
				if ("1".equals(object.getString("cn"))) {
					tips.add(new CarTip("准新车", R.drawable.corner_cn_bg));
				}
				if ("1".equals(object.getString("cf"))) {
					tips.add(new CarTip("寄售", R.drawable.corner_cf_bg));
				}
				if ("1".equals(object.getString("ct"))) {
					tips.add(new CarTip("今日超值", R.drawable.corner_ct_bg));
				}
				// "cp" is the price shown in 万. Below 5 it adds a badge, so "3.8" gets one and "5"
				// does not. A non-numeric value throws, which ends binding for the row.
				if (Float.valueOf(object.getString("cp")) < 5) {
					tips.add(new CarTip("练手车", R.drawable.corner_pr_bg));
				}

				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 50);
				params.leftMargin = 10;
				params.topMargin = 10;
				params.rightMargin = 10;
				params.bottomMargin = 10;

				// Only the first three badges are shown, in the order they were added. For
				// example, with cw, cn, cf and ct all set and a price under 5, only 急售, 准新车 and 寄售
				// appear.
				for (int i = 0; i < Math.min(3, tips.size()); i++) {
					CarTip tipItem = tips.get(i);
					TextView tip = new TextView(mContext);
					tip.setText(tipItem.content);
					tip.setTextColor(mContext.getResources().getColor(R.color.white));
					tip.setGravity(Gravity.CENTER);
					tip.setTextSize(12);
					tip.setBackgroundResource(tipItem.bgResource);
					viewHolder.tv_tips_box.addView(tip, params);
				}

				// "imgs" is a comma-separated list of names, and only the first is used. A value
				// of just commas splits into an empty array, so imageArray[0] throws and no image
				// is loaded.
				String[] imageArray = object.getString("imgs").split(",");

				if (imageArray != null && imageArray.length > 0) {
					for (int i = 0; i < imageArray.length; i++) {
						imageArray[i].replace(",", "");
					}
				}
				// Builds the thumbnail URL from the first name. For example, the name "abc" gives
				// CAR_BASE_HTTP + "/public/uploads/img/abc_cn.png".
				String firstName = imageArray[0];
				imageLoader.displayImage(Constants.CAR_BASE_HTTP + "/public/uploads/img/" + firstName + "_cn.png", viewHolder.iv_image_view, optionsList,
						animateFirstListener);
			} catch (Exception e) {

			}
			return convertView;
		}
	}
}
