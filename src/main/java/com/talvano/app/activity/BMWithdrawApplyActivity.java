/*
 * Collects a withdrawal amount and a payout card and submits a withdrawal request. The card list
 * is fetched from the server on every onResume, so coming back from the add-card screen shows new
 * cards, and the card flagged as default is pre-checked. The amount field carries an input filter
 * that keeps it to a decimal with at most two places, and the balance passed in the "balance"
 * extra can be copied into it with one tap. startWithdraw checks the card and amount before
 * sending and closes the screen only when the server returns ret 0.
 */
package com.talvano.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talvano.app.BaseActivity;
import com.talvano.app.BaseApplication;
import com.talvano.app.R;
import com.talvano.app.adapter.BMAccountSelectAdapter;
import com.talvano.app.data.BMWithdrawApplyResData;
import com.talvano.app.data.BMWithdrawCardListResData;
import com.talvano.app.data.UserDataManager;
import com.talvano.app.http.HttpManager;
import com.talvano.app.http.HttpRequestListener;
import com.talvano.app.tool.FastJsonUtils;

import java.util.ArrayList;

public class BMWithdrawApplyActivity extends BaseActivity implements
        View.OnClickListener {

    private ListView mAccountLV;
    private BMAccountSelectAdapter mAdapter;
    private TextView mCurrent_own_tv, mWithdraw_tv, mAdd_acount_tv;
    private EditText mWithdraw_et;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_apply);
        initView();
        initData();
    }

    private void initData() {
        // A missing or empty extra is shown as "0.00".
        String balance = getIntent().getStringExtra("balance");
        if (TextUtils.isEmpty(balance)) {
            balance = "0.00";
        }

        mCurrent_own_tv.setText(balance);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on each resume is what brings in a card added on the add-card screen.
        getBankCardList();
    }

    private void getBankCardList() {
        showLoadingDialog(null, false);

        HttpManager.getInstance().queryWithDrasMethod(UserDataManager.shareUserData().getmId(), UserDataManager.shareUserData().getmToken(), new HttpRequestListener() {
            @Override
            public void onSuccess(String data) {
                // 解析数据
                BMWithdrawCardListResData lists = FastJsonUtils.toBeanResult(data,
                        BMWithdrawCardListResData.class);
                // A null result or null list leaves the previous adapter data in place and shows a
                // failure toast.
                if (lists != null && lists.getData() != null) {
                    mAdapter.setData(lists.getData());
                    //找到默认的
                    for (BMWithdrawCardListResData.BMWithdrawCardData data2 : mAdapter.getData()) {
                        // Only the first card with isDefault 1 is checked; if none has it, no row
                        // is checked and startWithdraw will ask the user to choose.
                        if (data2.getIsDefault() == 1) {
                            int pos = mAdapter.getData().indexOf(data2);
                            mAccountLV.setItemChecked(pos, true);
                            break;
                        }
                    }
                } else {
                    BaseApplication.getInstance().showToastMsg("加载提现银行卡失败");
                }

                hiddenLoadingDialog();
            }

            @Override
            public void onFail(String msg) {
                BaseApplication.getInstance().showToastMsg(msg);
                hiddenLoadingDialog();
            }
        });
    }

    private void startWithdraw() {
        // 检查输入的账户，提现金额合法性
        int pos = mAccountLV.getCheckedItemPosition();
        String ownString = mWithdraw_et.getText().toString().trim();
        // Checks run in order: no cards at all, no checked row (position -1), then the amount.
        if (mAdapter.getData().size() < 1) {
            BaseApplication.getInstance().showToastMsg("请先添加提现账户");
        } else if (pos == -1) {
            BaseApplication.getInstance().showToastMsg("请先选择提现账户");
        } else {
            // 提现金额判断
            if (TextUtils.isEmpty(ownString) || ownString.endsWith(".")
                    || Double.valueOf(ownString) == 0) {
                BaseApplication.getInstance().showToastMsg("提现金额无效");
            } else {
                // 请求网络提交了
                showLoadingDialog(null, false);

                // The checked position indexes the adapter data directly because the button row is
                // a footer placed after all data rows.
                BMWithdrawCardListResData.BMWithdrawCardData card = mAdapter.getData().get(pos);

                // The amount is sent as the trimmed text, not a parsed number, along with the
                // chosen card's number, name, info and remark.
                HttpManager.getInstance().applyWithDraw(UserDataManager.shareUserData().getmId(), UserDataManager.shareUserData().getmToken(), ownString, "银行卡", card.getCashNO(), card.getCashName(), card.getCashinfo(), card.getCashRemark(), new HttpRequestListener() {
                    @Override
                    public void onSuccess(String data) {
                        // 解析数据，显示提示
                        BMWithdrawApplyResData result = FastJsonUtils.toBeanResult(data, BMWithdrawApplyResData.class);
                        // Success needs a parsed body whose new-cash result has ret 0; a parse
                        // failure, missing result or any other ret is reported as a failed
                        // application and the screen stays open.
                        if (result == null || result.getNewCashResult() == null || result.getNewCashResult().getRet() != 0) {
                            BaseApplication.getInstance().showToastMsg("提现申请失败");
                        } else {
                            BaseApplication.getInstance().showToastMsg("提现申请成功，请等待到账");
                            finish();
                        }
                        hiddenLoadingDialog();
                    }

                    @Override
                    public void onFail(String msg) {
                        BaseApplication.getInstance().showToastMsg(msg);
                        hiddenLoadingDialog();
                    }
                });
            }
        }
    }

    private void initView() {
        TextView title_text = (TextView) findViewById(R.id.title_text);
        title_text.setText("我要提现");

        mCurrent_own_tv = (TextView) findViewById(R.id.current_own_tv);
        mWithdraw_tv = (TextView) findViewById(R.id.withdraw_tv);
        mWithdraw_et = (EditText) findViewById(R.id.withdraw_amount_et);
        mAdd_acount_tv = (TextView) findViewById(R.id.add_acount_tv);
        mAccountLV = (ListView) findViewById(R.id.my_acount_lv);

        mAdapter = new BMAccountSelectAdapter(this,
                android.R.layout.simple_list_item_single_choice,
                new ArrayList<BMWithdrawCardListResData.BMWithdrawCardData>());
        mAccountLV.setAdapter(mAdapter);

        // The confirm button sits in a footer row of the list, so it scrolls below the cards, and
        // its clicks reach onClick as ensure_btn.
        View view = LayoutInflater.from(this).inflate(
                R.layout.layout_single_button, null);
        Button ensure_btn = (Button) view.findViewById(R.id.ensure_btn);
        ensure_btn.setOnClickListener(this);
        mAccountLV.addFooterView(view);

        FrameLayout back_frame = (FrameLayout) findViewById(R.id.back_frame_btn);
        back_frame.setOnClickListener(this);

        mWithdraw_tv.setOnClickListener(this);
        mAdd_acount_tv.setOnClickListener(this);

        // Each keystroke or paste is checked against the text that would remain around it;
        // returning "" drops the insertion and returning the source keeps it.
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end,
                                       Spanned dest, int dstart, int dend) {
                // 最多两位小数
                String result = source.toString();
                // 输入后留下的原有文字（被替换的部分不算）
                String current = (dest.subSequence(0, dstart).toString()
                        + dest.subSequence(dend, dest.length())).trim();
                // Rule 1: a "." typed into an empty field is dropped, so the amount never starts
                // with a dot.
                if (TextUtils.isEmpty(current) && result.equals(".")) {
                    result = "";
                    Log.d("amount_filter", "1");
                } else if (current.equals("0") && dstart > 0 && !result.equals(".")) {
                    result = "";// 0右边不能输数字
                    Log.d("amount_filter", "2");
                } else if (current.indexOf(".") >= 0 && result.equals(".")) {
                    result = "";// 已经有.了则右边不能输.
                    Log.d("amount_filter", "3");
                } else if (current.length() > 2
                        && current.indexOf(".") == current.length() - 3
                        && dstart > current.indexOf(".")) {
                    result = "";// 小数点右边最多两位
                    Log.d("amount_filter", "4");
                }
                return result;
            }
        };
        mWithdraw_et.setFilters(new InputFilter[]{filter});
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_frame_btn:
                finish();
                break;
            case R.id.ensure_btn:
                // 进行提现
                startWithdraw();
                break;
            case R.id.withdraw_tv:
                // 将全部的钱设置到提现金额中
                mWithdraw_et.setText(mCurrent_own_tv.getText().toString().trim());
                mWithdraw_et.setSelection(mWithdraw_et.getText().toString()
                        .trim().length());
                break;
            case R.id.add_acount_tv:
                // 添加账户
                runToTargetActivity(BMBankCardAddActivity.class, true);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int arg0, int arg1, Intent arg2) {
    }

    /**
     * 跳转到目标Activity
     *
     * @param cls
     */
    private void runToTargetActivity(Class<? extends Activity> cls,
                                     boolean needResult) {
        // needResult chooses between startActivityForResult with request code 1 and a plain
        // startActivity.
        Intent intent = new Intent(this, cls);
        if (needResult) {
            startActivityForResult(intent, 1);
        } else {
            startActivity(intent);
        }
    }
}
