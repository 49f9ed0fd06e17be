/*
 * Shows the details of one car and lets the user act on it. onCreate binds the views, reads the
 * car id from the launching intent and requests the details over HTTP. On success the price goes
 * into shared preferences, the raw detail JSON goes to the database on a background thread, and
 * refreshUI fills the screen and keeps the parsed data in mCarDetailData for later clicks. One
 * onClick handles back, favourite, share, configuration, phone call, bargain, price-drop reminder
 * and booking. Favourite, reminder, booking and bargain first send users who are not logged in to
 * the login screen.
 */
package com.car.app.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.talvano.app.BaseActivity;
import com.talvano.app.BaseApplication;
import com.talvano.app.R;
import com.talvano.app.activity.ImagePagerActivity;
import com.talvano.app.adapter.CustomAdapter;
import com.talvano.app.adapter.ViewHolder;
import com.talvano.app.tool.FastJsonUtils;
import com.car.app.adapter.BannerUrlAdapter;
import com.car.app.data.BaseCarResData;
import com.car.app.data.CarDetailData;
import com.car.app.data.CarDetailResData;
import com.car.app.data.CarTip;
import com.car.app.data.CarUserManager;
import com.car.app.data.db.MyDatabaseFunction;
import com.car.app.http.CarHttpManager;
import com.car.app.http.CarHttpRequestListener;
import com.car.app.view.AtMostGridView;
import com.car.app.view.AtMostListView;
import com.car.app.view.BannerView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import com.talvano.app.base.Constants;

/**
 * The activity is the single click listener for the title buttons, the bottom tabs and the buttons
 * inside the page, and onClick tells them apart by view id.
 */
public class CarDetailActivity extends BaseActivity implements View.OnClickListener {
	
	private TextView mTitle_right_button_one; // 添加到收藏控件。
	private ImageView mTitle_right_button_two; // 分享控件
	
	private LinearLayout mContent_wrap; // 上半部分的包裹元素。
	private BannerView mTop_imgs_banner; // 上方图片控件。
	private TextView mTv_car_type_name_view; // 车辆名称。
	private TextView mDetail_car_cp; // 车辆当前价钱
	private TextView mDetail_car_np; // 车辆新车指导价
	private LinearLayout mTips_box; // 用于展示标签
	private TextView mDebt_pay_infor; // 车辆首付，车辆月供。
	private TextView mCheck_more_infor;  // 查看更多配置
	private ScrollView mScrollWrap;
	private TextView mCarnoTv;//车源号
	private TextView mCar_long_tv; // 车辆公里数
	private TextView mCar_licmonth_tv; // 车辆使用年限
	private TextView mCar_licdate_tv; // 车辆上牌时间
	private TextView mCar_place_tv; // 上牌地点
	private TextView mCar_emkind_tv; // 排放标准
	private TextView mCar_gearbox_tv; // 变速箱
	private TextView mCar_emissions_tv; // 排放量
	private LinearLayout mLightWrap; // 用于包裹五个展示灯
	private AtMostGridView mLight_point_gv; //要显示几个灯泡资源
	private Button mImmediate_consulting_btn; // 立即咨询
	private TextView mHot_analysis;
	private TextView mOwner_description;
	private Button mCut_price_btn;
	private EditText mCut_price_et;
	private AtMostListView mCar_img_lv; // 车辆侧面图片展示区。
	// 底部导航栏
	private LinearLayout mId_content;
	private LinearLayout id_tab_bottom_home;
	private LinearLayout id_tab_bottom_buycar;
	private LinearLayout id_tab_bottom_zx;
	private LinearLayout id_tab_bottom_mine;
	
