/*
 * Shows the signed-in user's account tab: voucher counts, name, VIP level, phone and balance, all
 * filled from one profile request. Each onResume clears the cached profile and calls
 * getPersonalInfor, whose callback parses the reply into mInforData and hands it to
 * updateDataToView. Clicks all arrive in onClick, which opens other screens with extras taken from
 * mInforData or the balance text, or starts the appreciate flow. That flow runs through a confirm
 * dialog, then startAppreciate, then a fresh profile fetch. Dialogs are built through
 * showSimpleDialog and kept in mCustomDialog, so a new one first dismisses the last.
 */
package com.talvano.app.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvano.app.BaseActivity;
import com.talvano.app.BaseApplication;
import com.talvano.app.R;
import com.talvano.app.data.BMAppreciateResData;
import com.talvano.app.data.PersonalInforData;
import com.talvano.app.data.UserDataManager;
import com.talvano.app.http.HttpManager;
import com.talvano.app.http.HttpRequestListener;
import com.talvano.app.tool.FastJsonUtils;
import com.talvano.app.tool.SystemUtils;
import com.talvano.app.view.CircleImageView;
import com.zennolio.app.version.DialogCallBack;
import com.zennolio.app.version.WCCustomDialog;

import java.text.NumberFormat;

@SuppressLint("NewApi")
public class BMMainTabMine extends Fragment implements View.OnClickListener{
	

	private boolean isFragmentEnd=false;
	private Context mContext=null;
	private BaseActivity mParentActivity=null;	
	/**
	 * The most recently built dialog; initCustomDialog dismisses it before replacing it, so this
	 * fragment keeps at most one of its dialogs on screen.
	 */
	private WCCustomDialog mCustomDialog; 
	/**
	 * Null until a profile request succeeds after the latest onResume; onClick reads it for the
	 * edit screen and the withdrawal-progress screen.
	 */
	private PersonalInforData mInforData;
	//待金券
	private TextView mTv_daijinquan_all_num_view;
	private TextView mTv_daijinquan_unuse_num_view;
	private TextView mTv_daijinquan_use_num_view;
	private TextView mTv_daijinquan_unactive_num_view;
	
	private TextView mTv_username_view;
	private TextView mTv_viplevel_view;
	private TextView mTv_phone_view;
	private TextView mTv_balance_view;
	
	private NumberFormat nf;
	
	/**
	 * onAttach overwrites both fields with the attached activity, so the values passed here only
	 * matter until attachment.
	 */
	public BMMainTabMine(Context context,BaseActivity parentActivity) {
		this.mContext=context;
		this.mParentActivity=parentActivity;
	}
	
	/**
	 * The framework uses this no-argument constructor when it recreates the fragment; onAttach
	 * then sets mContext and mParentActivity.
	 */
	public BMMainTabMine() {
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
		// The cast requires the host to be a BaseActivity; the request callbacks make the same
		// cast to show and hide the loading dialog.
		mParentActivity = (BaseActivity) activity;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View view=inflater.inflate(R.layout.fragment_mine, container, false);
		
		// initView must run before any profile reply arrives, because updateDataToView writes to
		// the TextView fields it sets; onResume, which starts the request, follows onCreateView.
		initView(view);
		initData();
		
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Clearing first means a stale profile from an earlier visit can't be used by onClick
		// while the new request is pending.
		mInforData = null;
		getPersonalInfor();
	}
	
	private void initData() {
		nf=NumberFormat.getNumberInstance();
		nf.setMinimumFractionDigits(2);
	}
	
	private void getPersonalInfor() {
		((BaseActivity)getActivity()).showLoadingDialog(null, false);
		HttpManager.getInstance().getPersonalInfor(UserDataManager.shareUserData().getmId(), UserDataManager.shareUserData().getmToken(), new HttpRequestListener() {
			
			@Override
			public void onSuccess(String data) {
				// The tab may have left its screen while the request ran.
				if(getActivity()==null){
					return;
				}
				// If parsing yields null, updateDataToView leaves every view as it was, but the
				// loading dialog is still hidden below.
				mInforData = FastJsonUtils.toBeanResult(data, PersonalInforData.class);		
				updateDataToView(mInforData);
				((BaseActivity)getActivity()).hiddenLoadingDialog();
			}
			
			@Override
			public void onFail(String msg) {
				if(getActivity()==null){
					return;
				}
				BaseApplication.getInstance().showToastMsg(msg);
				((BaseActivity)getActivity()).hiddenLoadingDialog();
			}
		});
	}
	
