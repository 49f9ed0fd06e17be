/*
 * Shows the signed-in user's bargaining records as a paged pull-to-refresh list, where each row
 * can book a viewing, submit a new offer or open the car's detail screen. onResume, onRefresh and
 * onLoadMore set mCurrentPage and then call getDataRequest. Its success callback posts the raw
 * response through mHandler to handleData, which fills mListData, the same list object the inner
 * KanJiaAdapter renders, and then decides whether pull-to-load stays enabled. A successful offer
 * resets to page 0 and reloads, while a failed load-more rolls the page counter back.
 */
package com.car.app.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
 * Registers itself as the XListView listener, so pull-down and pull-up gestures arrive in
 * onRefresh and onLoadMore.
 */
@SuppressLint("NewApi")
public class CarMineKanJiaActivity extends BaseActivity implements XListView.IXListViewListener{
	/**
	 * The adapter stores this same reference in setmListData, so clearing and appending here
	 * change what it renders; notifyDataSetChanged must still run after each change.
	 */
	private List<JSONObject> mListData=new ArrayList<JSONObject>();
	private XListView xlv_kanjia_listview;
	private KanJiaAdapter mAdapter;
	/**
	 * Zero-based page index sent with each list request.
	 */
	private int mCurrentPage=0;
	/**
	 * Page size sent with each request and also compared with each page's row count to decide
	 * whether more pages can exist.
	 */
	private int mMaxIem=10;
	/**
	 * Total row count taken from the response's "Msg" field.
	 */
	private int mTotalItem=0;
	private RecommentListView rlv_recomment_view;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.car_activity_mine_kanjia);
		initData();
		initView();
	}
	private void initData(){
		
	}
	
	private void initView() {
		TextView title_text = (TextView) findViewById(R.id.title_text);
		title_text.setText("砍价记录");
		FrameLayout back_frame_btn=(FrameLayout)findViewById(R.id.back_frame_btn);
		back_frame_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		xlv_kanjia_listview = (XListView) this.findViewById(R.id.xlv_kanjia_listview);
		mAdapter = new KanJiaAdapter(this);
		xlv_kanjia_listview.setAdapter(mAdapter);
		// Load-more stays off until handleData sees a full page while the list is still short of
		// the total.
		xlv_kanjia_listview.setPullLoadEnable(false);
		xlv_kanjia_listview.setXListViewListener(this);
		xlv_kanjia_listview.setOnItemClickListener(itemClickListener);
		
		rlv_recomment_view=(RecommentListView)findViewById(R.id.rlv_recomment_view);
		rlv_recomment_view.setmRecommentViewListener(mRecommentViewListener);
		View include_no_list_view=findViewById(R.id.include_no_list_view);
		// The empty-state view stays hidden until the first page comes back with no rows.
		include_no_list_view.setVisibility(View.GONE);
		Button bt_no_list_top_view=(Button)include_no_list_view.findViewById(R.id.bt_no_list_top_view);
		bt_no_list_top_view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Switches the main screen to tab index 1 through the instance held in
				// CarMainActivity's static field, then closes this screen.
				CarMainActivity.mPublicCarMainActivity.onTabChangeTo(1);
				finish();
			}
		});
	}
	/**
	 * Called on both success and failure so that whichever gesture started the request, its
	 * spinner stops; the header then shows the current time as the last refresh time.
	 */
	private void onLoad() {
		xlv_kanjia_listview.stopRefresh();
		xlv_kanjia_listview.stopLoadMore();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		xlv_kanjia_listview.setRefreshTime(sdf.format(new Date()));
	}
	private AdapterView.OnItemClickListener itemClickListener=new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			
			
		}
	};
	/**
	 * Expects a JSON object whose "Data" holds a JSON array as a string and whose "Msg" holds the
	 * total as an integer; any parse exception is caught, so the list, empty view and footer stay
	 * as they were.
	 */
	private void handleData(String data){
		try{
			JSONObject object=new JSONObject(data);
			String dataStr=object.getString("Data");
			mTotalItem=object.getInt("Msg");
			// Page 0 replaces the list and later pages append to it. Resume, refresh and a
			// successful bargain all reset mCurrentPage to 0 before requesting.
			if(mCurrentPage==0){
				mListData.clear();
			}
			JSONArray dataArray=new JSONArray(dataStr);
			if(dataArray!=null){
				for (int i = 0; i < dataArray.length(); i++) {
					mListData.add(dataArray.getJSONObject(i));
				}
			}
			mAdapter.setmListData(mListData);
			// The empty view is shown only when the first page returns no rows, and hidden again
			// once rows come.
			if(mCurrentPage==0 && mListData.size()==0){
				View include_no_list_view=findViewById(R.id.include_no_list_view);
				include_no_list_view.setVisibility(View.VISIBLE);
				TextView no_list_text_view=(TextView)include_no_list_view.findViewById(R.id.tv_no_list_note_view);
				no_list_text_view.setText("寻觅您的它，去砍价吧！");
			}else{
				findViewById(R.id.include_no_list_view).setVisibility(View.GONE);
			}
			// Example with mMaxIem 10 and Msg 25: page 0 gives 10 rows (10 != 25 and 10 >= 10, so
			// load-more on), page 1 gives 20, page 2 gives 5 rows (5 < 10, so off). With Msg 20,
			// page 1 already reaches size 20 and turns it off.
			if(mListData.size()!=mTotalItem && dataArray.length()>=mMaxIem){
				xlv_kanjia_listview.setPullLoadEnable(true);
			}else{
				xlv_kanjia_listview.setPullLoadEnable(false);
			}
		}catch (Exception e) {
			
		}
	}
	private final int GET_DATA_SUCCESS = 1;

	private final int GET_DATA_FAIL = 2;

	/**
	 * Skips any message that arrives once the inherited isActivityEnd flag is set. Only
	 * GET_DATA_SUCCESS is handled, so failures are dealt with entirely in the request callback.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(isActivityEnd){
				return;
			}
			switch (msg.what) {
			case GET_DATA_SUCCESS:
				String data = (String) msg.obj;
				handleData(data);
				break;
			}

		}
	};
	/**
	 * Requests page mCurrentPage of mMaxIem rows with type "p" for the current user id. Both
	 * callbacks hide the loading dialog and stop the list animations first; success does not parse
	 * here but hands the string to mHandler.
	 */
	private void getDataRequest() {
		showLoadingDialog(null, "加载中", false);
		CarHttpManager.getInstance().getPersonlist(mCurrentPage, mMaxIem,"p", CarUserManager.shareUserData().getmId(),new CarHttpRequestListener() {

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
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloading from page 0 on every resume also refreshes the list after returning from the
		// detail, login or recommendation screens.
		mCurrentPage=0;
		getDataRequest();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	/**
	 * A login status of 0 sends the user to the login screen instead of making the request.
	 * Otherwise it sends personDo with type "b": ret 0 shows the success toast, any other ret the
	 * failure toast, and an unparsable response the generic request-failed toast. The list is not
	 * reloaded here.
	 */
	private void appointmentCar(final String mCarId){
		if (CarUserManager.shareUserData().getLoginStatus()==0) {
			runToTargetActivity(CarLoginActivity.class, -1);
		}else{
			showLoadingDialog(null, "预约中..", false);
			CarHttpManager.getInstance().personDo(mCarId, CarUserManager.shareUserData().getmId(), "b", new CarHttpRequestListener() {
				
				@Override
				public void onSuccess(String data) {
					
					BaseCarResData result=FastJsonUtils.toBeanResult(data, BaseCarResData.class);
					if (result!=null) {
						if (result.getRet()==0) {
							BaseApplication.getInstance().showToastMsg("预约成功");
						}else{
							BaseApplication.getInstance().showToastMsg("预约失败");
						}
						
					}else{
						BaseApplication.getInstance().showToastMsg("请求失败");
					}
					hiddenLoadingDialog();
				}
				
				@Override
				public void onFail(String msg) {
					BaseApplication.getInstance().showToastMsg("请求失败");
					hiddenLoadingDialog();
				}
			});
		}
	}
	/**
	 * Shows an input dialog in which only the first button acts; the other two callbacks are
	 * empty, so they only dismiss whatever the dialog helper does.
	 */
	private void showKanjiaPopView(final String carId){
        View noteView = LayoutInflater.from(this).inflate(R.layout.car_layout_kanjia_view, null);
        final EditText et_kanjia_inputview=(EditText)noteView.findViewById(R.id.et_kanjia_inputview);
        showCustomDialog(noteView,"提醒", "确定", "取消", null, false,new DialogCallBack() {
			
			@Override
			public void onButtonTwoClicked() {
			}
			
			@Override
			public void onButtonThreeClicked() {
				
			}
			
			@Override
			public void onButtonOneClicked() {
				String currentPrice=et_kanjia_inputview.getText().toString().trim();
				// Text that fails to parse leaves 0, so "", "abc", "0" and "-3" are all rejected
				// with a toast; "12.5" passes, and the trimmed text itself, not the parsed float,
				// is sent to cutPrice.
				float priceNum=0f;
				try{
					priceNum=Float.parseFloat(currentPrice);
				}catch (Exception e) {
				}
				if (priceNum<=0) {
					BaseApplication.getInstance().showToastMsg("报价不符合规范");
					return;
				}
				showLoadingDialog(null, false);
				CarHttpManager.getInstance().cutPrice(CarUserManager.shareUserData().getmId(),currentPrice, carId, new CarHttpRequestListener() {
					
					@Override
					public void onSuccess(String data) {
						BaseCarResData result=FastJsonUtils.toBeanResult(data, BaseCarResData.class);
						if (result!=null) {
							if (result.getRet()==0) {
								BaseApplication.getInstance().showToastMsg("砍价成功，请等待车主回复");
								// A successful offer reloads from page 0 so the new price and
								// averages show up.
								mCurrentPage=0;
								getDataRequest();
							}else{
								BaseApplication.getInstance().showToastMsg("砍价失败");
							}
						}else{
							BaseApplication.getInstance().showToastMsg("请求失败");
						}
						hiddenLoadingDialog();
					}
					
					@Override
					public void onFail(String msg) {
						BaseApplication.getInstance().showToastMsg("请求失败");
						hiddenLoadingDialog();
					}
				});
			}
		});	
	}
	
	/**
	 * Renders one row per JSON object. The row's three clickable views carry that row's JSONObject
	 * as their tag, set again on every bind, so listeners created once per inflated view always
	 * act on the row currently shown.
	 */
	class KanJiaAdapter extends BaseAdapter {
		private List<JSONObject> mListData=new ArrayList<JSONObject>();
		private LayoutInflater inflater;
		private Context mContext;
		private DisplayImageOptions optionsLargeList;
		private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
		protected ImageLoader imageLoader = ImageLoader.getInstance();
		public KanJiaAdapter(Context context) {
			this.mContext = context;
			this.inflater = LayoutInflater.from(mContext);
			this.optionsList = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.car_list_bg).showImageForEmptyUri(R.drawable.car_list_bg)
					.showImageOnFail(R.drawable.car_list_bg).cacheInMemory(true)
					.cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY)
					.build();
		}

		public List<JSONObject> getmListData() {
			return mListData;
		}

		public  synchronized void setmListData(List<JSONObject> mListData) {
			this.mListData = mListData;
			this.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// Gives 0 for a null or empty list, so the adapter can be attached before the first
			// response.
			return (mListData != null && mListData.size() > 0) ? mListData.size()
					: 0;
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
			ViewHolder viewHolder=null;
			// Holder and click listeners are built only when a view is first inflated; recycled
			// views get their holder back from the tag.
			if(convertView==null){
			    convertView=inflater.inflate(R.layout.car_layout_kanjia_item, parent, false);
				viewHolder=new ViewHolder();
				viewHolder.iv_image_view=(ImageView)convertView.findViewById(R.id.iv_image_view);
				viewHolder.tv_car_type_name_view=(TextView)convertView.findViewById(R.id.tv_car_type_name_view);
				viewHolder.tv_car_money_view=(TextView)convertView.findViewById(R.id.tv_car_money_view);
				viewHolder.tv_car_avg_money_view=(TextView)convertView.findViewById(R.id.tv_car_avg_money_view);
				
				viewHolder.tv_baojia_number_view=(TextView)convertView.findViewById(R.id.tv_baojia_number_view);
				viewHolder.tv_my_number_view=(TextView)convertView.findViewById(R.id.tv_my_number_view);
				
				viewHolder.bt_kanche_view=(Button)convertView.findViewById(R.id.bt_kanche_view);
				viewHolder.bt_kanche_view.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// A tag without "id" throws inside the try, so the click does nothing.
						JSONObject tag = (JSONObject) v.getTag();
						try{
							String carId=tag.getString("id");
							appointmentCar(carId);
						}catch (Exception e) {
						}
					}
				});
				viewHolder.bt_add_view=(Button)convertView.findViewById(R.id.bt_add_view);
				viewHolder.bt_add_view.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						JSONObject tag =(JSONObject) v.getTag();
						try{
							String carId=tag.getString("id");
							showKanjiaPopView(carId);
						}catch (Exception e) {
						}
					}
				});
				
				viewHolder.ll_content_view=(LinearLayout)convertView.findViewById(R.id.ll_content_view);
				viewHolder.ll_content_view.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						JSONObject object=(JSONObject)v.getTag();
						try{
							Intent intent=new Intent(mContext,CarDetailActivity.class);
							intent.putExtra("carId", object.getString("id"));
							mContext.startActivity(intent);
						}catch (Exception e) {
						}
					}
				});
				convertView.setTag(viewHolder);
			}else{
				viewHolder=(ViewHolder)convertView.getTag();
			}
			try{
				// Binds fields in order: "na" name, "cp" price with a unit suffix, "cutavgprice"
				// average offer, "cutprice" the user's offer, "cutnum" offer count. A missing key
				// throws and binding stops at that field.
				JSONObject object=mListData.get(position);
				viewHolder.bt_add_view.setTag(object);
				viewHolder.bt_kanche_view.setTag(object);
				viewHolder.ll_content_view.setTag(object);
				viewHolder.tv_car_type_name_view.setText(object.getString("na"));
				viewHolder.tv_car_money_view.setText(object.getString("cp")+"万元");
				
				viewHolder.tv_car_avg_money_view.setText("平均出价:"+object.getString("cutavgprice")+"万");
				
				viewHolder.tv_my_number_view.setText(object.getString("cutprice")+"万");
				viewHolder.tv_baojia_number_view.setText(object.getString("cutnum"));
				
				
				// "imgs" is a comma-separated list and only the first entry is shown, e.g. "a1,b2"
				// loads CAR_BASE_HTTP + "/public/uploads/img/a1_cn.png".
				String[] imageArray=object.getString("imgs").split(",");
				if (imageArray!=null && imageArray.length>0) {
					for (int i = 0; i < imageArray.length; i++) {
						imageArray[i].replace(",", "");
					}
				}
				String firstName=imageArray[0];
				this.imageLoader.displayImage(Constants.CAR_BASE_HTTP + "/public/uploads/img/"+firstName+"_cn.png", viewHolder.iv_image_view, optionsList,animateFirstListener);
				String status=object.getString("carstatus");
				// Status "8" or "16" greys and disables both buttons. Any other value restores the
				// colours and enables them, and both branches are needed because a recycled view
				// may still carry the other state.
				if (TextUtils.equals("8", status) || TextUtils.equals("16", status)) {
					viewHolder.bt_kanche_view.setBackground(mContext.getResources().getDrawable(R.drawable.corner_gray_btn_bg));
					viewHolder.bt_add_view.setBackground(mContext.getResources().getDrawable(R.drawable.corner_gray_btn_bg));
					viewHolder.bt_kanche_view.setEnabled(false);
					viewHolder.bt_add_view.setEnabled(false);
				}else{
					viewHolder.bt_kanche_view.setBackground(mContext.getResources().getDrawable(R.drawable.corner_bg_lightblue));
					viewHolder.bt_add_view.setBackground(mContext.getResources().getDrawable(R.drawable.corner_cn_bg));
					viewHolder.bt_kanche_view.setEnabled(true);
					viewHolder.bt_add_view.setEnabled(true);
				}
			}catch (Exception e) {
				
			}
			return convertView;
		}
		/**
		 * Built in the constructor: the car_list_bg drawable is shown while loading, for an empty
		 * URI and on failure, and images are cached in memory and on disk and scaled exactly.
		 */
		private DisplayImageOptions optionsList;

		class ViewHolder {
			public LinearLayout ll_content_view;

			public ImageView iv_image_view;
			public TextView tv_car_type_name_view;
			public TextView tv_car_money_view;
			public TextView tv_car_avg_money_view;
			public TextView tv_baojia_number_view;
			public TextView tv_my_number_view;
			public Button bt_kanche_view;
			public Button bt_add_view;
		}

	}

	/**
	 * On each successful load it records the image URI once in a static synchronized list shared
	 * by every instance; it does nothing else.
	 */
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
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
		// A pull-down refresh restarts at page 0, so handleData replaces the list rather than
		// appending.
		mCurrentPage=0;
		getDataRequest();
	}
	@Override
	public void onLoadMore() {
		// Increments before the request; if the request fails, onFail decrements again so the same
		// page is asked for next time.
		mCurrentPage++;
		getDataRequest();
	}
	private void runRecomment(){
		Intent intent=new Intent();
		intent.setClass(this, CarMineRecommentListActivity.class);
		startActivity(intent);
	}
	/**
	 * The recommendation view's "more" action opens CarMineRecommentListActivity.
	 */
	private RecommentViewListener mRecommentViewListener=new RecommentViewListener() {
		
		@Override
		public void onMoreBtnAction() {
			runRecomment();
		}
	};
}
