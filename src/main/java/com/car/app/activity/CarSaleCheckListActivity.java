/*
 * Lists one month's reviewed cars for the user id held by CarUserManager and lets each row's price
 * be edited. initData reads the month and sends the first page request. The network callback stops
 * the list's spinners and posts the raw reply to mHandler, which runs handleData on the main
 * thread. handleData replaces rows on page zero and appends them on later pages, in mListData,
 * which the adapter shares by reference, and it decides whether more pages can load. Refresh,
 * load-more and a successful price edit all set mCurrentPage and then call getDataRequest.
 */
package com.car.app.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvano.app.BaseActivity;
import com.talvano.app.BaseApplication;
import com.talvano.app.R;
import com.talvano.app.tool.FastJsonUtils;
import com.talvano.app.version.DialogCallBack;
import com.car.app.data.BaseCarResData;
import com.car.app.data.CarUserManager;
import com.car.app.http.CarHttpManager;
import com.car.app.http.CarHttpRequestListener;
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

/**
 * Shows the cars already reviewed in the month passed as "intent_car_sale_month_text". Pages come
 * from the server, and pull-to-load-more stays on while full pages come.
 */
public class CarSaleCheckListActivity extends BaseActivity implements XListView.IXListViewListener,AdapterView.OnItemClickListener{
	
	private String mMonthStr ="";
	private CarSaleCheckAdapter mAdapter;
	private XListView x_listview = null;
	/**
	 * After the first handleData the adapter holds this same list, so clearing or appending here
	 * changes the rows shown on the next notify.
	 */
	private List<JSONObject> mListData = new ArrayList<JSONObject>();
	
	//分页
	private int mCurrentPage = 0;				//当前第几页（服务器上0代表第一页）
	private int mMaxIem = 10;				//每页多少个item
	/**
	 * Taken from the reply's "Msg" field and compared with the row count in handleData.
	 */
	private int mTotalItem = 0;			//全部多少个item
	
	private final int GET_DATA_SUCCESS = 1;
	private final int GET_DATA_FAIL = 2;
	
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			
			// isActivityEnd comes from BaseActivity; a reply that arrives after it is set is
			// dropped rather than bound to views.
			if(isActivityEnd){
				return;
			}
			
