/*
 * Fragment for the "mine" tab: it shows an account line, three entry tiles, a recommendation list
 * and a list filled from a server request. Each time its view is created and each time it resumes,
 * it refreshes the account text and requests data for the current user id. The HTTP success
 * callback passes the raw response to mHandler, which parses it into the adapter unless the
 * fragment has been destroyed. Tile clicks go to login when there is no user id. Otherwise the
 * setting tile opens settings directly, and the other two tiles branch on login status.
 */
package com.car.app.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talvano.app.BaseActivity;
import com.talvano.app.BaseApplication;
import com.talvano.app.BaseFragment;
import com.talvano.app.R;
import com.talvano.app.version.DialogCallBack;
import com.car.app.adapter.CarSaleMonthCarAdapter;
import com.car.app.data.CarUserManager;
import com.car.app.http.CarHttpManager;
import com.car.app.http.CarHttpRequestListener;
import com.car.app.listener.CarLoginListener;
import com.car.app.listener.RecommentViewListener;
import com.car.app.view.RecommentListView;

import org.json.JSONArray;
import org.json.JSONObject;

public class CarSaleMineTab extends BaseFragment implements View.OnClickListener {
	
	private TextView tv_account_view;
	
	/**
	 * Null until the first successful response. It keeps its last value across view recreation, so
	 * a rebuilt adapter starts with the previous data.
	 */
	private JSONArray mDataJsonArray;
	private LinearLayout no_month_car_view;
	private ListView list_view;
	private CarSaleMonthCarAdapter mAdapter;
	
	/**
	 * Set in onDestroy so that mHandler ignores responses arriving after the fragment is gone.
	 */
	private boolean isFragmentEnd = false;	
	private boolean isLogin = false;
	private final int GET_DATA_SUCCESS = 1;
	private final int GET_DATA_FAIL = 2;
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (isFragmentEnd) {
				return;
			}

