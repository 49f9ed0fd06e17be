/*
 * Shows four bottom-bar tabs in one content container, switching between them by hiding every tab
 * fragment already created and then showing or lazily adding the chosen one, all in a single
 * transaction. Bar clicks, the HomeTabChangeListener callback and a tab-switch broadcast carrying
 * an index all end up in setTabSelection, and onCreate calls it with 0. The back key has to be
 * pressed twice within two seconds before the application is asked to exit. A JPush alias path
 * posts the user id, with its dashes removed, to a handler that registers it, and a timeout result
 * reposts the request a minute later.
 */
package com.car.app.activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.talvano.app.BaseActivity;
import com.talvano.app.BaseApplication;
import com.talvano.app.R;
import com.talvano.app.data.UserDataManager;
import com.talvano.app.tool.UtilLog;
import com.car.app.listener.HomeTabChangeListener;
import com.example.jpushdemo.ExampleUtil;

import java.util.Set;

public class CarSaleMainActivity extends BaseActivity implements View.OnClickListener,HomeTabChangeListener{
	/**
	 * The fragment manager is assigned in onCreate before the first setTabSelection call, which
	 * uses it to begin each transaction.
	 */
	private FragmentManager fragmentManager;
	/**
	 * Each tab field stays null until its tab is first selected, and hideFragments and
	 * setTabSelection read null as "not yet added to the container".
	 */
	private CarHomeTab mTab01;
	private CarBuyTab mTab02;
	private CarAskTab mTab03;
	private CarSaleMineTab mTab04;
	private BroadcastReceiver mTabSwitchReceiver;
	
	/**
	 * Each bar container holds an ImageButton and a TextView, which resetBtn and setTabSelection
	 * look up by id and restyle.
	 */
	private LinearLayout id_tab_bottom_home,id_tab_bottom_buycar,id_tab_bottom_mine,id_tab_bottom_zx;

	/**
	 * Holds the time of the last back press that showed the toast. It starts at 0, so the first
	 * press always gives the toast, because any current time minus 0 is more than 2000.
	 */
	private long exitTime = 0;
	
