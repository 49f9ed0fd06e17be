/*
 * Lets the user pick insurance items for one company and turn the picks into an order. At creation
 * the screen reads the company name and id from the intent and requests the item list over HTTP.
 * The success callback passes the JSON text to mHandler, which parses it into the
 * BaoXianDataManager singleton's box list and builds a two-column grid of SelectBaoXianView tiles.
 * Tapping a tile either toggles it directly or opens a dialog of child options, and confirming the
 * dialog writes the choice back into the shared box. Selecting or clearing "车辆损失险" flips the
 * singleton's level-3 flag, which enables or grays type "4" tiles. Submit copies the selected
 * boxes into BaoDanCreateDataManager and posts them, while the call button posts only the two
 * image ids.
 */
package com.talvano.app.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvano.app.BaseActivity;
import com.talvano.app.BaseApplication;
import com.talvano.app.R;
import com.talvano.app.data.BMCompanyData;
import com.talvano.app.data.BaoDanCreateDataManager;
import com.talvano.app.data.BaoXianDataManager;
import com.talvano.app.data.BaoXianDataManager.BaoXianBox;
import com.talvano.app.data.UserDataManager;
import com.talvano.app.http.HttpManager;
import com.talvano.app.http.HttpRequestListener;
import com.talvano.app.version.DialogCallBack;
import com.talvano.app.view.SelectBaoXianView;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class BMBaoxianSelectActivity extends BaseActivity implements View.OnClickListener {
	
	/**
	 * Holds one inflated row per pair of items; updateAsyView empties it and refills it each time
	 * the list arrives.
	 */
	private LinearLayout asy_add_view = null;
	private TextView tv_call = null;
	private TextView tv_read_note = null;
	private List<LinearLayout> mAsyViewList = new ArrayList<LinearLayout>();
	
	/**
	 * Overwritten in initData from the "b_name" and "b_id" extras, so the "" defaults become null
	 * when an extra is missing.
	 */
	private String mBaoXianCompanyName ="";
	private String mBaoXianCompanyId="";
	
	/**
	 * Box index of the tile whose dialog is open, read by mDialogCallBack on confirm; it indexes
	 * both the singleton box list and mBaoXianViewList, which line up position for position.
	 */
	private int mCurrentShowBaoXianIndex =0;
	/**
	 * Position of the highlighted child button in the open dialog; showPopView resets it to 0,
	 * btnListener changes it, and the confirm callback reads it.
	 */
	private int mCurrentChildBaoXianNum =0;
	/**
	 * Deductible checkbox of the most recently built dialog; it stays null until the first dialog
	 * for a non-type-"1" item is shown.
	 */
	private CheckBox cbBJMPBox = null;
	
	/**
	 * Child buttons of the open dialog in child-list order, so a button's position here equals the
	 * index stored in its tag.
	 */
	private List<Button> mChildBaoXianButton = new ArrayList<Button>();
	/**
	 * Position i holds the tile for box i, because updateView adds the left tile and then the
	 * right tile of each row in order.
	 */
	private List<SelectBaoXianView> mBaoXianViewList = new ArrayList<SelectBaoXianView>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initData must run before initView, which writes the company name into the title.
		setContentView(R.layout.activity_bm_select_baoxian);
		initData();
		initView();
	}
	private void initData(){
		mBaoXianCompanyId = getIntent().getStringExtra("b_id");
		mBaoXianCompanyName = getIntent().getStringExtra("b_name");
	}
	
	private void initView(){
		FrameLayout back_frame_btn = (FrameLayout) findViewById(R.id.back_frame_btn);
		back_frame_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		TextView title_text = (TextView) findViewById(R.id.title_text);
		title_text.setText(mBaoXianCompanyName);
		
		tv_call = (TextView) findViewById(R.id.tv_call);
		tv_call.setOnClickListener(this);
		
		tv_read_note = (TextView) findViewById(R.id.tv_read_note);
		tv_read_note.setOnClickListener(this);
		
		Button btnSubmit = (Button) findViewById(R.id.btnSubmit);
		btnSubmit.setOnClickListener(this);
		
		asy_add_view = (LinearLayout) findViewById(R.id.asy_add_view);
		// Only starts the request; the grid is built later, when the response reaches mHandler.
		getBaoXianData();
	}
	private void updateAsyView(){
		// Each rebuild starts with level 3 off, so type "4" tiles begin grayed until "车辆损失险" is
		// selected again.
		BaoXianDataManager.shareBaoXianData().setShowLevel3(false);
		mAsyViewList.clear();
		mBaoXianViewList.clear();
		asy_add_view.removeAllViews();
		int lenBaseBaoxian = BaoXianDataManager.shareBaoXianData().getBaoXianNum();
		if(lenBaseBaoxian==0){
			
		}else{
			// two insurance items per row
			int addNum= (lenBaseBaoxian-1)/2+1;
			// addNum rounds up: 5 items give (5-1)/2+1 = 3 rows, and the last row shows only a
			// left tile.
			for(int i=0;i<addNum;i++){
				LinearLayout convertView = (LinearLayout) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
						.inflate(R.layout.view_select_baoxian_group, null);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
				asy_add_view.addView(convertView,params);
				mAsyViewList.add(convertView);
				updateView(convertView,i);
			}
			// Runs after every row exists, so with level 3 off each type "4" tile is grayed and
			// its selection cleared.
			updateActiveView();
		}
	}
	
	/**
	 * While level 3 is on, every view becomes active and any inactive one gets its white style
	 * back. While it is off, only type "4" views are deactivated and grayed, and their boxes are
	 * deselected, since they can't be bought without 车辆损失险.
	 */
	private void updateActiveView(){
		if(mBaoXianViewList==null||mBaoXianViewList.size()<=0){
			
		}else{
			for(int i=0;i<mBaoXianViewList.size();i++){
				
				SelectBaoXianView view =mBaoXianViewList.get(i);
				BaoXianDataManager.BaoXianBox box =view.getmBaoXianBox();
				if(BaoXianDataManager.shareBaoXianData().isShowLevel3()){
					// Only tiles that were inactive are restyled white, so an already selected
					// active tile keeps its green look.
					if(view.isActive()==false){
						TextView nameView = (TextView) view.findViewById(R.id.tv_baoxian_name_view);
						TextView childNameView = (TextView) view.findViewById(R.id.tv_child_note_view);
						childNameView.setVisibility(View.GONE);
						view.getBaoxian_bg_view().setBackground(getResources().getDrawable(R.drawable.btn_corner_white_normal));
						nameView.setTextColor(getResources().getColor(R.color.color_666666));
					}
					view.setActive(true);
				}else{
					if(TextUtils.equals(box.mInsType,"4")){
						view.setActive(false);
						box.isSelect = false;
						TextView nameView = (TextView) view.findViewById(R.id.tv_baoxian_name_view);
						TextView childNameView = (TextView) view.findViewById(R.id.tv_child_note_view);
						childNameView.setVisibility(View.GONE);
						view.getBaoxian_bg_view().setBackground(getResources().getDrawable(R.drawable.btn_corner_gray_normal));
						nameView.setTextColor(getResources().getColor(R.color.color_666666));
					}
				}
			}
		}
	}
	
	/**
	 * Row index maps to boxes 2*index and 2*index+1, so row 2 shows boxes 4 and 5. With an odd
	 * count the last right tile is hidden and never added to mBaoXianViewList, which keeps list
	 * positions equal to box indexes.
	 */
	private void updateView(LinearLayout convertView,int index){
		int lenBaseBaoxian = BaoXianDataManager.shareBaoXianData().getBaoXianNum();
		SelectBaoXianView baoxianViewLeft =(SelectBaoXianView) convertView.findViewById(R.id.left_baoxin_view);
		// index*2 is always below the item count, because addNum rounds the row count up.
		BaoXianDataManager.BaoXianBox box =BaoXianDataManager.shareBaoXianData().getmBaoXianBoxList().get(index*2);
		updateBaoXianView(baoxianViewLeft,box);
		baoxianViewLeft.setOnClickListener(this);
		baoxianViewLeft.setIndex(index*2);
		baoxianViewLeft.setmBaoXianBox(box);
		mBaoXianViewList.add(baoxianViewLeft);
		
		SelectBaoXianView baoxianView =(SelectBaoXianView) convertView.findViewById(R.id.right_baoxin_view);
		if(index*2+1<lenBaseBaoxian){
			BaoXianDataManager.BaoXianBox box1 =BaoXianDataManager.shareBaoXianData().getmBaoXianBoxList().get(index*2+1);
			baoxianView.setmBaoXianBox(box1);
			updateBaoXianView(baoxianView,box1);
			baoxianView.setIndex(index*2+1);
			baoxianView.setOnClickListener(this);
			mBaoXianViewList.add(baoxianView);
		}else{
			baoxianView.setVisibility(View.INVISIBLE);
		}
	}
	
	@SuppressLint("NewApi")
	private void updateBaoXianView(SelectBaoXianView view,BaoXianDataManager.BaoXianBox box){
		TextView nameView = (TextView) view.findViewById(R.id.tv_baoxian_name_view);
		TextView childNameView = (TextView) view.findViewById(R.id.tv_child_note_view);
		nameView.setText(box.mInsGroupName);
		if(box.isSelect==false){
			childNameView.setVisibility(View.GONE);
			view.getBaoxian_bg_view().setBackground(getResources().getDrawable(R.drawable.btn_corner_white_normal));
			nameView.setTextColor(getResources().getColor(R.color.color_666666));
		}else{
			childNameView.setVisibility(View.VISIBLE);
			view.getBaoxian_bg_view().setBackground(getResources().getDrawable(R.drawable.btn_corner_green_press));
			nameView.setTextColor(getResources().getColor(R.color.white));
			childNameView.setTextColor(getResources().getColor(R.color.white));
		}
		String childNote="";
		if(box.selectChildBox!=null){
			childNote =box.selectChildBox.mInsTypeName;
		}
		if(TextUtils.equals(box.mInsSpecial, "1")){
			if(TextUtils.isEmpty(childNote)){
				childNote ="不计免赔";
			}else{
				childNote+="/不计免赔";
			}
		}
		// An unselected item shows no note, whatever its deductible flag.
		if(TextUtils.isEmpty(childNote) || !box.isSelect){
			childNameView.setVisibility(View.GONE);
		}else{
			childNameView.setVisibility(View.VISIBLE);
			childNameView.setText(childNote);
		}
		
	}
	
	/**
	 * Replaces the singleton's boxes with the parsed array. Each element needs Id, InsGroupName,
	 * InsSpecial, InsType and details. A missing key throws into the outer catch and stops the
	 * loop, keeping the boxes parsed before it.
	 */
	private void handleData(String data){
		try {
			JSONArray array = new JSONArray(data);

			// The clear comes after the outer parse, so text that is not a JSON array leaves the
			// previous list in place.
			BaoXianDataManager.shareBaoXianData().getmBaoXianBoxList().clear();
			if(array==null||array.length()<=0){
				
			}else{
				for(int i=0;i<array.length();i++){
					JSONObject object = array.getJSONObject(i);
					BaoXianDataManager.BaoXianBox oneBox = new BaoXianDataManager.BaoXianBox();
					oneBox.mId = object.getString("Id");
					oneBox.mInsGroupName = object.getString("InsGroupName");
					
					oneBox.mInsSpecial = object.getString("InsSpecial");
					oneBox.mInsType = object.getString("InsType");
					// details is read as text and parsed again as an array. A bad or missing list
					// is swallowed by the inner catch, so the item keeps whatever children were
					// read before the failure.
					String detailStr = object.getString("details");
					try{
						JSONArray detailArray = new JSONArray(detailStr);
						if(detailArray!=null&&detailArray.length()>0){
							for(int j=0;j<detailArray.length();j++){
								JSONObject detailObject = detailArray.getJSONObject(j);
								BaoXianDataManager.BaoXianChildBox childBox = new BaoXianDataManager.BaoXianChildBox();
								childBox.mId = detailObject.getString("Id");
								childBox.mInsTypeName = detailObject.getString("InsTypeName");
								oneBox.mChildBaoXian.add(childBox);
								
							}
						}
					}catch(Exception e){
						
					}
					// Added even when its details failed, in which case it has fewer or no child
					// options.
					BaoXianDataManager.shareBaoXianData().getmBaoXianBoxList().add(oneBox);
				}
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Runs even after a parse error, so the grid shows whatever boxes were parsed.
		updateAsyView();
	}
	
	
	/**
	 * Success is routed through mHandler so parsing and view building happen in handleMessage.
	 * Failure only hides the dialog and shows the server's message.
	 */
	private void getBaoXianData(){
		showLoadingDialog(null, "加载中...", false);
		HttpManager.getInstance().getInsuranceType(UserDataManager.shareUserData().getmId(),
				UserDataManager.shareUserData().getmToken(),
				new HttpRequestListener() {

					@Override
					public void onSuccess(String data) {
						hiddenLoadingDialog();
						Message msg = Message.obtain();
						msg.what = GET_BaoXian_LIST_SUCCESS;
						msg.obj = data;
						mHandler.sendMessage(msg);
					}

					@Override
					public void onFail(String msg) {
						hiddenLoadingDialog();
						BaseApplication.getInstance().showToastMsg(msg);
					}
				});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * what codes for mHandler; the shown requests send 0, 2 and 4.
	 */
	private final int GET_BaoXian_LIST_SUCCESS = 0;
	private final int GET_BaoXian_LIST_FAIL = 1;
	
	private final int CREATE_BaoXian_LIST_SUCCESS = 2;
	private final int CREATE_BaoXian_LIST_FAIL = 3;
	
	private final int CREATE_BY_CALL_SUCCESS = 4;
	private  final int CREATE_BY_CALL_FAIL = 5;
	/**
	 * Drops every message once isActivityEnd is true, so a late response does not touch this
	 * screen's views.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (isActivityEnd) {
				return;
			}
			switch (msg.what) {
			case GET_BaoXian_LIST_SUCCESS:
				String data = (String) msg.obj;
				handleData(data);
				break;
			case GET_BaoXian_LIST_FAIL:
				break;
			case CREATE_BaoXian_LIST_SUCCESS:
				// The create response body is stored as the order id exactly as received, unlike
				// the call path, which parses JSON.
				String orderIdStr = (String) msg.obj;
				UserDataManager.shareUserData().setmOrderId(orderIdStr);
				BMBaoXianComfirmActivity.startComfirmActivity(BMBaoxianSelectActivity.this, false);
				break;
			case CREATE_BaoXian_LIST_FAIL:
				BaseApplication.getInstance().showToastMsg("创建失败");
				break;
			case CREATE_BY_CALL_SUCCESS:	
				String responseStr = (String) msg.obj;
				// A response that is not JSON or lacks "Id" is only logged, and the confirm screen
				// is not opened.
				try {
					JSONObject object = new JSONObject(responseStr);
					String orderStr = object.getString("Id");
					UserDataManager.shareUserData().setmOrderId(orderStr);
					BMBaoXianComfirmActivity.startComfirmWithCallActivity(BMBaoxianSelectActivity.this, false);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				break;
			case CREATE_BY_CALL_FAIL:
			
				break;
			}
		}
	};
	/**
	 * Only button one, the "确定" passed in showPopView, acts. It marks box mCurrentShowBaoXianIndex
	 * selected, takes child mCurrentChildBaoXianNum, copies the checkbox into mInsSpecial as "1"
	 * or "0" and redraws the tile. Confirming "车辆损失险" turns level 3 on and reactivates grayed
	 * tiles.
	 */
	private DialogCallBack mDialogCallBack = new DialogCallBack() {

		@Override
		public void onButtonThreeClicked() {
		}

		@Override
		public void onButtonTwoClicked() {
		}
		
		@Override
		public void onButtonOneClicked() {
			BaoXianBox baoxian =BaoXianDataManager.shareBaoXianData().getmBaoXianBoxList().get(mCurrentShowBaoXianIndex);
			baoxian.isSelect = true;
			// A box with no children is selected without a child, so its InsId later falls back to
			// the box's own id.
			if(baoxian.mChildBaoXian!=null&&baoxian.mChildBaoXian.size()>0){
				baoxian.selectChildBox = baoxian.mChildBaoXian.get(mCurrentChildBaoXianNum);
			}
			if(cbBJMPBox!=null){
				if(cbBJMPBox.isChecked()){
					baoxian.mInsSpecial = "1";
				}else{
					baoxian.mInsSpecial = "0";
				}
			}
			
			// Valid because mBaoXianViewList positions equal box indexes.
			SelectBaoXianView view = mBaoXianViewList.get(mCurrentShowBaoXianIndex);
			updateBaoXianView(view,baoxian );
			if(TextUtils.equals(baoxian.mInsGroupName, "车辆损失险")){
				BaoXianDataManager.shareBaoXianData().setShowLevel3(true);
				updateActiveView();
			}
		}
	};
	
	/**
	 * The tag holds the child index as text, set when the dialog was built. The listener stores it
	 * and highlights only that button. A missing or non-numeric tag throws into the empty catch
	 * and nothing changes.
	 */
	private View.OnClickListener btnListener = new View.OnClickListener() {

		@SuppressLint("NewApi")
		@Override
		public void onClick(View arg0) {
			String indexStr = (String) arg0.getTag();
			try{
				int index = Integer.parseInt(indexStr);
				mCurrentChildBaoXianNum = index;
				for (int i = 0; i < mChildBaoXianButton.size(); i++) {
					Button btn = mChildBaoXianButton.get(i);
					if(i!=index){
						btn.setBackground(BMBaoxianSelectActivity.this.getResources().getDrawable(R.drawable.btn_corner_white_normal));
						btn.setTextColor(getResources().getColor(R.color.color_666666));
					}else{
						btn.setBackground(getResources().getDrawable(R.drawable.btn_corner_green_press));
						btn.setTextColor(getResources().getColor(R.color.white));
					}
				}
			
			}catch(Exception e){
				
			}
			
		}
	};
	
	
	/**
	 * The extra keys must match those read in initData; data must not be null.
	 */
	public static void startActivity(Context context,BMCompanyData data){
		Intent intent = new Intent();
		intent.setClass(context,BMBaoxianSelectActivity.class);
		intent.putExtra("b_name", data.getmCompanyName());
		intent.putExtra("b_id", data.getmId());
		context.startActivity(intent);
	}
	
	/**
	 * An inactive tile, a grayed type "4" while level 3 is off, only shows a toast. A selected
	 * tile is deselected and its child dropped; deselecting "车辆损失险" turns level 3 off, which grays
	 * type "4" tiles and clears their selection. An unselected type "1" tile is selected directly;
	 * other tiles open the child dialog.
	 */
	private void showPopView(View arg0){
		SelectBaoXianView view = (SelectBaoXianView) arg0;
		if(view.isActive()==false){
			BaseApplication.getInstance().showToastMsg("请先购买《车辆损失险》");
			return;
		}
		int index =view.getIndex();
		mCurrentShowBaoXianIndex = index;
		BaoXianDataManager.BaoXianBox baoxian =BaoXianDataManager.shareBaoXianData().getmBaoXianBoxList().get(index);
		if(baoxian.isSelect){
			if(baoxian.mChildBaoXian!=null&&baoxian.mChildBaoXian.size()>0){
				baoxian.selectChildBox = null;
			}
			baoxian.isSelect = false;
			updateBaoXianView(view, baoxian);
			if(TextUtils.equals(baoxian.mInsGroupName, "车辆损失险")){
				BaoXianDataManager.shareBaoXianData().setShowLevel3(false);
				updateActiveView();
			}
		}else{
			if(TextUtils.equals(baoxian.mInsType,"1")){
				baoxian.isSelect = true;
				// The flag is forced to "0", so a directly selected item shows no deductible
				// label.
				baoxian.mInsSpecial = "0";
				updateBaoXianView(view, baoxian);
			}else{
				LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				LinearLayout popView = (LinearLayout) inflater.inflate(R.layout.pop_baoxian_childe, null);
				LinearLayout ll_child_baoxian = (LinearLayout) popView.findViewById(R.id.ll_child_baoxian);
				cbBJMPBox = (CheckBox) popView.findViewById(R.id.cbBJMPBox);
				// With no children the dialog still opens, showing only the checkbox.
				int childLen = baoxian.mChildBaoXian.size();
				if(childLen>0){
					mCurrentChildBaoXianNum = 0;
					mChildBaoXianButton.clear();
					// three child options per row
					for(int i=0;i<(childLen-1)/3+1;i++){
						LinearLayout  convertView = (LinearLayout) inflater.inflate(R.layout.pop_child_baoxian_group, null);
						Button childBaoXianBtn00 = (Button) convertView.findViewById(R.id.iv_child_baoxian_00);
						childBaoXianBtn00.setTag(""+i*3);
						childBaoXianBtn00.setOnClickListener(btnListener);
						BaoXianDataManager.BaoXianChildBox childBox00 = baoxian.mChildBaoXian.get(i*3);
						childBaoXianBtn00.setText(childBox00.mInsTypeName);
						// Only the first child starts highlighted, matching
						// mCurrentChildBaoXianNum = 0.
						if(i==0){
							childBaoXianBtn00.setBackground(getResources().getDrawable(R.drawable.btn_corner_green_press));
							childBaoXianBtn00.setTextColor(getResources().getColor(R.color.white));
						}
						mChildBaoXianButton.add(childBaoXianBtn00);
						Button childBaoXianBtn01 = (Button) convertView.findViewById(R.id.iv_child_baoxian_01);
						if(i*3+1<childLen){
							
							childBaoXianBtn01.setTag(""+(i*3+1));
							childBaoXianBtn01.setOnClickListener(btnListener);
							BaoXianDataManager.BaoXianChildBox childBox01 = baoxian.mChildBaoXian.get(i*3+1);
							childBaoXianBtn01.setText(childBox01.mInsTypeName);
							mChildBaoXianButton.add(childBaoXianBtn01);
						}else{
							childBaoXianBtn01.setVisibility(View.INVISIBLE);
						}
						
						Button childBaoXianBtn02 = (Button) convertView.findViewById(R.id.iv_child_baoxian_02);
						if(i*3+2<childLen){
							childBaoXianBtn02.setTag(""+(i*3+2));
							childBaoXianBtn02.setOnClickListener(btnListener);
							BaoXianDataManager.BaoXianChildBox childBox02 = baoxian.mChildBaoXian.get(i*3+2);
							childBaoXianBtn02.setText(childBox02.mInsTypeName);
							mChildBaoXianButton.add(childBaoXianBtn02);
						}else{
							childBaoXianBtn02.setVisibility(View.INVISIBLE);
						}
						
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
						ll_child_baoxian.addView(convertView,params);
					}
				
				}
				// Closing without confirming leaves the box unselected, because only the confirm
				// callback sets isSelect.
				showCustomDialog(popView,baoxian.mInsGroupName, "确定", null, null, false, mDialogCallBack);
			}
		}
	}
	
	/**
	 * Needs a company id already stored in BaoDanCreateDataManager; without one it only shows a
	 * toast. The body is {"insmain":{both image ids},"insdetail":[{ComId, InsId, InsSpecial},
	 * ...]}, one entry per selected box.
	 */
	private void createBaoDanRequest(){
		if(TextUtils.isEmpty(BaoDanCreateDataManager.shareBaoDanCreateDataManager().getmCompanyId())){
			BaseApplication.getInstance().showToastMsg("请返回选择保险公司再试！");
		}else{
			RequestParams params = new RequestParams();
			JSONObject obj = new JSONObject();
			JSONObject objAll = new JSONObject();
			try {
				obj.put("OrderCardidImg1", BaoDanCreateDataManager.shareBaoDanCreateDataManager().getPcv_jz_id());
				obj.put("OrderDivingImg1", BaoDanCreateDataManager.shareBaoDanCreateDataManager().getPcv_xsz_id());
				objAll.put("insmain", obj);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			JSONArray objArray = new JSONArray();
			try {
				List<BaoXianBox> list = BaoDanCreateDataManager.shareBaoDanCreateDataManager().getmBaoXianList();
				if(list!=null){
					for(int i=0;i<list.size();i++){
						BaoXianBox box = list.get(i);
						JSONObject objList = new JSONObject();
						objList.put("ComId", BaoDanCreateDataManager.shareBaoDanCreateDataManager().getmCompanyId());
						// A chosen child option is sent by its own id in place of the group's id.
						if(box.selectChildBox!=null){
							objList.put("InsId", box.selectChildBox.mId);
						}else{
							objList.put("InsId", box.mId);
						}
						objList.put("InsSpecial", box.mInsSpecial);
						objArray.put(objList);
					}
				}
				objAll.put("insdetail", objArray);
				params.setBodyEntity(new StringEntity(objAll.toString(), "UTF-8"));
				params.setContentType("application/json");
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			showLoadingDialog(null, "新增保单中...", false);
			HttpManager.getInstance().createBaoDan(UserDataManager.shareUserData().getmId(),
					UserDataManager.shareUserData().getmToken(),params,
					new HttpRequestListener() {

						@Override
						public void onSuccess(String data) {
							hiddenLoadingDialog();
							Message msg = Message.obtain();
							msg.what = CREATE_BaoXian_LIST_SUCCESS;
							msg.obj = data;
							mHandler.sendMessage(msg);
						}

						@Override
						public void onFail(String msg) {
							hiddenLoadingDialog();
							BaseApplication.getInstance().showToastMsg(msg);
						}
					});
			
			
		}
	}
	
	/**
	 * Clears the previous selection list first, so submitting twice does not duplicate entries.
	 * Selected boxes are collected in tile order, which is box order. An empty selection still
	 * sends a request with an empty insdetail array.
	 */
	private void getSelectBaoXianBox(){
		BaoDanCreateDataManager.shareBaoDanCreateDataManager().getmBaoXianList().clear();
		if(mBaoXianViewList ==null||mBaoXianViewList.size()<=0){
			
		}else{
			for(int i=0;i<mBaoXianViewList.size();i++){
				SelectBaoXianView view = mBaoXianViewList.get(i);
				BaoXianBox box = view.getmBaoXianBox();
				if(box.isSelect){
					BaoDanCreateDataManager.shareBaoDanCreateDataManager().getmBaoXianList().add(box);
				}
			}
		}
		createBaoDanRequest();
	}
	
	/**
	 * Sends only insmain, with no company check and no items; success goes through
	 * CREATE_BY_CALL_SUCCESS, which opens the call variant of the confirm screen.
	 */
	private void callCreateOrder(){
		showLoadingDialog(null, "电话创建中...", false);
		RequestParams params = new RequestParams();
		JSONObject obj = new JSONObject();
		JSONObject objAll = new JSONObject();
		try {
			obj.put("OrderCardidImg1", BaoDanCreateDataManager.shareBaoDanCreateDataManager().getPcv_jz_id());
			obj.put("OrderDivingImg1", BaoDanCreateDataManager.shareBaoDanCreateDataManager().getPcv_xsz_id());
			
			objAll.put("insmain", obj);
			params.setBodyEntity(new StringEntity(objAll.toString(), "UTF-8"));
			params.setContentType("application/json");
		} catch (Exception e) {
			e.printStackTrace();
		}
		HttpManager.getInstance().getInsOrderBackerHelpInsert(UserDataManager.shareUserData().getmId(),
				UserDataManager.shareUserData().getmToken(),params,
				new HttpRequestListener() {

					@Override
					public void onSuccess(String data) {
						hiddenLoadingDialog();
						Message msg = Message.obtain();
						msg.what = CREATE_BY_CALL_SUCCESS;
						msg.obj = data;
						mHandler.sendMessage(msg);
					}

					@Override
					public void onFail(String msg) {
						hiddenLoadingDialog();
						BaseApplication.getInstance().showToastMsg(msg);
					}
				});
	}
	@Override
	public void onClick(View arg0) {
		// Tiles are told apart by type before any id check, since every tile also uses this
		// listener.
		if(arg0 instanceof SelectBaoXianView){
			showPopView(arg0);
		}else{
			switch (arg0.getId()) {
			case R.id.tv_call:
				callCreateOrder();
				break;
			case R.id.btnSubmit:
				getSelectBaoXianBox();
				break;
			case R.id.tv_read_note:
				Intent intent = new Intent();
				intent.setClass(this, BMReadNoteActivity.class);
				startActivity(intent);
				break;

			default:
				break;
			}

		}
	}
	
}
