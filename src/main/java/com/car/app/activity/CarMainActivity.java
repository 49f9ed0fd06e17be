/*
 * Buyer main screen whose tab fragments are built lazily on first selection and afterwards only
 * hidden and shown, so each keeps its views and data. setTabSelection greys all four bottom
 * buttons and hides every created tab. It then highlights the chosen button and adds or shows its
 * fragment, all in one transaction. The static mPublicCarMainActivity hands this instance to other
 * screens and is cleared on destroy only while it still points here. The tab-switch receiver lives
 * from onCreate to onDestroy. A second back press within 2000 ms exits the application.
 */
package com.car.app.activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talvano.app.BaseActivity;
import com.talvano.app.BaseApplication;
import com.talvano.app.R;
import com.talvano.app.base.Constants;
import com.car.app.listener.HomeTabChangeListener;

/**
 * 联车买家主界面：首页、找车、咨询、我的四个tab放在R.id.id_content中。tab由底部按钮、
 * onTabChangeTo或带tab_index的tabswitch广播切换，都经过setTabSelection。
 */
public class CarMainActivity extends BaseActivity implements View.OnClickListener,HomeTabChangeListener{
	/**
	 * 当前的主界面，其它界面（我的收藏、预约等）借它切换tab
	 */
	public static CarMainActivity mPublicCarMainActivity = null;
	
	/**
	 * Must be set before the first setTabSelection, which onCreate calls last.
	 */
	private FragmentManager fragmentManager;
	/**
	 * Each tab field stays null until its index is first chosen; after that the same instance is
	 * shown and hidden, never replaced.
	 */
	private CarHomeTab mTab01;
	private CarBuyTab mTab02;
	private CarAskTab mTab03;
	private CarMineTab mTab04;
	/**
	 * Registered in onCreate and unregistered in onDestroy, so switches still arrive while another
	 * screen covers this one.
	 */
	private BroadcastReceiver mTabSwitchReceiver;
	
	private LinearLayout id_tab_bottom_home,id_tab_bottom_buycar,id_tab_bottom_mine,id_tab_bottom_zx;

