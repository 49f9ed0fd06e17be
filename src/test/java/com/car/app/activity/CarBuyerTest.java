package com.car.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.car.app.data.CarItemObject;
import com.car.app.data.CarUserManager;
import com.car.app.data.db.MyDatabaseFunction;
import com.car.app.data.singleinstance.CarFilterHelper;
import com.talvano.app.R;
import com.talvano.app.StandIn;
import com.talvano.app.activity.ImagePagerActivity;
import com.talvano.app.activity.WelcomeActivity;
import com.talvano.app.base.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.YearMonth;
import java.time.temporal.ChronoUnit;

import static com.talvano.app.StandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The buyer's jobs from the main screen: a car's detail and its actions (from the list tab), log in and register, the mine tab's lists, settings, pages. */
@RunWith(RobolectricTestRunner.class)
public class CarBuyerTest {

	/**
	 * A new number per test, so the server user made for it never collides with one from another
	 * test.
	 */
	String mPhone;
	/** The buyer on the server (Id is the cusid the app sends). */
	JSONObject mUser;
	/**
	 * Set by main(); detail() reuses it, so a car opened after loggedIn() is opened from the same
	 * logged-in main screen.
	 */
	ActivityController<CarMainActivity> mMain;

	@Before
	public void freshBuyer() throws Exception {
		mPhone = StandIn.newPhone();
		mUser = StandIn.server().mBm.newUser(mPhone, "123456");
		// Clears any user or filters left by earlier tests; loggedOut is also run after each test.
		loggedOut();
		// the history database lives in this test's external storage
		Field db = MyDatabaseFunction.class.getDeclaredField("mMyDatabaseFunction");
		db.setAccessible(true);
		// For a static field the first argument is ignored, and the second writes null into it, so
		// the previous test's database instance is not reused.
		db.set(null, null);
	}

	@After
	public void loggedOut() {
		// The ordering "d" and cityormakert 1 are the baseline the list tests start from;
		// viewASubscriptionInTheListTab changes the latter.
		CarFilterHelper filters = CarFilterHelper.getInstance(RuntimeEnvironment.getApplication());
		filters.clear();
		filters.setOrdertype("d");
		filters.setCityormakert(1);
		CarUserManager user = CarUserManager.shareUserData();
		// An empty id and login type "0" leave the app in its logged-out state, which
		// aWrongPasswordIsRefused checks as login status 0.
		user.setmId("");
		user.setmPhone("");
		user.setmLoginType("0");
		user.setmAccountStatus("");
		user.saveUserData();
	}

	/** Welcome's 联车 button opens the buyer main screen. */
	CarMainActivity main() {
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		welcome.findViewById(R.id.btn_lianche).performClick();
		// Robolectric records the started intent without launching it, so the main screen is built
		// from that intent here.
		mMain = Robolectric.buildActivity(CarMainActivity.class, shadowOf(welcome).getNextStartedActivity()).setup();
		return mMain.get();
	}

