/*
 * Shows a filterable, paged car list and keeps it in step with the filters held by the shared
 * CarFilterHelper, keyed by short codes such as "pl", "br", "se", "pr" and "ke". Every input path
 * (sort and price popups, the city, brand and condition activities, tag removal, keyword search,
 * pull to refresh and the tab-switch broadcast) changes the helper and then calls
 * refreshConditionTag. That method rebuilds the filter string, starts the request in getCarList
 * and redraws the tag cloud from the helper. getCarList replaces the list on page 0 and appends on
 * later pages; when page 0 comes back empty it shows the one-key subscribe form in the list
 * footer. The first load comes from initLocation when a location is cached, otherwise from
 * onGetLocation once the service reports one, and the first onResume also triggers a load.
 */
package com.car.app.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvano.app.BaseActivity;
import com.talvano.app.BaseApplication;
import com.talvano.app.BaseFragment;
import com.talvano.app.R;
import com.talvano.app.tool.FastJsonUtils;
import com.talvano.app.view.RangeSeekBar;
import com.car.app.adapter.CarListItemAdapter;
import com.car.app.adapter.GridTextAdapter;
import com.car.app.data.BaseCarResData;
import com.car.app.data.CarFilterConditionData;
import com.car.app.data.CarFilterResData;
import com.car.app.data.CarItemObject;
import com.car.app.data.CarUserManager;
import com.car.app.data.SortConditionData;
import com.car.app.data.singleinstance.CarFilterHelper;
import com.car.app.http.CarHttpManager;
import com.car.app.http.CarHttpRequestListener;
import com.car.app.listener.OnConditionSelectResultListener;
import com.car.app.listener.PickSearchKeywordListener;
import com.car.app.location.LocationService;
import com.car.app.utils.ConditionGenerateHelper;
import com.car.app.view.ConditionLayout;
import com.car.app.view.ListPopupWindow;
import com.car.app.view.PricePopupWindow;
import com.car.app.view.ToggleTextView;
import com.car.app.view.expandablelayout.ExpandableLayout;
import com.car.app.view.tagcloud.TagCloudLayout;
import com.refresh.api.XListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

//找车tab
public class CarBuyTab extends BaseFragment implements View.OnClickListener, OnConditionSelectResultListener, XListView.IXListViewListener,TagCloudLayout.OnTagOperateListener,AdapterView.OnItemClickListener, PickSearchKeywordListener,LocationService.OnGetLocationListener{
	/**
	 * The list carries a header (selected tag cloud, reset button, empty-list notice) and a footer
	 * (one-key subscribe form), both attached in initView.
	 */
	private XListView mXListView;
	private CarListItemAdapter mAdapter;
	private TagCloudLayout mTagCloudLayout;
	private ListPopupWindow mSortPopWindow;//顶部菜单
	private PricePopupWindow mPricePopupWindow;//顶部菜单选择区域
	private TextView mEmptyCarListNoticeTv;
	private ToggleTextView mOrder_filter_tv;
	private ToggleTextView mBrand_filter_tv;
	private ToggleTextView mPrice_filter_tv;
	private ToggleTextView mCondition_filter_tv;
	private TextView mSubscibe_tv;
	private ImageView mGridImg,mListImg;
	private FrameLayout title_frame;
	//顶部地点选择
	private TextView mLocation_tv;
	
	//筛选条件管理
	private CarFilterHelper mCarFilterHelper;
	/**
	 * The fragment adds itself as a location listener in initLocation and removes itself in
	 * onDestroyView.
	 */
	private LocationService mLocationService;
	private TextView mResetTv,citymarketTv;
	//broadcast receiver
	private BroadcastReceiver mRefreshReceiver;
	/**
	 * Request codes for the activities started from this tab; onActivityResult uses them to pick
	 * which filter keys to rewrite.
	 */
	private static final int REQUSTCODE_CITY = 0;
	private static final int REQUSTCODE_BRAND = 1;
	private static final int REQUSTCODE_HIGH = 2;
	private static final int REQUSTCODE_CITY_ONEKEY = 3;
	/**
	 * Set in onDestroy; the success callback of a list request checks it so a late response does
	 * not touch the views.
	 */
	private boolean isFragmentEnd = false;//fragment被摧毁
	/**
	 * Makes onResume load the list only on the first resume; later resumes leave the list as it
	 * is.
	 */
	private boolean isFirstInit = true;//第一次进入fragment
	
