/*
 * Runs the "mine" tab: it shows the account line and a recommendation panel, and routes each menu
 * entry to the screen it opens. Settings, history, loan and about open for anyone; every other
 * entry first checks that the stored user id is non-empty and otherwise opens the login screen
 * instead. The account line is filled on view creation and again on every resume, along with a new
 * recommendation fetch, so returning from login shows the phone number. The host activity comes
 * from the two-argument constructor or from onAttach and is the context for the screens it starts.
 */
package com.car.app.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvano.app.BaseActivity;
import com.talvano.app.R;
import com.car.app.data.CarUserManager;
import com.car.app.listener.CarLoginListener;
import com.car.app.listener.RecommentViewListener;
import com.car.app.view.RecommentListView;

@SuppressLint("NewApi")
public class CarMineTab extends Fragment implements View.OnClickListener{

	private boolean isFragmentEnd = false;
	/**
	 * Both this and mParentActivity point at the host activity once onAttach has run.
	 */
	private Context mContext = null;
	private BaseActivity mParentActivity = null;
	private TextView tv_account_view;
	private RecommentListView rlv_recomment_view;
	
	private boolean isLogin = false;
	
	/**
	 * The no-arg constructor is the one the platform uses when it recreates the fragment. In that
	 * case onAttach sets mContext and mParentActivity.
	 */
	public CarMineTab() {
	}
	
	public CarMineTab(Context context, BaseActivity activity) {
		mContext = context;
		mParentActivity = activity;
	}
	
	/**
	 * Also runs for a tab the framework recreates through the no-argument constructor, so the host
	 * is always known.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
		mParentActivity = (BaseActivity) activity;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.car_fragment_tab_mine, container, false);
		
		// Views are bound before updateView, which writes into tv_account_view.
		initView(v);
		updateView();
		return v;
	}
	
	private void initView(View v){
		tv_account_view = (TextView) v.findViewById(R.id.tv_account_view);
		
		FrameLayout fl_recomment_history = (FrameLayout) v.findViewById(R.id.fl_recomment_history);
		fl_recomment_history.setOnClickListener(mMineClickListener);
		
		FrameLayout fl_reduce_history = (FrameLayout) v.findViewById(R.id.fl_reduce_history);
		fl_reduce_history.setOnClickListener(mMineClickListener);
		
		FrameLayout fl_notify_view = (FrameLayout) v.findViewById(R.id.fl_notify_view);
		fl_notify_view.setOnClickListener(mMineClickListener);
		
		FrameLayout fl_collect_history = (FrameLayout) v.findViewById(R.id.fl_collect_history);
		fl_collect_history.setOnClickListener(mMineClickListener);
		
		FrameLayout fl_dingyue_history = (FrameLayout) v.findViewById(R.id.fl_dingyue_history);
		fl_dingyue_history.setOnClickListener(mMineClickListener);
		
		FrameLayout fl_read_history_view = (FrameLayout) v.findViewById(R.id.fl_read_history_view);
		fl_read_history_view.setOnClickListener(mMineClickListener);
		
		FrameLayout fl_setting_view = (FrameLayout) v.findViewById(R.id.fl_setting_view);
		fl_setting_view.setOnClickListener(mMineClickListener);
		
		LinearLayout rl_mine_borrow_view = (LinearLayout) v.findViewById(R.id.rl_mine_borrow_view);
		rl_mine_borrow_view.setOnClickListener(mMineClickListener);
		
		LinearLayout rl_mine_about_us_view = (LinearLayout) v.findViewById(R.id.rl_mine_about_us_view);
		rl_mine_about_us_view.setOnClickListener(mMineClickListener);
		
		LinearLayout rl_mine_connect_view = (LinearLayout) v.findViewById(R.id.rl_mine_connect_view);
		rl_mine_connect_view.setOnClickListener(mMineClickListener);
		
		RelativeLayout rl_grzx_view = (RelativeLayout) v.findViewById(R.id.personalinfor_edit_wrap);
		rl_grzx_view.setOnClickListener(mMineClickListener);
		
		rlv_recomment_view = (RecommentListView) v.findViewById(R.id.rlv_recomment_view);
		// The panel's "more" button opens the full recommendation list.
		rlv_recomment_view.setmRecommentViewListener(mRecommentViewListener);
	}
	
	private RecommentViewListener mRecommentViewListener = new RecommentViewListener(){

		@Override
		public void onMoreBtnAction() {
			runRecomment();
		}
		
	};
	
	/**
	 * An empty user id means not signed in, so the line asks the user to log in; otherwise it
	 * shows the stored phone number.
	 */
	private void updateView(){
		if(TextUtils.isEmpty(CarUserManager.shareUserData().getmId())){
			tv_account_view.setText("请登录");
		}
		else{
			tv_account_view.setText("联系电话:"+CarUserManager.shareUserData().getmPhone());
		}
	}
	
