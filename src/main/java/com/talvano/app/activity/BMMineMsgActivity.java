/*
 * Shows the signed-in user's messages in a pull-to-refresh list and reloads them from the server
 * each time the screen resumes or the user pulls down. getMsgList sends the user id and token and
 * replaces the adapter's rows with the parsed result. onLoad then stops the refresh header and
 * clears isLoading. A tap shows the message text in a dialog. A long press asks for confirmation,
 * and deleteMsg then removes the message on the server and fetches the list again if that
 * succeeds.
 */
package com.talvano.app.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talvano.app.BaseActivity;
import com.talvano.app.BaseApplication;
import com.talvano.app.R;
import com.talvano.app.adapter.BMMsgAdaper;
import com.talvano.app.data.BMMsgResData;
import com.talvano.app.data.BMMsgResData.BMMsgData;
import com.talvano.app.data.BMRequestBaseData;
import com.talvano.app.data.UserDataManager;
import com.talvano.app.http.HttpManager;
import com.talvano.app.http.HttpRequestListener;
import com.talvano.app.tool.FastJsonUtils;
import com.refresh.api.XListView;
import com.refresh.api.XListView.IXListViewListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class BMMineMsgActivity extends BaseActivity implements IXListViewListener, OnClickListener {
	private BMMsgAdaper mAdapter;
	/**
	 * Set true when a list request starts and false in onLoad after either callback; only
	 * onRefresh checks it, so a pull during an outstanding request starts no second one.
	 */
	private boolean isLoading = false;
	
	private XListView xlv_msg_view = null;
	private TextView title_text = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bm_msg_list);
		initData();
		initView();
	}

	private void initData() {
	}

	private void initView() {
		title_text = (TextView) findViewById(R.id.title_text);
		title_text.setText("我的消息");
		FrameLayout back_frame_btn = (FrameLayout) findViewById(R.id.back_frame_btn);
		xlv_msg_view = (XListView) findViewById(R.id.xlv_msg_view);
		// The adapter starts with an empty list, so the screen shows no rows until the first
		// response arrives.
		mAdapter = new BMMsgAdaper(this, R.layout.adapter_msg_listcell, new ArrayList<BMMsgData>());
		xlv_msg_view.setAdapter(mAdapter);
		// Pull-up loading stays off because the whole list arrives in one response and onLoadMore
		// does nothing.
		xlv_msg_view.setPullLoadEnable(false);
		xlv_msg_view.setXListViewListener(this);
		xlv_msg_view.setOnItemClickListener(mListItemListener);
		xlv_msg_view.setOnItemLongClickListener(mLongListItemListener);
		back_frame_btn.setOnClickListener(this);
	}
	
	private void getMsgList() {
		isLoading = true;
		showLoadingDialog(null, false);
		HttpManager.getInstance().queryMsgList(UserDataManager.shareUserData().getmId(),
				UserDataManager.shareUserData().getmToken(), 
				new HttpRequestListener() {
					
					@Override
					public void onSuccess(String data) {
						// A null parse result or null data counts as failure, and the rows already
						// shown stay in the adapter.
						BMMsgResData result = FastJsonUtils.toBeanResult(data, BMMsgResData.class);
						if(result != null && result.getData() != null) {
							mAdapter.setData(result.getData());
						} else {
							BaseApplication.getInstance().showToastMsg("获取消息列表失败");
						}
						// Both callbacks hide the dialog and call onLoad, so the refresh header
						// stops and isLoading is reset however the request ends.
						hiddenLoadingDialog();
						onLoad();
					}
					
					@Override
					public void onFail(String msg) {
						BaseApplication.getInstance().showToastMsg(msg);
						hiddenLoadingDialog();
						onLoad();
					}
				});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Fetching on every resume covers the first display after onCreate and also any return
		// from another screen.
		getMsgList();
	}
	
	/**
	 * Ends both refresh and load-more animations and stamps the header with the current time as
	 * year-month-day and 24-hour hours:minutes:seconds.
	 */
	private void onLoad() {
		xlv_msg_view.stopRefresh();
		xlv_msg_view.stopLoadMore();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		xlv_msg_view.setRefreshTime(sdf.format(new Date()));
		isLoading = false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onRefresh() {
		if (!isLoading) {
			getMsgList();
		}
	}
	
	private OnItemClickListener mListItemListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// List positions count the refresh header as row 0, so the adapter index is position -
			// 1. For example, tapping the first message gives position 1 and item 0. The header
			// itself opens nothing.
			if(position < 1){
				return;
			}
			BMMsgData msg = mAdapter.getItem(position - 1);
			showDetailDialog(msg.getPushContent());
		}
	};
	
	private OnItemLongClickListener mLongListItemListener = new OnItemLongClickListener() {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			if(position < 1){
				return false;
			}
			// Returning true consumes the long press, so the row's normal click does not also
			// fire; the header row returns false and is left to the list.
			showWarningDialog("是否删除该条消息？" , mAdapter.getItem(position - 1).getId());
			return true;
		}
	};
	
	@Override
	public void onLoadMore() {

	}

	/**
	 * Builds a new dialog on each tap that holds only the tapped message's push content.
	 */
	protected void showDetailDialog(String pushContent) {
		final Dialog detail = new Dialog(this, R.style.custom_dialog);
		View view = LayoutInflater.from(this).inflate(R.layout.layout_msg_detail, null);
		TextView content = (TextView) view.findViewById(R.id.content);
		content.setText(pushContent);
		
		detail.setContentView(view);
		detail.show();
	}
	
	/**
	 * Cancel and OK share one listener; only OK calls deleteMsg, and msgId is final so the
	 * listener can capture it.
	 */
	protected void showWarningDialog(String contentString, final String msgId) {
		final Dialog detail = new Dialog(this, R.style.custom_dialog);
		View view = LayoutInflater.from(this).inflate(R.layout.layout_comfirm_dialog, null);
		TextView content = (TextView) view.findViewById(R.id.content);
		TextView cancel = (TextView) view.findViewById(R.id.cancel);
		TextView ok = (TextView) view.findViewById(R.id.ok);
		
		content.setText(contentString);
		OnClickListener listener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.ok:
					deleteMsg(msgId);
					break;
				}
				// Runs for either button, so the confirmation closes whether or not a delete was
				// started.
				detail.dismiss();
			}
		};
		
		cancel.setOnClickListener(listener);
		ok.setOnClickListener(listener);
		
		detail.setContentView(view);
		detail.show();
	}
	
	/**
	 * Counts as deleted only when the parsed ret is 0. On success the loading dialog stays up and
	 * getMsgList, which hides it when the new list arrives, replaces the rows. Every other outcome
	 * hides the dialog here and leaves the list unchanged.
	 */
	public void deleteMsg(String msgid) {
		showLoadingDialog(null, false);
		HttpManager.getInstance().deleteMsg(UserDataManager.shareUserData().getmId(),
				UserDataManager.shareUserData().getmToken(), msgid, new HttpRequestListener() {
					
					@Override
					public void onSuccess(String data) {
						BMRequestBaseData result = FastJsonUtils.toBeanResult(data, BMRequestBaseData.class);
						if(result != null && result.getRet() == 0) {
							BaseApplication.getInstance().showToastMsg("删除成功");
							getMsgList();
						} else {
							BaseApplication.getInstance().showToastMsg("删除失败");
							hiddenLoadingDialog();
						}
					}
					
					@Override
					public void onFail(String msg) {
						BaseApplication.getInstance().showToastMsg(msg);
						hiddenLoadingDialog();
					}
				});
	}

	@Override
	public void onClick(View v) {
		// Only the back frame is registered with this listener; any other id is ignored.
		switch (v.getId()) {
		case R.id.back_frame_btn:
			finish();
			break;
		default :
			break;
		}
	}
}
