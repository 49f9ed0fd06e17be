/*
 * Robolectric tests of each job the mine tab starts: converting the balance into a voucher,
 * voucher lists and paging, adding a bank card and withdrawing, messages, orders and their policy
 * images, recommended users, profile editing, avatar picking and the level page. Before each test,
 * a fresh phone number and user are created on the server. Each test puts data directly into that
 * user's JSON object, logs in through mineTab, and reaches each screen by clicking as a user
 * would. The helpers capture and build started screens, unwrap list adapters, and poll for
 * asynchronous rows and toasts. Assertions on mUser confirm that writes reached the server's copy.
 */
package com.talvano.app.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.talvano.app.R;
import com.talvano.app.StandIn;
import com.talvano.app.base.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Scanner;

import server.BmMineService;

import static com.talvano.app.StandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The jobs of the mine tab, each started from the tab as the user starts it. */
@RunWith(RobolectricTestRunner.class)
public class BMMainTabMineTest {

	/**
	 * The fresh account's number. mineTab uses it both to log in and to recognise the loaded
	 * overview.
	 */
	private String mPhone;
	/** The fresh user on the server: tests give it the data the back office would. */
	private JSONObject mUser;
	/**
	 * Set only by mineTab and kept so that tests can pause, resume or destroy the main screen.
	 * reloaded therefore needs mineTab to have run first.
	 */
	private ActivityController<BMMainActivity> mMain;

	@Before
	public void freshUser() throws Exception {
		mPhone = StandIn.newPhone();
		// The password here must match the one mineTab logs in with.
		mUser = StandIn.server().mBm.newUser(mPhone, "123456");
	}

	/** Logs the user in and opens the mine tab, loaded. */
	private BMMainActivity mineTab() throws Exception {
		mMain = Robolectric.buildActivity(BMMainActivity.class, StandIn.login(mPhone, "123456")).setup();
		BMMainActivity main = mMain.get();
		main.findViewById(R.id.id_tab_bottom_mine).performClick();
		// For example, the phone 13800000001 is expected as the label prefix followed by
		// 13800000001, which only the loaded overview shows.
		waitFor("the account overview", () -> ("电话：" + mPhone).equals(text(main, R.id.tv_phone_view)));
		return main;
	}

	/** Comes back to the mine tab, which reloads the overview. */
	private void reloaded() throws Exception {
		// Clearing the balance first means the wait below cannot pass on the value from the
		// earlier load.
		TextView balance = (TextView) mMain.get().findViewById(R.id.tv_money_view);
		balance.setText("");
		// Pausing and resuming the main screen is what triggers the mine tab to fetch the overview
		// again.
		mMain.pause().resume();
		waitFor("the reloaded overview", () -> balance.length() > 0);
	}

	/** Clicks the view; returns the intent of the screen it starts. */
	private static Intent clicked(Activity from, int id) {
		from.findViewById(id).performClick();
		// getNextStartedActivity consumes the intent, so each start can be read once. It returns
		// null if the click started nothing.
		return shadowOf(from).getNextStartedActivity();
	}