	/** The main screen's mine tab. */
	CarMainActivity mineTab() {
		CarMainActivity main = main();
		main.findViewById(R.id.id_tab_bottom_mine).performClick();
		// Runs the work the tab switch posted to the main looper before anyone reads the tab's
		// views.
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	CarMainActivity loggedIn() throws Exception {
		return logIn(mineTab());
	}

	/** Logs the buyer in from a mine tab entry, as a logged-out user is asked to. */
	CarMainActivity logIn(CarMainActivity main) throws Exception {
		CarLoginActivity login = open(main, R.id.fl_collect_history, CarLoginActivity.class);
		type(login, R.id.etUserName, mPhone);
		type(login, R.id.etPwd, "123456");
		login.findViewById(R.id.btnLogin).performClick();
		// A login screen that finishes itself marks success; a refused login leaves it open and
		// this wait fails.
		waitFor("the log-in", login::isFinishing);
		return main;
	}

	static <T extends Activity> T open(Activity from, int id, Class<T> screen) {
		return screen(from, id, screen).get();
	}

	/** Clicks the view and starts the screen it opens, kept to pause and resume it. */
	static <T extends Activity> ActivityController<T> screen(Activity from, int id, Class<T> screen) {
		from.findViewById(id).performClick();
		Intent next = shadowOf(from).getNextStartedActivity();
		// Fails here if the click opened another screen; if nothing was started, next is null and
		// the call fails with a NullPointerException.
		assertEquals(screen.getName(), next.getComponent().getClassName());
		// setup() takes the new screen through create, start and resume, so its first load is
		// already requested.
		return Robolectric.buildActivity(screen, next).setup();
	}

	/**
	 * A list of 12 rows in pages of 10: the second page, asked for while the server is down, comes
	 * with the next try; back on the screen, the list is the first page again.
	 */
	static void pagesOnAfterAFailureAndReloadsOnReturn(ActivityController<? extends Activity> screen, int list) throws Exception {
		Activity a = screen.get();
		// The first page holds 10 of the 12 rows, and the empty-list note must stay hidden.
		waitRows(a, list, 10);
		assertEquals(View.GONE, a.findViewById(R.id.include_no_list_view).getVisibility());
		// Clears earlier toasts, so an old "网络异常!" cannot satisfy the next wait.
		ShadowToast.reset();
		StandIn.server().stop();
		try {
			more(a, list).performClick();
			toast("网络异常!");
		} finally {
			// Restarted in finally, so a failed assertion does not leave the server down for the
			// tests after it.
			StandIn.server().start();
		}
		// The same footer, clicked again once the server is back, must fetch the page that failed.
		more(a, list).performClick();
		waitRows(a, list, 12);
		// 12 rows is fewer than two full pages, so the footer hides once the short second page has
		// arrived.
		assertEquals(View.GONE, more(a, list).getVisibility());
		// coming back reloads the first page instead of adding the last one again
		screen.pause().resume();
		waitRows(a, list, 10);
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static void toast(String text) throws Exception {
		waitFor("the toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The list's rows (without the XListView's header and footer). */
	static ListAdapter rows(Activity a, int list) {
		ListAdapter adapter = ((AdapterView<ListAdapter>) a.findViewById(list)).getAdapter();
		// The adapter is wrapped in a HeaderViewListAdapter when the list has headers or footers;
		// unwrapping it keeps positions and counts to data rows only.
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	static View row(Activity a, int list, int i) {
		// With a null convertView the adapter builds a new row each call, so the result shows the
		// data at call time and never updates afterwards.
		return rows(a, list).getView(i, null, (ViewGroup) a.findViewById(list));
	}

	static void waitRows(Activity a, int list, int count) throws Exception {
		waitFor(count + " rows", () -> rows(a, list).getCount() == count);
	}

	/** The XListView's "查看更多" footer. */
	static TextView more(Activity a, int list) {
		AdapterView<ListAdapter> view = (AdapterView<ListAdapter>) a.findViewById(list);
		ListAdapter all = view.getAdapter();
		// The footer is the last position of the unwrapped adapter, and its first child holds the
		// text.
		return (TextView) ((ViewGroup) all.getView(all.getCount() - 1, null, view)).getChildAt(0);
	}

	/** Posts a form to the stand-in's :8000 as the app does. */
	static void post(String path, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(Constants.CAR_BASE_HTTP + "/" + path).openConnection();
		// Having output makes HttpURLConnection send a POST with the form as its body.
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(form.getBytes(StandardCharsets.UTF_8));
		}
		// Reading the response sends the request, and an error status throws here, so a refused
		// post fails the test.
		c.getInputStream().close();
	}

	static String get(String url) throws Exception {
		return new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8);
	}

	/** The buyer's records the server keeps on a car. */
	JSONArray records(String carId, String type) throws Exception {
		JSONArray mine = new JSONArray();
		// The server's records on the car; a car with no "persons" array gives an empty result.
		JSONArray all = StandIn.server().mCar.car(carId).getJSONArray("persons");
		for (int i = 0; all != null && i < all.size(); i++) {
			// Keeps the records whose cusid is this buyer's Id and whose type matches; tests below
			// write into them to change what the server answers.
			if (all.getJSONObject(i).getString("cusid").equals(mUser.getString("Id")) && all.getJSONObject(i).getString("type").equals(type)) {
				mine.add(all.getJSONObject(i));
			}
		}
		return mine;
	}

	@Test
	public void logInFromTheMineTab() throws Exception {
		CarMainActivity main = mineTab();
		assertEquals("请登录", text(main, R.id.tv_account_view));
		// The server account takes the new password before the login screen is opened, so the
		// login has to send these characters intact.
		mUser.put("CusPwd", "pw#1/%&"); // characters an address gives a meaning to
		CarLoginActivity login = open(main, R.id.fl_collect_history, CarLoginActivity.class);
		type(login, R.id.etUserName, mPhone);
		type(login, R.id.etPwd, "pw#1/%&");
		login.findViewById(R.id.btnLogin).performClick();
		waitFor("the log-in", login::isFinishing);
		assertEquals(mUser.getString("Id"), CarUserManager.shareUserData().getmId());
		// Pausing and resuming lets the mine tab re-read the logged-in user and show the phone.
		mMain.pause().resume();
		assertEquals("联系电话:" + mPhone, text(main, R.id.tv_account_view));
	}

	@Test
	public void aWrongPasswordIsRefused() throws Exception {
		CarLoginActivity login = open(mineTab(), R.id.fl_collect_history, CarLoginActivity.class);
		type(login, R.id.etUserName, mPhone);
		type(login, R.id.etPwd, "654321");
		login.findViewById(R.id.btnLogin).performClick();
		toast("手机号或密码错误");
		// A refused login keeps the screen open and the user logged out.
		assertFalse(login.isFinishing());
		assertEquals(0, CarUserManager.shareUserData().getLoginStatus());
	}

	/** Asks for a code on the register screen; returns the code the server printed. */
	static String code(CarRegisterActivity reg, String phone) throws Exception {
		reg.findViewById(R.id.registeruserTime).performClick();
		toast("验证码已发送");
		// The code is read from the server's own record, not from the screen.
		return StandIn.server().mBm.lastCode(phone);
	}

	static void submit(CarRegisterActivity reg, String code, String password) {
		type(reg, R.id.registeruserCode, code);
		type(reg, R.id.password, password);
		type(reg, R.id.rePassword, password);
		reg.findViewById(R.id.registerregister).performClick();
	}

	@Test
	public void registerFromTheLogInScreen() throws Exception {
		CarLoginActivity login = open(mineTab(), R.id.fl_collect_history, CarLoginActivity.class);
		CarRegisterActivity reg = open(login, R.id.regist, CarRegisterActivity.class);
		String phone = StandIn.newPhone();
		type(reg, R.id.registeruserPhone, phone);
		submit(reg, code(reg, phone), "abc123");
		toast("注册成功");
		assertTrue(reg.isFinishing());
		// Robolectric does not return results on its own, so the register screen's result is
		// handed back to the login screen, which then finishes.
		shadowOf(login).receiveResult(shadowOf(login).getNextStartedActivityForResult().intent, shadowOf(reg).getResultCode(), shadowOf(reg).getResultIntent());
		assertTrue(login.isFinishing());
		assertEquals(phone, CarUserManager.shareUserData().getmPhone());
		// Logs in directly against the service to learn the Id the server gave the new phone; the
		// app must have stored the same Id.
		String answer = get(Constants.BASE_HTTP + "/CarService.svc/Login/" + phone + "/abc123");
		assertEquals(JSON.parseObject(answer).getJSONObject("Data").getString("Id"), CarUserManager.shareUserData().getmId());
	}

	@Test
	public void resetAForgottenPassword() throws Exception {
		CarLoginActivity login = open(mineTab(), R.id.fl_collect_history, CarLoginActivity.class);
		// The reset screen is given no phone in this test, so the one typed into the login form
		// has to reach it for the code request below.
		type(login, R.id.etUserName, mPhone);
		CarRegisterActivity reset = open(login, R.id.forget, CarRegisterActivity.class);
		submit(reset, code(reset, mPhone), "new#pw/1%");
		toast("密码修改成功，请重新登录");
		// mUser is the server's own object, so its CusPwd shows what the reset stored.
		assertEquals("new#pw/1%", mUser.getString("CusPwd"));
	}

	@Test
	public void changeThePasswordInSettings() throws Exception {
		CarMineSettingActivity settings = open(loggedIn(), R.id.fl_setting_view, CarMineSettingActivity.class);
		CarRegisterActivity change = open(settings, R.id.rl_password_view, CarRegisterActivity.class);
		// The change screen comes filled with the logged-in phone.
		assertEquals(mPhone, text(change, R.id.registeruserPhone));
		submit(change, code(change, mPhone), "newpw2");
		toast("密码修改成功");
		assertEquals("newpw2", mUser.getString("CusPwd"));
	}

	@Test
	public void logOutInSettings() throws Exception {
		CarMineSettingActivity settings = open(loggedIn(), R.id.fl_setting_view, CarMineSettingActivity.class);
		settings.findViewById(R.id.rl_exit_view).performClick();
		assertTrue(settings.isFinishing());
		assertEquals(0, CarUserManager.shareUserData().getLoginStatus());
		mMain.pause().resume();
		assertEquals("请登录", text(mMain.get(), R.id.tv_account_view));
	}

	@Test
	public void versionCheckInSettings() throws Exception {
		CarMineSettingActivity settings = open(mineTab(), R.id.fl_setting_view, CarMineSettingActivity.class);
		// Logged out, the exit row is hidden.
		assertEquals(View.GONE, settings.findViewById(R.id.rl_exit_view).getVisibility());
		settings.findViewById(R.id.rl_version_note_view).performClick();
		waitFor("the new version", () -> ShadowDialog.getLatestDialog() != null);
		assertEquals("发现更高版本2.0", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.wcdialog_title));
	}

	@Test
	public void bookingsPageOnAndShowTheViewingTime() throws Exception {
		for (int i = 1; i <= 12; i++) {
			// %03d numbers the cars C001 to C012, one booking each.
			post("svr/persondo", String.format("carid=C%03d&cusid=%s&type=b", i, mUser.getString("Id")));
		}
		// Only C012's booking gets a status of 2 with a date and place; the test expects it in row
		// 0, newest first.
		JSONObject newest = records("C012", "b").getJSONObject(0);
		newest.put("status", "2");
		newest.put("bedate", "2026-12-20 10:00");
		newest.put("beplace", "西部汽车城");
		CarMainActivity main = loggedIn();
		main.findViewById(R.id.fl_recomment_history).performClick();
		ActivityController<CarMineYuYueActivity> screen = Robolectric.buildActivity(CarMineYuYueActivity.class, shadowOf(main).getNextStartedActivity()).setup();
		CarMineYuYueActivity yuyue = screen.get();
		waitRows(yuyue, R.id.xlv_yuyue_listview, 10);
		// Date and place are joined by three spaces; row 1 keeps the default status and shows
		// "预约中".
		assertEquals("2026-12-20 10:00   西部汽车城", text(row(yuyue, R.id.xlv_yuyue_listview, 0), R.id.tv_yuyue_detail));
		assertEquals("预约中", text(row(yuyue, R.id.xlv_yuyue_listview, 1), R.id.tv_yuyue_detail));
		pagesOnAfterAFailureAndReloadsOnReturn(screen, R.id.xlv_yuyue_listview);
	}

	/** The screen, opened with nothing to list, shows its note. */
	static <T extends Activity> ActivityController<T> emptyFirst(ActivityController<T> screen) throws Exception {
		View none = screen.get().findViewById(R.id.include_no_list_view);
		// Waits until the first load has come back empty before records are added, so the later
		// resume must reload.
		waitFor("the empty list's note", () -> none.getVisibility() == View.VISIBLE);
		return screen;
	}

	@Test
	public void bargainsPageOn() throws Exception {
		ActivityController<CarMineKanJiaActivity> screen = emptyFirst(screen(loggedIn(), R.id.fl_reduce_history, CarMineKanJiaActivity.class));
		for (int i = 1; i <= 12; i++) {
			post("svr/cutprice", String.format("carid=C%03d&price=1&cusid=%s", i, mUser.getString("Id")));
		}
		// Pausing and resuming makes the screen load again, now finding the 12 records.
		pagesOnAfterAFailureAndReloadsOnReturn(screen.pause().resume(), R.id.xlv_kanjia_listview);
	}

	@Test
	public void priceDropsPageOn() throws Exception {
		ActivityController<CarMineReduceActivity> screen = emptyFirst(screen(loggedIn(), R.id.fl_notify_view, CarMineReduceActivity.class));
		for (int i = 1; i <= 12; i++) {
			post("svr/persondo", String.format("carid=C%03d&type=r&cusid=%s", i, mUser.getString("Id")));
			// Puts the price 99 on the reminder record of each car.
			records(String.format("C%03d", i), "r").getJSONObject(0).put("price", 99); // each has fallen since
		}
		pagesOnAfterAFailureAndReloadsOnReturn(screen.pause().resume(), R.id.xlv_reduce_listview);
	}

	@Test
	public void collectionPagesOn() throws Exception {
		ActivityController<CarMineCollectActivity> screen = emptyFirst(screen(loggedIn(), R.id.fl_collect_history, CarMineCollectActivity.class));
		for (int i = 1; i <= 12; i++) {
			post("svr/persondo", String.format("carid=C%03d&type=c&cusid=%s", i, mUser.getString("Id")));
		}
		pagesOnAfterAFailureAndReloadsOnReturn(screen.pause().resume(), R.id.xlv_collect_listview);
	}

	@Test
	public void bargainsRaiseTheOfferAndBookAViewing() throws Exception {
		String other = StandIn.server().mBm.newUser(StandIn.newPhone(), "123456").getString("Id");
		// A second buyer's offer of 18 on C005 makes the average (18 + 17.5) / 2 = 17.75 and the
		// offer count 2.
		post("svr/cutprice", "carid=C005&price=18&cusid=" + other);
		post("svr/cutprice", "carid=C005&price=17.5&cusid=" + mUser.getString("Id"));
		post("svr/cutprice", "carid=C013&price=5&cusid=" + mUser.getString("Id"));
		CarMineKanJiaActivity kanjia = open(loggedIn(), R.id.fl_reduce_history, CarMineKanJiaActivity.class);
		// Two rows: C013, added last, is row 0, and its add button must be disabled.
		waitRows(kanjia, R.id.xlv_kanjia_listview, 2);
		assertFalse(row(kanjia, R.id.xlv_kanjia_listview, 0).findViewById(R.id.bt_add_view).isEnabled());
		View c005 = row(kanjia, R.id.xlv_kanjia_listview, 1);
		assertEquals("平均出价:17.75万", text(c005, R.id.tv_car_avg_money_view));
		assertEquals("17.5万", text(c005, R.id.tv_my_number_view));
		assertEquals("2", text(c005, R.id.tv_baojia_number_view));
		c005.findViewById(R.id.bt_add_view).performClick();
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_kanjia_inputview)).setText("18.2");
		ShadowDialog.getLatestDialog().findViewById(R.id.wcdialog_btn_one).performClick();
		toast("砍价成功，请等待车主回复");
		assertEquals("18.2", records("C005", "p").getJSONObject(0).getString("price"));
		// Rows are rebuilt on each call, so the wait has to fetch row 1 again rather than read
		// c005.
		waitFor("the reloaded list", () -> text(row(kanjia, R.id.xlv_kanjia_listview, 1), R.id.tv_my_number_view).equals("18.2万"));
		// c005 is the row built before the reload; its viewing button must still act on C005.
		c005.findViewById(R.id.bt_kanche_view).performClick();
		toast("预约成功");
		assertEquals("1", records("C005", "b").getJSONObject(0).getString("status"));
	}

