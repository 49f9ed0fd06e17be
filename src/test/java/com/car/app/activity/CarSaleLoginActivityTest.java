/*
 * Robolectric tests of the seller screens. Each test reaches CarSaleLoginActivity from the buyer
 * home tab's seller entry, logs in and builds CarSaleMainActivity under the controller mMain, so
 * tests can pause, resume or recreate it. Tests read the server's records through StandIn.server()
 * and put back the fields they change. The @After method clears the CarUserManager singleton so
 * the next test starts logged out. mCar, mPending and mRow are written by priceDialog and pending
 * and read afterwards by the test, so those helpers must run first.
 */
package com.car.app.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.car.app.adapter.CarUploadImgAdapter;
import com.car.app.data.CarFilterConditionData;
import com.car.app.data.CarUserManager;
import com.talvano.app.R;
import com.talvano.app.StandIn;
import com.talvano.app.activity.WelcomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import javax.imageio.ImageIO;

import static com.talvano.app.StandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The seller's jobs, each started from the buyer home tab's seller entry. Seed sellers (password
 * 123456): 13700000001 (s1, approved, owns the seed cars: 11 reviewed and 2 sold in 202612),
 * 13700000002 (awaiting approval) and 13700000003 (approved, for the tests that add cars).
 */
@RunWith(RobolectricTestRunner.class)
public class CarSaleLoginActivityTest {

	private static final String S1 = "13700000001", WAITING = "13700000002", S3 = "13700000003";

	/**
	 * Set by main(); holding the controller, not just the activity, lets tests drive pause/resume
	 * and recreate().
	 */
	private ActivityController<CarSaleMainActivity> mMain;

	@Before
	public void server() throws Exception {
		StandIn.server();
	}

	@After
	public void logout() {
		// CarUserManager is a shared singleton, so each log-in field is reset.
		CarUserManager user = CarUserManager.shareUserData();
		user.setmId("");
		user.setmPhone("");
		user.setmLoginType("0");
		user.setmAccountStatus("");
		user.setmMsgNote("");
	}

	/** Clicks the view and opens the screen it starts. */
	private static <T extends Activity> T open(Activity from, View view, Class<T> screen) {
		view.performClick();
		// Consumes the recorded intent and asserts it targets the expected screen before building
		// it.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(screen, next).setup().get();
	}

	private static <T extends Activity> T open(Activity from, int id, Class<T> screen) {
		return open(from, from.findViewById(id), screen);
	}

	/** Welcome's 联车 → the buyer main screen → its home tab's seller entry. */
	private static CarSaleLoginActivity loginScreen() {
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		return open(open(welcome, R.id.btn_lianche, CarMainActivity.class), R.id.bt_check_sf, CarSaleLoginActivity.class);
	}

	/** Logs the seller in; returns the login screen, its answer in. */
	private static CarSaleLoginActivity logIn(String phone, String password) throws Exception {
		CarSaleLoginActivity login = loginScreen();
		type(login, R.id.etUserName, phone);
		type(login, R.id.etPwd, password);
		// Clears the previous toast so an old message cannot end the wait below.
		ShadowToast.reset();
		login.findViewById(R.id.btnLogin).performClick();
		// peekNextStartedActivity leaves the intent in place for main() to take; either a started
		// screen or a toast counts as an answer.
		waitFor("the log-in answer", () -> shadowOf(login).peekNextStartedActivity() != null
				|| ShadowToast.getTextOfLatestToast() != null);
		return login;
	}

	/** Logs the seller in and opens the seller main screen. */
	private CarSaleMainActivity main(String phone, String password) throws Exception {
		// Fails here if the log-in answered with a toast instead of starting the main screen.
		Intent next = shadowOf(logIn(phone, password)).getNextStartedActivity();
		assertEquals(CarSaleMainActivity.class.getName(), next.getComponent().getClassName());
		mMain = Robolectric.buildActivity(CarSaleMainActivity.class, next).setup();
		return mMain.get();
	}

