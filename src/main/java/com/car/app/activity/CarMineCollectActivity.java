/*
 * Shows the signed-in user's collected cars as a paged, pull-to-refresh list, and lets each row
 * open the car detail screen or remove the car from the collection. Every resume and refresh
 * reloads from page 0, and every load-more asks for the next page, all through getDataRequest. Its
 * success callback posts the raw response to mHandler, whose handleData parses it, extends or
 * replaces mListData and decides whether more pages can be loaded. ViewAdapter draws rows from
 * that same list, and a successful removal resets to page 0 and reloads.
 */
package com.car.app.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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
import org.json.JSONException;
import org.json.JSONObject;
import com.talvano.app.base.Constants;

public class CarMineCollectActivity extends BaseActivity implements  XListView.IXListViewListener{
	private XListView xlv_collect_listview;

	private ViewAdapter mAdapter;
	private RecommentListView rlv_recomment_view;
	
	/**
	 * Rows for every page loaded so far. After the first handleData the adapter holds this same
	 * list object, so rows added here are what the adapter shows.
	 */
	private List<JSONObject> mListData = new ArrayList<JSONObject>();
	/**
	 * Page index sent to the server, starting at 0; onLoadMore raises it before requesting the
	 * next page.
	 */
	private int mCurrentPage = 0;
	