	@Test
	public void priceDropsShowHowMuchTheCarFell() throws Exception {
		post("svr/persondo", "carid=C009&type=r&cusid=" + mUser.getString("Id"));
		post("svr/persondo", "carid=C010&type=r&cusid=" + mUser.getString("Id"));
		JSONObject car = StandIn.server().mCar.car("C009");
		// C009's current price drops from 7.80 to 7.25, a fall of 0.55; C010 keeps its price, and
		// one row is expected.
		car.put("cp", "7.25");
		try {
			CarMineReduceActivity reduce = open(loggedIn(), R.id.fl_notify_view, CarMineReduceActivity.class);
			waitRows(reduce, R.id.xlv_reduce_listview, 1);
			View row = row(reduce, R.id.xlv_reduce_listview, 0);
			assertEquals("¥7.25万", text(row, R.id.tv_car_money_view));
			assertEquals("提示：已降价0.55万，赶紧购买!", text(row, R.id.tv_reduce_note_view));
		} finally {
			// Restored in finally because the car objects are shared with later tests.
			car.put("cp", "7.80");
		}
	}

	@Test
	public void collectionOpensACarAndDeletesOne() throws Exception {
		post("svr/persondo", "carid=C003&type=c&cusid=" + mUser.getString("Id"));
		post("svr/persondo", "carid=C004&type=c&cusid=" + mUser.getString("Id"));
		CarMineCollectActivity collect = open(loggedIn(), R.id.fl_collect_history, CarMineCollectActivity.class);
		waitRows(collect, R.id.xlv_collect_listview, 2);
		// C004, posted last, comes first.
		View c004 = row(collect, R.id.xlv_collect_listview, 0);
		assertEquals("宝马X1 2018款 1.5L 自动", text(c004, R.id.tv_car_type_name_view));
		c004.findViewById(R.id.ll_content_view).performClick();
		assertEquals("C004", shadowOf(collect).getNextStartedActivity().getStringExtra("carId"));
		c004.findViewById(R.id.bt_collect_view).performClick();
		toast("删除成功");
		waitRows(collect, R.id.xlv_collect_listview, 1);
		// The delete must remove the record on the server, not just the row.
		assertEquals(0, records("C004", "c").size());
	}