	/** Clicks the bottom tab; returns the tab then shown. */
	private static android.app.Fragment tab(CarSaleMainActivity main, int id) {
		main.findViewById(id).performClick();
		// Applies the show/hide transactions at once, so isHidden() reflects the click.
		main.getFragmentManager().executePendingTransactions();
		android.app.Fragment shown = null;
		for (android.app.Fragment f : main.getFragmentManager().getFragments()) {
			// Keeps the last fragment that is not hidden.
			shown = f.isHidden() ? shown : f;
		}
		return shown;
	}

	/** The mine tab's view, its month statistics loaded. */
	private static View mineTab(CarSaleMainActivity main) throws Exception {
		View view = tab(main, R.id.id_tab_bottom_mine).getView();
		// Either outcome counts as loaded: month rows, or the empty-months view.
		waitFor("the month statistics", () -> ((AdapterView<?>) view.findViewById(R.id.list_view)).getCount() > 0
				|| view.findViewById(R.id.no_month_car_view).getVisibility() == View.VISIBLE);
		return view;
	}

	/** Month row i of the mine tab. */
	private static View month(View tab, int i) {
		AdapterView<?> list = (AdapterView<?>) tab.findViewById(R.id.list_view);
		return list.getAdapter().getView(i, null, (ViewGroup) list);
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	private static void toast(String text) throws Exception {
		waitFor("the toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The list's own adapter, without the XListView's header and footer. */
	private static ListAdapter rows(AdapterView<?> list) {
		ListAdapter a = (ListAdapter) list.getAdapter();
		// Falls back to the adapter itself when no header or footer is wrapped around it.
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	private static AdapterView<?> waitRows(Activity a, int id, int count) throws Exception {
		AdapterView<?> list = (AdapterView<?>) a.findViewById(id);
		waitFor(count + " rows", () -> rows(list).getCount() == count);
		return list;
	}

	private static View row(AdapterView<?> list, int i) {
		return rows(list).getView(i, null, (ViewGroup) list);
	}

	/** Taps the list's "查看更多" footer. */
	private static void more(AdapterView<?> list) {
		ListAdapter a = (ListAdapter) list.getAdapter();
		// The last adapter position is the footer; the check fails if 查看更多 is hidden, that is,
		// when there is no further page.
		View footer = ((ViewGroup) a.getView(a.getCount() - 1, null, (ViewGroup) list)).getChildAt(0);
		assertEquals(View.VISIBLE, footer.getVisibility());
		footer.performClick();
	}

	private static String thisMonth() {
		// Year and month of the device clock, in the same six-digit form as the month rows.
		return new SimpleDateFormat("yyyyMM").format(new Date());
	}

	@Test
	public void sellerLogsIn() throws Exception {
		main(S1, "123456");
		// Status 2 with id s1 marks an approved seller.
		assertEquals(2, CarUserManager.shareUserData().getLoginStatus());
		assertEquals("s1", CarUserManager.shareUserData().getmId());
	}

	@Test
	public void theLogInsOwnLauncherOpensItAndReportsTheLogIn() throws Exception {
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		final boolean[] told = { false };
		// The listener set here is expected to run once the log-in started by this launcher
		// succeeds.
		CarSaleLoginActivity.startActivity(welcome, () -> told[0] = true);
		try {
			Intent next = shadowOf(welcome).getNextStartedActivity();
			assertEquals(CarSaleLoginActivity.class.getName(), next.getComponent().getClassName());
			CarSaleLoginActivity login = Robolectric.buildActivity(CarSaleLoginActivity.class, next).setup().get();
			type(login, R.id.etUserName, S1);
			type(login, R.id.etPwd, "123456");
			login.findViewById(R.id.btnLogin).performClick();
			waitFor("the listener", () -> told[0]);
		} finally {
			CarSaleLoginActivity.startActivity(welcome, null);
		}
	}

	@Test
	public void aWrongPasswordIsRefused() throws Exception {
		CarSaleLoginActivity login = logIn(S1, "654321");
		toast("手机号或密码错误");
		// A refused log-in starts no screen.
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void anUnapprovedSellerSeesTheNoteAndTheHotline() throws Exception {
		CarSaleMainActivity main = main(WAITING, "123456");
		// For a seller awaiting approval, the upload entry shows a note dialog instead of opening
		// the upload steps.
		mineTab(main).findViewById(R.id.fl_upload_car).performClick();
		Dialog note = ShadowDialog.getLatestDialog();
		assertEquals("账号审核中", ((TextView) note.findViewById(R.id.tv_note_detail_view)).getText().toString());
		// The note's first button dials the hotline.
		note.findViewById(R.id.wcdialog_btn_one).performClick();
		Intent dial = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:4000000000", dial.getDataString());
	}

	/** On the register (or reset) screen: asks for the code, types it in and submits. */
	private static void submit(CarSaleRegisterActivity reg, String phone, String password, boolean rightCode)
			throws Exception {
		type(reg, R.id.registeruserPhone, phone);
		type(reg, R.id.password, password);
		type(reg, R.id.rePassword, password);
		// Asks the server to send the code; the toast confirms the request before the code is read
		// back.
		reg.findViewById(R.id.registeruserTime).performClick();
		toast("验证码已发送");
		String code = StandIn.server().mBm.lastCode(phone);
		// For a wrong code, one sure to differ is chosen: "0000" unless the real code is "0000",
		// then "1111".
		type(reg, R.id.registeruserCode, rightCode ? code : code.equals("0000") ? "1111" : "0000");
		reg.findViewById(R.id.registerregister).performClick();
	}

	/** Registers a new seller with the texted code; returns the phone. */
	private static String register() throws Exception {
		CarSaleLoginActivity login = loginScreen();
		CarSaleRegisterActivity reg = open(login, R.id.regist, CarSaleRegisterActivity.class);
		String phone = StandIn.newPhone();
		// The password is typed again at log-in in registerWithTheTextedCode.
		submit(reg, phone, "abc&1#2%", true); // characters an address gives a meaning to
		toast("注册成功，请登录");
		backToLogin(reg);
		return phone;
	}

	/** The register screen, done, opens the log-in screen again. */
	private static void backToLogin(CarSaleRegisterActivity reg) throws Exception {
		// Registering finishes by starting the log-in screen again.
		waitFor("the log-in screen again", () -> shadowOf(reg).peekNextStartedActivity() != null);
		assertEquals(CarSaleLoginActivity.class.getName(), shadowOf(reg).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void registerWithTheTextedCode() throws Exception {
		main(register(), "abc&1#2%");
		// A new seller logs in with status 3 and the awaiting-approval note, not as approved.
		assertEquals("账号审核中", CarUserManager.shareUserData().getmMsgNote());
		assertEquals(3, CarUserManager.shareUserData().getLoginStatus());
	}

	@Test
	public void aWrongCodeIsRefused() throws Exception {
		CarSaleRegisterActivity reg = open(loginScreen(), R.id.regist, CarSaleRegisterActivity.class);
		submit(reg, StandIn.newPhone(), "abc123", false);
		toast("验证码错误");
		// A refused code keeps the register screen open.
		assertFalse(reg.isFinishing());
	}

	@Test
	public void resetThePasswordWithTheTextedCode() throws Exception {
		String phone = register();
		// The forget entry opens the same register screen, now resetting the password of an
		// existing phone.
		CarSaleRegisterActivity reset = open(loginScreen(), R.id.forget, CarSaleRegisterActivity.class);
		submit(reset, phone, "xyz789", true);
		toast("密码修改成功，请重新登录");
		backToLogin(reset);
		// Logging in with the new password shows the reset took effect.
		main(phone, "xyz789");
	}

	@Test
	public void mainScreenTabsAndTheMonthStatistics() throws Exception {
		CarSaleMainActivity main = main(S1, "123456");
		// Each bottom tab shows its own fragment, checked by type.
		assertTrue(tab(main, R.id.id_tab_bottom_buycar) instanceof CarBuyTab);
		assertTrue(tab(main, R.id.id_tab_bottom_zx) instanceof CarAskTab);
		assertTrue(tab(main, R.id.id_tab_bottom_home) instanceof CarHomeTab);
		View mine = mineTab(main);
		View row = month(mine, 0);
		// The first month row holds s1's seed month: nothing newly uploaded, eleven reviewed, two
		// sold.
		assertEquals("202612", text(row, R.id.tv_date_view));
		assertEquals("0辆", text(row, R.id.tv_upload_num_view));
		assertEquals("11辆", text(row, R.id.tv_check_num_view));
		assertEquals("2辆", text(row, R.id.tv_sale_num_view));
		assertEquals("联系电话:" + S1, text(mine, R.id.tv_account_view));
	}

	@Test
	public void theMineTabStillOpensItsEntriesWhenThePlatformRecreatesTheScreen() throws Exception {
		CarSaleMainActivity main = main(S1, "123456");
		tab(main, R.id.id_tab_bottom_buycar);
		mineTab(main);
		// Recreated as after a rotation; the fragment manager restores the mine tab into the new
		// activity.
		CarSaleMainActivity again = mMain.recreate().get(); // as after a rotation
		CarSaleMineTab restored = null;
		for (android.app.Fragment f : again.getFragmentManager().getFragments()) {
			// Keeps the last CarSaleMineTab found in the restored fragments.
			restored = f instanceof CarSaleMineTab ? (CarSaleMineTab) f : restored;
		}
		View view = restored.getView();
		waitFor("its month statistics", () -> ((AdapterView<?>) view.findViewById(R.id.list_view)).getCount() > 0);
		Thread.sleep(500); // the tab asks twice (created, resumed): the second answer lands within the test
		shadowOf(Looper.getMainLooper()).idle();
		view.findViewById(R.id.fl_setting_view).performClick();
		// The click must start from the recreated activity, not the old one.
		assertEquals(CarMineSettingActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void monthRowsFollowTheSellerAndAnEmptyMonthListSaysSo() throws Exception {
		View mine = mineTab(main(S1, "123456"));
		Thread.sleep(500); // the tab asks twice (created, resumed): the second answer lands before the switch
		shadowOf(Looper.getMainLooper()).idle();
		// Switching the shared user id and cycling pause/resume makes the tab reload for s2, who
		// has no cars.
		CarUserManager.shareUserData().setmId("s2"); // a seller with no cars
		mMain.pause().resume();
		waitFor("no months", () -> mine.findViewById(R.id.no_month_car_view).getVisibility() == View.VISIBLE);
		// The old month rows must be cleared, not just hidden behind the empty view.
		assertEquals(0, ((AdapterView<?>) mine.findViewById(R.id.list_view)).getCount());
		CarUserManager.shareUserData().setmId("s1");
		mMain.pause().resume();
		// Back on s1, the reload brings the single month row and hides the empty view.
		waitFor("the months again", () -> ((AdapterView<?>) mine.findViewById(R.id.list_view)).getCount() == 1);
		assertEquals(View.GONE, mine.findViewById(R.id.no_month_car_view).getVisibility());
	}

	@Test
	public void monthListsOfReviewedAndSoldCars() throws Exception {
		CarSaleMainActivity main = main(S1, "123456");
		View mine = mineTab(main);
		// A month with no uploads answers with a toast instead of opening a list.
		month(mine, 0).findViewById(R.id.ll_upload_view).performClick();
		toast("202612无新上传车辆");

		CarSaleCheckListActivity checked = open(main, month(mine, 0).findViewById(R.id.ll_check_view), CarSaleCheckListActivity.class);
		assertEquals("202612已审车辆", text(checked, R.id.title_text));
		// The reviewed list pages by ten: ten rows, then 查看更多 adds the eleventh.
		more(waitRows(checked, R.id.x_listview, 10));
		waitRows(checked, R.id.x_listview, 11);

		CarSaleOutListActivity sold = open(main, month(mine, 0).findViewById(R.id.ll_saled_view), CarSaleOutListActivity.class);
		assertEquals("202612已售车辆", text(sold, R.id.title_text));
		View first = row(waitRows(sold, R.id.x_listview, 2), 0);
		// The sold list's first row is C013.
		assertEquals(StandIn.server().mCar.car("C013").getString("na"), text(first, R.id.tv_car_type_name_view));
		assertEquals("销售时间：2026-12-15", text(first, R.id.tv_saled_time_view));
	}

	/** The reviewed car whose price dialog priceDialog opened. */
	private JSONObject mCar;

	/** Opens the reviewed list of 202612 and its first row's price dialog; types the price. */
	private Dialog priceDialog(String price) throws Exception {
		CarSaleMainActivity main = main(S1, "123456");
		CarSaleCheckListActivity checked = open(main, month(mineTab(main), 0).findViewById(R.id.ll_check_view),
				CarSaleCheckListActivity.class);
		View edit = row(waitRows(checked, R.id.x_listview, 10), 0).findViewById(R.id.rl_edit_view);
		// The row's edit control carries the car as an org.json object in its tag; its id finds
		// the server record the dialog will change.
		mCar = StandIn.server().mCar.car(((org.json.JSONObject) edit.getTag()).getString("id"));
		edit.performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.et_new_price_view)).setText(price);
		return dialog;
	}

	@Test
	public void editThePriceOfAReviewedCar() throws Exception {
		Dialog dialog = priceDialog("7.9");
		String old = mCar.getString("cp");
		try {
			dialog.findViewById(R.id.wcdialog_btn_one).performClick();
			toast("设置成功");
			// The price is stored with two decimals: 7.9 becomes 7.90.
			assertEquals("7.90", mCar.getString("cp"));
		} finally {
			// The server record is shared across tests, so the old price is put back even if the
			// test fails.
			mCar.put("cp", old);
		}
	}

	@Test
	public void aBadPriceIsRefused() throws Exception {
		Dialog dialog = priceDialog("0");
		String old = mCar.getString("cp");
		dialog.findViewById(R.id.wcdialog_btn_one).performClick();
		toast("价格不符合规范");
		// A zero price is refused and the record keeps its old price.
		assertEquals(old, mCar.getString("cp"));
	}

	@Test
	public void myCarsListsTheSellersCars() throws Exception {
		CarSaleMainActivity main = main(S1, "123456");
		CarSaleUploadListActivity mine = open(main, mineTab(main).findViewById(R.id.fl_list_car), CarSaleUploadListActivity.class);
		AdapterView<?> page = waitRows(mine, R.id.x_listview, 10);
		// the second page, asked for while the server is down, comes with the next try
		ShadowToast.reset();
		StandIn.server().stop();
		try {
			more(page);
			toast("网络异常!");
		} finally {
			StandIn.server().start();
		}
		// The failed page request must not have moved the paging on: retrying brings all thirteen
		// cars.
		more(page);
		AdapterView<?> list = waitRows(mine, R.id.x_listview, 13);
		// getCount() includes the header and footer, so count - 2 is the last car row, expected to
		// be C001.
		list.performItemClick(null, list.getCount() - 2, 0);
		Intent detail = shadowOf(mine).getNextStartedActivity();
		assertEquals(CarDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("C001", detail.getStringExtra("carId"));
	}

	/** Picks item i on the market (or area) picker the view opens (markets from svr/searcharea). */
	private static void pick(Activity step, int id, final int i) throws Exception {
		step.findViewById(id).performClick();
		// The picker is started for a result, so the intent is read from the for-result record.
		Intent intent = shadowOf(step).getNextStartedActivityForResult().intent;
		CarMarketAreaActivity picker = Robolectric.buildActivity(CarMarketAreaActivity.class, intent).setup().get();
		final GridView grid = (GridView) picker.findViewById(R.id.detail_gridview);
		StandIn.waitFor("the markets", new StandIn.Condition() {
			public boolean met() {
				// Waits until the grid has more than i items, so position i exists.
				return grid.getCount() > i;
			}
		});
		// Passing null as the view means the picker reads the item by position only.
		grid.performItemClick(null, i, i);
		shadowOf(step).receiveResult(intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	/** Step 1 for the market stall: 成都二手车交易, A区, the dealer number; on to step 2. */
	private static CarUpLoadSecondActivity stall(CarUpLoadFirstActivity first, String saleno, String phone) throws Exception {
		// Market 0 and area 0, then the stall number; the dealer's phone row appears once the
		// server finds that stall.
		pick(first, R.id.market_rl, 0);
		pick(first, R.id.area_rl, 0);
		type(first, R.id.carprice_et, saleno);
		waitFor("the dealer's phone", () -> first.findViewById(R.id.carphone_one_rl).getVisibility() == View.VISIBLE);
		assertEquals(phone, text(first, R.id.carphone_one_et));
		return open(first, R.id.next_btn, CarUpLoadSecondActivity.class);
	}

	@Test
	public void askToTakeADealersCarDown() throws Exception {
		CarSaleMainActivity main = main(S1, "123456");
		CarUpLoadSecondActivity second = stall(open(main, R.id.bt_home_upload, CarUpLoadFirstActivity.class), "10", "028-86000000");
		// The dealer line shown on step 2 ends with the area, the stall number and the phone.
		assertTrue(text(second, R.id.carsale_infor_tv).endsWith("市场A区10号(028-86000000)"));
		View car = row(waitRows(second, R.id.car_xlv_view, 1), 0);
		assertEquals("1.大众-速腾", text(car, R.id.brand));
		car.findViewById(R.id.dropdown).performClick();
		// Asking to take the car down marks the server record with the asking seller's id.
		toast("申请下架成功");
		assertEquals("s1", StandIn.server().mCar.car("C001").getString("askdrop"));

		// a refresh that fails ends too
		AdapterView<?> list = (AdapterView<?>) second.findViewById(R.id.car_xlv_view);
		StandIn.server().stop();
		try {
			// StandIn.pull starts a pull-to-refresh on the list and returns its header label.
			TextView header = StandIn.pull(list);
			assertEquals("刷新中...", header.getText().toString());
			toast("加载车辆列表失败");
			// After the failure the header goes back to 下拉刷新, so a failed refresh does not leave
			// the list stuck refreshing.
			assertEquals("下拉刷新", header.getText().toString());
		} finally {
			StandIn.server().start();
		}
	}

	/** Picks a small PNG from the gallery for slot i of the grid; returns the name it was stored under. */
	private static String photo(Activity step, int grid, int i) throws Exception {
		GridView slots = (GridView) step.findViewById(grid);
		// Tapping slot i opens the action sheet whose gallery entry is clicked next.
		slots.performItemClick(null, i, i);
		step.findViewById(102).performClick(); // the action sheet's 手机相册
		Intent pick = shadowOf(step).getNextStartedActivityForResult().intent;
		File png = File.createTempFile("car", ".png");
		// A real 8x6 PNG file, so decoding and upload work on an actual image.
		ImageIO.write(new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB), "png", png);
		shadowOf(step).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
		CarUploadImgAdapter adapter = (CarUploadImgAdapter) slots.getAdapter();
		// The slot's name is set only after the upload answers, so it is the name the server
		// stored the photo under.
		waitFor("the photo's upload", () -> adapter.getItem(i).getName() != null);
		return adapter.getItem(i).getName();
	}

	@Test
	public void uploadACarThroughTheThreeSteps() throws Exception {
		// S3 is the seller kept for tests that add cars, so s1's seed counts stay unchanged.
		CarSaleMainActivity main = main(S3, "123456");
		CarUpLoadFirstActivity first = open(main, R.id.bt_home_upload, CarUpLoadFirstActivity.class);
		// Entry 2, 其他, takes a dealer outside the markets by name, and the phone row then asks for
		// a number.
		pick(first, R.id.market_rl, 2); // 其他: a dealer outside the markets, by name
		type(first, R.id.carsalename_et, "城南车行");
		waitFor("the phone row", () -> first.findViewById(R.id.carphone_one_rl).getVisibility() == View.VISIBLE);
		type(first, R.id.carphone_one_et, "13811112222");
		CarUpLoadSecondActivity second = open(first, R.id.next_btn, CarUpLoadSecondActivity.class);
		// A new dealer has no cars, so step 2 reports a total of zero.
		waitFor("the dealer's cars", () -> text(second, R.id.carsale_count_tv).contains("总共0辆"));
		CarUploadThirdActivity third = open(second, R.id.next_btn, CarUploadThirdActivity.class);

		type(third, R.id.carnumber_et, "川A9T001");
		// brand and series: BrandSelectActivity's answer (its lists are the buyer side's calls)
		third.findViewById(R.id.brandseries_rl).performClick();
		Intent brandPick = shadowOf(third).getNextStartedActivityForResult().intent;
		// Brand and series are handed back as the brand picker's result, built by hand as two
		// CarFilterConditionData entries.
		shadowOf(third).receiveResult(brandPick, Activity.RESULT_OK, new Intent().putExtra("brandCondition", new ArrayList<>(
				Arrays.asList(new CarFilterConditionData("br", "大众", "大众", "1"), new CarFilterConditionData("se", "速腾", "速腾", "11")))));
		third.findViewById(R.id.produceyear_rl).performClick();
		Intent yearPick = shadowOf(third).getNextStartedActivityForResult().intent;
		CarYearStyleActivity years = Robolectric.buildActivity(CarYearStyleActivity.class, yearPick).setup().get();
		AdapterView<?> styles = (AdapterView<?>) years.findViewById(R.id.listView);
		// Position 2 is the first style of 2015, just after the header and the 2015 year row.
		waitFor("the year styles", () -> styles.getCount() == 6); // header, 2015, two styles, 2010, one style
		styles.performItemClick(null, 2, 0);
		shadowOf(third).receiveResult(yearPick, shadowOf(years).getResultCode(), shadowOf(years).getResultIntent());
		third.findViewById(R.id.carregist_rl).performClick();
		// Confirming the date dialog unchanged keeps today's date, which is checked later against
		// licdate.
		ShadowDialog.getLatestDialog().findViewById(R.id.date_ok).performClick();
		type(third, R.id.carprice_et, "6.5");
		type(third, R.id.carlong_et, "3.2");
		// Ticking hurry sale is stored as wantsale "1".
		third.findViewById(R.id.hurry_sale_cb).performClick();
		third.findViewById(R.id.lightset_rl).performClick();
		GridView lights = (GridView) third.findViewById(R.id.lightconfiguration_cl).findViewById(R.id.detail_gridview);
		waitFor("the lights", () -> lights.getCount() == 3);
		// Light entry 0 is stored as lightset "1".
		lights.performItemClick(null, 0, 0);
		CarConfigureActivity config = open(third, R.id.carconfiguration_rl, CarConfigureActivity.class);
		AdapterView<?> groups = (AdapterView<?>) config.findViewById(R.id.listView);
		waitFor("the style's configuration", () -> groups.getAdapter() != null);
		// Row 2 of the configuration list shows the chosen style's maker.
		assertEquals("一汽-大众", text(row(groups, 2), R.id.tv_base_value_view));
		String pic1 = photo(third, R.id.car_detail_img_grid, 0), more = photo(third, R.id.car_more_img_grid, 0);
		type(third, R.id.owner_description_et, "一手车，无事故");
		third.findViewById(R.id.upload_btn).performClick();
		toast("上传成功");
		// A successful upload finishes all three steps.
		assertTrue(first.isFinishing() && second.isFinishing() && third.isFinishing());

		JSONObject car = null;
		for (JSONObject c : StandIn.server().mCar.mCars) {
			// Finds the new record by its plate, keeping the last match.
			car = "川A9T001".equals(c.getString("carno")) ? c : car;
		}
		assertEquals("大众速腾 2015款 1.6L 自动舒适型", car.getString("na"));
		// s3 as owner, status 2, config id 1101 from the style, the typed price, and the two photo
		// names joined in slot order.
		assertEquals(Arrays.asList("s3", "2", "1101", "1", "6.5", "1", "城南车行", pic1 + "," + more),
				Arrays.asList(car.getString("userid"), car.getString("carstatus"), car.getString("configid"),
						car.getString("lightset"), car.getString("cp"), car.getString("wantsale"), car.getString("salearea"),
						car.getString("imgs")));
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), car.getString("licdate"));

		// found pending in this month's list and in my cars
		View mine = pending(main, car.getString("id"));
		CarSaleUploadListActivity myCars = open(main, mine.findViewById(R.id.fl_list_car), CarSaleUploadListActivity.class);
		AdapterView<?> cars = (AdapterView<?>) myCars.findViewById(R.id.x_listview);
		waitFor("my cars", () -> rows(cars).getCount() > 0);
		assertEquals(car.getString("id"), ((com.car.app.data.CarItemObject) rows(cars).getItem(0)).getId());
	}

	/**
	 * Opens this month's pending list from the mine tab (back on it, it reloads); returns the
	 * car's row.
	 */
	private View pending(CarSaleMainActivity main, String carId) throws Exception {
		View mine = mineTab(main);
		// Pause/resume makes the mine tab reload, so this month's new upload appears as the first
		// row.
		mMain.pause().resume();
		waitFor("this month", () -> text(month(mine, 0), R.id.tv_date_view).equals(thisMonth()));
		mPending = open(main, month(mine, 0).findViewById(R.id.ll_upload_view), CarSalecCarMonthDetailActivity.class);
		AdapterView<?> list = (AdapterView<?>) mPending.findViewById(R.id.x_listview);
		waitFor("the pending cars", () -> rows(list).getCount() > 0);
		for (int i = 0; i < rows(list).getCount(); i++) {
			View row = row(list, i);
			// Matches rows by the car id kept in the edit control's tag; mRow is left as it was if
			// no row matches, and the assert below then fails.
			if (carId.equals(((org.json.JSONObject) row.findViewById(R.id.rl_edit_view).getTag()).getString("id"))) {
				mRow = row;
			}
		}
		assertTrue(mRow != null);
		return mine;
	}

	/**
	 * Set by pending(): the month's pending list and the row of the car it looked for.
	 */
	private CarSalecCarMonthDetailActivity mPending;
	private View mRow;

	@Test
	public void editAPendingCar() throws Exception {
		// Adds an s3 car in this month's pending state, so it shows in pending() and can be
		// edited.
		JSONObject car = StandIn.server().mCar.addCar(JSON.parseObject("{id:'CE01',userid:'s3',carstatus:'2',ym:'" + thisMonth()
				+ "',senddate:'2026-12-01',deletetime:'',na:'大众途观 2017款 2.0T 自动四驱',br:'大众',brandid:'1',se:'途观',"
				+ "seriesid:'12',configid:'1201',carkind:'2017款 2.0T 自动四驱',lightset:'2',carno:'川A7E002',cp:'18.00',"
				+ "licdate:'2017-05-01',runlen:'4.0',wantsale:'0',fullsale:'1',cardesc:'',carc:'成都',pl:'成都',isother:'0',"
				+ "mkid:'101',mkname:'成都二手车交易',salearea:'A',saleno:'30',salephone:'028-86000030',pic1:'ce01a',"
				+ "pic2:'',pic3:'',pic4:'',pic5:'',pic6:'',pics:'ce01b',imgs:'ce01a,ce01b'}"));
		CarSaleMainActivity main = main(S3, "123456");
		pending(main, "CE01");
		CarUpLoadFirstActivity first = open(mPending, mRow.findViewById(R.id.rl_edit_view), CarUpLoadFirstActivity.class);
		// The first step loads the car's dealer from the server; stall number 30 shows it arrived.
		waitFor("the car's dealer", () -> "30".equals(text(first, R.id.carprice_et)));
		CarUpLoadSecondActivity second = open(first, R.id.next_btn, CarUpLoadSecondActivity.class);
		waitRows(second, R.id.car_xlv_view, 1);
		CarUploadThirdActivity third = open(second, R.id.next_btn, CarUploadThirdActivity.class);
		assertEquals("川A7E002", text(third, R.id.carnumber_et));
		type(third, R.id.carprice_et, "17.5");
		third.findViewById(R.id.upload_btn).performClick();
		toast("修改成功");
		// Only the price changed; status, config, lights, registration date and photos keep their
		// stored values.
		assertEquals(Arrays.asList("17.5", "2", "1201", "2", "2017-05-01", "ce01a,ce01b"), Arrays.asList(car.getString("cp"),
				car.getString("carstatus"), car.getString("configid"), car.getString("lightset"), car.getString("licdate"),
				car.getString("imgs")));

		// a car the server no longer has can't be edited: its edit screen closes
		StandIn.server().mCar.mCars.remove(car);
		CarUpLoadFirstActivity gone = open(mPending, mRow.findViewById(R.id.rl_edit_view), CarUpLoadFirstActivity.class);
		toast("加载车辆所属区域失败");
		// Without the car's dealer data the first step gives up with a toast and finishes.
		assertTrue(gone.isFinishing());
	}
}