	/** Clicks the view and opens the screen it starts. */
	private static <T extends Activity> T open(Activity from, int id, Class<T> screen) {
		Intent next = clicked(from, id);
		assertEquals(screen.getName(), next.getComponent().getClassName());
		// setup runs create, start and resume, so the opened screen begins its own loads.
		return Robolectric.buildActivity(screen, next).setup().get();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static void toast(String text) throws Exception {
		waitFor("the toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The list's own adapter (XListView wraps it with its header and footer). */
	private static Adapter rows(Activity a, int id) {
		// A list with header or footer views wraps its adapter in a HeaderViewListAdapter.
		// Unwrapping it means counts and positions here cover data rows only, while
		// performItemClick positions below still count the header as 0.
		Adapter adapter = ((AdapterView<?>) a.findViewById(id)).getAdapter();
		return adapter instanceof android.widget.HeaderViewListAdapter
				? ((android.widget.HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	private static void waitRows(Activity a, int id, int count) throws Exception {
		// Waits for an exact count, so a page that arrives with more rows than expected also keeps
		// failing until the timeout.
		waitFor(count + " rows", () -> rows(a, id).getCount() == count);
	}

	/** The text of view id in row i of the list. */
	private static String cell(Activity a, int list, int i, int id) {
		// Builds a fresh row view with no view to recycle, so it works for any row, whether or not
		// the list has laid it out.
		return ((TextView) rows(a, list).getView(i, null, (AdapterView<?>) a.findViewById(list)).findViewById(id)).getText().toString();
	}

	private static String today() {
		// Uses the device's local date, the one that rows created during the test are expected to
		// show.
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	@Test
	public void theBalanceBecomesAUsableVoucher() throws Exception {
		// Set before login so that the first overview shows this balance.
		mUser.put("Balance", "88.50");
		BMMainActivity main = mineTab();
		assertEquals("88.50", text(main, R.id.tv_money_view));

		main.findViewById(R.id.appreciation_wrap).performClick();
		// The dialog's second button confirms the conversion.
		ShadowDialog.getLatestDialog().findViewById(R.id.wcdialog_btn_two).performClick();
		toast("升值成功");
		// After the conversion, the balance drops to 0.00 and the unused-voucher count becomes 1.
		waitFor("the reloaded overview", () -> "0.00".equals(text(main, R.id.tv_money_view)));
		assertEquals("1", text(main, R.id.tv_daijinquan_unuse_num_view));
		// The voucher's value equals the converted balance, 88.50, as stored on the server.
		assertEquals("88.50", mUser.getJSONArray("Vouchers").getJSONObject(0).getString("ExtFee"));

		// nothing left to turn, and no withdrawal under way
		main.findViewById(R.id.appreciation_wrap).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.wcdialog_btn_two).performClick();
		// With a balance of 0.00, a second conversion is refused with a not-enough-balance toast.
		toast("余额不足，无法升值");
		mMain.pause().resume();
		main.findViewById(R.id.withdrawal_apply_wrap).performClick(); // before the overview is back: nothing
		reloaded();
		main.findViewById(R.id.withdrawal_apply_wrap).performClick();
		// The user has made no withdrawal, so the progress entry answers with the no-progress
		// toast instead of opening a screen.
		toast("无提现进度");

		// the screen closes while the overview reloads
		mMain.pause().resume();
		// Resuming starts a reload, and the screen is destroyed before it completes. The sleep
		// lets the request finish, and idling runs the callbacks it posted, which must not fail
		// against the destroyed screen.
		mMain.pause().stop().destroy();
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void eachVoucherListShowsItsVouchers() throws Exception {
		// The last argument is the voucher state. The expected counts below map "0" to unused, "1"
		// to used and "2" to expired: all 5, unused 3 (50, 30, 5), used 1, expired 1.
		BmMineService.voucher(mUser, "50.00", "0");
		BmMineService.voucher(mUser, "30.00", "0");
		BmMineService.voucher(mUser, "20.00", "1");
		BmMineService.voucher(mUser, "10.00", "2");
		// This fifth voucher gets a blank end date, which the row check at the end relies on.
		BmMineService.voucher(mUser, "5.00", "0").put("ExtEndDate", "");
		BMMainActivity main = mineTab();
		int[] wraps = { R.id.my_djq_all_wrap, R.id.my_djq_unuse_wrap, R.id.my_djq_used_wrap, R.id.my_djq_invalid_wrap };
		int[] counts = { 5, 3, 1, 1 };
		String[] states = { "未使用", "未使用", "已使用", "已过期" };
		// For each list, only the first row's state is checked, along with the row count.
		for (int i = 0; i < wraps.length; i++) {
			BMDjqActivity list = open(main, wraps[i], BMDjqActivity.class);
			waitRows(list, R.id.xlv_withdrawhistory_view, counts[i]);
			assertEquals(states[i], cell(list, R.id.xlv_withdrawhistory_view, 0, R.id.tv_djq_state_view));
		}
		// the voucher without an end date, shown in the row of one with a date, shows none
		BMDjqActivity all = open(main, R.id.my_djq_all_wrap, BMDjqActivity.class);
		waitRows(all, R.id.xlv_withdrawhistory_view, 5);
		ViewGroup list = (ViewGroup) all.findViewById(R.id.xlv_withdrawhistory_view);
		// Row 0, the 50.00 voucher, has an end date, so its note starts with the expiry label.
		View row = rows(all, R.id.xlv_withdrawhistory_view).getView(0, null, list);
		assertTrue(((TextView) row.findViewById(R.id.tv_djq_note_view)).getText().toString().startsWith("过期时间："));
		// Row 4, the dateless 5.00 voucher, reuses row 0's view. The empty note shows that the
		// adapter clears the text rather than leaving the old date.
		row = rows(all, R.id.xlv_withdrawhistory_view).getView(4, row, list);
		assertEquals("", ((TextView) row.findViewById(R.id.tv_djq_note_view)).getText().toString());
	}

	@Test
	public void vouchersComeSixAPage() throws Exception {
		// Seven vouchers against a page size of six: the first load shows 6, and one more page
		// brings the seventh.
		for (int i = 0; i < 7; i++) {
			BmMineService.voucher(mUser, "10.00", "0");
		}
		BMDjqActivity list = open(mineTab(), R.id.my_djq_unuse_wrap, BMDjqActivity.class);
		waitRows(list, R.id.xlv_withdrawhistory_view, 6);
		// with the server down, a refresh ends and the next page is asked for again later
		ShadowToast.reset();
		StandIn.server().stop();
		try {
			TextView header = StandIn.pull((AdapterView<?>) list.findViewById(R.id.xlv_withdrawhistory_view));
			toast("网络异常");
			// After the failed refresh, the header goes back to its pull-to-refresh label instead
			// of staying in the refreshing state.
			assertEquals("下拉刷新", header.getText().toString());
			ShadowToast.reset();
			list.onLoadMore();
			toast("网络异常");
		} finally {
			StandIn.server().start();
		}
		// With the server back, the page that failed is asked for again, and the count goes from 6
		// to 7.
		list.onLoadMore();
		waitRows(list, R.id.xlv_withdrawhistory_view, 7);
		list.onLoadMore();
		// A further load past the last voucher only shows the end-of-list toast.
		toast("已到列表底部");
	}

	@Test
	public void aWithdrawalToANewAccountIsShownInProgressAndInTheHistory() throws Exception {
		mUser.put("Balance", "120.50");
		BMMainActivity main = mineTab();
		// The controller is kept so that this screen can be paused and resumed after the card is
		// added.
		ActivityController<BMWithdrawApplyActivity> apply = Robolectric.buildActivity(BMWithdrawApplyActivity.class,
				clicked(main, R.id.withdrawal_wrap)).setup();
		assertEquals("120.50", text(apply.get(), R.id.current_own_tv));

		BMBankCardAddActivity add = open(apply.get(), R.id.add_acount_tv, BMBankCardAddActivity.class);
		type(add, R.id.withdrawname_et, "张三");
		type(add, R.id.withdrawnbank_et, "中国工商银行");
		type(add, R.id.withdrawnumber_et, "6222021234567890123");
		add.findViewById(R.id.positive_rb).performClick();
		add.findViewById(R.id.ensure_btn).performClick();
		// The first card number is refused. The accepted one below differs only in its final
		// digit.
		toast("请输入正确的银行卡号");
		type(add, R.id.withdrawnumber_et, "6222021234567890128");
		add.findViewById(R.id.ensure_btn).performClick();
		toast("添加成功");
		assertTrue(add.isFinishing());

		// Resuming reloads the accounts. The new card must come back checked at position 0, shown
		// by its last four digits, 0128.
		apply.pause().resume();
		ListView accounts = (ListView) apply.get().findViewById(R.id.my_acount_lv);
		waitFor("the new default account", () -> accounts.getCheckedItemPosition() == 0);
		assertEquals("0128", cell(apply.get(), R.id.my_acount_lv, 0, R.id.lastnumber));
		// 全部提现 fills the balance over two typed decimals; a third typed one is refused
		EditText amount = (EditText) apply.get().findViewById(R.id.withdraw_amount_et);
		amount.setText("12.34");
		// Tapping withdraw-all replaces the typed 12.34 with the whole balance. Appending "1"
		// would make 120.501, which has three decimals, so the input is refused and the text stays
		// 120.50.
		apply.get().findViewById(R.id.withdraw_tv).performClick();
		amount.getText().append("1");
		assertEquals("120.50", amount.getText().toString());
		// Only the decimals are limited, not the size: inserting before the point gives 1120.50.
		amount.getText().insert(0, "1"); // before the point
		assertEquals("1120.50", amount.getText().toString());
		// edits are judged by the text they leave: a replaced decimal, and a single zero
		amount.setText("12.50");
		// Replacing the last character of 12.50 gives 12.57, which is accepted. Replacing "50" by
		// "7" then gives 12.7.
		amount.getText().replace(4, 5, "7");
		assertEquals("12.57", amount.getText().toString());
		amount.getText().replace(3, 5, "7");
		assertEquals("12.7", amount.getText().toString());
		amount.setText("0");
		// Inserting "5" before a lone "0" gives "50". Replacing that "0" gives "5". Both results
		// are plain numbers and are kept.
		amount.getText().insert(0, "5");
		assertEquals("50", amount.getText().toString());
		amount.setText("0");
		amount.getText().replace(0, 1, "5");
		assertEquals("5", amount.getText().toString());
		amount.setText("0");
		// Withdraw-all also overrides a typed 0, giving the full 120.50.
		apply.get().findViewById(R.id.withdraw_tv).performClick();
		assertEquals("120.50", text(apply.get(), R.id.withdraw_amount_et));
		amount.setText("1.");
		// Deleting the "1" of "1." leaves only the point, which the confirm step rejects as an
		// invalid amount.
		amount.getText().delete(0, 1); // a lone point
		apply.get().findViewById(R.id.ensure_btn).performClick();
		toast("提现金额无效");
		type(apply.get(), R.id.withdraw_amount_et, "200");
		// 200 is above the 120.50 balance, and the application ends in the failure toast.
		apply.get().findViewById(R.id.ensure_btn).performClick();
		toast("提现申请失败");
		type(apply.get(), R.id.withdraw_amount_et, "50");
		apply.get().findViewById(R.id.ensure_btn).performClick();
		toast("提现申请成功，请等待到账");

		reloaded();
		// The overview shows 120.50 minus the 50 withdrawn, which is 70.50.
		assertEquals("70.50", text(main, R.id.tv_money_view));
		BMWithdrawCurrentActivity current = open(main, R.id.withdrawal_apply_wrap, BMWithdrawCurrentActivity.class);
		waitFor("the progress", () -> text(current, R.id.add_acount_tv).equals("正在处理"));
		assertEquals("50", text(current, R.id.current_own_tv));
		assertEquals("中国工商银行", text(current, R.id.name));
		// The progress screen shows the card as a label prefix followed by its last four digits.
		assertEquals("尾号0128", text(current, R.id.lastnumber));

		BMWithdrawHistoryActivity history = open(main, R.id.withdrawal_history_wrap, BMWithdrawHistoryActivity.class);
		waitRows(history, R.id.xlv_withdrawhistory_view, 1);
		assertEquals("50", cell(history, R.id.xlv_withdrawhistory_view, 0, R.id.amount));
		assertEquals(today(), cell(history, R.id.xlv_withdrawhistory_view, 0, R.id.time));
		// a withdrawal whose date the server left out
		mUser.getJSONArray("Cashes").getJSONObject(0).put("CashAskDate", "");
		history = open(main, R.id.withdrawal_history_wrap, BMWithdrawHistoryActivity.class);
		waitRows(history, R.id.xlv_withdrawhistory_view, 1);
		assertEquals("", cell(history, R.id.xlv_withdrawhistory_view, 0, R.id.time));
	}

	@Test
	public void aMessageIsReadAndDeleted() throws Exception {
		BmMineService.message(mUser, "保单已出单", "您的保单已出单。");
		BmMineService.message(mUser, "优惠活动", "推荐好友投保可得返利。");
		BMMineMsgActivity msgs = open(mineTab(), R.id.rl_mine_msg_view, BMMineMsgActivity.class);
		waitRows(msgs, R.id.xlv_msg_view, 2);
		// Row 0 holds the message added second, so the list shows the newest first.
		assertEquals("优惠活动", cell(msgs, R.id.xlv_msg_view, 0, R.id.tv_title_view));

		ListView list = (ListView) msgs.findViewById(R.id.xlv_msg_view);
		// Position 0 of the ListView is the header: clicking it opens nothing, and long-clicking
		// it is not consumed.
		list.performItemClick(null, 0, 0); // the list's header: nothing
		assertFalse(list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0));
		// Position 1 is the first data row, the newer message, and its dialog shows that message's
		// body.
		list.performItemClick(null, 1, 0);
		assertEquals("推荐好友投保可得返利。", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.content)).getText().toString());
		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		toast("删除成功");
		waitRows(msgs, R.id.xlv_msg_view, 1);
		// After the deletion, only the older message remains on the server.
		assertEquals("保单已出单", mUser.getJSONArray("Msgs").getJSONObject(0).getString("PushTitle"));
	}

	@Test
	public void aPolicysImageOpensFullScreen() throws Exception {
		// An order without a policy image counts as unfinished, and clicking it gives a toast
		// instead of the detail screen.
		BmMineService.order(mUser, "BD0001", "2500.00", null);
		BmMineService.order(mUser, "BD0002", "3200.00", "policy1");
		BMMineOrderActivity orders = open(mineTab(), R.id.rl_mine_order_view, BMMineOrderActivity.class);
		waitRows(orders, R.id.xlv_msg_view, 2);
		ListView list = (ListView) orders.findViewById(R.id.xlv_msg_view);
		list.performItemClick(null, 0, 0); // the list's header: nothing
		assertNull(shadowOf(orders).getNextStartedActivity());
		// Unlike the messages, orders are listed in the order they were added: position 1 is
		// BD0001 and position 2 is BD0002.
		list.performItemClick(null, 1, 0);
		toast("保单未完成，无法查看详情");

		list.performItemClick(null, 2, 0);
		BMOrderDetailActivity detail = Robolectric.buildActivity(BMOrderDetailActivity.class,
				shadowOf(orders).getNextStartedActivity()).setup().get();
		waitRows(detail, R.id.img_gv, 1);
		// The image URL is formed from BASE_HTTP, "/image/", the policy name and ".png".
		assertEquals(Constants.BASE_HTTP + "/image/policy1.png", rows(detail, R.id.img_gv).getItem(0));

		((AdapterView<?>) detail.findViewById(R.id.img_gv)).performItemClick(null, 0, 0);
		ImagePagerActivity pager = Robolectric.buildActivity(ImagePagerActivity.class,
				shadowOf(detail).getNextStartedActivity()).setup().get();
		// One image gives the indicator "1/1".
		assertEquals("1/1", text(pager, R.id.indicator));
		ImageView image = (ImageView) pager.findViewById(R.id.image);
		waitFor("the policy image", () -> image.getDrawable() != null);
	}

	@Test
	public void theRecommendedUsersPaidPoliciesAreListed() throws Exception {
		JSONObject friend = StandIn.server().mBm.newUser(StandIn.newPhone(), "123456");
		friend.put("CusName", "王五");
		// Naming this user's phone as the recommender links the friend's orders to the tested
		// account.
		friend.put("CusRecPhone", mPhone);
		BmMineService.order(friend, "BD0003", "2000.00", "policy2");
		BmMineService.order(friend, "BD0004", "1800.00", null);
		BMMineRecommandListActivity recs = open(mineTab(), R.id.rl_mine_recomment_view, BMMineRecommandListActivity.class);
		// Only the friend's order with a policy image is listed; the one without an image is not.
		waitRows(recs, R.id.xlv_msg_view, 1);
		assertEquals("王五", cell(recs, R.id.xlv_msg_view, 0, R.id.name));
		// For the 2000.00 policy, the row is expected to show 100.00.
		assertEquals("100.00", cell(recs, R.id.xlv_msg_view, 0, R.id.amount));
		assertEquals(today(), cell(recs, R.id.xlv_msg_view, 0, R.id.time));
	}

	@Test
	public void theProfileIsSavedWithARegionFromThePickerAndShownAgain() throws Exception {
		BMMainActivity main = mineTab();
		BMPersonalInforActivity edit = open(main, R.id.personalinfor_edit_wrap, BMPersonalInforActivity.class);
		type(edit, R.id.name_et, "赵六");
		type(edit, R.id.idnumber_et, "110105194912310021");
		edit.findViewById(R.id.ensure_btn).performClick();
		// This number and the accepted one below differ only in their last character, the check
		// character, and the first one fails the check.
		toast("身份证校验码无效");
		type(edit, R.id.idnumber_et, "11010519491231002X");
		edit.findViewById(R.id.female_rb).performClick();
		edit.findViewById(R.id.county_et).performClick();
		Dialog picker = ShadowDialog.getLatestDialog();
		// The clock advance lets the picker fill its wheels before they are counted.
		StandIn.advance(100);
		int provinces = ((ViewGroup) ((ViewGroup) picker.findViewById(R.id.wvFirst)).getChildAt(0)).getChildCount();
		// Confirming without scrolling picks the wheels' initial region.
		picker.findViewById(R.id.tvOk).performClick();
		assertEquals("四川省成都市武侯区", text(edit, R.id.county_et));
		picker.show(); // shown again, it lists each province once
		// Shown a second time, the first wheel has the same number of rows, so the province list
		// is not appended again.
		assertEquals(provinces, ((ViewGroup) ((ViewGroup) picker.findViewById(R.id.wvFirst)).getChildAt(0)).getChildCount());
		picker.dismiss();
		type(edit, R.id.street_et, "人民南路1号");
		edit.findViewById(R.id.ensure_btn).performClick();
		toast("修改成功");
		// The server keeps the district part of the region in CusX.
		assertEquals("武侯区", mUser.getString("CusX"));

		reloaded();
		assertEquals("赵六", text(main, R.id.tv_name_view));
		BMPersonalInforActivity again = open(main, R.id.personalinfor_edit_wrap, BMPersonalInforActivity.class);
		// The reopened screen fills its fields from the saved profile: the ID number, the region
		// and the gender choice.
		assertEquals("11010519491231002X", text(again, R.id.idnumber_et));
		assertEquals("四川省成都市武侯区", text(again, R.id.county_et));
		assertTrue(((android.widget.RadioButton) again.findViewById(R.id.female_rb)).isChecked());
	}

	@Test
	public void anAvatarPickedFromTheGalleryIsShown() throws Exception {
		BMPersonalInforActivity edit = open(mineTab(), R.id.personalinfor_edit_wrap, BMPersonalInforActivity.class);
		edit.findViewById(R.id.icon_choose_wrap).performClick();
		// The clock advance lets the photo-source chooser appear before its buttons are searched.
		StandIn.advance(500);
		for (View button : edit.getAllChildViews(Button.class)) {
			// Clicks the button labelled as the phone's photo album, which starts a content pick
			// for a result.
			if ("手机相册".equals(((Button) button).getText().toString())) {
				button.performClick();
			}
		}
		Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		// Answers the pick with a file URI for a seed image, as a gallery would.
		shadowOf(edit).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(new File("stubs/server/seed/policy1.png"))));
		Drawable avatar = ((ImageView) edit.findViewById(R.id.civ_headview)).getDrawable();
		// A BitmapDrawable 120 pixels wide shows that the picked image was loaded into the avatar
		// view.
		assertEquals(120, ((BitmapDrawable) avatar).getBitmap().getWidth());
	}

	@Test
	public void theLevelPageComesFromTheServer() throws Exception {
		BMMineLevelNoteActivity level = open(mineTab(), R.id.rl_mine_level_view, BMMineLevelNoteActivity.class);
		String url = shadowOf((android.webkit.WebView) level.findViewById(R.id.webview)).getLastLoadedUrl();
		// The page URL is BASE_HTTP plus /dj.html and a query, which is passed as the assertion
		// message so a mismatch shows the URL.
		assertTrue(url, url.startsWith(Constants.BASE_HTTP + "/dj.html?"));
		HttpURLConnection page = (HttpURLConnection) new URL(url).openConnection();
		assertEquals(200, page.getResponseCode());
		// The "\A" delimiter makes the Scanner return the whole body as one token, which must
		// contain the membership-level heading.
		assertTrue(new Scanner(page.getInputStream(), "UTF-8").useDelimiter("\\A").next().contains("会员等级"));
	}
}