			switch (msg.what) {
			case GET_DATA_SUCCESS: {
				String data = (String)msg.obj;
				CarSaleCheckListActivity.this.handleData(data);
			}
				break;
			case GET_DATA_FAIL:
			default:
				break;
			}
		};
	};
	
	public CarSaleCheckListActivity() {
		super();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.car_activity_sale_month_detail);
		
		initData();
		initView();
	}

	/**
	 * Reads the month before initView, which puts it in the title, and starts the first request
	 * with mCurrentPage still at 0.
	 */
	private void initData(){
		Intent intent = getIntent();
		mMonthStr = intent.getStringExtra("intent_car_sale_month_text");
		getDataRequest();
	}
	
	private void initView(){
		TextView title_text = (TextView)findViewById(R.id.title_text);
		title_text.setText(mMonthStr+"已审车辆");
		
		FrameLayout back_frame_btn = (FrameLayout)findViewById(R.id.back_frame_btn);
		back_frame_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CarSaleCheckListActivity.this.finish();
			}
		});
		
		x_listview = (XListView)findViewById(R.id.x_listview);
		mAdapter = new CarSaleCheckAdapter(CarSaleCheckListActivity.this);
		x_listview.setAdapter(mAdapter);
		// Load-more starts off and is turned on only by handleData once a reply shows that more
		// rows remain.
		x_listview.setPullLoadEnable(false);
		x_listview.setXListViewListener(this);
		x_listview.setOnItemClickListener(this);
	}
	
	/**
	 * Expects a JSON object whose "Data" is a string holding a JSON array of rows and whose "Msg"
	 * is the total row count; any parse error is swallowed by the catch.
	 */
	private void handleData(String data){
		try {
			JSONObject object = new JSONObject(data);
			String dataStr =object.getString("Data");
			mTotalItem = object.getInt("Msg");
			if(mCurrentPage == 0){
				mListData.clear();
			}
			
			JSONArray dataArray = new JSONArray(dataStr);
			if(null != dataArray){
				for(int i=0;i<dataArray.length();i++){
					mListData.add(dataArray.getJSONObject(i));
				}
			}
			// Load-more stays on only while fewer rows are held than the total and the last page
			// was full. With 23 rows and 10 per page: after page 0 (10 < 23, 10 ≥ 10) it is on,
			// after page 1 (20 < 23) it is on, and after page 2 (3 rows, 23 < 23 false) it is off.
			x_listview.setPullLoadEnable(mListData.size() < mTotalItem && dataArray.length() >= mMaxIem);
			mAdapter.setmListData(mListData);
		} catch (Exception e) {}
	}
	
	/**
	 * Called from both callbacks so the pull-refresh and load-more spinners stop whether the
	 * request succeeds or fails.
	 */
	private void onLoad() {
		x_listview.stopRefresh();
		x_listview.stopLoadMore();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		x_listview.setRefreshTime(sdf.format(new Date()));
	}
	
	/**
	 * Fetches page mCurrentPage of mMaxIem rows for mMonthStr, so callers must set mCurrentPage
	 * first; the loading dialog stays up until either callback runs.
	 */
	private void getDataRequest(){
		showLoadingDialog(null, "加载中",false);
		// 4：查询已审车辆
		CarHttpManager.getInstance().getSaleCarMonthDetail(CarUserManager.shareUserData().getmId(),mCurrentPage,mMaxIem, mMonthStr,"4", new CarHttpRequestListener(){
			@Override
			public void onSuccess(String data) {
				hiddenLoadingDialog();
				onLoad();
				// The reply goes through a message rather than being parsed here, so the list is
				// changed on the handler's thread.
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
			}
		});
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
		// Advances the page before requesting; handleData then appends rather than replaces.
		mCurrentPage ++;
		getDataRequest();
	}

	@Override
	public  void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
	}
	
	/**
	 * Shows a dialog with a price field for one row; the first button checks the price and sends
	 * it with the row's "id".
	 */
	private void showModifyPricePopView(final JSONObject object){
		View noteView = LayoutInflater.from(this).inflate(R.layout.car_sale_modify_price_view, null);
		final EditText et_new_price_view = (EditText)noteView.findViewById(R.id.et_new_price_view);
		showCustomDialog(noteView, "提醒", "确定", "取消", null,false,new DialogCallBack() {
			
			@Override
			public void onButtonTwoClicked() {
				
			}
			
			@Override
			public void onButtonThreeClicked() {
				
			}
			
			@Override
			public void onButtonOneClicked() {
				String currentPrice = et_new_price_view.getText().toString().trim();
				// Empty or non-numeric text leaves priceNum at 0 and is rejected along with zero
				// and negatives; "12.5" passes, and the trimmed text, not the parsed float, is
				// what editPrice sends.
				float priceNum = 0.f;
				try {priceNum = Float.parseFloat(currentPrice);} catch (Exception e) {}
				if(priceNum <= 0){
					BaseApplication.getInstance().showToastMsg("价格不符合规范");	
					return;
				}
				
				String carId = "";
				try {
					carId = object.getString("id");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				showLoadingDialog(null, false);
				CarHttpManager.getInstance().editPrice(CarUserManager.shareUserData().getmId(),currentPrice,carId, new CarHttpRequestListener(){

					@Override
					public void onSuccess(String data) {
						// Counts as success only when the reply parses to BaseCarResData with ret
						// 0; the list then reloads from page 0 so the new price shows, and any
						// other outcome toasts a failure.
						BaseCarResData result = FastJsonUtils.toBeanResult(data, BaseCarResData.class);
						if(null != result){
							if(result.getRet() == 0){
								BaseApplication.getInstance().showToastMsg("设置成功");	
								mCurrentPage = 0;
								getDataRequest();
							}else{
								BaseApplication.getInstance().showToastMsg("设置失败");	
							}
						}else{
							BaseApplication.getInstance().showToastMsg("设置失败");	
						}
						hiddenLoadingDialog();
					}

					@Override
					public void onFail(String msg) {
						BaseApplication.getInstance().showToastMsg("请求失败");
						hiddenLoadingDialog();
					}});
			}
		});
	}
	
	public class CarSaleCheckAdapter extends BaseAdapter{
		private Context mContext; 
		private LayoutInflater inflater;
		private List<JSONObject> mListData = new ArrayList<JSONObject>();
		protected ImageLoader imageLoader = ImageLoader.getInstance();
		private DisplayImageOptions optionsList;
		private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
		
		
		public List<JSONObject> getmListData() {
			return mListData;
		}

		/**
		 * Keeps the given list by reference and redraws.
		 */
		public synchronized void setmListData(List<JSONObject> mListData) {
			this.mListData = mListData;
			this.notifyDataSetChanged();
		}

		public CarSaleCheckAdapter(Context context){
			this.mContext = context;
			inflater = LayoutInflater.from(mContext);
			// Every placeholder case uses car_list_bg, and images are cached both in memory and on
			// disc.
			optionsList = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.car_list_bg) // 设置图片下载期间显示的图片  
			.showImageForEmptyUri(R.drawable.car_list_bg) // 设置图片Uri为空或是错误的时候显示的图片  
			.showImageOnFail(R.drawable.car_list_bg) // 设置图片加载或解码过程中发生错误显示的图片  
			.cacheInMemory(true) // 设置下载的图片是否缓存在内存中  
			.cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中  
			.imageScaleType(ImageScaleType.EXACTLY) // 设置图片的缩放类型
			.build();
		}
		
		@Override
		public int getCount() {
			return null != mListData && mListData.size() > 0 ? mListData.size() : 0;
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
			// A view is inflated, with its holder and click listener, only when no recycled view
			// is offered; a recycled view takes its holder back from its tag.
			if(null == convertView){
				convertView = inflater.inflate(R.layout.car_sale_layout_check_item, parent, false);
				viewHolder = new ViewHolder();
				viewHolder.iv_image_view = (ImageView)convertView.findViewById(R.id.iv_image_view);
				viewHolder.tv_car_type_name_view = (TextView)convertView.findViewById(R.id.tv_car_type_name_view);
				viewHolder.tv_car_money_view = (TextView)convertView.findViewById(R.id.tv_car_money_view);
				viewHolder.tv_upload_time_view = (TextView)convertView.findViewById(R.id.tv_upload_time_view);
				viewHolder.tv_address_view = (TextView)convertView.findViewById(R.id.tv_address_view);
				viewHolder.rl_edit_view = (RelativeLayout)convertView.findViewById(R.id.rl_edit_view);
				// One listener per inflated row reads the row's JSONObject from the button's tag.
				// That tag is reset on every bind, so a recycled row edits the item it currently
				// shows. A row without "id" throws at getString and opens no dialog.
				viewHolder.rl_edit_view.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						JSONObject object = (JSONObject) v.getTag();
						try {
							object.getString("id");
							showModifyPricePopView(object);
						} catch (Exception e) {}
					}
				});
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder)convertView.getTag();
			}
			
			try {
				JSONObject object = mListData.get(position);
				// Must be set on every bind, not only on inflate, for the edit listener to see the
				// current row.
				viewHolder.rl_edit_view.setTag(object);
				viewHolder.tv_car_type_name_view.setText(object.getString("na"));
				viewHolder.tv_car_money_view.setText(object.getString("cp")+"万元");
				viewHolder.tv_upload_time_view.setText(object.getString("senddate"));
				// Joins market, area and number with the unit words, e.g. mkname "A", salearea
				// "3", saleno "12" gives "A市场3区12号".
				viewHolder.tv_address_view.setText(object.getString("mkname")+"市场"+object.getString("salearea")+"区"+object.getString("saleno")+"号");
				
				String[] imageArray = object.getString("imgs").split(",");
				if(null != imageArray && imageArray.length > 0){
					for(int i=0;i<imageArray.length;i++){
						imageArray[i].replace(",", "");
					}
				}
				
				// Only the first comma-separated name in "imgs" is shown; for "a1,b2" the URL is
				// CAR_BASE_HTTP + "/public/uploads/img/a1_cn.png".
				String firstName = imageArray[0];
				imageLoader.displayImage(Constants.CAR_BASE_HTTP + "/public/uploads/img/"+firstName+"_cn.png", viewHolder.iv_image_view, optionsList, animateFirstListener);
			} catch (Exception e) {}
			return convertView;
		}

		class ViewHolder{
			public ImageView iv_image_view;
			public TextView tv_car_type_name_view;
			public TextView tv_car_money_view;
			public TextView tv_upload_time_view;
			public RelativeLayout rl_edit_view;
			public TextView tv_address_view;
		}
		
	}
	
	/**
	 * Records each image URI whose bitmap loaded, adding a URI only the first time, in one static
	 * list shared by all adapters.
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
