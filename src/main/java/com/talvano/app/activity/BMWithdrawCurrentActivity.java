/*
 * Shows the state of one withdrawal request, identified by the CashId intent extra. onCreate reads
 * the id and closes the screen when it is missing, then binds the views. Every onResume queries
 * the server through HttpManager, and refreshUI fills in the amount, account holder, masked
 * account number, status text and request date from the parsed response. A failed or empty
 * response shows a toast and closes the screen.
 */
package com.talvano.app.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talvano.app.BaseActivity;
import com.talvano.app.BaseApplication;
import com.talvano.app.R;
import com.talvano.app.data.BMWithdrawCurrentResData;
import com.talvano.app.data.UserDataManager;
import com.talvano.app.http.HttpManager;
import com.talvano.app.http.HttpRequestListener;
import com.talvano.app.tool.FastJsonUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 提现申请
 */
public class BMWithdrawCurrentActivity extends BaseActivity implements View.OnClickListener {

    private TextView mCurrent_own_title;
    private TextView mCurrent_own_tv;
    private TextView mWithdraw_tv;
    private TextView mName;
    private TextView mLastnumber;
    private TextView mAdd_acount_tv;

    /**
     * Server id of the withdrawal being shown; it is read once in initData and sent with every
     * query.
     */
    private String cashId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_current);
        // initData runs before initView so that a missing id ends the screen early, but finish()
        // only schedules the close, so the rest of onCreate still runs.
        initData();
        initView();
    }

    private void initData() {
        cashId = getIntent().getStringExtra("CashId");
        if (TextUtils.isEmpty(cashId)) {
            BaseApplication.getInstance().showToastMsg("查询进度失败");
            finish();
        }
    }

    private void initView() {
        TextView title_text = (TextView) findViewById(R.id.title_text);
        title_text.setText("提现申请");
        FrameLayout back_frame = (FrameLayout) findViewById(R.id.back_frame_btn);
        mCurrent_own_title = (TextView) findViewById(R.id.current_own_title);
        mCurrent_own_tv = (TextView) findViewById(R.id.current_own_tv);
        mWithdraw_tv = (TextView) findViewById(R.id.withdraw_tv);
        mName = (TextView) findViewById(R.id.name);
        mLastnumber = (TextView) findViewById(R.id.lastnumber);
        mAdd_acount_tv = (TextView) findViewById(R.id.add_acount_tv);
        back_frame.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Querying here rather than in onCreate refreshes the status each time the screen comes
        // back to the foreground.
        getCurrentWithdrawInfor();
    }

    private void getCurrentWithdrawInfor() {
        // The loading dialog is hidden in both callbacks; on success it is hidden only after the
        // views are filled.
        showLoadingDialog(null, false);
        HttpManager.getInstance().queryWithDrasInfor(
                UserDataManager.shareUserData().getmId(),
                UserDataManager.shareUserData().getmToken(),
                cashId,
                new HttpRequestListener() {
                    @Override
                    public void onSuccess(String data) {
                        BMWithdrawCurrentResData result = FastJsonUtils.toBeanResult(data, BMWithdrawCurrentResData.class);
                        // A null parse result and a missing data object are both handled like a
                        // server failure.
                        if (result != null && result.getData() != null) {
                            refreshUI(result.getData());
                        } else {
                            BaseApplication.getInstance().showToastMsg("查询进度失败");
                            finish();
                        }
                        hiddenLoadingDialog();
                    }

                    @Override
                    public void onFail(String msg) {
                        BaseApplication.getInstance().showToastMsg(msg);
                        hiddenLoadingDialog();
                        finish();
                    }
                });
    }

    protected void refreshUI(BMWithdrawCurrentResData.CurrenCash data) {
        setText(mCurrent_own_tv, data.getCashNum());
        setText(mName, data.getCash3());
        String lastnumber = data.getCash1();
        // Keeps only the last four characters of the account number, so "1234567890" is shown as
        // "尾号7890".
        setText(mLastnumber, "尾号" + lastnumber.substring(lastnumber.length() - 4, lastnumber.length()));

        // Only state 1 is shown as in progress; any other value is shown as completed.
        if (data.getCashState() == 1) {
            //正在处理中
            mAdd_acount_tv.setText("正在处理");
        } else {
            mAdd_acount_tv.setText("处理完成");
        }

        String time = data.getCashAskDate();
        // The date arrives as text with epoch milliseconds between "(" and "+", so
        // "/Date(1500000000000+0800)/" yields 1500000000000. The part after "+" is dropped, and
        // the day is formatted in the device time zone.
        long timeLong = Long.valueOf(time.substring(time.indexOf("(") + 1, time.indexOf("+")));
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        mWithdraw_tv.setText(format.format(new Date(timeLong)));
        Log.d("BMWithdraw", "time------" + time);
    }

    @Override
    public void onClick(View v) {
        // Only the back button is registered with this listener.
        switch (v.getId()) {
            case R.id.back_frame_btn:
                finish();
                break;
        }
    }
}
