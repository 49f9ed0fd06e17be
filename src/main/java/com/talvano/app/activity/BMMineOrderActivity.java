/*
 * Loads the signed-in user's orders into a pull-to-refresh list on every resume and on each
 * pull-down. Each load sends a request with the user id and token, replaces the adapter's rows on
 * a usable response, and then calls onLoad to stop the refresh header and clear isLoading. A tap
 * on a row whose completion time is set opens BMOrderDetailActivity with that row's id. A row with
 * an empty time only shows a toast.
 */
package com.talvano.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talvano.app.BaseActivity;
import com.talvano.app.BaseApplication;
import com.talvano.app.R;
import com.talvano.app.adapter.BMOrderListAdapter;
import com.talvano.app.data.BMOrderData;
import com.talvano.app.data.UserDataManager;
import com.talvano.app.http.HttpManager;
import com.talvano.app.http.HttpRequestListener;
import com.talvano.app.tool.FastJsonUtils;
import com.refresh.api.XListView;
import com.refresh.api.XListView.IXListViewListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * The activity is its own item-click listener, so onItemClick below handles row taps.
 */
public class BMMineOrderActivity extends BaseActivity implements IXListViewListener, OnClickListener, OnItemClickListener {
    private BMOrderListAdapter mAdapter;
    /**
     * True from the start of getOrderList until onLoad runs in either callback; onRefresh skips a
     * new request while it is set.
     */
    private boolean isLoading = false;

    private XListView xlv_msg_view = null;
    private TextView title_text = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bm_order_list);
        initData();
        initView();
    }

    private void initData() {
    }

    private void initView() {
        title_text = (TextView) findViewById(R.id.title_text);
        title_text.setText("我的保单");
        FrameLayout back_frame_btn = (FrameLayout) findViewById(R.id.back_frame_btn);
        xlv_msg_view = (XListView) findViewById(R.id.xlv_msg_view);
        // Starts empty so nothing shows until the first response fills it.
        mAdapter = new BMOrderListAdapter(this, R.layout.layout_order_listcell, new ArrayList<BMOrderData.OrderData>());
        xlv_msg_view.setAdapter(mAdapter);
        // Pull-up loading is off since onLoadMore is empty and one request returns the whole list.
        xlv_msg_view.setPullLoadEnable(false);
        xlv_msg_view.setXListViewListener(this);
        xlv_msg_view.setOnItemClickListener(this);
        back_frame_btn.setOnClickListener(this);
    }

    private void getOrderList() {
        isLoading = true;
        showLoadingDialog(null, false);
        HttpManager.getInstance().getOrderList(UserDataManager.shareUserData().getmId(),
                UserDataManager.shareUserData().getmToken(),
                new HttpRequestListener() {

                    @Override
                    public void onSuccess(String data) {
                        // A null result or null data list shows the failure toast and keeps the
                        // current rows.
                        BMOrderData result = FastJsonUtils.toBeanResult(data, BMOrderData.class);
                        if (result != null && result.getData() != null) {
                            mAdapter.setData(result.getData());
                        } else {
                            BaseApplication.getInstance().showToastMsg("获取保单列表失败");
                        }
                        // Both callbacks hide the dialog and then call onLoad, so the list never
                        // stays in its refreshing state.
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
        // Reloads each time the screen comes back, so a policy finished elsewhere shows its new
        // state.
        getOrderList();
    }

    /**
     * Stops both list animations, sets the last-refresh label to the current time, and reopens
     * onRefresh by clearing isLoading.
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
        // Ignores a pull while a request is still outstanding.
        if (!isLoading) {
            getOrderList();
        }
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.back_frame_btn:
            finish();
            break;
        default:
            break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The logged position still counts the header, so the first order logs as 1.
        Log.d("bmdebug", "select order------" + position);
        // The list header takes position 0, so adapter row n sits at position n + 1; a tap on the
        // header itself opens nothing. An empty completion time marks an unfinished policy, which
        // has no detail page.
        if(position < 1) {
            return;
        }
        String time = mAdapter.getData().get(position - 1).getOrderDoneTime();
        if(TextUtils.isEmpty(time)) {
            BaseApplication.getInstance().showToastMsg("保单未完成，无法查看详情");
        } else {
            Intent intent = new Intent();
            intent.setClass(BMMineOrderActivity.this, BMOrderDetailActivity.class);
            // The id goes under "orderId", the same key BMOrderDetailActivity reads in initData,
            // so a change to either key needs the same change in the other.
            intent.putExtra("orderId", mAdapter.getData().get(position - 1).getId());
            startActivity(intent); 
        }

    }
}