	private void runRecomment(){
		Intent intent = new Intent();
		intent.setClass(mParentActivity, CarMineRecommentListActivity.class);
		this.startActivity(intent);
	}
	
	/**
	 * The success callback does nothing; the account line is refreshed by onResume when this tab
	 * comes back.
	 */
	private void runToLogin(){
		CarLoginActivity.startActivity(mParentActivity,new CarLoginListener(){

			@Override
			public void onLoginSuccess() {
				
			}});
	}
	
	private void connectUs(){
		// ACTION_DIAL only opens the dialer with the number filled in; the user still places the
		// call.
		Intent intent=new Intent(Intent.ACTION_DIAL); 
		Uri data=Uri.parse("tel:4000000000"); 
		intent.setData(data); 
		mParentActivity.startActivity(intent);
	}
	
	private void runToAbout(){
		Intent intent = new Intent();
		intent.setClass(mParentActivity, CarAboutActivity.class);
		mParentActivity.startActivity(intent);
	}
	
	private void runToDaiKuan(){
		Intent intent = new Intent();
		intent.setClass(mParentActivity, CarDaiKuanActivity.class);
		mParentActivity.startActivity(intent);
	}
	
	private void runToSetting(){
		Intent intent = new Intent();
		intent.setClass(mParentActivity, CarMineSettingActivity.class);
		mParentActivity.startActivity(intent);
	}
	
	private void runToYuyue(){
		Intent intent = new Intent();
		intent.setClass(mParentActivity, CarMineYuYueActivity.class);
		mParentActivity.startActivity(intent);
	}
	
	private void runKanJia(){
		Intent intent = new Intent();
		intent.setClass(mParentActivity, CarMineKanJiaActivity.class);
		// Started through the fragment rather than the host, which needs the fragment to be
		// attached.
		this.startActivity(intent);
	}
	
	private void runReduce(){
		Intent intent = new Intent();
		intent.setClass(mParentActivity, CarMineReduceActivity.class);
		this.startActivity(intent);
	}
	
	private void runDingYue(){
		Intent intent = new Intent();
		intent.setClass(mParentActivity, CarMineSubscribeListActivity.class);
		this.startActivity(intent);
	}
	
	private void runCollect(){
		Intent intent = new Intent();
		intent.setClass(mParentActivity, CarMineCollectActivity.class);
		this.startActivity(intent);
	}
	
	private void runHistory(){
		Intent intent = new Intent();
		intent.setClass(mParentActivity, CarMineHistoryActivity.class);
		this.startActivity(intent);
	}
	
	private View.OnClickListener mMineClickListener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			// The first four cases open without a login check; every other id falls to the default
			// branch.
			switch (v.getId()) {
			case R.id.fl_setting_view://设置
				runToSetting();
				break;
			case R.id.fl_read_history_view://历史
				runHistory();
				break;
			case R.id.rl_mine_borrow_view://贷款
				runToDaiKuan();
				break;
			case R.id.rl_mine_about_us_view://关于我们
				runToAbout();
				break;
			default:
				// For a signed-out user, any gated entry leads to the login screen and the target
				// screen is not opened afterwards.
				if(TextUtils.isEmpty(CarUserManager.shareUserData().getmId())){
					runToLogin();
				}
				else{
					// Only signed-in users reach this second switch on the same id.
					switch (v.getId()) {
					case R.id.fl_setting_view://设置
						runToSetting();
						break;
					case R.id.fl_recomment_history://预约
						runToYuyue();
						break;
					case R.id.fl_reduce_history://砍价
						runKanJia();
						break;
					case R.id.fl_notify_view://降价通知
						runReduce();
						break;
					case R.id.fl_collect_history://收藏
						runCollect();
						break;
					case R.id.fl_dingyue_history://订制
						runDingYue();
						break;
					// Contacting support is gated behind login because it sits in the default
					// branch.
					case R.id.rl_mine_connect_view://联系我们
						connectUs();
						break;
					default:
						break;
					}
				}
				break;
			}
		}
		
	};

	@Override
	public void onClick(View v) {
		
	}
	
	@Override
    public void onResume() {
        super.onResume();
        // Each time the tab resumes the recommendation panel fetches its list again and the
        // account line is redrawn.
        rlv_recomment_view.startGetList();
        updateView();
    }
	
	@Override
	public void onDestroy() {
	        super.onDestroy();
	}
}