	private void startAppreciate() {
		// The text comes from updateDataToView, which writes "0.00" for an empty, "null" or "0"
		// balance; "0.00" parses to 0.0 and is turned away here without a request.
		double tempmoney=Double.valueOf(mTv_balance_view.getText().toString());
        if(tempmoney<=0)
        {
        	BaseApplication.getInstance().showToastMsg("余额不足，无法升值");
        	return;
        }
		HttpManager.getInstance().AppreciateMyFee(UserDataManager.shareUserData().getmId(), UserDataManager.shareUserData().getmToken(), new HttpRequestListener(){

			@Override
			public void onSuccess(String data) {
				// The tab may have left its screen while the request ran.
				if(getActivity()==null){
					return;
				}
				BMAppreciateResData result = FastJsonUtils.toBeanResult(data, BMAppreciateResData.class);	
				if(result != null){
					// Success needs both ret 0 and a non-empty data field; anything else is
					// reported as a failed fetch.
					if(result.getRet() == 0 && !TextUtils.isEmpty(result.getData())){
						//更新一次个人信息
						BaseApplication.getInstance().showToastMsg("升值成功");
						// No hide here: getPersonalInfor shows the loading dialog again and hides
						// it in its own callback.
						getPersonalInfor();
					}else{
						BaseApplication.getInstance().showToastMsg("获取数据失败");
						((BaseActivity)getActivity()).hiddenLoadingDialog();
					}
				}else{
					BaseApplication.getInstance().showToastMsg("获取数据失败");				
					((BaseActivity)getActivity()).hiddenLoadingDialog();
				}
			}
			@Override
			public void onFail(String msg) {
				if(getActivity()==null){
					return;
				}
				BaseApplication.getInstance().showToastMsg(msg);				
				((BaseActivity)getActivity()).hiddenLoadingDialog();
			}
		});
    }
	
	/**
	 * Called only from the profile request callback. A null profile changes nothing, and the
	 * literal string "null" is treated the same as an empty value.
	 */
	protected void updateDataToView(PersonalInforData infor) {
		if(infor != null){
			mTv_daijinquan_all_num_view.setText(infor.getCountall());
			mTv_daijinquan_unuse_num_view.setText(infor.getCountcan());
			mTv_daijinquan_use_num_view.setText(infor.getCountused());
			mTv_daijinquan_unactive_num_view.setText(infor.getCountvalid());	
			
			if(TextUtils.isEmpty(infor.getCusname()) || "null".equals(infor.getCusname())){
				// With no usable name, the phone number stands in as the display name.
				mTv_username_view.setText(infor.getCusphone());
			}else{
				mTv_username_view.setText(infor.getCusname());
			}
			if(TextUtils.isEmpty(infor.getVipid()) || "null".equals(infor.getVipid())){
				mTv_viplevel_view.setText("");
			}else{
				mTv_viplevel_view.setText(infor.getVipid());
			}
			if(TextUtils.isEmpty(infor.getCusphone()) || "null".equals(infor.getCusphone())){
				mTv_phone_view.setText("电话：");
			}else{
				mTv_phone_view.setText("电话："+infor.getCusphone());
			}		
			// "0" is normalized to "0.00" so the balance shown, and later parsed by
			// startAppreciate, has two decimals in the empty case.
			if(TextUtils.isEmpty(infor.getBalance()) || "null".equals(infor.getBalance())|| "0".equals(infor.getBalance())){
				mTv_balance_view.setText("0.00");
			}else{
				mTv_balance_view.setText(infor.getBalance());
			}
			
		}
	}