	/**
	 * Set by refreshUI after a successful load. The configuration and bargain handlers read it
	 * later.
	 */
	private CarDetailData mCarDetailData;
	private int[] images = {
			R.drawable.p1,
			R.drawable.p2,
			R.drawable.p3,
			R.drawable.p4
	};
	// 车辆id
	private String mCarId;
	/**
	 * initView must run before initData, because the HTTP callback writes into the views that
	 * initView looks up.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_car_detail);
		initView();
		initData();
	}
	
	private void initData() {
		// The id read from the "carId" extra is reused by the details request, the share link, the
		// personDo calls and the bargain request.
		mCarId = getIntent().getStringExtra("carId");
		getCarDetails();
	}

	/**
	 * 获取车辆详情接口
	 */
	private void getCarDetails(){
		// The dialog is not cancellable. Every path through both callbacks below hides it again.
		showLoadingDialog(null, "加载详情中", false);
		CarHttpManager.getInstance().getCarDetails(mCarId, new CarHttpRequestListener() {
			
			@Override
			public void onSuccess (final String data) {
				// Both a null result and a result without data count as a failed load and only
				// show a toast.
				CarDetailResData result = FastJsonUtils.toBeanResult(data, CarDetailResData.class);
				if(result != null && result.getData() != null){
					// The scroll content becomes visible only on a successful load.
					mScrollWrap.setVisibility(View.VISIBLE); // 设置详情界面的可见性
					// 存储车辆的报价
				    // 先将需要缓存的车辆价格保存到本地上面
					final SharedPreferences preferences = getSharedPreferences("app_lianche_sp", Context.MODE_PRIVATE);
					// Stores the current price string under "sp_car_price". commit writes
					// synchronously on the calling thread.
					preferences.edit()
					.putString("sp_car_price", result.getData().getCp())
					.commit();
					// 将车辆详情存入数据库
					new Thread(){
						// Parses the raw response again off the main thread, takes the "Data"
						// member as a string and re-parses it into the object that gets stored. A
						// JSON error is only printed, and the screen is still filled.
						public void run() {
							try {
								//data.Data里面是车辆详情。
								final String carDetailsStr = new JSONObject(data).getString("Data");
								JSONObject jsonObject = new JSONObject(carDetailsStr);
								MyDatabaseFunction.shareMyDatabaseFunction().insert(jsonObject);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						};
					}.start();
					// Runs right after the database thread is started and does not wait for it.
					refreshUI(result.getData());
				}else{
					BaseApplication.getInstance().showToastMsg("读取车辆详情失败");
				}
				// Runs after either branch, so the dialog also closes when the data is missing.
				hiddenLoadingDialog();
			}
			
			@Override
			public void onFail (String msg) {
				BaseApplication.getInstance().showToastMsg("读取车辆详情失败");
				hiddenLoadingDialog();
			}
		});
	}
	/**
	 * 更新视图界面。
	 * @param data 车辆详情的实体结构。
	 */
	private void refreshUI(final CarDetailData data) {
		mCarDetailData = data;
		setText(mCarnoTv, "车源号："+data.getCarno());//设置车源号
		setText(mTv_car_type_name_view, data.getNa());
		// The price is shown in 万 units, so a cp of "12.5" displays as "12.5万".
		setText(mDetail_car_cp, data.getCp()+"万");
		setText(mDetail_car_np,data.getNewcarprice()+"万");
		// For example, loanf "3.2" and loany "2100" give "首付3.2万元|月供2100元".
		setText(mDebt_pay_infor, "首付"+data.getLoanf()+"万元"+"|"+"月供"+data.getLoany()+"元");
		setText(mCar_long_tv, data.getRunlen()+"万公里");
		setText(mCar_licdate_tv, data.getLicdate()+"初次上牌");
		setText(mCar_place_tv, data.getLicplace());
		setText(mCar_emkind_tv, data.getEmkind());
		setText(mCar_gearbox_tv, data.getGearbox());
		setText(mCar_emissions_tv, data.getEmissions()+"L");
		// One pattern serves both the licence month and the check date. If either fails to parse,
		// its text view keeps its previous text.
		DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			//使用年限: 上牌月份(licmonth)至今的月数
			Calendar lic = Calendar.getInstance();
			lic.setTime(dateFormat.parse(data.getLicmonth()));
			Calendar now = Calendar.getInstance();
			// Counts whole calendar months and ignores days. For a licence in Nov 2019 read in Feb
			// 2021: (2021-2019)*12 + 1 - 10 = 15个月, where Calendar.MONTH is zero-based in both
			// terms.
			setText(mCar_licmonth_tv, (now.get(Calendar.YEAR) - lic.get(Calendar.YEAR)) * 12
					+ now.get(Calendar.MONTH) - lic.get(Calendar.MONTH) + "个月");
		} catch (ParseException e) {
			e.printStackTrace();
		}
		//根据检测时间至今的分钟数估算浏览和收藏人数
		try {
			Date date = dateFormat.parse(data.getCheckdate());
			long dur = System.currentTimeMillis() - date.getTime();//获取时间差,毫秒形式
			// Integer division turns the elapsed time into whole minutes.
			int minute = (int) (dur/1000/60);
			// Both counts are integer divisions of the elapsed minutes. For example, 2100 minutes
			// gives "已有300人浏览 100人收藏". A check date in the future makes both numbers negative.
			setText(mHot_analysis, "已有"+minute/7+"人浏览 "+minute/21+"人收藏");
		} catch (ParseException e) {
			e.printStackTrace();
		}
		setText(mOwner_description, data.getMansay());
		//更新轮播视图
		if(!TextUtils.isEmpty(data.getImgs())){
			String imgids = data.getImgs(); //Json字符串中id字符用逗号隔开
			// Each comma-separated id becomes one URL under Constants.CAR_BASE_HTTP with a ".png"
			// suffix. For example, "a,b" gives two URLs ending in a.png and b.png.
			String[] imgIdArray = imgids.split(",");
			List<String> list = new ArrayList<String>();
			for(int i=0; i<imgIdArray.length; i++){
				list.add(Constants.CAR_BASE_HTTP + "/Public/Uploads/img/"+imgIdArray[i]+".png");
			}
			BannerUrlAdapter adapter = new BannerUrlAdapter(this, list);
			// The banner shows the same URL list that the side list gets below, in the same order.
			mTop_imgs_banner.setmAdapter(adapter);
			// 给侧面的容器设置图片。
			List<Integer> listInteger = new ArrayList<Integer>();
			for(int i=0; i<images.length; i++){
				listInteger.add(images[i]);
			}
			// The side list is built from the URL list, so its item positions match the banner.
			// Tapping an item opens the pager at that index.
			SideImgAdapter sideImgAdapter = new SideImgAdapter(this,R.layout.layout_carsideimg_item,list);
			mCar_img_lv.setAdapter(sideImgAdapter);
		}
		
		// 设置标签。
		List<CarTip> tips = new ArrayList<CarTip>();
		// The flags are compared as "1".equals(...), so a null flag simply adds no tag.
		if("1".equals(data.getCw())) {
			tips.add(new CarTip("急售",R.drawable.corner_cw_bg));
		}
		if("1".equals(data.getCn())) {
			tips.add(new CarTip("准新车",R.drawable.corner_cn_bg));
		}
		if("1".equals(data.getCf())) {
			tips.add(new CarTip("寄售",R.drawable.corner_cf_bg));
		}
		if("1".equals(data.getCt())) {
			tips.add(new CarTip("今日超值",R.drawable.corner_ct_bg));
		}
		// The price is in 万 units, as the "万" suffix above shows, so a price below 5 gets this
		// tag. An empty or missing price throws, and the tag is simply left out.
		try{
			if(Float.valueOf(data.getCp()) < 5.0){
				tips.add(new CarTip("练手车",R.drawable.corner_pr_bg));
			}
		}catch(Exception e){}
		
		// 添加到mTips_box中。
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// LayoutParams margins are in pixels. The same params object is shared by every tag view.
		params.leftMargin = 10;
		params.topMargin = 10;
		params.rightMargin = 10;
		params.bottomMargin = 10;
		// Tags are appended to mTips_box without clearing it, so every call of refreshUI adds
		// another set.
		for(int i=0; i<tips.size(); i++){
			CarTip tipItem = tips.get(i);
			TextView tip = new TextView(this);
			tip.setText(tipItem.content);
			tip.setTextColor(getResources().getColor(R.color.white));
			tip.setGravity(Gravity.CENTER);  //设置里面的文字居中
			// A plain setTextSize value is taken in sp.
			tip.setTextSize(14);
			tip.setBackgroundResource(tipItem.bgResource);
			mTips_box.addView(tip, params);
		}
		// 添加指示灯
		if(!TextUtils.isEmpty(data.getLight())){
			// Keeps at most five entries. For example, "A,B,C,D,E,F" shows A to E.
			String[] lights = data.getLight().split(",");
			List<String> lightsList = new ArrayList<String>();
			for(int i=0; i<Math.min(lights.length, 5); i++){
				String string = lights[i];
				lightsList.add(string);
			}
			LightAdapter lightAdapter = new LightAdapter(this, R.layout.layout_carlights_item, lightsList);
			mLight_point_gv.setAdapter(lightAdapter);
		}else{
			// With no light data, the whole light section is hidden instead of showing an empty
			// grid.
			mLightWrap.setVisibility(View.GONE);
		}
	}

	
	private void initView() {
		FrameLayout back_frame = (FrameLayout) findViewById(R.id.back_frame_btn);
		back_frame.setOnClickListener(this);
		((TextView) findViewById(R.id.title_text)).setText("车辆选择");
		mId_content = (LinearLayout) findViewById(R.id.id_content); // 详情部分满屏
		mTitle_right_button_one = (TextView) findViewById(R.id.title_right_button_one); // 收藏部分
		mTitle_right_button_two = (ImageView) findViewById(R.id.title_right_button_two);  // 分享部分
		mContent_wrap = (LinearLayout) findViewById(R.id.content_wrap);
		mTop_imgs_banner = (BannerView) findViewById(R.id.top_imgs_banner);
		mTv_car_type_name_view = (TextView) findViewById(R.id.tv_car_type_name_view);
		mDetail_car_cp = (TextView) findViewById(R.id.detail_car_cp);   
		mDetail_car_np = (TextView) findViewById(R.id.detail_car_np); 
		// setFlags replaces the paint's existing flags with strike-through plus anti-alias. This
		// strikes through the new-car price.
		mDetail_car_np.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG
                | Paint.ANTI_ALIAS_FLAG);  // 设置中划线
		mTips_box = (LinearLayout) findViewById(R.id.tips_box); 
		mDebt_pay_infor = (TextView) findViewById(R.id.debt_pay_infor); 
		mCheck_more_infor = (TextView) findViewById(R.id.check_more_infor); 
		mCar_long_tv = (TextView) findViewById(R.id.car_long_tv); 
		mCar_licmonth_tv = (TextView) findViewById(R.id.car_licmonth_tv);
		mCar_licdate_tv = (TextView) findViewById(R.id.car_licdate_tv);
		mCar_place_tv = (TextView) findViewById(R.id.car_place_tv);
		mCar_emkind_tv = (TextView) findViewById(R.id.car_emkind_tv);
		mCar_gearbox_tv = (TextView) findViewById(R.id.car_gearbox_tv);
		mCar_emissions_tv = (TextView) findViewById(R.id.car_emissions_tv);
		mLightWrap = (LinearLayout) findViewById(R.id.light_wrap); 
		mLight_point_gv = (AtMostGridView) findViewById(R.id.light_point_gv);
		mImmediate_consulting_btn = (Button) findViewById(R.id.immediate_consulting_btn);
		mHot_analysis = (TextView) findViewById(R.id.hot_analysis);
		mOwner_description = (TextView) findViewById(R.id.owner_description);
		mCut_price_btn = (Button) findViewById(R.id.cut_price_btn);
		mCut_price_et = (EditText) findViewById(R.id.cut_price_et);
		mCar_img_lv = (AtMostListView) findViewById(R.id.car_img_lv);  //展示车辆外观
		mScrollWrap = (ScrollView) findViewById(R.id.my_scroll_wrap);
		mCarnoTv=(TextView) findViewById(R.id.tv_carno_view);
		// 底部导航栏
		id_tab_bottom_home = (LinearLayout) findViewById(R.id.id_tab_bottom_home);
		id_tab_bottom_buycar = (LinearLayout) findViewById(R.id.id_tab_bottom_buycar);
		id_tab_bottom_zx = (LinearLayout) findViewById(R.id.id_tab_bottom_zx);
		id_tab_bottom_mine = (LinearLayout) findViewById(R.id.id_tab_bottom_mine);
		