	//消息通道
	public static boolean isForeground = false;
	/**
	 * The action MessageReceiver matches; KEY_MESSAGE and KEY_EXTRAS name the extras it reads.
	 */
	public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
	public static final String KEY_TITLE = "title";
	public static final String KEY_MESSAGE = "message";
	public static final String KEY_EXTRAS = "extras";
	private final int SOCKET_CONNECT_SUCCESS = 0;
	private MessageReceiver mMessageReceiver;
	
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {									
			super.handleMessage(msg);
			// Once the inherited isActivityEnd flag is set, queued messages are dropped before the
			// switch.
			if(isActivityEnd){
				return;
			}
			
			int type = msg.what;
			switch(type){
			case SOCKET_CONNECT_SUCCESS:{//socket连接成功	
				break;
			}		
			
			}
		}
	};	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.car_fragment_sale_main);
		initData();
		initViews();
		// The fragment manager must be set, and the views found by initViews, before
		// setTabSelection runs, because it uses both.
		fragmentManager = getFragmentManager();
		setTabSelection(0);
	
	}
	
	private void initData(){
		initBroadCast();
	}
	
	private void initBroadCast(){
		mTabSwitchReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if(intent.getAction().equals("com.talvano.app.carmainactivity.tabswitch")){
					// A missing extra yields -1 and is ignored. Any other value goes to
					// setTabSelection unchecked.
					int pos = intent.getIntExtra("tab_index", -1);
					Log.i("CarSaleMain", "mTabSwitchReceiver onReceive " + pos);
					if(pos != -1){
						CarSaleMainActivity.this.setTabSelection(pos);
					}
				}
			}
		};
		IntentFilter intentFilter = new IntentFilter("com.talvano.app.carmainactivity.tabswitch");
		// Priority only affects ordered broadcasts, where higher-priority receivers run first.
		intentFilter.setPriority(1000);
		// Registered here in onCreate and unregistered in onDestroy, so these two calls must stay
		// paired.
		registerReceiver(mTabSwitchReceiver, intentFilter);
		Log.e("CarSaleMain", "register broadcast");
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
		// Maps each bar container to its index, 0 to 3, in the same order the cases of
		// setTabSelection use.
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
		// The home tab gets this activity as its listener in setTabSelection, so it can switch
		// tabs through here.
		setTabSelection(tabNum);
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			// Example: with exitTime 0, a press at 10000 ms gives a difference of 10000, above
			// 2000, so the toast shows and exitTime becomes 10000. A press at 11500 gives 1500, so
			// the application exits.
			if((System.currentTimeMillis()-exitTime) > 2000){  
		    	Toast.makeText(CarSaleMainActivity.this, "再按一次返回键退出程序", Toast.LENGTH_SHORT).show();                                
		    	exitTime = System.currentTimeMillis();  
		    } else {
		        BaseApplication.getInstance().exit();
		    }

		}
		return false;
	}

	/**
	 * 根据传入的参数来设置选中的tab页
	 * 
	 * @param pos
	 *            每个tab页对应的下标。与底部导航栏的排列从0开始对应。
	 */
	private void setTabSelection(int pos) {
		// First every icon is set to normal and every label to grey; the switch below then
		// highlights only the chosen tab.
		resetBtn();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// Every tab that exists is hidden in this same transaction, so after the commit only the
		// selected one stays visible. An index outside 0 to 3 leaves every tab hidden and no icon
		// highlighted.
		hideFragments(transaction);
		switch (pos) {
		case 0:
			((ImageButton) id_tab_bottom_home.findViewById(R.id.btn_tab_bottom_home)).setImageResource(R.drawable.car_icon_tab_home_sel);
			((TextView)id_tab_bottom_home.findViewById(R.id.tv_tabbottom_home)).setTextColor(getResources().getColor(R.color.tab_bottom_selected_color));
			// A tab is created and added to R.id.id_content only the first time it is chosen.
			// Later selections just show it, so its fragment instance and state survive tab
			// switches.
			if (mTab01 == null) {// 如果mTab01为空，则创建一个并添加到界面上
				mTab01 = new CarHomeTab(this, this);
				// Only the home tab is given the tab-change listener.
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
				mTab04 = new CarSaleMineTab(this, this);
				transaction.add(R.id.id_content, mTab04);
			} else {// 如果mTab04不为空，则直接将它显示出来
				transaction.show(mTab04);
			}
			break;
		}

		// This commits even after the activity has saved its state, for example when the
		// tab-switch broadcast arrives in the background. The cost is that this change can be lost
		// if the activity is then recreated.
		transaction.commitAllowingStateLoss();
	}

	/**
	 * 将所有的Fragment都置为隐藏状态。
	 * 
	 * @param transaction
	 *            用于对Fragment执行操作的事务
	 */
	private void hideFragments(FragmentTransaction transaction) {
		// Each null check skips a tab that has not been created yet.
		if (mTab01 != null) {
			transaction.hide(mTab01);
		}
		if (mTab02 != null) {
			transaction.hide(mTab02);
		}
		if (mTab03!= null) {
			transaction.hide(mTab03);
		}
		if (mTab04 != null) {
			transaction.hide(mTab04);
		}
	}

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
		// mMessageReceiver is assigned only in registerMessageReceiver, so it is null unless that
		// ran. The tab-switch receiver is always registered in onCreate, so it needs no check.
		if (mMessageReceiver != null) {
			unregisterReceiver(mMessageReceiver);
		}
		unregisterReceiver(mTabSwitchReceiver);
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		isForeground = false;
		super.onPause();
	}

	@Override
	protected void onResume() {
		isForeground = true;
		super.onResume();
	}
	
	//消息通道
	private void initJpush(){
		// Sets the alias first, then registers the receiver for pushed messages.
		setAlias();
		registerMessageReceiver();		
	}
	
	public void registerMessageReceiver() {
		mMessageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		filter.setPriority(1000);
		filter.addAction(MESSAGE_RECEIVED_ACTION);
		registerReceiver(mMessageReceiver, filter);
	}
	public class MessageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Builds a display string from the message extra, and appends the extras line only
			// when ExampleUtil.isEmpty says it has content.
			if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
				String messge = intent.getStringExtra(KEY_MESSAGE);
				String extras = intent.getStringExtra(KEY_EXTRAS);
				StringBuilder showMsg = new StringBuilder();
				showMsg.append("message : " + messge + "\n");
				if (!ExampleUtil.isEmpty(extras)) {
					showMsg.append("extras : " + extras + "\n");
				}
			}
		}
	}
	
	/**
	 * The message code mJpushHandler handles. Both the first alias attempt and the timed retry use
	 * it.
	 */
	private static final int MSG_SET_ALIAS = 1001;
	private void setAlias(){
		// Every "-" is removed from the user id, so "ab-12-cd" becomes the alias "ab12cd".
		String alias = UserDataManager.shareUserData().getmId().replace("-", "");
		// The first attempt goes through the handler, the same path the timeout retry in
		// mAliasCallback takes.
		mJpushHandler.sendMessage(mJpushHandler.obtainMessage(MSG_SET_ALIAS,alias));
		
	}
	private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			String logs ;
			// Code 0 logs success. Code 6002 reposts the same alias after 1000 * 60 = 60000 ms.
			// Any other code only builds a failure text.
			switch (code) {
			case 0:
				logs = "Set tag and alias success";
				 UtilLog.v(logs);
				break;

			case 6002:
				// 超时，60秒后重试
				mJpushHandler.sendMessageDelayed(mJpushHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 60);
				break;

			default:
				logs = "Failed with errorCode = " + code;
			}
		}

	};
	/**
	 * For MSG_SET_ALIAS it passes msg.obj as the alias, with null tags, to JPush and routes the
	 * result to mAliasCallback. Repeated 6002 results therefore keep retrying once a minute.
	 */
	private final Handler mJpushHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			switch (msg.what) {

			case MSG_SET_ALIAS:
				
				JPushInterface.setAliasAndTags(getApplicationContext(), (String) msg.obj, null,
						mAliasCallback);
				break;			
			default:
			}
		}

	};
	
	
}