	/**
	 * 上次按返回键的时间，2000毫秒内再按一次退出
	 */
	private long exitTime = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The saved fragments are not restored; the tabs are built again below.
		super.onCreate(null);
		// The newest main screen wins; creating a second one overwrites this field.
		mPublicCarMainActivity = this;
		setContentView(R.layout.car_fragment_main);
		initBroadCast();
		initViews();
		// initViews must run first because resetBtn uses the bottom views.
		fragmentManager = getFragmentManager();
		setTabSelection(0);
	}
	
	private void initBroadCast(){
		mTabSwitchReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if(Constants.CARMAINACTIVITY_TAB_SWITCH.equals(intent.getAction())){
					// A broadcast without tab_index reads -1 and is ignored by the check below.
					int pos = intent.getIntExtra("tab_index", -1);
					Log.i("CarMain", "mTabSwitchReceiver onReceive " + pos);
					// -1 means the extra is missing, so the broadcast is ignored.
					if(pos != -1){
						CarMainActivity.this.setTabSelection(pos);
					}
				}
			}
		};
		IntentFilter intentFilter = new IntentFilter(Constants.CARMAINACTIVITY_TAB_SWITCH);
		// Priority only orders delivery of ordered broadcasts; a plain broadcast reaches every
		// matching receiver anyway.
		intentFilter.setPriority(1000);
		registerReceiver(mTabSwitchReceiver, intentFilter);
	}
	
	private void initViews(){
		id_tab_bottom_home = (LinearLayout)findViewById(R.id.id_tab_bottom_home);
		id_tab_bottom_buycar = (LinearLayout)findViewById(R.id.id_tab_bottom_buycar);
		id_tab_bottom_zx = (LinearLayout)findViewById(R.id.id_tab_bottom_zx);
		id_tab_bottom_mine = (LinearLayout)findViewById(R.id.id_tab_bottom_mine);
		
		id_tab_bottom_home.setOnClickListener(this);
		id_tab_bottom_buycar.setOnClickListener(this);
		id_tab_bottom_zx.setOnClickListener(this);
		id_tab_bottom_mine.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_tab_bottom_home:	
			setTabSelection(0);
			break;
		case R.id.id_tab_bottom_buycar:
			setTabSelection(1);
			break;
		case R.id.id_tab_bottom_zx:
			setTabSelection(2);
			break;
		case R.id.id_tab_bottom_mine:
			setTabSelection(3);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onTabChangeTo(int tabNum){
		// The home tab is given this activity as its listener when created, so its content can
		// jump to another tab through here.
		setTabSelection(tabNum);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// exitTime starts at 0, so the first press always toasts. Example: a press at 10000 ms
		// stores that time; one at 11500 ms gives 1500 ≤ 2000 and exits, while one at 12500 ms
		// toasts again and restarts the window.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			// 第一次按只提示，2000毫秒内再按一次退出
			if((System.currentTimeMillis()-exitTime) > 2000){  
		    	Toast.makeText(CarMainActivity.this, "再按一次返回键退出程序", Toast.LENGTH_SHORT).show();                                
		    	exitTime = System.currentTimeMillis();  
		    } else {
		        BaseApplication.getInstance().exit();
		    }
			// super is never called for back, so the default close does not happen; only
			// BaseApplication.exit ends the screen this way.
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 根据传入的参数来设置选中的tab页
	 * 
	 * @param pos
	 *            每个tab页对应的下标。与底部导航栏的排列从0开始对应。
	 */
	private void setTabSelection(int pos) {
		// All buttons go grey first, so only the chosen one is highlighted when the switch below
		// has run.
		resetBtn();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// 已创建的tab只隐藏不移除，保留各自的视图和数据
		hideFragments(transaction);
		switch (pos) {
		case 0:
			((ImageButton) id_tab_bottom_home.findViewById(R.id.btn_tab_bottom_home)).setImageResource(R.drawable.car_icon_tab_home_sel);
			((TextView)id_tab_bottom_home.findViewById(R.id.tv_tabbottom_home)).setTextColor(getResources().getColor(R.color.tab_bottom_selected_color));
			// A new fragment is added visible, while every other created tab was hidden earlier in
			// this transaction.
			if (mTab01 == null) {// 如果mTab01为空，则创建一个并添加到界面上
				mTab01 = new CarHomeTab(this, this);
				// Only the home tab gets the tab-change listener.
				mTab01.setmHomeTabChangeListener(this);
				transaction.add(R.id.id_content, mTab01);
			} else {// 如果mTab01不为空，则直接将它显示出来				
				transaction.show(mTab01);
			}
			break;
		case 1:
			((ImageButton) id_tab_bottom_buycar.findViewById(R.id.btn_tab_bottom_buycar)).setImageResource(R.drawable.car_icon_tab_buycar_sel);
			((TextView) id_tab_bottom_buycar.findViewById(R.id.tv_tab_bottom_buycar)).setTextColor(getResources().getColor(R.color.tab_bottom_selected_color));
			if (mTab02 == null) {// 如果mTab02为空，则创建一个并添加到界面上
				mTab02 = new CarBuyTab(this, this);
				transaction.add(R.id.id_content, mTab02);
			} else {// 如果mTab02不为空，则直接将它显示出来
				transaction.show(mTab02);
			}
			break;
		case 2:
			((ImageButton) id_tab_bottom_zx.findViewById(R.id.btn_tab_bottom_zx)).setImageResource(R.drawable.car_icon_tab_ask_sel);
			((TextView) id_tab_bottom_zx.findViewById(R.id.tv_tab_bottom_zx)).setTextColor(getResources().getColor(R.color.tab_bottom_selected_color));
			if (mTab03 == null) {// 如果mTab03为空，则创建一个并添加到界面上
				mTab03 = new CarAskTab(this, this);
				transaction.add(R.id.id_content, mTab03);
			} else {// 如果mTab03不为空，则直接将它显示出来
				transaction.show(mTab03);
			}
			break;
		case 3:
			((ImageButton) id_tab_bottom_mine.findViewById(R.id.btn_tab_bottom_mine)).setImageResource(R.drawable.car_icon_tab_mine_sel);
			((TextView) id_tab_bottom_mine.findViewById(R.id.tv_tab_bottom_mine)).setTextColor(getResources().getColor(R.color.tab_bottom_selected_color));
			if (mTab04 == null) {// 如果mTab04为空，则创建一个并添加到界面上
				mTab04 = new CarMineTab(this, this);
				transaction.add(R.id.id_content, mTab04);
			} else {// 如果mTab04不为空，则直接将它显示出来
				transaction.show(mTab04);
			}
			break;
		}

		// A switch asked for by the broadcast may come after the state was saved, where commit()
		// would throw.
		transaction.commitAllowingStateLoss();
	}

	/**
	 * 将所有的Fragment都置为隐藏状态。
	 * 
	 * @param transaction
	 *            用于对Fragment执行操作的事务
	 */
	private void hideFragments(FragmentTransaction transaction) {
		// Tabs not yet created are skipped; hiding the one about to be shown is undone by its show
		// in the same transaction.
		if (mTab01 != null) {
			transaction.hide(mTab01);
		}
		if (mTab02 != null) {
			transaction.hide(mTab02);
		}
		if (mTab03 != null) {
			transaction.hide(mTab03);
		}
		if (mTab04 != null) {
			transaction.hide(mTab04);
		}
	}

	/**
	 * Sets all four buttons to their normal image and text_grey, the state setTabSelection starts
	 * from.
	 */
	private void resetBtn() {
		((ImageButton) id_tab_bottom_home.findViewById(R.id.btn_tab_bottom_home)).setImageResource(R.drawable.car_icon_tab_home_nor);
		((ImageButton) id_tab_bottom_buycar.findViewById(R.id.btn_tab_bottom_buycar)).setImageResource(R.drawable.car_icon_tab_buycar_nor);
		((ImageButton) id_tab_bottom_zx.findViewById(R.id.btn_tab_bottom_zx)).setImageResource(R.drawable.car_icon_tab_ask_nor);
		((ImageButton) id_tab_bottom_mine.findViewById(R.id.btn_tab_bottom_mine)).setImageResource(R.drawable.car_icon_tab_mine_nor);
		
		((TextView)id_tab_bottom_home.findViewById(R.id.tv_tabbottom_home)).setTextColor(getResources().getColor(R.color.text_grey));
		((TextView)id_tab_bottom_buycar.findViewById(R.id.tv_tab_bottom_buycar)).setTextColor(getResources().getColor(R.color.text_grey));
		((TextView)id_tab_bottom_zx.findViewById(R.id.tv_tab_bottom_zx)).setTextColor(getResources().getColor(R.color.text_grey));
		((TextView)id_tab_bottom_mine.findViewById(R.id.tv_tab_bottom_mine)).setTextColor(getResources().getColor(R.color.text_grey));
	}
	
	@Override
	protected void onDestroy() {
		// Unregistered here because onCreate registered it for the whole life of the screen.
		unregisterReceiver(mTabSwitchReceiver);
		// A newer main screen may already have replaced this one.
		if(mPublicCarMainActivity == this){
			mPublicCarMainActivity = null;
		}
		super.onDestroy();
	}
}