	/** Taps the car's row in the list tab and waits for its detail. */
	CarDetailActivity detail(String carId) throws Exception {
		CarMainActivity main = mMain != null ? mMain.get() : main();
		main.findViewById(R.id.id_tab_bottom_buycar).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Waits until the first page of at least 10 cars has loaded, before looking for the car
		// among them.
		waitFor("the list", () -> rows(main, R.id.car_xlv_view).getCount() >= 10);
		ListView list = (ListView) main.findViewById(R.id.car_xlv_view);
		for (int i = 0; i < rows(main, R.id.car_xlv_view).getCount(); i++) {
			if (((CarItemObject) rows(main, R.id.car_xlv_view).getItem(i)).getId().equals(carId)) {
				// ListView positions count header views but the unwrapped adapter's do not, so the
				// header count is added.
				list.performItemClick(null, i + list.getHeaderViewsCount(), 0);
			}
		}
		// The click only records an intent, so the detail screen is built from it here.
		CarDetailActivity detail = Robolectric.buildActivity(CarDetailActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		waitFor("the detail of " + carId, () -> text(detail, R.id.tv_car_type_name_view).length() > 0);
		return detail;
	}

	static void saved(int count) throws Exception {
		// Waits for the number of saved rows in the history database.
		waitFor(count + " cars in the history", () -> MyDatabaseFunction.shareMyDatabaseFunction().queryAll().size() == count);
	}

	@Test
	public void historyListsTheViewedCarsNewestFirst() throws Exception {
		// Each visit waits for its save, so C001 is saved after C002; the history lists C001
		// first.
		detail("C002");
		saved(1);
		detail("C001");
		saved(2);
		CarMineHistoryActivity history = open(mineTab(), R.id.fl_read_history_view, CarMineHistoryActivity.class);
		waitRows(history, R.id.xlv_history_listview, 2);
		assertEquals("大众速腾 2015款 1.6L 自动", text(row(history, R.id.xlv_history_listview, 0), R.id.tv_car_type_name_view));
		ViewGroup tips = (ViewGroup) row(history, R.id.xlv_history_listview, 1).findViewById(R.id.tips_box);
		// The second row, C002, shows "今日超值" as its first tip.
		assertEquals("今日超值", ((TextView) tips.getChildAt(0)).getText().toString());
	}

	/** A subscription as svr/personbook keeps it. */
	JSONObject book(String detailid, String citys, String pricemm, String con) throws Exception {
		JSONObject b = new JSONObject();
		b.put("detailid", detailid);
		b.put("cusid", mUser.getString("Id"));
		b.put("citys", citys);
		b.put("pricemm", pricemm);
		b.put("con", con);
		// Added straight to the server's list, bypassing the app; the returned object lets a test
		// check that it was removed.
		StandIn.server().mCar.mBooks.add(b);
		return b;
	}

	@Test
	public void viewASubscriptionInTheListTab() throws Exception {
		book("B" + mPhone, "成都", "5-10", "德系,日系");
		CarFilterHelper filters = CarFilterHelper.getInstance(RuntimeEnvironment.getApplication());
		// Starts from 0 rather than the 1 loggedOut leaves.
		filters.setCityormakert(0);
		CarMainActivity main = loggedIn();
		CarMineSubscribeListActivity list = open(main, R.id.fl_dingyue_history, CarMineSubscribeListActivity.class);
		waitRows(list, R.id.car_xlv_view, 1);
		row(list, R.id.car_xlv_view, 0).findViewById(R.id.subscibe_check_tv).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Viewing a subscription closes the list and shows the list tab on the main screen.
		assertTrue(list.isFinishing());
		assertTrue(main.findViewById(R.id.car_xlv_view).isShown());
		String query = filters.getmFilterKeyValue();
		// Passes the query as the failure message, so a failure shows the filters actually built.
		assertTrue(query, query.contains("ci=1") && query.contains("pl=成都") && query.contains("pr=5-10") && query.contains("con=德系,日系"));
	}

	@Test
	public void deleteASubscription() throws Exception {
		JSONObject gone = book("B" + mPhone, "成都", "5-10", "");
		// Row 0 is the subscription added first, so the delete below must remove gone and keep
		// this one.
		book("C" + mPhone, "重庆", "", "德系");
		CarMineSubscribeListActivity list = open(loggedIn(), R.id.fl_dingyue_history, CarMineSubscribeListActivity.class);
		waitRows(list, R.id.car_xlv_view, 2);
		row(list, R.id.car_xlv_view, 0).findViewById(R.id.subscibe_delete_tv).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.wcdialog_btn_one).performClick();
		toast("删除订制成功");
		waitRows(list, R.id.car_xlv_view, 1);
		assertFalse(StandIn.server().mCar.mBooks.contains(gone));
		list.findViewById(R.id.fl_add_dingyue_view).performClick();
		// The add button opens the subscription filter screen.
		assertEquals(CarFilterSubscribeActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void subscriptionsFillAnEmptyListAndOneWithoutTagsIsDeleted() throws Exception {
		ActivityController<CarMineSubscribeListActivity> screen = screen(loggedIn(), R.id.fl_dingyue_history, CarMineSubscribeListActivity.class);
		CarMineSubscribeListActivity list = screen.get();
		View none = list.findViewById(R.id.include_no_list_view);
		waitFor("the empty list's note", () -> none.getVisibility() == View.VISIBLE);
		// A subscription with no city, price or tags still lists and can be deleted.
		JSONObject tagless = book("B" + mPhone, "", "", "");
		book("C" + mPhone, "重庆", "", "德系");
		screen.pause().resume();
		waitRows(list, R.id.car_xlv_view, 2);
		assertEquals(View.GONE, none.getVisibility());
		row(list, R.id.car_xlv_view, 0).findViewById(R.id.subscibe_delete_tv).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.wcdialog_btn_one).performClick();
		toast("删除订制成功");
		waitRows(list, R.id.car_xlv_view, 1);
		assertFalse(StandIn.server().mCar.mBooks.contains(tagless));
	}

	@Test
	public void loanAndAboutPages() throws Exception {
		CarMainActivity main = mineTab();
		CarDaiKuanActivity loan = open(main, R.id.rl_mine_borrow_view, CarDaiKuanActivity.class);
		String url = shadowOf((WebView) loan.findViewById(R.id.webview)).getLastLoadedUrl();
		assertEquals(Constants.CAR_BASE_HTTP + "/index.php?m=App&c=Index&a=loan", url);
		assertTrue(get(url).contains("<title>贷款</title>"));
		CarAboutActivity about = open(main, R.id.rl_mine_about_us_view, CarAboutActivity.class);
		url = shadowOf((WebView) about.findViewById(R.id.webview)).getLastLoadedUrl();
		assertEquals(Constants.CAR_BASE_HTTP + "/index.php?m=App&c=Index&a=company", url);
		assertTrue(get(url).contains("<title>关于我们</title>"));
	}

	@Test
	public void aCarsDetailWithItsPhotosFullScreenIsSavedToTheHistory() throws Exception {
		// Touch mode is set to the state a tap would leave.
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true); // as after a tap
		CarDetailActivity detail = detail("C002");
		assertEquals("车源号：川A10137", text(detail, R.id.tv_carno_view));
		assertEquals("16.80万", text(detail, R.id.detail_car_cp));
		assertEquals("24.60万", text(detail, R.id.detail_car_np));
		assertEquals("3.1万公里", text(detail, R.id.car_long_tv));
		// 使用年限: the months since the registration month, 2017-03
		assertEquals(ChronoUnit.MONTHS.between(YearMonth.of(2017, 3), YearMonth.now()) + "个月", text(detail, R.id.car_licmonth_tv));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, detail.findViewById(R.id.my_scroll_wrap).getScrollY()); // it opens at its top
		assertEquals("今日超值", ((TextView) ((ViewGroup) detail.findViewById(R.id.tips_box)).getChildAt(0)).getText().toString());
		saved(1);
		// The saved history row keeps the car's "ct" field.
		assertEquals("1", MyDatabaseFunction.shareMyDatabaseFunction().queryAll().get(0).getString("ct"));
		// Tapping the second photo must pass the full photo list, with c002b.png at index 1.
		row(detail, R.id.car_img_lv, 1).findViewById(R.id.side_img).performClick();
		Intent photos = shadowOf(detail).getNextStartedActivity();
		assertEquals(Constants.CAR_BASE_HTTP + "/Public/Uploads/img/c002b.png", photos.getStringArrayListExtra("image_urls").get(1));
		ImagePagerActivity pager = Robolectric.buildActivity(ImagePagerActivity.class, photos).setup().get();
		// The pager opens at the tapped photo: the second of two.
		assertEquals("2/2", text(pager, R.id.indicator));
	}

	@Test
	public void aCarFirstSavedWithoutAFieldIsSavedOnceItHasIt() throws Exception {
		JSONObject car = StandIn.server().mCar.car("C010");
		String cf = car.getString("cf");
		// Without cf the first visit's save fails, and no history row is kept.
		car.remove("cf");
		try {
			detail("C010");
			// Gives that failing save time to run before cf is put back; if cf came back sooner,
			// the first save could succeed.
			Thread.sleep(300); // its save, which fails
		} finally {
			car.put("cf", cf);
		}
		detail("C010");
		// After the second visit the history holds exactly one row.
		saved(1);
	}

	@Test
	public void aCarWithoutItsPriceStillOpens() throws Exception {
		JSONObject car = StandIn.server().mCar.car("C008");
		String cp = car.getString("cp");
		car.put("cp", "");
		try {
			CarDetailActivity detail = detail("C008");
			// An empty price shows just the unit, and the screen still opens.
			assertEquals("万", text(detail, R.id.detail_car_cp));
			// The latest dialog, the loading one, must have been dismissed despite the missing
			// price.
			assertFalse(ShadowDialog.getLatestDialog().isShowing()); // the loading dialog
		} finally {
			car.put("cp", cp);
		}
	}

	@Test
	public void aCarsConfiguration() throws Exception {
		CarConfigureActivity config = open(detail("C001"), R.id.check_more_infor, CarConfigureActivity.class);
		waitFor("the configuration", () -> rows(config, R.id.listView) != null);
		assertEquals("大众速腾 2015款 1.6L 自动", text(row(config, R.id.listView, 0), R.id.tv_car_type_name_view));
		assertEquals("基本参数", text(row(config, R.id.listView, 1), R.id.tv_base_view));
		assertEquals("一汽-大众", text(row(config, R.id.listView, 2), R.id.tv_base_value_view));
		assertEquals("安全装备", text(row(config, R.id.listView, 7), R.id.tv_base_view));
		// The configuration list has 12 rows in all: a title row followed by groups such as 基本参数
		// and 安全装备.
		assertEquals(12, rows(config, R.id.listView).getCount());
	}

	@Test
	public void actionsOnACarAskToLogInFirst() throws Exception {
		CarDetailActivity detail = detail("C005");
		// Logged out, collect, remind, book and bargain each lead to the login screen instead.
		for (int id : new int[] { R.id.title_right_button_one, R.id.id_tab_bottom_home, R.id.id_tab_bottom_mine, R.id.cut_price_btn }) {
			detail.findViewById(id).performClick();
			assertEquals(CarLoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void collectRemindAndBookACar() throws Exception {
		loggedIn();
		CarDetailActivity detail = detail("C005");
		detail.findViewById(R.id.title_right_button_one).performClick();
		toast("收藏成功");
		assertEquals("已收藏", text(detail, R.id.title_right_button_one));
		detail.findViewById(R.id.id_tab_bottom_home).performClick();
		toast("添加提醒成功");
		detail.findViewById(R.id.id_tab_bottom_mine).performClick();
		toast("预约成功");
		assertEquals(1, records("C005", "c").size());
		// The reminder record holds the price 19.6 for C005.
		assertEquals(19.6, records("C005", "r").getJSONObject(0).getDoubleValue("price"), 0);
		assertEquals("1", records("C005", "b").getJSONObject(0).getString("status"));
	}

	@Test
	public void bargainForACar() throws Exception {
		loggedIn();
		CarDetailActivity detail = detail("C006");
		type(detail, R.id.cut_price_et, "5.55");
		((EditText) detail.findViewById(R.id.cut_price_et)).getText().insert(0, "2"); // before the point
		((EditText) detail.findViewById(R.id.cut_price_et)).getText().replace(3, 5, "5"); // judged by the text it leaves
		detail.findViewById(R.id.cut_price_btn).performClick();
		toast("砍价成功，请等待车主回复");
		assertEquals("25.5", records("C006", "p").getJSONObject(0).getString("price"));
	}

	@Test
	public void anOfferAboveThePriceIsRefused() throws Exception {
		loggedIn();
		CarDetailActivity detail = detail("C007");
		// The offer must be refused with a toast, and no offer record reaches the server.
		type(detail, R.id.cut_price_et, "6.5");
		detail.findViewById(R.id.cut_price_btn).performClick();
		toast("报价不能高于车价");
		assertEquals(0, records("C007", "p").size());
	}

	@Test
	public void shareACarAndCallTheSellerLine() throws Exception {
		CarDetailActivity detail = detail("C001");
		detail.findViewById(R.id.title_right_button_two).performClick();
		// A chooser intent carries the share intent inside EXTRA_INTENT, so that is where the link
		// is read from.
		Intent share = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("/Public/Uploads/html/C001.html"));
		detail.findViewById(R.id.immediate_consulting_btn).performClick();
		Intent call = shadowOf(detail).getNextStartedActivity();
		// ACTION_CALL dials the number directly, with no dialer screen in between.
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:4000000000", call.getDataString());
	}
}