	/**
	 * Page size; a page with fewer rows than this is treated as the last one.
	 */
	private int mMaxIem = 10;
	/**
	 * Total number of collected cars, as reported in the response field "Msg".
	 */
	private int mTotalItem = 0;
	/*
	 * 列表点击方法
	 */
	private AdapterView.OnItemClickListener itemClickListener =new AdapterView.OnItemClickListener() {

		// Rows handle their own clicks through the listeners set in ViewAdapter.getView, so this
		// listener does nothing.
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			


		}
		
	};
	private Handler mHandler;
	private final int GET_DATA_SUCCESS = 1;
	private final int GET_DATA_FAIL = 2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.car_activity_mine_collect);

		
		mHandler = new Handler() {

			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// isActivityEnd comes from BaseActivity; when it is set, a response that arrives
				// after the screen is done is dropped instead of touching its views.
				if (isActivityEnd) {
					return;
				}
				switch (msg.what) {
				case GET_DATA_SUCCESS:
					xlv_collect_listview.stopLoadMore();
					xlv_collect_listview.stopRefresh();
					String data = (String) msg.obj;
					handleData(data);
					break;
				case GET_DATA_FAIL:
					
					break;

				}

			}

		};
		
		initData();
		initView();
		
	}
	private void initData() {

	}

	private void initView() {
		/*
		 * 标题栏
		 */
		TextView title_text = (TextView)findViewById(R.id.title_text);
		title_text.setText("收藏车辆");

		FrameLayout back_frame_btn = (FrameLayout)findViewById(R.id.back_frame_btn);
		back_frame_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		/*
		 * 加载更多的列表
		 */
		xlv_collect_listview = (XListView)findViewById(R.id.xlv_collect_listview);
		mAdapter=new ViewAdapter(this);
		xlv_collect_listview.setAdapter(mAdapter);
		xlv_collect_listview.setPullLoadEnable(false);
		xlv_collect_listview.setXListViewListener(this);
		xlv_collect_listview.setOnItemClickListener(itemClickListener);
		/*
		 * 推荐车辆视图
		 */
		rlv_recomment_view = (RecommentListView)findViewById(R.id.rlv_recomment_view);
		rlv_recomment_view.setmRecommentViewListener(mRecommentViewListener);
		
		/*
		 * 无数据占位提示
		 */
		View include_no_list_view = findViewById(R.id.include_no_list_view);
		include_no_list_view.setVisibility(View.GONE);
		Button bt_no_list_top_view = (Button)include_no_list_view.findViewById(R.id.bt_no_list_top_view);
		bt_no_list_top_view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The empty-list button switches the main activity to its tab 1 through its static
				// instance, then closes this screen.
				CarMainActivity.mPublicCarMainActivity.onTabChangeTo(1);
				finish();
				
			}
		});
		
		
	}
	private void handleData(String data) {

		// 处理获取到的数据
		try {
			JSONObject obj = new JSONObject(data);
			// "Data" is read as a string and parsed again as an array below.
			String dataStr = obj.getString("Data");
			
			mTotalItem = obj.getInt("Msg");

			// Page 0 replaces the list; later pages append to it.
			if (mCurrentPage == 0) {
				mListData.clear();
			}
			JSONArray array = new JSONArray(dataStr);
			if (array != null) {

				for (int i = 0; i < array.length(); i++) {

					JSONObject jsonObjItem = array.getJSONObject(i);

					mListData.add(jsonObjItem);
				}
			}

			mAdapter.setmListData(mListData);
			// The empty-list placeholder is shown only when the first page comes back empty, and
			// hidden again once rows come.
			if (mCurrentPage == 0 && mListData.size() == 0){
				View include_no_list_view = findViewById(R.id.include_no_list_view);
				include_no_list_view.setVisibility(View.VISIBLE);;
				TextView tv_no_list_note_view = (TextView) include_no_list_view.findViewById(R.id.tv_no_list_note_view);
				tv_no_list_note_view.setText("还没收藏车辆，赶紧去收藏吧！");
			}else{
				findViewById(R.id.include_no_list_view).setVisibility(View.GONE);
			}
			
			// Load-more stays on only while fewer rows than the total are held and the last page
			// was full. Example: a total of 25 with pages of 10, 10 and 5. After the first two
			// pages, 10 and then 20 rows differ from 25 and each page was full, so load-more stays
			// on; after the third page, 5 < 10 turns it off.
			if(mListData.size()!=mTotalItem&&array.length()>=mMaxIem){
				xlv_collect_listview.setPullLoadEnable(true);
			}else{
				xlv_collect_listview.setPullLoadEnable(false);
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * Ends both the refresh and the load-more animations, and stamps the list header with the
	 * current time.
	 */
	private void onLoad() {
		xlv_collect_listview.stopRefresh();
		xlv_collect_listview.stopLoadMore();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		xlv_collect_listview.setRefreshTime(sdf.format(new Date()));
	}
	
	private void getDataRequest(){
		
		
		showLoadingDialog(null,"加载中", false);
		
		// "c" and the user id select this user's collection list, and mCurrentPage with mMaxIem
		// picks the page.
		CarHttpManager.getInstance().getPersonlist(mCurrentPage, mMaxIem, "c", CarUserManager.shareUserData().getmId(), new CarHttpRequestListener() {
			
			@Override
			public void onSuccess(String data) {
				hiddenLoadingDialog();
				// The response is handed to mHandler rather than parsed here.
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
	
	private void delCollection(String delId){
		
		
		showLoadingDialog(null, false);
		
		// Removes the row with the given detailid from the user's collection, using the same "c"
		// list type as getDataRequest.
		CarHttpManager.getInstance().personUndo(CarUserManager.shareUserData().getmId(), delId,"c", new CarHttpRequestListener() {
			
			@Override
			public void onSuccess(String data) {
				hiddenLoadingDialog();
				try {
					JSONObject obj = new JSONObject(data);
					String requestStats = obj.getString("Ret");
					
					// A "Ret" of "0", after trimming, counts as success; any other value shows the
					// response's "Data" text instead.
					if(TextUtils.equals(requestStats.trim().toUpperCase(), "0")){
						
						BaseApplication.getInstance().showToastMsg("删除成功");
						
						// Reloads from page 0 so the removed row disappears and paging starts
						// over.
						mCurrentPage = 0;
						getDataRequest();
						
					}else{
						BaseApplication.getInstance().showToastMsg(obj.getString("Data"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFail(String msg) {
				BaseApplication.getInstance().showToastMsg("请求失败");
				hiddenLoadingDialog();
			}
		});
	}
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
		// Reloads on every return to this screen from the first page, which replaces the list.
		mCurrentPage = 0;
		getDataRequest();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onRefresh() {
		mCurrentPage = 0;
		getDataRequest();
	}

	@Override
	public void onLoadMore() {
		mCurrentPage++;
		getDataRequest();
	}
	
	/**
	 * Records, in a static synchronized list shared by all instances, the URI of each image that
	 * finished loading with a bitmap; each URI is added once.
	 */
	private static class AnimateFirstDisplayListener extends
	SimpleImageLoadingListener {
static final List<String> displayedImages = Collections
		.synchronizedList(new LinkedList<String>());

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
	
	/**
	 * Binds rows of the activity's collected-car list. getItem and getItemId return fixed values,
	 * so rows are read from mListData directly.
	 */
	class ViewAdapter extends BaseAdapter{

		private Context mContext;
		// ImageLoader相关
		private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
		protected ImageLoader imageLoader = ImageLoader.getInstance();
		private DisplayImageOptions optionsList;
		private DisplayImageOptions optionsLargeList;
		private LayoutInflater inflater;

		
		public ViewAdapter(Context context){
	
			this.mContext = context;
			inflater=LayoutInflater.from(this.mContext);
			// Shows the car_list_bg drawable while loading, for an empty URI and on failure, and
			// caches images in memory and on disc.
			optionsList = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.car_list_bg)
			.showImageForEmptyUri(R.drawable.car_list_bg)
			.showImageOnFail(R.drawable.car_list_bg).cacheInMemory(true)
			.cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY)
			.build();
		}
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
		

		class ViewHolder{
			
			public ImageView iv_image_view;//图片
			public TextView tv_car_type_name_view;// 车系名称
			public LinearLayout tv_tips_box = null;// 标签
			public TextView tv_car_money_view;// 车系价格
			public LinearLayout ll_content_view;
			public Button bt_collect_view;
			
			
			
		}
		
		@Override
		public int getCount() {

			if (mListData != null && mListData.size() > 0)
				return mListData.size();
				
			return 0;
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
			ViewHolder viewholder = null;
			if (convertView == null) {
				
				convertView = inflater.inflate(R.layout.car_layout_collect_item, parent,
						false);
				viewholder=new ViewHolder();
				
				viewholder.iv_image_view = (ImageView)convertView.findViewById(R.id.iv_image_view);
				viewholder.tv_car_type_name_view = (TextView)convertView.findViewById(R.id.tv_car_type_name_view);
				viewholder.tv_car_money_view = (TextView)convertView.findViewById(R.id.tv_car_money_view);
				viewholder.tv_tips_box = (LinearLayout)convertView.findViewById(R.id.tips_box);
				viewholder.ll_content_view = (LinearLayout) convertView.findViewById(R.id.ll_content_view);
				// Listeners are attached only when a row view is first inflated. They read the
				// row's JSONObject from the view tag, which getView resets on every bind, so a
				// recycled view acts on its current row.
				viewholder.ll_content_view.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						JSONObject jsonObj = (JSONObject) v.getTag();
						
						try {
							// 取出参数开始
							Intent intent = new Intent(mContext, CarDetailActivity.class);
							// The detail screen gets the row's "id", while removal uses its
							// "detailid".
							intent.putExtra("carId",jsonObj.getString("id"));
							mContext.startActivity(intent);
						} catch (Exception e) {

						}
							
					}
				});
				
				viewholder.bt_collect_view = (Button) convertView.findViewById(R.id.bt_collect_view);
				
				viewholder.bt_collect_view.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						JSONObject jsonObj = (JSONObject) v.getTag();
						
						try {
							// 取出参数开始
							delCollection(jsonObj.getString("detailid"));
						} catch (Exception e) {

						}
							
					}
				});
				convertView.setTag(viewholder);
			}else{
				
				viewholder= (ViewHolder) convertView.getTag();
			}
			
			// A missing key or a bad number in the row throws and skips the rest of the binding,
			// leaving the fields set before it in place.
			try{


				JSONObject object = mListData.get(position);

				viewholder.ll_content_view.setTag(object);
				viewholder.bt_collect_view.setTag(object);
				
				viewholder.tv_car_type_name_view.setText(object.getString("na"));
				viewholder.tv_car_money_view.setText("¥"+object.getString("cp")+"万");
				
				// Cleared first because a recycled row still holds the previous row's tags.
				viewholder.tv_tips_box.removeAllViews();
				
				{// 角标
					// Candidate tags come in a fixed order: the flags "cw", "cn", "cf" and "ct"
					// when equal to "1", then a price "cp" below 5. Only the first three are
					// shown, so a row with all four flags and a price of 3 shows the first three
					// flag tags and drops the other two.
					List<CarTip> dataTipList = new ArrayList<CarTip>();
					if("1".equals(object.getString("cw"))){
						dataTipList.add(new CarTip("急售", R.drawable.corner_cw_bg));
					}
					if("1".equals(object.getString("cn"))){
						dataTipList.add(new CarTip("准新车", R.drawable.corner_cn_bg));
					}
					if("1".equals(object.getString("cf"))){
						dataTipList.add(new CarTip("寄售", R.drawable.corner_cf_bg));
					}
					if("1".equals(object.getString("ct"))){
						dataTipList.add(new CarTip("今日超值", R.drawable.corner_ct_bg));
					}
					if(Float.valueOf(object.getString("cp"))<5){
						dataTipList.add(new CarTip("练手车", R.drawable.corner_pr_bg));
					}
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT, 50);
					layoutParams.leftMargin = 10;
					layoutParams.topMargin = 10;
					layoutParams.rightMargin = 10;
					layoutParams.bottomMargin = 10;

					for (int i = 0; i < Math.min(3, dataTipList.size()); i++) {
						CarTip carTip = dataTipList.get(i);
						TextView tv = new TextView(mContext);
						tv.setText(carTip.content);
						tv.setTextColor(mContext.getResources().getColor(
								R.color.white));
						tv.setGravity(Gravity.CENTER);
						tv.setTextSize(12f);
						tv.setBackgroundResource(carTip.bgResource);

						viewholder.tv_tips_box.addView(tv, layoutParams);
					}

				
				}
				
				{// 图片
				// Only the first name in the comma-separated "imgs" field is shown, loaded from
				// the server's upload path with the "_cn.png" suffix.
				String imgs = object.getString("imgs");
				String[] imgArray = imgs.split(",");
				if (imgArray != null && imgArray.length > 0) {
					for (int i = 0; i < imgArray.length; i++) {
						imgArray[i] = imgArray[i].replace(",", "");
					}
				}

				String firstImg = imgArray[0];
				
				imageLoader.displayImage(Constants.CAR_BASE_HTTP + "/public/uploads/img/"+firstImg+"_cn.png",viewholder.iv_image_view,
						optionsList, animateFirstListener);}
				
    			

			

			}catch(Exception e){
				
			}

			return convertView;
		
		}
	}
	
}
