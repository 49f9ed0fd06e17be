/*
 * Builds the home tab: an auto-playing four-image banner, shortcut and filter buttons, a
 * recommendation list, and a location label fed by LocationService. Most buttons store one filter
 * condition in the shared CarFilterHelper, then broadcast a tab-switch intent with tab_index 1, so
 * another screen reads the filters from that store. The location label shows either the service's
 * current location or the "pl" conditions saved after the city chooser returns. Search keywords
 * come back through PickSearchKeywordListener, which is set on CarSearchActivity before it starts.
 * The location listener is added in onCreateView and removed in onDestroyView.
 */
package com.car.app.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvano.app.BaseActivity;
import com.talvano.app.BaseApplication;
import com.talvano.app.BaseFragment;
import com.talvano.app.R;
import com.talvano.app.tool.PhoneFormatCheckUtils;
import com.talvano.app.version.DialogCallBack;
import com.car.app.data.CarFilterConditionData;
import com.car.app.data.CarUserManager;
import com.car.app.data.SortConditionData;
import com.car.app.data.singleinstance.CarFilterHelper;
import com.car.app.http.CarHttpManager;
import com.car.app.http.CarHttpRequestListener;
import com.car.app.listener.HomeTabChangeListener;
import com.car.app.listener.PickSearchKeywordListener;
import com.car.app.location.LocationService;
import com.car.app.view.RecommentListView;
import com.car.app.view.viewPagerIndicator.indicator.BannerComponent;
import com.car.app.view.viewPagerIndicator.indicator.Indicator;
import com.car.app.view.viewPagerIndicator.indicator.IndicatorViewPager;
import com.car.app.view.viewPagerIndicator.indicator.slidebar.ColorBar;
import com.car.app.view.viewPagerIndicator.indicator.slidebar.ScrollBar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页tab。
 * 
 */
@SuppressLint("NewApi")
public class CarHomeTab extends BaseFragment implements PickSearchKeywordListener, View.OnClickListener, LocationService.OnGetLocationListener
{
    /**
     * Request code for the city/market chooser, and the only code onActivityResult acts on. It
     * must differ from -1, which runToTargetActivity treats as "no result wanted".
     */
    private static final int REQUSTCODE_CITY = 0;
	/**定位服务*/
	private LocationService mLocationService;
	/**定位*/
    private TextView mLocation_tv;
    
    /**推荐查看信息*/
    private RecommentListView rlv_recomment_view;
    
    /**轮播图*/
	private BannerComponent bannerComponent;
	
	/**
	 * Kept as a field because onResume sets its visibility from the login status on every resume.
	 */
	private Button bt_check_sf;
    
    /**
     * Used only by the buy-car button; while it is null, that click does nothing.
     */
    private HomeTabChangeListener mHomeTabChangeListener = null;
    
    private boolean isFragmentEnd = false;
    
    /**
     * The framework uses this no-argument constructor when it recreates the fragment; mContext and
     * mParentActivity are then set by BaseFragment.onAttach.
     */
    public CarHomeTab() {}