		id_tab_bottom_home.setOnClickListener(this);
		id_tab_bottom_buycar.setOnClickListener(this);
		id_tab_bottom_zx.setOnClickListener(this);
		id_tab_bottom_mine.setOnClickListener(this);
		
		mCheck_more_infor.setOnClickListener(this);
		mImmediate_consulting_btn.setOnClickListener(this);
		mCut_price_btn.setOnClickListener(this);
		mTitle_right_button_one.setOnClickListener(this);
		mTitle_right_button_two.setOnClickListener(this);
		
		// Limits the bargain field to a price with at most one point and two decimals. Each
		// keystroke is either accepted unchanged or dropped.
		InputFilter filter = new InputFilter(){
			@Override
			public CharSequence filter(CharSequence source, int start,
					int end, Spanned dest, int dstart, int dend) {
				String dValue = source.toString();
				// 输入后留下的原有文字（被替换的部分不算）
				String valueString = (dest.subSequence(0, dstart).toString()
						+ dest.subSequence(dend, dest.length())).trim();
				// The rules test that text and where the input goes.
				// Each rejected insertion is replaced by "", and rules are tried in order, first
				// match wins.
				if(TextUtils.isEmpty(valueString) && dValue.equals(".")){//首位不能是小数点
					dValue = "";
					Log.d("CarDetail", "1");
				}else if(valueString.equals("0") && dstart > 0 && !dValue.equals(".")){//首位为0时后面只能接小数点
					dValue = "";
					Log.d("CarDetail", "2");
				}else if(valueString.indexOf(".") >= 0 && dValue.equals(".")){ //有且只能有一个小数点
					dValue = "";
					Log.d("CarDetail", "3");
				}else if(valueString.length() > 2 && valueString.indexOf(".") == valueString.length() - 3
						&& dstart > valueString.indexOf(".")){//小数点后面只能保留两位。
					dValue = "";
					Log.d("CarDetail", "4");
				}
				// Returning "" cancels the insertion. Returning the unchanged source text keeps
				// it.
				return dValue;
			}
		};
		
