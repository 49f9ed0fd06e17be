/*
 * Shows the signed-in user's saved car-search subscriptions as a pull-to-refresh list of tag rows,
 * reloaded on every resume and after each refresh or delete. getSubscribeList fetches the list;
 * dealWithResult turns each subscription into one row of filter tags and keeps the raw list in
 * mSubscribeData, so a row index selects the same subscription in both. Deleting asks for
 * confirmation, calls the server with that row's detailid, then reloads. Checking a row groups its
 * tags by key, hands them to the shared CarFilterHelper, asks the main screen to switch to tab 1,
 * and closes this screen.
 */
package com.car.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talvano.app.BaseActivity;
import com.talvano.app.BaseApplication;
import com.talvano.app.R;
import com.talvano.app.tool.FastJsonUtils;
import com.talvano.app.version.DialogCallBack;
import com.car.app.adapter.CarMineSubscribeListAdapter;
import com.car.app.data.BaseCarResData;
import com.car.app.data.CarFilterConditionData;
import com.car.app.data.CarSubscribeListData;
import com.car.app.data.CarSubscribeListResData;
import com.car.app.data.CarUserManager;
import com.car.app.data.singleinstance.CarFilterHelper;
import com.car.app.http.CarHttpManager;
import com.car.app.http.CarHttpRequestListener;
import com.car.app.listener.RecommentViewListener;
import com.car.app.view.RecommentListView;
import com.refresh.api.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CarMineSubscribeListActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener,CarMineSubscribeListAdapter.OnSubscribeOperateListener{
	
	private XListView mCar_xlv_view;
	private CarMineSubscribeListAdapter mAdapter;
	private RecommentListView rlv_recomment_view;
	// The subscriptions behind the rows, in row order; a row with no tags still has its detailid here.
	private List<CarSubscribeListData> mSubscribeData = new ArrayList<CarSubscribeListData>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_car_minesubscribelist);
		
		initView();
	}
	
	private void initView(){
		FrameLayout back_frame = (FrameLayout) findViewById(R.id.back_frame_btn);
		back_frame.setOnClickListener(this);
		
		TextView title_text = (TextView) findViewById(R.id.title_text);
		title_text.setText("我的订制");
		
		mCar_xlv_view = (XListView) findViewById(R.id.car_xlv_view);
		
		// The add button stays hidden until the first server reply, so it never appears over an
		// empty screen while loading.
		FrameLayout fl_add_dingyue_view = (FrameLayout) this.findViewById(R.id.fl_add_dingyue_view);
		fl_add_dingyue_view.setOnClickListener(this);
		fl_add_dingyue_view.setVisibility(View.GONE);
		
		List<CarFilterConditionData> filters = new ArrayList<CarFilterConditionData>();
		List<List<CarFilterConditionData>> datas = new ArrayList<List<CarFilterConditionData>>();
		datas.add(filters);
		datas.add(filters);
		datas.add(filters);
		datas.add(filters);
		// The adapter starts with no rows; dealWithResult supplies them on each successful fetch.
		mAdapter = new CarMineSubscribeListAdapter(this, R.layout.layout_mingsubscribelist_item, new ArrayList<List<CarFilterConditionData>>());
		mAdapter.setListener(this);
		mCar_xlv_view.setAdapter(mAdapter);
		mCar_xlv_view.setInitFooterHide(true);
		// getSubscribeList takes no page argument, so only pull-down refresh is used and
		// onLoadMore has nothing to do.
		mCar_xlv_view.setPullLoadEnable(false);
		mCar_xlv_view.setXListViewListener(this);
		
		View include_no_list_view = this.findViewById(R.id.include_no_list_view);
		// Shown later either for an empty list or for a reply that could not be parsed.
		include_no_list_view.setVisibility(View.GONE);
		Button bt_no_list_top_view = (Button) include_no_list_view.findViewById(R.id.bt_no_list_top_view);
		bt_no_list_top_view.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				// The empty-state button switches the main screen straight to tab 1, while
				// onSubscribeCheck reaches the same tab through a broadcast.
				CarMainActivity.mPublicCarMainActivity.onTabChangeTo(1);
				CarMineSubscribeListActivity.this.finish();
			}
			
		});
		
		rlv_recomment_view = (RecommentListView) this.findViewById(R.id.rlv_recomment_view);
		rlv_recomment_view.setmRecommentViewListener(mRecommentViewListener);
		
	}
	
	/**
	 * The recommendation panel's "more" button opens the full recommendation list.
	 */
	private RecommentViewListener mRecommentViewListener = new RecommentViewListener(){

		@Override
		public void onMoreBtnAction() {
			runRecomment();
		}
		
	};
	
	private void runRecomment(){
		Intent intent = new Intent();
		intent.setClass(this, CarMineRecommentListActivity.class);
		this.startActivity(intent);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Fetching here rather than in onCreate reloads the list when returning from the
		// add-subscription screen or any other screen.
		getSubscribeList();
	}
	
	/**
	 * Stops the refresh spinner and stamps the refresh time; both getSubscribeList callbacks call
	 * it, so the header never stays spinning.
	 */
	private void onLoad() { 
		mCar_xlv_view.stopRefresh(); 
		mCar_xlv_view.stopLoadMore(); 
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		mCar_xlv_view.setRefreshTime(sdf.format(new Date())); 
	}
	
	private void getSubscribeList(){
		// The blocking dialog is hidden in both callbacks, including the reload that follows a
		// delete.
		showLoadingDialog(null, false);
		CarHttpManager.getInstance().getSubscribeList(CarUserManager.shareUserData().getmId(), new CarHttpRequestListener(){

			@Override
			public void onSuccess(String data) {
				CarSubscribeListResData result = FastJsonUtils.toBeanResult(data, CarSubscribeListResData.class);
				
				FrameLayout fl_add_dingyue_view = (FrameLayout) CarMineSubscribeListActivity.this.findViewById(R.id.fl_add_dingyue_view);
				// The add button appears once any reply arrives, and is hidden again below when
				// the list is empty, because the empty view has its own button.
				fl_add_dingyue_view.setVisibility(View.VISIBLE);
				if(result!=null&&result.getData()!=null){
					// Rows are replaced before the size check, so an empty reply also clears the
					// old rows.
					dealWithResult(result.getData());
					if(result.getData().size()==0){
						View include_no_list_view = CarMineSubscribeListActivity.this.findViewById(R.id.include_no_list_view);
						include_no_list_view.setVisibility(View.VISIBLE);
						//整个触发按钮layout隐藏掉
						fl_add_dingyue_view.setVisibility(View.GONE);
						TextView tv_no_list_note_view = (TextView) include_no_list_view.findViewById(R.id.tv_no_list_note_view);
						tv_no_list_note_view.setText("还没添加任何订制，去看看吧!");
					}else{
						CarMineSubscribeListActivity.this.findViewById(R.id.include_no_list_view).setVisibility(View.GONE);
					}
				}
				else{
					// On an unparsable reply the old rows stay, the add button stays visible, and
					// the empty view shows without its note text being set.
					BaseApplication.getInstance().showToastMsg("获取订制列表失败");
					View include_no_list_view = CarMineSubscribeListActivity.this.findViewById(R.id.include_no_list_view);
					include_no_list_view.setVisibility(View.VISIBLE);
				}
				CarMineSubscribeListActivity.this.hiddenLoadingDialog();
				CarMineSubscribeListActivity.this.onLoad();
			}

			@Override
			public void onFail(String msg) {
				CarMineSubscribeListActivity.this.hiddenLoadingDialog();
				BaseApplication.getInstance().showToastMsg("获取订制列表失败");
				CarMineSubscribeListActivity.this.onLoad();
			}
			
		});
	}
	
	/**
	 * Builds one tag list per subscription, in the order pl, pr, con. Every tag in a row carries
	 * the same detailid as its anothernote. A pricemm of "10-20" is shown as "10-20万". A subscription
	 * with none of the three fields set gets an empty list.
	 */
	private void dealWithResult(List<CarSubscribeListData> data){
		mSubscribeData = data;
		List<List<CarFilterConditionData>> tags = new ArrayList<List<CarFilterConditionData>>();
		// Example: pl "X", pricemm "10-20", con "a,b" gives the row [pl:X, pr:10-20万, con:a,
		// con:b].
		for(CarSubscribeListData carSubscribeListData:data){
			List<CarFilterConditionData> conditions = new ArrayList<CarFilterConditionData>();
			String pl = carSubscribeListData.getPl();
			if(!TextUtils.isEmpty(pl)){
				conditions.add(new CarFilterConditionData("pl", pl, pl, pl,carSubscribeListData.getDetailid()));
			}
			pl = carSubscribeListData.getPricemm();
			if(!TextUtils.isEmpty(pl)){
				conditions.add(new CarFilterConditionData("pr", pl, pl+"万", pl,carSubscribeListData.getDetailid()));
			}
			pl = carSubscribeListData.getCon();
			if(!TextUtils.isEmpty(pl)){
				//逗号分隔的多个条件拆开
				if(pl.contains(",")){
					// split drops trailing empty pieces, so "a,b," yields only two con tags; the
					// pieces are not trimmed.
					String[] cons = pl.split(",");
					for(int i=0;i<cons.length;i++){
						String singleCon = cons[i];
						conditions.add(new CarFilterConditionData("con", singleCon, singleCon, singleCon,carSubscribeListData.getDetailid()));
					}
				}
				else{
					conditions.add(new CarFilterConditionData("con", pl, pl, pl,carSubscribeListData.getDetailid()));
				}
			}
			tags.add(conditions);
		}
		mAdapter.setData(tags);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_frame_btn://返回
			finish();
			break;
		case R.id.fl_add_dingyue_view:
			// The list reloads through onResume when the add screen returns.
			runToTargetActivity(CarFilterSubscribeActivity.class,-1); 
			break;
		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
		getSubscribeList();
	}

	@Override
	public void onLoadMore() {
		
	}

	@Override
	public void onSubscribeDelete(final int pos) {
		LayoutInflater inflater = LayoutInflater.from(this);
		// Inflated with a null parent, so the note view gets its size from the dialog it is placed
		// in.
		View noteView = inflater.inflate(R.layout.car_layout_note_view, null); 
		TextView tv_note_detail_view = (TextView) noteView.findViewById(R.id.tv_note_detail_view);
		tv_note_detail_view.setText("您确定要删除该条订制?");
		showCustomDialog(noteView, "提醒", "确定", "取消", null, false, new DialogCallBack() {
			
			@Override
			public void onButtonTwoClicked() {
				
			}
			
			@Override
			public void onButtonThreeClicked() {
				
			}
			
			// Only the first (confirm) button acts; the other two close the dialog with no change.
			@Override
			public void onButtonOneClicked() {
				showLoadingDialog(null, false);
				// The row's subscription gives the detailid, since a row may have no tags.
				CarHttpManager.getInstance().personUndo(CarUserManager.shareUserData().getmId(), mSubscribeData.get(pos).getDetailid(), "s", new CarHttpRequestListener(){

					@Override
					public void onSuccess(String data) {
						BaseCarResData result = FastJsonUtils.toBeanResult(data, BaseCarResData.class);
						// A ret of 0 counts as success; anything else, or an unparsable reply,
						// shows the failure toast.
						if(result!=null&&result.getRet()==0){
							BaseApplication.getInstance().showToastMsg("删除订制成功");
						}
						else{
							BaseApplication.getInstance().showToastMsg("删除订制失败");
						}
						// Reloading in both outcomes keeps the rows and mSubscribeData in line
						// with the server.
						getSubscribeList();
					}

					@Override
					public void onFail(String msg) {
						BaseApplication.getInstance().showToastMsg("删除订制失败");
						getSubscribeList();
					}
					
				});
			}
		});
	}

	@Override
	public void onSubscribeCheck(int pos) {
		List<CarFilterConditionData> filters = mAdapter.getItem(pos);
		Map<String,List<CarFilterConditionData>> conditions = new HashMap<String, List<CarFilterConditionData>>();
		// Groups the row's tags by key; for the row [pl:X, con:a, con:b] this gives {pl:[X],
		// con:[a, b]}. The pr tag's value is the raw range without the 万 suffix.
		for(CarFilterConditionData carFilterConditionData:filters){
			if(conditions.containsKey(carFilterConditionData.getKey())){
				conditions.get(carFilterConditionData.getKey()).add(carFilterConditionData);
			}
			else{
				List<CarFilterConditionData> filterList = new ArrayList<CarFilterConditionData>();
				filterList.add(carFilterConditionData);
				conditions.put(carFilterConditionData.getKey(), filterList);
			}
		}
		// The helper is fetched lazily on first use and then kept in the field.
		if(mCarFilterHelper==null){
			mCarFilterHelper = CarFilterHelper.getInstance(getApplicationContext());
		}
		// The page index is reset before the filters are replaced, so results for the new filters
		// start from page 0.
		mCarFilterHelper.setPageIndex(0);
		mCarFilterHelper.setmCarFilters(conditions);
		// A subscription's pl holds cities, not markets.
		mCarFilterHelper.setCityormakert(1);
		//发送广播，切换标签页
		Intent intent = new Intent("com.talvano.app.carmainactivity.tabswitch");
		intent.putExtra("tab_index", 1);
		this.sendBroadcast(intent);
		// Finishing right after the broadcast leaves the main screen showing the switched tab.
		finish();
	}
	
	private CarFilterHelper mCarFilterHelper;

}