	/**
	 * Looks up the clickable rows and the value TextViews, keeps the TextViews in fields for
	 * updateDataToView, and routes every row's clicks to onClick.
	 */
	private void initView(View view) {
		
		LinearLayout rl_mine_msg_view = (LinearLayout) view.findViewById(R.id.rl_mine_msg_view);
		LinearLayout rl_mine_order_view = (LinearLayout) view.findViewById(R.id.rl_mine_order_view);
		LinearLayout rl_mine_level_view = (LinearLayout) view.findViewById(R.id.rl_mine_level_view);
		LinearLayout rl_mine_recomment_view = (LinearLayout) view.findViewById(R.id.rl_mine_recomment_view);
		LinearLayout rl_mine_infor_edit = (LinearLayout) view.findViewById(R.id.personalinfor_edit_wrap);
		//提现申请
		RelativeLayout rl_mine_apply_withdraw = (RelativeLayout) view.findViewById(R.id.withdrawal_wrap);
		//申购升值
		RelativeLayout rl_mine_apply_appreciation = (RelativeLayout) view.findViewById(R.id.appreciation_wrap);
		//历史记录
		FrameLayout rl_mine_withdraw_history = (FrameLayout) view.findViewById(R.id.withdrawal_history_wrap);
		//当前进度
		FrameLayout rl_mine_current_withdraw = (FrameLayout) view.findViewById(R.id.withdrawal_apply_wrap);		
		//待金券
		FrameLayout my_djq_all_wrap = (FrameLayout) view.findViewById(R.id.my_djq_all_wrap);
		FrameLayout my_djq_unuse_wrap = (FrameLayout) view.findViewById(R.id.my_djq_unuse_wrap);
		FrameLayout my_djq_used_wrap = (FrameLayout) view.findViewById(R.id.my_djq_used_wrap);
		FrameLayout my_djq_invalid_wrap = (FrameLayout) view.findViewById(R.id.my_djq_invalid_wrap);
		
		CircleImageView icon_CircleImageView = (CircleImageView) view.findViewById(R.id.civ_headview);
		
		//Text
		mTv_daijinquan_all_num_view = (TextView) view.findViewById(R.id.tv_daijinquan_all_num_view);
		mTv_daijinquan_unuse_num_view = (TextView) view.findViewById(R.id.tv_daijinquan_unuse_num_view);
		mTv_daijinquan_use_num_view = (TextView) view.findViewById(R.id.tv_daijinquan_use_num_view);
		mTv_daijinquan_unactive_num_view = (TextView) view.findViewById(R.id.tv_daijinquan_unactive_num_view);
		
		mTv_username_view = (TextView) view.findViewById(R.id.tv_name_view);
		mTv_viplevel_view = (TextView) view.findViewById(R.id.tv_level_view);
		mTv_phone_view = (TextView) view.findViewById(R.id.tv_phone_view);
		mTv_balance_view = (TextView) view.findViewById(R.id.tv_money_view);
		
				
		//click
		rl_mine_msg_view.setOnClickListener(this);
		rl_mine_level_view.setOnClickListener(this);
		rl_mine_recomment_view.setOnClickListener(this);
		rl_mine_order_view.setOnClickListener(this);
		rl_mine_infor_edit.setOnClickListener(this);
		rl_mine_apply_withdraw.setOnClickListener(this);
		rl_mine_apply_appreciation.setOnClickListener(this);
		rl_mine_withdraw_history.setOnClickListener(this);
		rl_mine_current_withdraw.setOnClickListener(this);
		my_djq_all_wrap.setOnClickListener(this);
		my_djq_unuse_wrap.setOnClickListener(this);
		my_djq_used_wrap.setOnClickListener(this);
		my_djq_invalid_wrap.setOnClickListener(this);
		icon_CircleImageView.setOnClickListener(this);
		
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();

	}
	
	/**
	 * Same as runToTargetActivity with the message screen fixed as the target.
	 */
	private void runToMsgActivity() {
		Intent intent = new Intent();
		intent.setClass(mParentActivity, BMMineMsgActivity.class);
		startActivity(intent);
	}
	
	/**
	 * Uses mParentActivity as the context, which the constructor or onAttach sets.
	 */
	private void runToTargetActivity(Class<? extends Activity> target) {
		Intent intent = new Intent();
		intent.setClass(mParentActivity, target);
		startActivity(intent);
	}
		