		mCut_price_et.setFilters(new InputFilter[]{filter});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_frame_btn:
			// Leaves with RESULT_CANCELED so that a caller waiting for a result sees no selection.
			setResult(RESULT_CANCELED);
			finish();
			break;
		case R.id.title_right_button_one:
			addToCollection();  //添加到收藏
			break;
		case R.id.title_right_button_two:
			startShare();  //打开分享
			break;
		case R.id.check_more_infor:
			Intent carconfiguration=new Intent(CarDetailActivity.this,CarConfigureActivity.class);
			// Both extras come from the loaded details, so this depends on refreshUI having run.
			carconfiguration.putExtra("cfid", mCarDetailData.getCfid());
			carconfiguration.putExtra("cname", mCarDetailData.getNa());
			startActivity(carconfiguration);
			break;
		case R.id.immediate_consulting_btn: //立即咨询
		// The consult button and the consult tab share one branch. ACTION_CALL places the call
		// directly instead of opening the dialer, and Android only allows that with the CALL_PHONE
		// permission.
		case R.id.id_tab_bottom_zx: // 电话拨号
			Intent intent=new Intent(Intent.ACTION_CALL,Uri.parse("tel:4000000000"));
			startActivity(intent);
			break;
		case R.id.cut_price_btn: // 砍价
			cutPrice();
			break;
		case R.id.id_tab_bottom_home:
			// The home tab here adds a price-drop reminder, and the mine tab below books the car.
			priceDownNotice();
			break;
		case R.id.id_tab_bottom_mine:
			appointmentCar();
			break;
		case R.id.id_tab_bottom_buycar: // 滚动到砍价部分并弹出软键盘。
			View view = findViewById(R.id.cut_price_wrap);
			// getBottom is measured from the top of the view's own parent.
			int offset = view.getBottom(); //获取视图底部相对父布局顶部的位置。
			// Scrolls so the bottom of the bargain block sits at mid-screen. For example, bottom
			// 1800 with a scroll view 1000 high gives dy = 1300.
			int dy = offset - mScrollWrap.getHeight()/2;
			mScrollWrap.scrollTo(0, dy);
			// The field must hold focus before showSoftInput can open the keyboard for it.
			mCut_price_et.requestFocus(); //添加焦点
			InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
			imm.showSoftInput(mCut_price_et, 0);//让软键盘显示
			break;
		default:
			break;
		}
	}
	/**
	 * 调用三方分享接口。
	 */
	private void startShare() {
		// The same page link, built from mCarId, is used as the share text, the URL and the title
		// URL.
		String url = "http://www.carshare.example/Public/Uploads/html/"+mCarId+".html";
		OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        // 分享标题。 
        oks.setTitle("保盟");
        // 分享文本
        oks.setText("我向您分享 "+url);
        oks.setUrl(url);
        oks.setTitleUrl(url);
    
        // 启动分享GUI
        oks.show(this);
	}

	/**
	 * 添加至收藏
	 */
	private void addToCollection(){
		// 如果未登录，先登录。
		if(CarUserManager.shareUserData().getLoginStatus() == 0){
			runToTargetActivity(CarLoginActivity.class, -1);
		}else{
			showLoadingDialog(null, "添加收藏中", false);
			// The three personDo callers differ only in the action code ("c" here, "r" and "b"
			// below) and their messages. A ret of 0 counts as success, any other ret as a refusal,
			// and an unparsable reply as a failed request.
			CarHttpManager.getInstance().personDo(mCarId, CarUserManager.shareUserData().getmId(), "c", new CarHttpRequestListener() {
				
				@Override
				public void onSuccess(String data) {
					BaseCarResData result = FastJsonUtils.toBeanResult(data, BaseCarResData.class);
					if(result != null){
						if(result.getRet() == 0){
							// The button text changes only on success and only for this screen
							// instance. A reload does not restore it.
							mTitle_right_button_one.setText("已收藏");
							BaseApplication.getInstance().showToastMsg("收藏成功");
						}else{
							BaseApplication.getInstance().showToastMsg("收藏失败");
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
	
	private void priceDownNotice(){
		// 如果未登录，先登录。
		if(CarUserManager.shareUserData().getLoginStatus() == 0){
			runToTargetActivity(CarLoginActivity.class, -1);
		}else{
			showLoadingDialog(null, "添加提醒中", false);
			// Same flow as adding a favourite, with action code "r" and reminder messages.
			CarHttpManager.getInstance().personDo(mCarId, CarUserManager.shareUserData().getmId(), "r", new CarHttpRequestListener() {
				@Override
				public void onSuccess(String data) {
					BaseCarResData result = FastJsonUtils.toBeanResult(data, BaseCarResData.class);
					if(result != null){
						if(result.getRet() == 0){
							BaseApplication.getInstance().showToastMsg("添加提醒成功");
						}else{
							BaseApplication.getInstance().showToastMsg("添加提醒失败");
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
	
	private void appointmentCar(){
		// 如果未登录，先登录。
		if(CarUserManager.shareUserData().getLoginStatus() == 0){
			runToTargetActivity(CarLoginActivity.class, -1);
		}else{
			showLoadingDialog(null, "预约中", false);
			// Same flow as adding a favourite, with action code "b" and booking messages.
			CarHttpManager.getInstance().personDo(mCarId, CarUserManager.shareUserData().getmId(), "b", new CarHttpRequestListener() {
				@Override
				public void onSuccess(String data) {
					BaseCarResData result = FastJsonUtils.toBeanResult(data, BaseCarResData.class);
					if(result != null){
						if(result.getRet() == 0){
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
	
	private void cutPrice(){
		if(CarUserManager.shareUserData().getLoginStatus() == 0){
			runToTargetActivity(CarLoginActivity.class, -1);
		}else{
			// The trimmed text has already passed the input filter, so it is either empty or a
			// decimal with at most two places.
			String price = mCut_price_et.getText().toString().trim();
			String curPrice = mCarDetailData.getCp(); //获取当前的车辆价格。
			// The comparison runs before the empty check and only when both strings are present.
			// An offer equal to or above the price is refused. For example, with cp "8.5" an offer
			// of "9" or "8.5" shows the toast and sends nothing.
			if(!TextUtils.isEmpty(curPrice) && !TextUtils.isEmpty(price) && Float.valueOf(price) >= Float.valueOf(mCarDetailData.getCp())){
				BaseApplication.getInstance().showToastMsg("报价不能高于车价");
				return;
			}
			if(TextUtils.isEmpty(price)){
				BaseApplication.getInstance().showToastMsg("请先输入报价");
				return;
			}else{
				showLoadingDialog(null, "申请砍价中", false);
				// Sends the member id, the offer string exactly as typed and the car id.
				CarHttpManager.getInstance().cutPrice(CarUserManager.shareUserData().getmId(), price, mCarId, new CarHttpRequestListener() {
					@Override
					public void onSuccess(String data) {
						BaseCarResData result = FastJsonUtils.toBeanResult(data, BaseCarResData.class);
						if(result != null){
							if(result.getRet() == 0){
								BaseApplication.getInstance().showToastMsg("砍价成功，请等待车主回复");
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
		}
	}
	
	// 展示指示灯的适配器。
	class LightAdapter extends CustomAdapter<String>{

		/**
		 * Each light string becomes one grid cell. bindView reads the inherited data list by
		 * position.
		 */
		public LightAdapter(Context context, int resource,
				List<String> objects) {
			super(context, resource, objects);
		}

		@Override
		protected View bindView(int position, View convertView) {
			String nameString = data.get(position);
			TextView name = ViewHolder.get(convertView, R.id.light_name, TextView.class);
			// Shows the raw light string as the cell label.
			setText(name, nameString);
			return convertView;
		}
		
	}
	//侧面视图适配器。
	class SideImgAdapter extends CustomAdapter<String> implements View.OnClickListener{

		/**
		 * Holds the photo URLs built in refreshUI. bindView loads each one and labels it by its
		 * position.
		 */
		public SideImgAdapter(Context context, int resource,
				List<String> objects) {
			super(context, resource, objects);
		}

		@Override
		protected View bindView(int position, View convertView) {
			final String imgResource = data.get(position);
			ImageView sideImg = ViewHolder.get(convertView, R.id.side_img, ImageView.class);
			TextView sideName = ViewHolder.get(convertView, R.id.side_name, TextView.class);
			// The position is kept in the tag, because one listener, this adapter, serves every
			// image.
			sideImg.setTag(position);
			sideImg.setOnClickListener(this);
			// 加载图片
			ImageLoader.getInstance().displayImage(imgResource, sideImg, new DisplayImageOptions.Builder().cacheOnDisc(true).cacheInMemory(true).build(), new SimpleImageLoadingListener() {

				// The loading callbacks take no action, and the image view is left as ImageLoader
				// sets it.
				@Override
				public void onLoadingStarted(String imageUri, View view) {
				}

				@Override
				public void onLoadingFailed(String imageUri, View view,
						FailReason failReason) {
					switch (failReason.getType()) {
						case IO_ERROR:
							break;
						case DECODING_ERROR:
							break;
						case NETWORK_DENIED:
							break;
						case OUT_OF_MEMORY:
							break;
						case UNKNOWN:
							break;
					}

				}

				@Override
				public void onLoadingComplete(String imageUri, View view,
						Bitmap loadedImage) {

				}
			});
			// Only positions 0 to 5 have a name. Any later photo gets an empty label.
			String name = "";
			switch (position) {
			case 0:
				name = "45度角";
				break;
			case 1:
				name = "侧面";
				break;
			case 2:
				name = "前排";
				break;
			case 3:
				name = "仪表盘";
				break;
			case 4:
				name = "中控";
				break;
			case 5:
				name = "发动机舱";
				break;

			default:
				break;
			}
			setText(sideName, name);
		
			return convertView;
		}

		@Override
		public void onClick(View v) {
			// The position stored in the tag during bindView picks the starting image in the
			// pager.
			int position = (Integer) v.getTag();
				Intent intent = new Intent(mContext, ImagePagerActivity.class);
				// The cast needs data to be an ArrayList. refreshUI passes an ArrayList of URLs.
				intent.putExtra("image_urls", (ArrayList<String>)data);
				// The pager receives the full URL list plus the tapped index, so the user can
				// swipe to the other photos.
				intent.putExtra("image_index", position);
				mContext.startActivity(intent);
		}
		
	}
}