	//一键订制相关
	private LinearLayout onekeyView;
	/**
	 * Footer form state: each ToggleTextView shows the current choice, and its ExpandableLayout
	 * holds the seek bar or condition grid that sets it.
	 */
	private ToggleTextView priceSubscribe; 
	private ExpandableLayout priceEl;
	private RangeSeekBar<Integer> priceSeekBar;
	private ToggleTextView conSubscribe;
	private ExpandableLayout conEl;
	private ConditionLayout conCl;
	
	/**
	 * The framework uses this no-argument constructor when it recreates the fragment.
	 */
	public CarBuyTab() {
	}
	
	/**
	 * mContext registers and unregisters the broadcast receiver, and mParentActivity is the source
	 * of intents in runToTargetActivity and the subscribe click.
	 */
	public CarBuyTab(Context context, BaseActivity activity) {
		mContext = context;
		mParentActivity = activity;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_carbuy, container, false);
		// The helper is fetched before initView and initLocation because initLocation reads
		// filters from it right away.
		mCarFilterHelper = CarFilterHelper.getInstance(getActivity().getApplicationContext());//初始化过滤条件管理类
		// Views must exist before initLocation, which may write mLocation_tv and fill the adapter
		// straight from the cache.
		initView(view);
		initLocation();
		initBroadCast();
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if(isFirstInit){
			isFirstInit = false;
			refreshConditionTag(true);//第一次进入刷新列表
		}
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Showing the tab again only refreshes the location label; the list is not reloaded here.
		if(!hidden){
			refreshLocation();//每次进来刷新定位
		}
	}
	
	private void initBroadCast() {
		mRefreshReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				Log.i("CarBuyTab", "mTabSwitchReceiver onReceive");
				String action = intent.getAction();
				// Any matching broadcast reloads page one with the current filters.
				if (action.equals("com.talvano.app.carmainactivity.tabswitch")) {
					refreshConditionTag(true);
				}
			}
		};
		IntentFilter intentFilter = new IntentFilter("com.talvano.app.carmainactivity.tabswitch");
		intentFilter.setPriority(-1000);// 设置最低优先级
		// Registered on mContext, the same context used for unregistering in onDestroyView.
		mContext.registerReceiver(mRefreshReceiver, intentFilter);
	}
	private void initLocation() {
		mLocationService = LocationService.getLocationService(getActivity().getApplicationContext());
		mLocationService.addOnGetLocationListener(this);
		String location = mLocationService.getmCurrentLocation();
		// No cached location: the list is loaded later by onGetLocation. Cached location: the
		// label is set and page one is requested at once.
		if(TextUtils.isEmpty(location)){
			mLocationService.start();//开启定位
		}else{
			refreshLocation();//根据缓存更新定位显示
			String firstFilters = mCarFilterHelper.refreshFilters(true);//拼装过滤字符串
			getCarList(firstFilters);//根据字符串获取车子列表
		}
	}
	
	private void refreshLocation() {//刷新定位位置
		// Label rule: with cities or markets chosen under "pl", show the first note, adding "等" if
		// there are more (two picks give "<first>等"); with none, show the service's location, or
		// "成都" when it is empty.
		List<CarFilterConditionData> citys = CarFilterHelper.getInstance(getActivity().getApplicationContext()).get("pl");
		if(citys!=null&&citys.size()>0){
			if(citys.size()>1){
				mLocation_tv.setText(citys.get(0).getNote()+"等");
			}else{
				mLocation_tv.setText(citys.get(0).getNote());
			}
		}else{
			String city = TextUtils.isEmpty(mLocationService.getmCurrentLocation())?"成都":mLocationService.getmCurrentLocation();
			mLocation_tv.setText(city);
		}
	}

	private void initView(View view) {
		mLocation_tv = (TextView) view.findViewById(R.id.location_tv);
		mListImg = (ImageView) view.findViewById(R.id.list_img);
		mGridImg = (ImageView) view.findViewById(R.id.grid_img);
		title_frame = (FrameLayout) view.findViewById(R.id.title_frame);//地点选择
		mOrder_filter_tv = (ToggleTextView) view.findViewById(R.id.order_filter_tv);//排序选择
		mBrand_filter_tv = (ToggleTextView) view.findViewById(R.id.brand_filter_tv);//品牌型号选择
		mPrice_filter_tv = (ToggleTextView) view.findViewById(R.id.price_filter_tv);//价格选择
		mCondition_filter_tv = (ToggleTextView) view.findViewById(R.id.condition_filter_tv);//条件选择
		mSubscibe_tv = (TextView) view.findViewById(R.id.subscibe_tv);//车型订制
		mXListView = (XListView) view.findViewById(R.id.car_xlv_view);//车型列表
		mLocation_tv.setOnClickListener(this);
		title_frame.setOnClickListener(this);
		mOrder_filter_tv.setOnClickListener(this);
		mBrand_filter_tv.setOnClickListener(this);
		mPrice_filter_tv.setOnClickListener(this);
		mCondition_filter_tv.setOnClickListener(this);
		mSubscibe_tv.setOnClickListener(this);
		mListImg.setOnClickListener(this);
		mGridImg.setOnClickListener(this);
		//初始化排序popwindow
		List<CarFilterConditionData> orderFilters = new ArrayList<CarFilterConditionData>();
		// Sort options use key "or"; the value is passed to setOrdertype and the note becomes the
		// button text. Position 0 is checked as the default.
		orderFilters.add(new CarFilterConditionData("or", "d", null, "默认排序"));
		orderFilters.add(new CarFilterConditionData("or", "n", null, "最新上架"));
		orderFilters.add(new CarFilterConditionData("or", "pa", null, "价格最低"));
		orderFilters.add(new CarFilterConditionData("or", "pd", null, "价格最高"));
		orderFilters.add(new CarFilterConditionData("or", "a", null, "车龄最短"));
		orderFilters.add(new CarFilterConditionData("or", "l", null, "里程最少"));
		mSortPopWindow = new ListPopupWindow(getActivity(), mOrder_filter_tv, R.layout.layout_listpopwindow,orderFilters);
		mSortPopWindow.setListener(this);
		mSortPopWindow.checkPosition(0,true);
		//初始化价格popwindow
		List<CarFilterConditionData> priceFilters = new ArrayList<CarFilterConditionData>();
		// Price options use key "pr"; the value is the range in 万 (for example "3-5"), and the
		// "不限" entry has a null value.
		priceFilters.add(new CarFilterConditionData("pr", null, "不限", "不限"));
		priceFilters.add(new CarFilterConditionData("pr", "<3", "3万以下", "3万以下"));
		priceFilters.add(new CarFilterConditionData("pr", "3-5", "3-5万", "3-5万"));
		priceFilters.add(new CarFilterConditionData("pr", "5-7", "5-7万", "5-7万"));
		priceFilters.add(new CarFilterConditionData("pr", "7-9", "7-9万", "7-9万"));
		priceFilters.add(new CarFilterConditionData("pr", "9-12", "9-12万", "9-12万"));
		priceFilters.add(new CarFilterConditionData("pr", "12-16", "12-16万", "12-16万"));
		priceFilters.add(new CarFilterConditionData("pr", "16-20", "16-20万", "16-20万"));
		priceFilters.add(new CarFilterConditionData("pr", ">20", "20万以上", "20万以上"));
		mPricePopupWindow = new PricePopupWindow(getActivity(), mPrice_filter_tv, R.layout.layout_pricepopwindow,priceFilters);
		mPricePopupWindow.setListener(this);
		mAdapter = new CarListItemAdapter(getActivity());
	
		//初始化整个listview的header，包含已选标签和空列表提示
		View container = LayoutInflater.from(getActivity()).inflate(R.layout.layout_condition_taglist, null);//已选标签云
	    mTagCloudLayout = (TagCloudLayout) container.findViewById(R.id.tag_gridview);
	    mTagCloudLayout.setmListener(this);
	    mResetTv = (TextView) container.findViewById(R.id.reset_tv);
	    mResetTv.setOnClickListener(this);
	    mEmptyCarListNoticeTv = (TextView) container.findViewById(R.id.empty_carlist_notice_tv);
	    mXListView.addHeaderView(container);
	    mXListView.addFooterView(initOneKeySubscribeView());//初始化footerview
	    mXListView.setAdapter(mAdapter);
	    mXListView.setXListViewListener(this);
		mXListView.setInitFooterHide(true);
		mXListView.setPullLoadEnable(true);
	    mXListView.setOnItemClickListener(mAdapter);
	    // The adapter also handles item clicks, and ListView click positions count header rows, so
	    // it is given the header count.
	    mAdapter.setHeaderCount(mXListView.getHeaderViewsCount());
	}
	
	/**
	 * Builds the footer form (city, price range, condition grid, submit button); it stays hidden
	 * until toggleFooter(true).
	 */
	private View initOneKeySubscribeView() {
		View tagView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_onekey_subscribe, null);
		onekeyView = (LinearLayout) tagView.findViewById(R.id.onekey_subscribe_wrap);
		RelativeLayout citymarketRl = (RelativeLayout) tagView.findViewById(R.id.citymarket_rl);
		citymarketTv = (TextView) tagView.findViewById(R.id.citymarket_tv);
		citymarketRl.setOnClickListener(this);
		
		RelativeLayout priceRl = (RelativeLayout) tagView.findViewById(R.id.car_price_rl);
		priceSubscribe = (ToggleTextView) tagView.findViewById(R.id.price_subscribe_tv);
		priceEl = (ExpandableLayout) tagView.findViewById(R.id.car_price_el);
		// The price range covers 0 to 50 万; each change copies the bar's result text into
		// priceSubscribe.
		priceSeekBar = new RangeSeekBar<Integer>(0, 50, getActivity());//(0-50万)
		priceSeekBar.setDefaultString("不限");
		priceSeekBar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<Integer>() {
            @Override
            public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, Integer minValue, Integer maxValue) {
                priceSubscribe.setContent(bar.getResultText("-"));
            }
        });
		priceEl.setPadding(15, 25, 15, 25);
		priceEl.addView(priceSeekBar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
		priceRl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the row flips the toggle state and expands or collapses the seek bar.
				priceSubscribe.toggleRightnow();
				if(priceEl.isExpanded()){
					priceEl.collapse();
				}else{
					priceEl.expand(true);
				}
			}
		});
		
		RelativeLayout typeRl = (RelativeLayout) tagView.findViewById(R.id.car_type_rl);
		conSubscribe = (ToggleTextView) tagView.findViewById(R.id.type_subscribe_tv);
		conEl = (ExpandableLayout) tagView.findViewById(R.id.car_type_el);
		conCl = (ConditionLayout) tagView.findViewById(R.id.car_type_cl);
		GridTextAdapter adpter = new GridTextAdapter(getActivity(), R.layout.layout_conditionlayout_item,ConditionGenerateHelper.getBindList(11));
		conCl.setAdapter(adpter);
		conCl.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// An empty grid selection is shown as "不限".
				String contString = TextUtils.isEmpty(conCl.getResultText())?"不限":conCl.getResultText();
				conSubscribe.setContent(contString);
			}
		});
		typeRl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				conSubscribe.toggleRightnow();
				if(conEl.isExpanded()){
					conEl.collapse();
				}else{
					conEl.expand(true);
				}
			}
		});
		Button onekeySubscribeBtn =  (Button) tagView.findViewById(R.id.subscibe_btn);
		onekeySubscribeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// "请选择" is the placeholder for no city; toggleFooter and the
				// REQUSTCODE_CITY_ONEKEY result set it, and the request is blocked while it is
				// shown.
				String citys = citymarketTv.getText().toString();
				if(citys.equals("请选择")){
					BaseApplication.getInstance().showToastMsg("至少选择一个城市");
				}else{
					// "不限" is sent as null, so that field is left unconstrained.
					String con =  conSubscribe.getContent().equals("不限")?null:conSubscribe.getContent();
					String price =  priceSeekBar.getResultText("-").equals("不限")?null:priceSeekBar.getResultText("-");
					showLoadingDialog(null, "定制中", false);
					// Subscribes for the current user; ret 0 counts as success, any other ret as
					// failure, and an unparsable response as a failed request.
					CarHttpManager.getInstance().subscribeCars(CarUserManager.shareUserData().getmId(), citys, price, con, new CarHttpRequestListener() {
						@Override
						public void onSuccess(String data) {
							hiddenLoadingDialog();
							BaseCarResData result = FastJsonUtils.toBeanResult(data, BaseCarResData.class);
							if(result!=null){
								if(result.getRet()==0){
									BaseApplication.getInstance().showToastMsg("订制成功");
								}else{
									BaseApplication.getInstance().showToastMsg("订制失败");
								}
							}else{
								BaseApplication.getInstance().showToastMsg("请求失败");
							}
						}
						@Override
						public void onFail(String msg) {
							hiddenLoadingDialog();
							BaseApplication.getInstance().showToastMsg("请求失败");
						}
					});
				}
			}
		});
		onekeyView.setVisibility(View.GONE);//默认隐藏一键定制
		return tagView;
	}
	
	/**
	 * true shows the form and the empty notice; false hides both and resets the form, filling the
	 * city with the current location (shown green) or "请选择" when none is known.
	 */
	private void toggleFooter(boolean isOn) {
		if(isOn){
			onekeyView.setVisibility(View.VISIBLE);
			mEmptyCarListNoticeTv.setVisibility(View.VISIBLE);
		}else{
			onekeyView.setVisibility(View.GONE);
			mEmptyCarListNoticeTv.setVisibility(View.GONE);
			//重置自动定制选项
			String citys = TextUtils.isEmpty(mLocationService.getmCurrentLocation())?"请选择":mLocationService.getmCurrentLocation();
			if(!citys.equals("请选择")){
				citymarketTv.setTextColor(getActivity().getResources().getColor(R.color.green));
			}
			citymarketTv.setText(citys);
			conSubscribe.setChecked(false);
			conSubscribe.setContent("不限");
			conEl.collapse(false);
			conCl.resetChoice();
			priceSubscribe.setChecked(false);
			priceSubscribe.setContent("不限");
			priceEl.collapse(false);
			priceSeekBar.reset();
		}
	}

	private void addDataTest(){
		List<CarItemObject> mCarListData = new ArrayList<CarItemObject>();
		for (int i = 0; i < 10; i++) {
			CarItemObject obj = new CarItemObject();
			mCarListData.add(obj);
		}
		mAdapter.setmCarListData(mCarListData);
	}
	
	/**
	 * A request code of -1 means no result is expected, so startActivity is used instead of
	 * startActivityForResult.
	 */
	protected <T extends BaseActivity> void runToTargetActivity(Class<T> clz, int requestcode) {
		Intent intent = new Intent();
		intent.setClass(mParentActivity, clz);
		if (requestcode != -1) {
			startActivityForResult(intent, requestcode);
		} else {
			startActivity(intent);
		}
	}
	
	@Override
	public void onDestroyView() {
		// Pairs with the registrations made in onCreateView, so each view lifetime registers the
		// receiver and listener once.
		mContext.unregisterReceiver(mRefreshReceiver);//解除广播监听
		mLocationService.removeOnGetLocationListener(this);//移除定位监听
		super.onDestroyView();
	}
	
	@Override
	public void onDestroy() {
		isFragmentEnd = true;
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_frame:
			// The search screen reports the chosen keyword through this static listener, which
			// arrives in onSelectKeyword.
			CarSearchActivity.mPickSearchKeywordListener = this;
			runToTargetActivity(CarSearchActivity.class, -1);
			break;
		case R.id.brandseries_rl:
		case R.id.brand_filter_tv:
			// The current brand ("br") and series ("se") go to the picker so it can preselect
			// them; the reply comes back under the same "brandCondition" key.
			List<SortConditionData> brandData = new ArrayList<SortConditionData>();
			brandData.add(new SortConditionData("br", mCarFilterHelper.get("br")));
			brandData.add(new SortConditionData("se", mCarFilterHelper.get("se")));
			Intent brandIntent = new Intent(getActivity(),BrandSelectActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("brandCondition", (Serializable) brandData);
			brandIntent.putExtras(bundle);
			startActivityForResult(brandIntent,REQUSTCODE_BRAND);
			break;
		case R.id.location_tv:
			runToTargetActivity(CityMarketChooseActivity.class, REQUSTCODE_CITY);
			break;
		case R.id.list_img:
		case R.id.grid_img:
			// Only one of the two icons is visible at a time; each tap swaps them and switches the
			// adapter's item layout.
			if(mListImg.getVisibility()==View.VISIBLE){
				mListImg.setVisibility(View.INVISIBLE);
				mGridImg.setVisibility(View.VISIBLE);
			}else{
				mListImg.setVisibility(View.VISIBLE);
				mGridImg.setVisibility(View.INVISIBLE);
			}
			mAdapter.changeItemType();
			break;
		case R.id.order_filter_tv:
			showSortPopWindow();
			break;
		case R.id.price_filter_tv:
			showPricePopWindow();
			break;
		case R.id.condition_filter_tv:
			runToTargetActivity(ConditionFilterActivity.class, REQUSTCODE_HIGH);
			break;
		case R.id.subscibe_tv:
			// Users with login status above 1 are refused with a message instead of opening the
			// subscription screen.
			if(CarUserManager.shareUserData().getLoginStatus()>1){
				BaseApplication.getInstance().showToastMsg("业务员暂不支持订制");
			}else{
				Intent intent = new Intent(mParentActivity,CarFilterSubscribeActivity.class);
				this.startActivity(intent);
			}
			break;
		case R.id.reset_tv:
			mTagCloudLayout.resetTags();
			break;
		case R.id.citymarket_rl:
			Intent cityIntent = new Intent();
			cityIntent.setClass(getActivity(), CityMarketChooseActivity.class);
			// Opens the city picker for the footer form, passing the current label as the default
			// choice.
			cityIntent.putExtra("hideTitleArea", true);
			cityIntent.putExtra("defaultLocation",citymarketTv.getText().toString());
			cityIntent.putExtra("accurateSelect",1);
			startActivityForResult(cityIntent, REQUSTCODE_CITY_ONEKEY);
			break;
		default:
			break;
		}
	}
	
	private void showSortPopWindow() {
		// Only one popup is open at a time: the other one is closed first, then this one toggles
		// along with its button's checked state.
		if(mPricePopupWindow.isShowing()){
			mPricePopupWindow.dismiss();
		}
		if(mSortPopWindow.isShowing()){
			mSortPopWindow.dismiss();
			mOrder_filter_tv.setChecked(false);
		}else{
			mSortPopWindow.showPopupWindow(true);
			mOrder_filter_tv.setChecked(true);
		}
	}
	
	private void showPricePopWindow() {
		if(mSortPopWindow.isShowing()){
			mSortPopWindow.dismiss();
		}
		if(mPricePopupWindow.isShowing()){
			mPricePopupWindow.dismiss();
			mPrice_filter_tv.setChecked(false);
		}else{
			mPricePopupWindow.showPopupWindow(true);
			mPrice_filter_tv.setChecked(true);
		}
	}

	@Override
	public void onSingleConditionSelected(CarFilterConditionData condition) {//顶部筛选条件查询监听
		Log.i("CarBuyTab","onSingleConditionSelected "+condition);
		// Sort order is stored apart from the filters through setOrdertype; any other key, here
		// the price, replaces its list with this single condition.
		if(condition.getKey().equals("or")){
			mCarFilterHelper.setOrdertype(condition.getValue());//更新排序参数
			mOrder_filter_tv.setContent(condition.getNote());
		}else {//更新价格条件
			List<CarFilterConditionData> conditions = new ArrayList<CarFilterConditionData>();
			conditions.add(condition);
			mCarFilterHelper.remove(condition.getKey());
			mCarFilterHelper.put(condition.getKey(), conditions);
		}
		refreshConditionTag(true);
	}

	@Override
	public void onListConditionSelected(List<String> conditions) {
	}

	@Override
	public void onRefresh() {//列表下拉刷新
		refreshConditionTag(true);
	}

	@Override
	public void onLoadMore() {//列表上拉加载更多
		// The page index goes up before refreshFilters(false) builds the string; getCarList treats
		// index 0 as a fresh load and anything above as an append.
		mCarFilterHelper.setPageIndex(mCarFilterHelper.getPageIndex()+1);
		refreshConditionTag(false);
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed returns leave all filters unchanged.
		if(resultCode==Activity.RESULT_OK){//只接受 默认的状态码
		    if(requestCode==REQUSTCODE_CITY){
				List<SortConditionData> cityMarkets = (List<SortConditionData>) data.getExtras().getSerializable("cityCondition");
				Log.i("CarBuyTab", "onActivityResult REQUSTCODE_CITY "+cityMarkets.toString());
				mCarFilterHelper.remove("pl");
				mCarFilterHelper.remove("pl_mar");
				// A market selection in the second entry wins over the city list in the first;
				// both are stored under "pl", with setCityormakert 0 for markets and 1 for cities.
				if(cityMarkets.size()>1&&cityMarkets.get(1).getmConditions().size()>0){//选择市场优先级高于城市
					mCarFilterHelper.put("pl", cityMarkets.get(1).getmConditions());
					mCarFilterHelper.setCityormakert(0);
				}else{
					mCarFilterHelper.put("pl", cityMarkets.get(0).getmConditions());
					mCarFilterHelper.setCityormakert(1);
				}
				refreshConditionTag(true);
			}else if(requestCode==REQUSTCODE_CITY_ONEKEY){
				List<SortConditionData> cityMarkets = (List<SortConditionData>) data.getExtras().getSerializable("cityCondition");
				Log.i("CarBuyTab", "onActivityResult REQUSTCODE_CITY "+cityMarkets.toString());
				// Only the city list is used; tags are joined with commas, so three picks A, B, C
				// give "A,B,C", and an empty list restores "请选择".
				List<CarFilterConditionData> citys = cityMarkets.get(0).getmConditions();
				if(citys.size()>0){
					String cityString = "";
					for (int i = 0; i < citys.size(); i++) {
						if(i!=citys.size()-1){
							cityString = cityString.concat(citys.get(i).getTag()+",");
						}else{
							cityString = cityString.concat(citys.get(i).getTag());
						}
					}
					citymarketTv.setText(cityString);
				}else{
					citymarketTv.setText("请选择");
				}
			}else if(requestCode==REQUSTCODE_BRAND){
				List<CarFilterConditionData> results = (List<CarFilterConditionData>) data.getExtras().getSerializable("brandCondition");
				Log.i("CarBuyTab", "onActivityResult REQUSTCODE_CITY "+results.toString());
				mCarFilterHelper.remove("br");
				mCarFilterHelper.remove("se");
				// A first entry of "不限品牌" clears the brand; a series is kept only when a second
				// entry exists with a non-empty value.
				if(!results.get(0).getTag().equals("不限品牌")){
					List<CarFilterConditionData> brand = new ArrayList<CarFilterConditionData>();
					brand.add(results.get(0));
					mCarFilterHelper.put("br", brand);
					if(results.size()>1&&!TextUtils.isEmpty(results.get(1).getValue())){
						List<CarFilterConditionData> brandsub = new ArrayList<CarFilterConditionData>();
						brandsub.add(results.get(1));
						mCarFilterHelper.put("se", brandsub);
					}
				}
				refreshConditionTag(true);
			}else if(requestCode==REQUSTCODE_HIGH){
				List<SortConditionData> result = (List<SortConditionData>) data.getExtras().getSerializable("highCondition");
				Log.i("CarBuyTab", "onActivityResult REQUSTCODE_HIGH "+result.toString());
				// Each returned key overwrites its stored list; keys absent from the result keep
				// their earlier values.
				for (Iterator iterator = result.iterator(); iterator.hasNext();) {
					SortConditionData sortConditionData = (SortConditionData) iterator.next();
					mCarFilterHelper.put(sortConditionData.getKey(), sortConditionData.getmConditions());
				}
				refreshConditionTag(true);
			}
		}
	}
	
	/**
	 * true clears the adapter and builds the page-one string; false builds the string for the
	 * current page to append. The tag cloud is redrawn while the request is still in flight.
	 */
	private void refreshConditionTag(boolean isRefresh) {//更新已选标签
		refreshLocation();
		String filterString = "";
		if(isRefresh){
			mAdapter.clearaddmCarListData();//刷新的时候务必清除之前的数据
			filterString = mCarFilterHelper.refreshFilters(true);
		}else{
			filterString = mCarFilterHelper.refreshFilters(false);
		}
		getCarList(filterString);
		mTagCloudLayout.setTags(mCarFilterHelper.getmFilterTags());
	}
	
	private void getCarList(String filterString) {
		// Every load hides and resets the subscribe form; it reappears only when page 0 returns no
		// cars.
		toggleFooter(false);//默认隐藏自定义
		showLoadingDialog(null, "加载", false);
		CarHttpManager.getInstance().getFilterCars(filterString, new CarHttpRequestListener() {
			@Override
			public void onSuccess(String data) {
				hiddenLoadingDialog();
				if(!isFragmentEnd){//请求过程中fragment被摧毁则不作处理
					CarFilterResData result = FastJsonUtils.toBeanResult(data,CarFilterResData.class);
					if(result!=null&&result.getData()!=null){
						// Page 0 replaces the list and scrolls to the top; an empty page 0 turns
						// off load-more and shows the subscribe form.
						if(mCarFilterHelper.getPageIndex()==0){//刷新或者切换成功
							mAdapter.clearaddmCarListData();
							mXListView.setSelection(0);//重置xlistview的位置
							if(result.getData().size()==0){
								mXListView.setPullLoadEnable(false);
								toggleFooter(true);
							}else{
								mXListView.setPullLoadEnable(true);
								mAdapter.addmCarListData(result.getData());
							}
						}else{//加载更多列表
							// An empty later page means the end was reached: a notice is shown and
							// nothing is appended.
							if(result.getData().size()==0){
								BaseApplication.getInstance().showToastMsg("已至列表底部");
							}else{
								mAdapter.addmCarListData(result.getData());
							}
						}
					}else{
						BaseApplication.getInstance().showToastMsg("加载列表失败");
					}
					// Both indicators are stopped because the request may have come from either a
					// refresh or a load-more.
					mXListView.stopRefresh();
					mXListView.stopLoadMore();
				}
			}
			@Override
			public void onFail(String msg) {
				hiddenLoadingDialog();
				BaseApplication.getInstance().showToastMsg("加载列表失败");
				// A failed load-more asks for the same page next time.
				if(mCarFilterHelper.getPageIndex()>0){
					mCarFilterHelper.setPageIndex(mCarFilterHelper.getPageIndex()-1);
				}
				mXListView.stopRefresh();
				mXListView.stopLoadMore();
			}
		});
	}

	@Override
	public void onItemClick(int position, Object object) {//删除已选条件
		Log.i("CarBuyTab","onItemClick "+position+"/"+object.toString());
		mTagCloudLayout.removeTag(position);//调用底层删除已选条件方法会在onTagRemove(int position, Object object)回调
	}
	
	@Override
	public void onTagReset() {
		 Log.i("CarBuyTab","onTagReset");
		 // Hides the tag area before the reload; the price popup's check marks are cleared so they
		 // match the emptied filters.
		 mResetTv.setVisibility(View.GONE);
		 mTagCloudLayout.setVisibility(View.GONE);
		 mPricePopupWindow.clearChoices();//清除pricepopwindow的已选
		 // Reset clears every stored filter and reloads page one; the sort order, kept apart from
		 // the filters, stays.
		 mCarFilterHelper.clear();
		 refreshConditionTag(true);
	}
	
	@Override
	public void onTagRemove(int position, Object object, int selectcount) {
		Log.i("CarBuyTab","onTagRemove "+position+"/"+object.toString());
		// Market tags ("pl_mar") are kept in the "pl" list, since market picks are stored there in
		// onActivityResult.
		String key = ((CarFilterConditionData)object).getKey();
		if(key.equals("pr")){
			mPricePopupWindow.clearChoices();//清除pricepopwindow的已选
		}else if(key.equals("pl_mar")){
			key = "pl";
		}
		mCarFilterHelper.get(key).remove(object);
		// With no tags left, the cloud and reset button are hidden before the list reloads.
		if(selectcount==0){
			mResetTv.setVisibility(View.GONE);
			mTagCloudLayout.setVisibility(View.GONE);
		}
		refreshConditionTag(true);
	}
	
	@Override
	public void onTagSet(int selectcount) {//批量添加filter到标签云中
		Log.i("CarBuyTab","onTagSet "+selectcount);
		if(selectcount>0){
			mResetTv.setVisibility(View.VISIBLE);
			mTagCloudLayout.setVisibility(View.VISIBLE);
		}else{
			mResetTv.setVisibility(View.GONE);
			mTagCloudLayout.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onTagAdd(int selectcount) {//添加单个filter到标签云中
		Log.i("CarBuyTab","onTagAdd "+selectcount);
		// Any count from 0 up shows the tag area.
		if(selectcount>-1){
			mResetTv.setVisibility(View.VISIBLE);
			mTagCloudLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	@Override
	public void onSelectKeyword(String keyword) {//车型搜索跳转子列表，已下是添加搜索关键字条件
		// At most one "ke" condition is kept: an existing list is cleared and refilled in place,
		// otherwise a new list is stored.
		List<CarFilterConditionData> keys = mCarFilterHelper.get("ke");
		if(keys==null){
			keys = new ArrayList<CarFilterConditionData>();
			keys.add(new CarFilterConditionData("ke",keyword,keyword,keyword));
			mCarFilterHelper.put("ke", keys);
		}else{
			keys.clear();
			keys.add(new CarFilterConditionData("ke",keyword,keyword,keyword));
		}
		refreshConditionTag(true);
	}

	@Override
	public void onGetLocation(String location) {
		// The location argument is unused; refreshLocation reads the value cached in the service,
		// and page one is then loaded.
		refreshLocation();//根据缓存更新定位显示
		String firstFilters = mCarFilterHelper.refreshFilters(true);//拼装过滤字符串
		getCarList(firstFilters);//根据字符串获取车子列表
	}
}
