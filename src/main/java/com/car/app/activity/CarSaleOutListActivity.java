/*
 * Shows the cars sold in one month as a paged list built from JSON server replies. initData reads
 * the month text from the launching intent and requests page 0. The HTTP callback stops the list's
 * refresh indicators and queues the raw reply on mHandler, which hands it to handleData unless the
 * activity has ended. handleData appends the page to mListData, clearing it first on page 0,
 * decides whether pull-up loading stays on, and gives the list to the inner adapter, which fills
 * each row from the JSON fields. onRefresh and onLoadMore set mCurrentPage before each request,
 * and a failed load-more steps it back.
 */
package com.car.app.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvano.app.BaseActivity;
import com.talvano.app.BaseApplication;
import com.talvano.app.R;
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
import org.json.JSONObject;
import com.talvano.app.base.Constants;

/**
 * 
 * 销售车辆
 * 
 */
public class CarSaleOutListActivity extends BaseActivity  implements
		XListView.IXListViewListener, AdapterView.OnItemClickListener {
	private CarSaleOutAdapter mAdapter;
	private String mMonthStr = "";

	private XListView x_listview = null;
	/**
	 * Holds every row loaded so far across pages. The adapter is given this same list object, so
	 * both read one list and nothing is copied.
	 */
	private List<JSONObject> mListData = new ArrayList<JSONObject>();
	/**
	 * Zero-based page index sent with each request. Page 0 marks a fresh load, whose reply
	 * replaces mListData instead of adding to it.
	 */
	private int mCurrentPage = 0;
	/**
	 * Page size sent to the server. handleData compares the page length against it.
	 */
	private int mMaxIem = 10;
	/**
	 * Total row count taken from the reply's Msg field and reread on every reply.
	 */
	private int mTotalItem = 0;

	private final int GET_DATA_SUCCESS = 0x01;
	private final int GET_DATA_FAIL = GET_DATA_SUCCESS + 1;

	/**
	 * Built when the activity is constructed, so it handles replies on that thread's looper. A
	 * reply is dropped when isActivityEnd is set.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (!isActivityEnd) {
				switch (msg.what) {
				case GET_DATA_SUCCESS:
					String data = (String) msg.obj;
					handleData(data);
					break;

				default:
					break;
				}
			}
		};
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.car_activity_sale_month_detail);
		// initData starts the request before initView creates the list. handleData touches the
		// list only through a message queued on mHandler, and that message is handled after
		// onCreate returns.
		initData();
		initView();
	}
	private void initData() {
		// The same text is shown in the title and sent as the month filter in every request.
		mMonthStr = getIntent().getStringExtra(
				"intent_car_sale_month_text");
		
		getDataRequest();
	}

	private void initView() {
		TextView title_text = (TextView) findViewById(R.id.title_text);
		title_text.setText(mMonthStr + "已售车辆");
		FrameLayout back_frame_btn = (FrameLayout) findViewById(R.id.back_frame_btn);

		back_frame_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		x_listview = (XListView) findViewById(R.id.x_listview);
		mAdapter = new CarSaleOutAdapter(this);

		x_listview.setAdapter(mAdapter);

		// Pull-up loading starts disabled; handleData turns it on while pages are full.
		x_listview.setPullLoadEnable(false);
		x_listview.setXListViewListener(this);
		x_listview.setOnItemClickListener(this);
	}

	/**
	 * Expects an object whose Data field holds a JSON array text and whose Msg field is an integer
	 * total. Any parse error is caught and skips the remaining steps, so the adapter is not
	 * updated for that reply.
	 */
	private void handleData(String data) {
		try {
			JSONObject object = new JSONObject(data);
			String dataStr = object.getString("Data");
			mTotalItem = object.getInt("Msg");
			// Refresh replaces the rows and load-more appends to them. Clearing happens after Data
			// and Msg are read, so a reply missing either one leaves the old rows in place.
			if (mCurrentPage == 0) {
				mListData.clear();
			}
			JSONArray dataArray = new JSONArray(dataStr);

			if (dataArray != null) {
				for (int i = 0; i < dataArray.length(); i++) {
					mListData.add(dataArray.getJSONObject(i));
				}
			}

			// Example with Msg 23 and a page size of 10: after pages 0 and 1 the list holds 20,
			// which is below 23, and the last page was full, so pull-up stays on. Page 2 brings 3
			// rows, and since 3 is under 10 it turns off. Either a reached total or a short page
			// stops loading.
			x_listview.setPullLoadEnable(mListData.size() < mTotalItem && dataArray.length() >= mMaxIem);
			mAdapter.setmListData(mListData);

		} catch (Exception e) {

		}
	}

	/**
	 * Ends both the pull-down and pull-up indicators and stamps the header with the current local
	 * time. Both callbacks call it, so neither outcome leaves an indicator running.
	 */
	private void onLoad() {
		x_listview.stopRefresh();
		x_listview.stopLoadMore();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		x_listview.setRefreshTime(sdf.format(new Date()));
	}

	/**
	 * Sends the user id, the current page, the page size, the month text and the fixed argument
	 * "8".
	 */
	private void getDataRequest() {
		showLoadingDialog(null, "加载中", false);
		CarHttpManager.getInstance().getSaleCarMonthDetail(
				CarUserManager.shareUserData().getmId(), mCurrentPage,
				mMaxIem, mMonthStr, "8",
				new CarHttpRequestListener() {
					public void onSuccess(String data) {
						hiddenLoadingDialog();
						onLoad();
						// Message.obtain takes a pooled message. The raw reply string travels in
						// obj and is parsed later in handleData.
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
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onRefresh() {
		// Page 0 makes handleData clear the old rows when the reply arrives. A failed refresh
		// keeps the page at 0, because onFail only steps back when the page is above zero.
		mCurrentPage = 0;
		getDataRequest();
	}

	@Override
	public void onLoadMore() {
		// The page advances before the request is sent, and onFail undoes it. Example: at page 1,
		// a failed load-more moves to 2 and then back to 1.
		mCurrentPage++;
		getDataRequest();
	}

	/**
	 * Renders one row per JSON object in whatever list setmListData last passed in.
	 */
	public class CarSaleOutAdapter extends BaseAdapter {

		private Context mContext;
		private LayoutInflater inflater;
		protected ImageLoader imageLoader = ImageLoader.getInstance();
		private DisplayImageOptions optionsList;

		private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
		private List<JSONObject> mListData = new ArrayList<JSONObject>();

		public CarSaleOutAdapter(Context context) {
			this.mContext = context;
			inflater = LayoutInflater.from(mContext);

			// The same placeholder drawable is shown while loading, for an empty URI and on
			// failure. Loaded images are cached in memory and on disk, and are decoded scaled to
			// the view's size.
			optionsList = new DisplayImageOptions.Builder()
					.showStubImage(R.drawable.car_list_bg)
					.showImageForEmptyUri(R.drawable.car_list_bg)
					.showImageOnFail(R.drawable.car_list_bg)
					.cacheInMemory(true).cacheOnDisc(true)
					.imageScaleType(ImageScaleType.EXACTLY).build();

		}

		public List<JSONObject> getmListData() {
			return mListData;
		}

		/**
		 * Replaces the list reference and notifies the list view, which then calls getCount and
		 * getView again.
		 */
		public synchronized void setmListData(List<JSONObject> mListData) {
			this.mListData = mListData;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// A null list and an empty list both count as zero rows.
			return (null != mListData && mListData.size() > 0) ? mListData
					.size() : 0;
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
			// Rows are recycled. The six child views are looked up only when a row is first
			// inflated, and the holder stored in the tag supplies them on reuse.
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.car_sale_layout_saled_item, parent, false);
				viewHolder = new ViewHolder();
				viewHolder.iv_image_view = (ImageView) convertView
						.findViewById(R.id.iv_image_view);
				viewHolder.tv_car_type_name_view = (TextView) convertView
						.findViewById(R.id.tv_car_type_name_view);
				viewHolder.tv_car_money_view = (TextView) convertView
						.findViewById(R.id.tv_car_money_view);
				viewHolder.tv_upload_time_view = (TextView) convertView
						.findViewById(R.id.tv_upload_time_view);
				viewHolder.tv_saled_time_view = (TextView) convertView
						.findViewById(R.id.tv_saled_time_view);
				viewHolder.tv_address_view = (TextView) convertView
						.findViewById(R.id.tv_address_view);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// A missing key shows as blank, so a recycled row keeps nothing of another car.
			try {
				JSONObject object = mListData.get(position);
				viewHolder.tv_car_type_name_view.setText(object
						.optString("na"));

				viewHolder.tv_car_money_view.setText(object.optString("cp")
						+ "万元");
				viewHolder.tv_upload_time_view.setText("上传时间："
						+ object.optString("senddate"));
				viewHolder.tv_saled_time_view.setText("销售时间："
						+ object.optString("deletetime"));
				// Example: mkname A, salearea 3 and saleno 12 give A市场3区12号.
				viewHolder.tv_address_view.setText(object.optString("mkname")
						+ "市场" + object.optString("salearea") + "区"
						+ object.optString("saleno") + "号");
				// imgs is a comma-separated list of names, and only the first name is shown.
				// Example: "a1,b2" gives a URL ending in /public/uploads/img/a1_cn.png. An empty
				// imgs still gives one empty name, because split returns a one-element array.
				String imgs = object.optString("imgs");
				String[] imgUrls = imgs.split(",");
				if (null != imgUrls && imgUrls.length > 0) {
					for (int i = 0; i < imgUrls.length; i++) {
						imgUrls[i].replace(",", "");
					}
				}
				String imgName = imgUrls[0];
				String imgUrl = Constants.CAR_BASE_HTTP + "/public/uploads/img/" + imgName
						+ "_cn.png";

				// The loader fills the ImageView asynchronously and reports to
				// animateFirstListener when it finishes.
				imageLoader.displayImage(imgUrl, viewHolder.iv_image_view,
						optionsList, animateFirstListener);
			} catch (Exception e) {
			}

			return convertView;
		}

		class ViewHolder {
			public ImageView iv_image_view;
			public TextView tv_car_type_name_view;
			public TextView tv_car_money_view;
			public TextView tv_upload_time_view;
			public TextView tv_saled_time_view;
			public TextView tv_address_view;
		}

	}

	/**
	 * Records each image URI once, on its first non-null load. The list is static and
	 * synchronized, so it lasts for the whole process and is shared by every adapter that uses
	 * this listener.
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
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

}