    /**
     * Fills the BaseFragment fields that the dialogs, broadcasts and activity launches below rely
     * on.
     */
    public CarHomeTab(Context mContext,  BaseActivity mParentActivity)
    {
        super();
        this.mContext = mContext;
        this.mParentActivity = mParentActivity;
    }
    
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.car_fragment_tab_home, container, false);
        
        initView(view);
        
        initBannder(view);
        
        // Must run after initView, because it may write to mLocation_tv at once when a location is
        // already cached.
        initLocation();
        
        return view;
    }
    
	/**轮播图的图片*/
	private int[] images = new int[] {R.drawable.banner_00, R.drawable.banner_01, R.drawable.banner_02,R.drawable.banner_03};

	
	/**
	 * 初始化轮播图
	 * 
	 * @param view
	 */
	private void initBannder(View view){

		ViewPager viewPager = (ViewPager) view.findViewById(R.id.banner_viewPager);
		Indicator indicator = (Indicator) view.findViewById(R.id.banner_indicator);
		// A white ColorBar drawn behind the current indicator item marks the visible page, since
		// the tab views themselves are empty.
		indicator.setScrollBar(new ColorBar(BaseApplication.getInstance(), Color.WHITE, 0,
				ScrollBar.Gravity.CENTENT_BACKGROUND));

		// With four images, a limit of two pages on each side keeps most banner pages alive while
		// auto-play cycles.
		viewPager.setOffscreenPageLimit(2);
		bannerComponent = new BannerComponent(indicator, viewPager, false);
		// adapter is a field initializer, so it already exists here; its page count comes from
		// images.length.
		bannerComponent.setAdapter(adapter);
		bannerComponent.startAutoPlay();
	}
	
	private void initView(View view)
	{
		
		// Every clickable view uses this fragment as its listener, so the switch in onClick is the
		// single dispatch point. A new button needs both a setOnClickListener here and a case
		// there.
		FrameLayout title_frame = (FrameLayout) view.findViewById(R.id.title_frame);
		title_frame.setOnClickListener(this);
		Button bt_home_buycar = (Button) view.findViewById(R.id.bt_home_buycar);
		bt_home_buycar.setOnClickListener(this);
		Button bt_home_salecar = (Button) view.findViewById(R.id.bt_home_salecar);
		bt_home_salecar.setOnClickListener(this);
		Button bt_home_upload = (Button) view.findViewById(R.id.bt_home_upload);
		bt_home_upload.setOnClickListener(this);
		bt_check_sf = (Button) view.findViewById(R.id.bt_check_sf);
		bt_check_sf.setOnClickListener(this);
		
		// Filter grid: row 0 holds price ranges, row 1 model and tag filters, row 2 brands plus
		// bt_fitler_23, which clears all filters.
		Button bt_fitler_00 =  (Button) view.findViewById(R.id.bt_fitler_00);
		bt_fitler_00.setOnClickListener(this);
		Button bt_fitler_01 =  (Button) view.findViewById(R.id.bt_fitler_01);
		bt_fitler_01.setOnClickListener(this);
		Button bt_fitler_02 =  (Button) view.findViewById(R.id.bt_fitler_02);
		bt_fitler_02.setOnClickListener(this);
		Button bt_fitler_03 =  (Button) view.findViewById(R.id.bt_fitler_03);
		bt_fitler_03.setOnClickListener(this);
		Button bt_fitler_10 =  (Button) view.findViewById(R.id.bt_fitler_10);
		bt_fitler_10.setOnClickListener(this);
		Button bt_fitler_11 =  (Button) view.findViewById(R.id.bt_fitler_11);
		bt_fitler_11.setOnClickListener(this);
		Button bt_fitler_12 =  (Button) view.findViewById(R.id.bt_fitler_12);
		bt_fitler_12.setOnClickListener(this);
		Button bt_fitler_13 =  (Button) view.findViewById(R.id.bt_fitler_13);
		bt_fitler_13.setOnClickListener(this);
		
		Button bt_fitler_20 =  (Button) view.findViewById(R.id.bt_fitler_20);
		bt_fitler_20.setOnClickListener(this);
		Button bt_fitler_21 =  (Button) view.findViewById(R.id.bt_fitler_21);
		bt_fitler_21.setOnClickListener(this);
		Button bt_fitler_22 =  (Button) view.findViewById(R.id.bt_fitler_22);
		bt_fitler_22.setOnClickListener(this);
		Button bt_fitler_23 =  (Button) view.findViewById(R.id.bt_fitler_23);
		bt_fitler_23.setOnClickListener(this);
		
		mLocation_tv = (TextView) view.findViewById(R.id.location_tv);
		mLocation_tv.setOnClickListener(this);
		// No click listener is set on the list; it only loads data, which onResume triggers.
		rlv_recomment_view = (RecommentListView) view.findViewById(R.id.rlv_recomment_view);
	}
	
	/**
	 * 初始化定位
	 */
	private void initLocation(){
		
		// The service is obtained with the application context rather than the activity. The
		// listener added here is removed in onDestroyView, keeping each add/remove pair balanced
		// per view.
		mLocationService = LocationService.getLocationService(getActivity().getApplicationContext());
		mLocationService.addOnGetLocationListener(this);
		
		// With no cached location, the service is started and the label is filled later by
		// onGetLocation. Otherwise the cached value is shown at once and the service is not
		// started.
		if(TextUtils.isEmpty(mLocationService.getmCurrentLocation())){
			mLocationService.start();
		}else {
			mLocation_tv.setText(mLocationService.getmCurrentLocation());
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		//检测登录状态
		if(CarUserManager.shareUserData().getLoginStatus() == 2){
			bt_check_sf.setVisibility(View.GONE);
		}else {
			bt_check_sf.setVisibility(View.VISIBLE);
		}
		
		// The recommendation list is requested again on every resume, not only on first display.
		rlv_recomment_view.startGetList();
	}
	
	/**
	 * 根据筛选条件刷新定位显示
	 */
	private void refreshLocation()
	{
		// Example: if "pl" holds two conditions with notes A and B, the label becomes "A等"; with
		// one it is just "A". With none, or a null list, the service's location is shown, or a
		// fixed default city when that location is empty.
		List<CarFilterConditionData> filterList = CarFilterHelper.getInstance(getActivity().getApplicationContext()).get("pl");
        
		if (filterList != null && filterList.size() > 0)
		{
			if (filterList.size() > 1)
			{
				mLocation_tv.setText(filterList.get(0).getNote() + "等");
			}
			else
			{
				mLocation_tv.setText(filterList.get(0).getNote());
			}
		}
		else
		{
			String newLocation = TextUtils.isEmpty(mLocationService.getmCurrentLocation()) ? "成都" : mLocationService.getmCurrentLocation();
			
			mLocation_tv.setText(newLocation);
		}
	}
	
	@Override
	public void onHiddenChanged(boolean hidden)
	{
		super.onHiddenChanged(hidden);
		// Refreshes only when becoming visible, since another tab may have changed the "pl"
		// filters while this one was hidden.
		if (!hidden)
		{
			refreshLocation();
		}
	}
	
	/**
     * 点击搜索栏后用户选择的关键字
     */
    public void onSelectKeyword(String keyword)
    {
    	// Stores the keyword as the only "ke" condition, with both value and name set to the
    	// keyword. Unlike filterAction, other stored filters are not cleared first, so the keyword
    	// combines with them.
    	List<CarFilterConditionData> tempList = new ArrayList<CarFilterConditionData>();
        CarFilterConditionData tempFilter = new CarFilterConditionData("ke", keyword,keyword,"");
        tempList.add(tempFilter);
        CarFilterHelper.getInstance(mParentActivity).put("ke", tempList);
        
        Intent broadCastIntent = new Intent();
		broadCastIntent.putExtra("tab_index", 1);
		broadCastIntent.setAction("com.talvano.app.carmainactivity.tabswitch");
		mParentActivity.sendBroadcast(broadCastIntent);
    }
	
	/**轮播图的适配器*/
	private IndicatorViewPager.IndicatorViewPagerAdapter adapter = new IndicatorViewPager.IndicatorViewPagerAdapter()
	{

		@Override
		public View getViewForTab(int position, View convertView, ViewGroup container)
		{
			// Indicator items are blank placeholder views; the ColorBar alone shows the position.
			if (convertView == null)
			{
				convertView = new View(container.getContext());
			}
			return convertView;
		}

		@Override
		public View getViewForPage(int position, View convertView, ViewGroup container)
		{
			// A recycled view is reused and only its image is replaced.
			if (convertView == null)
			{
				// A new page view is created only when none is recycled; it fills the pager and
				// uses the application context.
				convertView = new ImageView(BaseApplication.getInstance());
				convertView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			}

			ImageView imageview = (ImageView) convertView;
			imageview.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// 给ImageView设置数据
			imageview.setImageResource(images[position]);

			return convertView;
		}

		@Override
		public int getCount()
		{
			// Tying the count to images.length keeps every position passed to getViewForPage a
			// valid index into images.
			return images.length;
		}

	};
    
	/*添加手机号码......*/
	private void addPhone(String nPhone) {
		// Both callbacks below hide this loading dialog, so it never stays open after the request
		// finishes.
		this.showLoadingDialog(null, false);
		CarHttpManager.getInstance().addPhone(nPhone, new CarHttpRequestListener() {
			
			@Override
			public void onSuccess(String data) {
				hiddenLoadingDialog();
				try {
					JSONObject jsonObject = new JSONObject(data);
					// getString throws JSONException if "Ret" or "Data" is missing; the catch
					// below then runs after the dialog is already hidden.
					String ret = jsonObject.getString("Ret");
					// Ret is trimmed and upper-cased before comparing with "0". Both branches show
					// the server's Data text, so success and failure look the same to the user.
					if(TextUtils.equals(ret.trim().toUpperCase(), "0")){
						//成功
						BaseApplication.getInstance().showToastMsg(jsonObject.getString("Data"));
					}else{
						BaseApplication.getInstance().showToastMsg(jsonObject.getString("Data"));
					}
				} catch (JSONException e) {
					// On a parse error no toast is shown; the trace goes only to the log.
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFail(String data) {
				// The failure toast is fixed text; the server's data string is not shown.
				BaseApplication.getInstance().showToastMsg("请求失败");
				hiddenLoadingDialog();
			}
		});
	}
	
	/**输入手机号码并提交......*/
    private void showInputPhoneNote() {
    	// Inflated with no parent because the dialog supplies the container.
    	final View noteView = LayoutInflater.from(mContext).inflate(R.layout.car_layout_input_phone_view, null);
		final EditText et_phone_view = (EditText) noteView.findViewById(R.id.et_phone_view);
        // The first button dials the phone number and the second submits the entered number; the
        // third has no action.
        showCustomDialog(noteView, "提醒", "免费电话", "提交电话", null, true, new DialogCallBack()
        {

			@Override
			public void onButtonTwoClicked() {
				String nPhoneStr = et_phone_view.getText().toString().trim();
				// Only a number that passes isChinaPhoneLegal is sent; anything else, including
				// empty input, shows an error toast and no request is made.
				if(PhoneFormatCheckUtils.isChinaPhoneLegal(nPhoneStr)){
					addPhone(nPhoneStr);
				}else{
					BaseApplication.getInstance().showToastMsg("手机号错误");
				}
			}

			@Override
			public void onButtonThreeClicked() {
				
			}

			@Override
			public void onButtonOneClicked() {
		    	// ACTION_DIAL opens the dialer with the number filled in but does not place the
		    	// call.
		    	Intent intent =new Intent(Intent.ACTION_DIAL); 
		    	Uri data = Uri.parse("tel:" + "4000000000"); 
		    	intent.setData(data); 
		    	CarHomeTab.this.mParentActivity.startActivity(intent); 
			}
        });
    }
    
    /**展示提示信息*/
    private void showConfirmNote(String note) {
    	// Shows the server-provided note (getmMsgNote for status 3), with a button that dials the
    	// same number as showInputPhoneNote.
    	final View noteView = LayoutInflater.from(mContext).inflate(R.layout.car_layout_note_view, null);
		TextView tv_note_detail_view = (TextView) noteView.findViewById(R.id.tv_note_detail_view);
		tv_note_detail_view.setText(note);
        showCustomDialog(noteView, "提醒", "直接拨打 ", "取消", null, false, new DialogCallBack()
        {

			@Override
			public void onButtonTwoClicked() {
			}

			@Override
			public void onButtonThreeClicked() {
			}

			@Override
			public void onButtonOneClicked() {
		    	Intent intent =new Intent(Intent.ACTION_DIAL); 
		    	Uri data = Uri.parse("tel:" + "4000000000"); 
		    	intent.setData(data); 
		    	CarHomeTab.this.mParentActivity.startActivity(intent); 
			}
        });
    }
    
	/**
	 * 跳转至目标Activity
	 * @param clz  目标Activity字节码
	 */
	protected < T extends BaseActivity> void runToTargetActivity(Class<T> clz, int requestCode) {

		// The intent is built against mParentActivity, but it is started through the fragment.
		Intent intent = new Intent();
		intent.setClass(mParentActivity, clz);
		// Any code other than -1 uses the fragment's startActivityForResult, so the result comes
		// back to this fragment's onActivityResult.
		if(requestCode != -1){
			startActivityForResult(intent, requestCode);
		}
		else{
			startActivity(intent);
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled or failed chooser returns here and leaves the stored filters untouched.
		if (resultCode != Activity.RESULT_OK) //此处的 RESULT_OK 是系统自定义得一个常量
		{
			return;
		}
		// 处理城市选择结果
		if (requestCode == REQUSTCODE_CITY) {
			@SuppressWarnings("unchecked")
			List<SortConditionData> cityMarkets = (List<SortConditionData>) data.getExtras().getSerializable("cityCondition");
			Log.i("homeTab", "onActivityResult " + "REQUSTCODE_CITY " + cityMarkets.toString());
			// All filters are cleared first, so a new place replaces every earlier price, brand or
			// keyword condition.
			CarFilterHelper.getInstance(mParentActivity).clear();
			
			//保存并使用筛选条件
			
			if(cityMarkets.size() > 1 && cityMarkets.get(1).getmConditions().size() > 0){
				CarFilterHelper.getInstance(mParentActivity).put("pl", cityMarkets.get(1).getmConditions());
				CarFilterHelper.getInstance(mParentActivity).setCityormakert(0);
			}else{
				CarFilterHelper.getInstance(mParentActivity).put("pl", cityMarkets.get(0).getmConditions());
				CarFilterHelper.getInstance(mParentActivity).setCityormakert(1);
			}
			// The label is refreshed before the broadcast, so it already matches the new filters
			// when the other tab takes over.
			refreshLocation();
			Intent broadCastIntent = new Intent();
			broadCastIntent.putExtra("tab_index", 1);
			broadCastIntent.setAction("com.talvano.app.carmainactivity.tabswitch");
			mParentActivity.sendBroadcast(broadCastIntent);
		}
	}
	
	private void filterAction(String label,String value,String name,String brand) {
		// Clears every stored condition, so each shortcut gives exactly one active filter.
		// Example: bt_fitler_01 stores key "pr", value "3-5", name "3-5万" and an empty brand.
		CarFilterHelper.getInstance(mParentActivity).clear();
		List<CarFilterConditionData> tempList = new ArrayList<CarFilterConditionData>();
		CarFilterConditionData tempFilter = new CarFilterConditionData(label,value,name,brand);
		tempList.add(tempFilter);
		CarFilterHelper.getInstance(mParentActivity).put(label, tempList);
		Intent broadCastIntent = new Intent();
		broadCastIntent.putExtra("tab_index", 1);
		broadCastIntent.setAction("com.talvano.app.carmainactivity.tabswitch");
		mParentActivity.sendBroadcast(broadCastIntent);
	}
	
	private void noFilter() {
		// Sends the same tab-switch broadcast as filterAction, but with an empty filter store.
		CarFilterHelper.getInstance(mParentActivity).clear();
		Intent broadCastIntent = new Intent();
		broadCastIntent.putExtra("tab_index", 1);
		broadCastIntent.setAction("com.talvano.app.carmainactivity.tabswitch");
		mParentActivity.sendBroadcast(broadCastIntent);
	}

	/**界面点击事件*/
	@Override
	public void onClick(View arg0)
	{
		switch (arg0.getId())
		{
			case R.id.title_frame:
			{
				Intent intent = new Intent();
				// The static listener is set before the search screen starts, so it can call
				// onSelectKeyword on this fragment. It holds only the most recent fragment
				// assigned.
				CarSearchActivity.mPickSearchKeywordListener = this;
			    intent.setClass(mParentActivity, CarSearchActivity.class);
			    mParentActivity.startActivity(intent);
				break;
			}
			
			//地址切换
			case R.id.location_tv:
			{
				runToTargetActivity(CityMarketChooseActivity.class, REQUSTCODE_CITY);
				break;
			}
			case R.id.bt_home_buycar:
			{
				if (mHomeTabChangeListener != null)
				{
					// Index 1 matches the tab_index the filter broadcasts send.
					mHomeTabChangeListener.onTabChangeTo(1);
				}
				break;
			}
			case R.id.bt_home_salecar:
			{//免费电话 
				showInputPhoneNote();
				break;
			}
			case R.id.bt_home_upload:
			{
				//检测登录状态
				if(CarUserManager.shareUserData().getLoginStatus() == 2){
					Intent intent = new Intent();
				    intent.setClass(mParentActivity, CarUpLoadFirstActivity.class);
				    startActivity(intent);
				}else if(CarUserManager.shareUserData().getLoginStatus() == 3){
					showConfirmNote(CarUserManager.shareUserData().getmMsgNote());
				}else {
					Intent intent = new Intent();
				    intent.setClass(mParentActivity, CarSaleLoginActivity.class);
				    startActivity(intent);
				}
				break;
			}
			
			case R.id.bt_check_sf:
			{
				//检测登录状态
				if(CarUserManager.shareUserData().getLoginStatus() == 3){
					showConfirmNote(CarUserManager.shareUserData().getmMsgNote());
				}else {
					Intent intent = new Intent();
				    intent.setClass(mParentActivity, CarSaleLoginActivity.class);
				    startActivity(intent);
				}
				break;
			}
			case R.id.bt_fitler_00:
			{//"<3";3万以下
				filterAction("pr", "<3", "3万以下","");
				break;
			}
			case R.id.bt_fitler_01:
			{//"3-5" 3-5万
				filterAction("pr", "3-5", "3-5万","");
				break;
			}
			case R.id.bt_fitler_02:
			{//"5-8" 5-8万
				filterAction("pr", "5-8", "5-8万","");
				break;
			}
			case R.id.bt_fitler_03:
			{//"8-10" 8-10万
				filterAction("pr", "8-10", "8-10万","");
				break;
			}
			case R.id.bt_fitler_10:
			{//"SUV" SUV
				filterAction("mo", "SUV", "SUV","");
				break;
			}
			case R.id.bt_fitler_11:
			{//"急售"
				filterAction("ta", "急售", "急售","");
				break;
			}
			case R.id.bt_fitler_12:
			{//"今日超值"
				filterAction("ta", "今日超值", "今日超值","");
				break;
			}
			case R.id.bt_fitler_13:
			{//"准新车"
				filterAction("ta", "准新车", "准新车","");
				break;
			}
			case R.id.bt_fitler_20:
			{//"大众"
				filterAction("br", "大众", "大众","");
				break;
			}
			case R.id.bt_fitler_21:
			{//"宝马"
					filterAction("br", "宝马", "宝马","");
				break;
			}
			case R.id.bt_fitler_22:
			{//"奥迪"
				filterAction("br", "奥迪", "奥迪","");
				break;
			}
			case R.id.bt_fitler_23:
			{//清除筛选条件
				noFilter();
				break;
			}
			default:
				break;
		}
	}

	public HomeTabChangeListener getmHomeTabChangeListener()
    {
        return mHomeTabChangeListener;
    }

    public void setmHomeTabChangeListener(HomeTabChangeListener mHomeTabChangeListener)
    {
        this.mHomeTabChangeListener = mHomeTabChangeListener;
    }

	@Override
	public void onGetLocation(String location) {
		// Called by the location service with the new location text, which replaces whatever the
		// label showed.
		mLocation_tv.setText(location);
	}

	@Override
	public void onDestroyView()
	{
		// The listener is removed before super so the service stops writing to this view's
		// TextView after the view is destroyed.
		mLocationService.removeOnGetLocationListener(this);
		super.onDestroyView();
	}
}