	//申购升值
	private void showAppreciate()
	{
		
		// The confirm text quotes the balance exactly as displayed, in both places. Only the
		// second button ("确定") has an action. The empty third label and cancelable=false go to
		// showSimpleDialog.
		showSimpleDialog("提醒", "确定将余额" +mTv_balance_view.getText().toString()+" 兑换为"+ mTv_balance_view.getText().toString() +"面额的代金卷？",
				"取消", "确定", "", false, new DialogCallBack() {
					@Override
					public void onButtonOneClicked() { 
					}
					@Override 
					public void onButtonTwoClicked() {
				         //请求申购升值API
						startAppreciate();
					}
					@Override
					public void onButtonThreeClicked() {
					}
				});
    }

	
	@Override
	public void onClick(View view) {
		switch (view.getId()) 
		{
			case R.id.personalinfor_edit_wrap:
				 Intent intent=new Intent();
				 intent.setClass(getActivity(), BMPersonalInforActivity.class);
				 Bundle bundle=new Bundle();
				 // mInforData can still be null here if the profile hasn't loaded; it is passed as
				 // is.
				 bundle.putSerializable("personalInfor", mInforData);
				 intent.putExtras(bundle);
				 startActivity(intent);
				 break;
			case R.id.withdrawal_wrap:
				 Intent withdrawintent=new Intent();
				 withdrawintent.setClass(getActivity(), BMWithdrawApplyActivity.class);
				 // Sends the balance as displayed, trimmed, so the withdrawal screen sees the same
				 // "0.00" normalization.
				 withdrawintent.putExtra("balance", mTv_balance_view.getText().toString().trim());
				 startActivity(withdrawintent);		
				 break;
			case R.id.appreciation_wrap:
				 showAppreciate();			
				 break;
			case R.id.withdrawal_history_wrap:
				 runToTargetActivity(BMWithdrawHistoryActivity.class);	
				 break;
			case R.id.withdrawal_apply_wrap:
				// Nothing to show until the profile has loaded.
				if(mInforData==null){
					break;
				}
				String CashId=mInforData.getCashId();
				// This fixed text in the profile's cash id means there is no withdrawal in
				// progress; it is shown as a toast instead of opening the progress screen.
				if(CashId.equals("无提现进度"))
				{
					BaseApplication.getInstance().showToastMsg("无提现进度");
				}
				else
				{
					 Intent withdrawCurrentintent=new Intent();
					 withdrawCurrentintent.setClass(getActivity(), BMWithdrawCurrentActivity.class);
					 withdrawCurrentintent.putExtra("CashId",CashId);
					 startActivity(withdrawCurrentintent);
				}
				break;
				
			case R.id.my_djq_all_wrap:
				Intent allDjqIntent=new Intent();
				allDjqIntent.setClass(getActivity(), BMDjqActivity.class);
				// The four voucher rows open the same activity and differ only in this "gettype"
				// extra: all, can, used, invalid.
				allDjqIntent.putExtra("gettype","all");
				startActivity(allDjqIntent);		
				 break;
			case R.id.my_djq_unuse_wrap:
				Intent unuseDjqIntent=new Intent();
				unuseDjqIntent.setClass(getActivity(), BMDjqActivity.class);
				unuseDjqIntent.putExtra("gettype","can");
				startActivity(unuseDjqIntent);		
				 break;
			case R.id.my_djq_used_wrap:
				Intent usedDjqIntent=new Intent();
				usedDjqIntent.setClass(getActivity(), BMDjqActivity.class);
				usedDjqIntent.putExtra("gettype","used");
				startActivity(usedDjqIntent);		
				 break;
			case R.id.my_djq_invalid_wrap:
				Intent invalidDjqIntent=new Intent();
				invalidDjqIntent.setClass(getActivity(), BMDjqActivity.class);
				invalidDjqIntent.putExtra("gettype","invalid");
				startActivity(invalidDjqIntent);		
				 break;
			case R.id.rl_mine_msg_view:
				runToMsgActivity();
				break;
			case R.id.rl_mine_order_view:
				runToTargetActivity(BMMineOrderActivity.class);
				break;
			case R.id.rl_mine_recomment_view:
				Intent intentRecomment=new Intent();
				intentRecomment.setClass(getActivity(), BMMineRecommandListActivity.class);
				startActivity(intentRecomment);
				break;
			case R.id.rl_mine_level_view:
				Intent intentLevel=new Intent();
				intentLevel.setClass(getActivity(), BMMineLevelNoteActivity.class);
				startActivity(intentLevel);
				break;
		}		
	}

	/**
	 * Inflates the content TextView from mContext, builds the dialog through initCustomDialog,
	 * shows it and then sets its width. The callback receives the button clicks.
	 */
	public void showSimpleDialog(CharSequence title,CharSequence content,CharSequence mButtonOneText,CharSequence mButtonTwoText, CharSequence mButtonThreeText,boolean cancelable,DialogCallBack dcb){
		TextView v = (TextView) LayoutInflater.from(mContext).inflate(R.layout.wcdialog_content, null); 
		v.setText(content);
		initCustomDialog(v, title,mButtonOneText,mButtonTwoText,mButtonThreeText,cancelable,dcb).show();
		setDialogWidth(mCustomDialog); 
	} 
	
	private void setDialogWidth(Dialog dialog){
		WindowManager.LayoutParams lp=dialog.getWindow().getAttributes(); 
		// Window width is the screen width minus whatever SystemUtils.dipToPixel returns for 38.
		lp.width=BaseApplication.getScreenWidth()-SystemUtils.dipToPixel(mContext, 38);
		dialog.getWindow().setAttributes(lp);
	}
	
	private WCCustomDialog initCustomDialog(View mContent,CharSequence title,CharSequence mButtonOneText,CharSequence mButtonTwoText,CharSequence mButtonThreeText,boolean cancelable,DialogCallBack dcb){
		// Dismisses the previous dialog before the field is overwritten, so the old one is not
		// left open and unreferenced.
		handleCustomDialog(mCustomDialog); 
		mCustomDialog=new WCCustomDialog(mContext); 
		mCustomDialog.setCustomTitle(title);
		mCustomDialog.setCustomContent(mContent);
		mCustomDialog.setCancelable(cancelable); 
		mCustomDialog.setButtonOne(mButtonOneText);
		mCustomDialog.setButtonTwo(mButtonTwoText); 
		mCustomDialog.setButtonThree(mButtonThreeText);
		mCustomDialog.setDialogCallBack(dcb);	
		return mCustomDialog;
	}
	
	/**
	 * Null is accepted, which covers the first call when no dialog has been built yet.
	 */
	public void handleCustomDialog(Dialog mDialog){
		if(mDialog!=null){ 
			mDialog.dismiss();
		} 
	}
}