			int type = msg.what;
			switch (type) {			
			case GET_DATA_SUCCESS: {// 获取数据成功
				// The raw response string from getDataRequest's success callback.
				String data = (String)msg.obj;
				handleData(data);
				break;
			}
			}
		}
	};
	
	/**
	 * Needed when the framework recreates the fragment; mContext and mParentActivity are then set
	 * by BaseFragment.onAttach.
	 */
	public CarSaleMineTab() {
		super();
	}

	/**
	 * Sets mContext and mParentActivity directly, which the tile actions and dialogs need.
	 */
	public CarSaleMineTab(Context context, BaseActivity activity) {
		super();
		mContext = context;
		mParentActivity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.car_fragment_tab_sale_mine, container, false);
		// initView must run before updateView and getDataRequest, because they use tv_account_view
		// and mAdapter. onResume repeats both of those steps on every resume.
		initView(view);
		updateView();
		getDataRequest();
		return view;
	}

	private void initView(View view){
		tv_account_view = (TextView)view.findViewById(R.id.tv_account_view);
		FrameLayout fl_upload_car_view = (FrameLayout)view.findViewById(R.id.fl_upload_car);
		fl_upload_car_view.setOnClickListener(mMineClickListener);
		FrameLayout fl_list_car_view = (FrameLayout)view.findViewById(R.id.fl_list_car);
		fl_list_car_view.setOnClickListener(mMineClickListener);
		FrameLayout fl_setting_view = (FrameLayout)view.findViewById(R.id.fl_setting_view);
		fl_setting_view.setOnClickListener(mMineClickListener);
		
		RecommentListView rlv_recomment_view = (RecommentListView)view.findViewById(R.id.rlv_recomment_view);
		rlv_recomment_view.setmRecommentViewListener(mRecommentViewListener);
		
		no_month_car_view = (LinearLayout)view.findViewById(R.id.no_month_car_view);
		// The empty-list placeholder stays hidden until handleData finds an empty array.
		no_month_car_view.setVisibility(View.GONE);
		list_view = (ListView)view.findViewById(R.id.list_view);
		mAdapter = new CarSaleMonthCarAdapter(mParentActivity,mDataJsonArray);
		list_view.setAdapter(mAdapter);
		
	}
	
	/**
	 * Expects a JSON object whose Data field holds a JSON array. The array replaces the adapter
	 * data; an empty one shows no_month_car_view, a non-empty one hides it. Any parse error returns
	 * with the views unchanged.
	 */
	private void handleData(String data){
		try{
			JSONObject object = new JSONObject(data);
			// getString coerces a non-string value to text, so Data may be a JSON array or a
			// string holding array text. For example, {"Data":[]} gives an empty array and shows
			// the placeholder.
			String dataStr = object.getString("Data");
			JSONArray  dataArray = new JSONArray(dataStr);
			mDataJsonArray = dataArray;
			mAdapter.setmDataJsonArray(mDataJsonArray);
			if(dataArray!=null&&dataArray.length()>0){
				no_month_car_view.setVisibility(View.GONE);
			}else{
				no_month_car_view.setVisibility(View.VISIBLE);
			}
		}catch(Exception ex){
			return;
		}
	}
	
	private void getDataRequest(){
		// The loading dialog is hidden in both callbacks.
		showLoadingDialog(null, "加载中", false);
		CarHttpManager.getInstance().getSaleCarMonth(CarUserManager.shareUserData().getmId() ,new CarHttpRequestListener() {
						@Override
						public void onSuccess(String data) {
							hiddenLoadingDialog();
							// Parsing and view updates are done through mHandler rather than here,
							// so they run on the handler's thread and are skipped once
							// isFragmentEnd is set.
							Message msg = Message.obtain();
							msg.what = GET_DATA_SUCCESS;
							msg.obj = data;							
							mHandler.sendMessage(msg);			
						}

						@Override
						public void onFail(String msg) {
							hiddenLoadingDialog();
							// On failure the server message is shown as a toast, and the list
							// keeps its previous data.
							BaseApplication.getInstance().showToastMsg(msg);				
						}
					});
	}
	
	private void updateView(){
		// An empty user id shows the login prompt; otherwise the text shows the stored phone
		// number.
		if(TextUtils.isEmpty(CarUserManager.shareUserData().getmId())){
			tv_account_view.setText("请登录");
		}else{
			tv_account_view.setText("联系电话:"+CarUserManager.shareUserData().getmPhone());
		}
	}
	
	@Override
	public void onClick(View arg0) {

	}
	
	private RecommentViewListener mRecommentViewListener = new RecommentViewListener(){
		@Override
		public void onMoreBtnAction(){
			runRecomment();
		}
	};
	
	private View.OnClickListener mMineClickListener = new View.OnClickListener(){
		@Override
		public void onClick(View arg0) {			
			// Without a user id, every tile leads to login.
			if(TextUtils.isEmpty(CarUserManager.shareUserData().getmId())){
				runToLogin();
			}else{					
				switch(arg0.getId()){
				case R.id.fl_setting_view:
					runToSetting();
					break;
				case R.id.fl_upload_car:
					runToUpload();
					break;
				case R.id.fl_list_car:
					runToUploadList();
					break;
				default:
					break;
				}
			}	
		}    			
	};
	
	private void runRecomment(){		
		Intent intent = new Intent();
		intent.setClass(mParentActivity,CarMineRecommentListActivity.class);
		startActivity(intent);
		
	}
	
	private void runToLogin(){
		CarLoginActivity.startActivity(mParentActivity, new CarLoginListener(){

			// The login result is not acted on here; the account line refreshes through updateView
			// when the fragment resumes.
			@Override
			public void onLoginSuccess() {
			}	
		});
	}
	
	private void runToSetting(){	
		Intent intent = new Intent();
		intent.setClass(mParentActivity, CarMineSettingActivity.class);
		mParentActivity.startActivity(intent);	
	}
	
	private void runToUploadList(){
		// Login status 2 opens the upload list, status 3 shows the stored note in a dialog, and
		// any other status opens the sale login screen. runToUpload follows the same three
		// branches.
		if(CarUserManager.shareUserData().getLoginStatus()==2){
			Intent intent = new Intent();
			intent.setClass(mParentActivity, CarSaleUploadListActivity.class);
			mParentActivity.startActivity(intent);	
		}else if(CarUserManager.shareUserData().getLoginStatus()==3){
			showConfirmNote(CarUserManager.shareUserData().getmMsgNote());
		}else{			
			Intent iLogin = new Intent();
			iLogin.setClass(mParentActivity, CarSaleLoginActivity.class);
			startActivity(iLogin);
		}
		
	}
	
	private void runToUpload(){
		if(CarUserManager.shareUserData().getLoginStatus()==2){
			Intent intent = new Intent();
			intent.setClass(mParentActivity, CarUpLoadFirstActivity.class);
			startActivity(intent);
		}else if(CarUserManager.shareUserData().getLoginStatus()==3){
			showConfirmNote(CarUserManager.shareUserData().getmMsgNote());
		}else{			
			Intent iLogin = new Intent();
			iLogin.setClass(mParentActivity, CarSaleLoginActivity.class);
			startActivity(iLogin);
		}	
	}
	
	private void showConfirmNote(String note){
		// The note is inflated into a custom dialog. Button one opens the dialer with a fixed
		// number already filled in, and ACTION_DIAL only opens the dialer without placing the
		// call. The other two buttons only close the dialog.
		View noteView = LayoutInflater.from(mContext).inflate(R.layout.car_layout_note_view, null);
		TextView tv_note_detail_view = (TextView)noteView.findViewById(R.id.tv_note_detail_view);
		tv_note_detail_view.setText(note);
		showCustomDialog(noteView,"提醒", "直接拨打 ", "取消",null,false, new DialogCallBack() {
			@Override
			public void onButtonOneClicked() {
				Intent intent = new Intent(Intent.ACTION_DIAL);
				Uri data = Uri.parse("tel:4000000000");
				intent.setData(data);
				mParentActivity.startActivity(intent);
			}

			@Override
			public void onButtonTwoClicked() {

			}

			@Override
			public void onButtonThreeClicked() {
			}
		});		
	}
	
	@Override
	public void onResume() {
		super.onResume();	
		// The account text and list are reloaded on every resume, so changes made on other screens
		// appear when the user returns.
		updateView();
		getDataRequest();
	}

	@Override
	public void onDestroy() {
		// The flag is set before super.onDestroy so that any message still queued for mHandler is
		// ignored.
		isFragmentEnd = true;
		super.onDestroy();
	}

}
