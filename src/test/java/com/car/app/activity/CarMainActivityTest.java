/*
 * Robolectric tests that drive the buyer side from WelcomeActivity's 联车 button. Each test builds
 * CarMainActivity through open(), switches to a tab and works the screens its clicks start.
 * Robolectric only records started activities, so pickers, the subscription form and the log-in
 * screen are built by hand from the recorded intent, and their results go back through
 * receiveResult. mMain is shared state that open() sets and clicked(), back(), list() and
 * fragment() read, so open() must run first in every test. Expected lists come from the server's
 * car records by id through names(String...), not from literal car names.
 */
package com.car.app.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.car.app.data.CarUserManager;
import com.car.app.data.singleinstance.CarFilterHelper;
import com.car.app.view.ConditionLayout;
import com.car.app.view.ToggleTextView;
import com.talvano.app.BaseApplication;
import com.talvano.app.R;
import com.talvano.app.StandIn;
import com.talvano.app.activity.WelcomeActivity;
import com.talvano.app.base.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.CarListService;

import static com.talvano.app.StandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The buyer's jobs from Welcome's 联车 button: home, list, pickers, search, subscribing, ask. */
@RunWith(RobolectricTestRunner.class)
public class CarMainActivityTest {

	/**
	 * The CarMainActivity built by the latest open() call; every started-activity lookup and
	 * result hand-back goes through its shadow.
	 */
	private CarMainActivity mMain;

	@Before
	public void server() throws Exception {
		// Runs before each test; the server data the tests read later (mCar, mBm, sPhones) is
		// reached through later calls.
		StandIn.server();
	}

	@After
	public void reset() {
		// CarFilterHelper is a singleton tied to the application, so filters picked in one test
		// stay for the next unless they are put back here: cleared, order type "d" and
		// city-or-market mode 1.
		CarFilterHelper filters = CarFilterHelper.getInstance(BaseApplication.getInstance());
		filters.clear();
		filters.setOrdertype("d");
		filters.setCityormakert(1);
		// Blanks the shared user id so a test that logged in does not leave the next one logged
		// in.
		CarUserManager.shareUserData().setmId("");
	}

	@Test
	public void homeShowsTheCityAndRecommendedCarsAndBuyOpensTheList() throws Exception {
		View home = open(CarHomeTab.class);
		LinearLayout rows = (LinearLayout) home.findViewById(R.id.ll_car_list_asyview);
		// 成都, price 5 ± 3 (no car viewed yet)
		waitFor("the recommended cars", () -> rows.getChildCount() == 3);
		// The recommended block is only shown once cars arrived, so it is checked after the wait.
		assertTrue(home.findViewById(R.id.rlv_recomment_view).isShown());
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < rows.getChildCount(); i++) {
			names.add(text(rows.getChildAt(i), R.id.tv_car_type_name_view));
		}
		// Names are looked up by car id, so the test holds whatever names the server's records
		// carry.
		assertEquals(names("C007", "C009", "C011"), names);
		assertEquals("成都", text(home, R.id.location_tv));

		// The buy button switches to the buy tab, whose first page holds ten cars, C001 to C010;
		// the eleventh comes only with 查看更多.
		home.findViewById(R.id.bt_home_buycar).performClick();
		waitForList("C001", "C002", "C003", "C004", "C005", "C006", "C007", "C008", "C009", "C010");
	}

	@Test
	public void quickFilterLandsOnTheFilteredList() throws Exception {
		// Quick filter button 10 lands on the buy tab with one tag, SUV, and only the five
		// matching cars.
		open(CarHomeTab.class).findViewById(R.id.bt_fitler_10).performClick();
		waitForList("C002", "C004", "C006", "C008", "C009");
		assertEquals(Arrays.asList("SUV"), tags());
	}

	@Test
	public void callBackNumberIsCheckedThenStored() throws Exception {
		View home = open(CarHomeTab.class);
		String phone = StandIn.newPhone();
		// A seven-digit number is rejected before any request, so it never reaches sPhones.
		leavePhone(home, "1380000");
		assertEquals("手机号错误", ShadowToast.getTextOfLatestToast());
		// A fresh number from StandIn.newPhone(), so the contains check can only match this
		// submission.
		leavePhone(home, phone);
		waitFor("the server's answer", () -> "提交成功，我们会尽快给您回电".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(CarListService.sPhones.contains(phone));
		assertFalse(CarListService.sPhones.contains("1380000"));
	}

	private static void leavePhone(View home, String phone) {
		// The sale-car button opens the call-back dialog; its second button submits the typed
		// number.
		home.findViewById(R.id.bt_home_salecar).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.et_phone_view)).setText(phone);
		dialog.findViewById(R.id.wcdialog_btn_two).performClick();
		StandIn.advance(10);
	}

	@Test
	public void listIsSortedPricedPagedAndShownAsGrid() throws Exception {
		View buy = open(CarBuyTab.class);
		waitForList("C001", "C002", "C003", "C004", "C005", "C006", "C007", "C008", "C009", "C010");
		// the footer's 查看更多 brings the next page
		ListView list = list();
		ListAdapter all = list.getAdapter();
		((ViewGroup) all.getView(all.getCount() - 1, null, list)).getChildAt(0).performClick();
		// Page two appends to page one rather than replacing it: ten cars become eleven.
		waitForList("C001", "C002", "C003", "C004", "C005", "C006", "C007", "C008", "C009", "C010", "C011");

		buy.findViewById(R.id.order_filter_tv).performClick();
		pickInPopup(R.id.content_listview, 2); // 价格最低
		// Lowest price first, over all eleven cars loaded, cut to the first ten shown.
		waitForList("C011", "C007", "C009", "C001", "C010", "C002", "C004", "C005", "C003", "C008");
		// The sort header shows the picked order's label.
		assertEquals("价格最低", ((ToggleTextView) buy.findViewById(R.id.order_filter_tv)).getContent());

		buy.findViewById(R.id.price_filter_tv).performClick();
		pickInPopup(R.id.content_gridview, 4); // 7-9万
		// Only C009 and C001 fall in 7-9万, still in lowest-price order.
		waitForList("C009", "C001");
		assertEquals(Arrays.asList("7-9万"), tags());

		// list_img switches to the grid layout; grid_img then shows so the user can switch back.
		buy.findViewById(R.id.list_img).performClick();
		assertEquals(View.VISIBLE, buy.findViewById(R.id.grid_img).getVisibility());
		ListAdapter cars = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		// Rows drawn in grid mode carry banner_view, which the plain list row does not.
		assertTrue(cars.getView(0, null, list).findViewById(R.id.banner_view) != null);

		// tapping the tag drops the price
		tagCloud().getChildAt(0).performClick();
		// With the price tag gone the list has ten cars again, and the first two match the
		// lowest-price order, so the sort outlived the price filter.
		waitFor("the list without a price", () -> shown().size() == 10);
		assertEquals(names("C011", "C007"), shown().subList(0, 2));
	}

	@Test
	public void brandAndSeriesArePickedAndRemembered() throws Exception {
		View buy = open(CarBuyTab.class);
		Intent request = clicked(buy, R.id.brand_filter_tv);
		BrandSelectActivity brands = brands(request);
		// Row 3 of the brand list is the hot-brand grid; entry 1 in it is 宝马.
		pick(row(brands, 3), 1); // 热门品牌: 宝马
		ListView series = (ListView) brands.findViewById(R.id.drawer_right);
		waitFor("the series", () -> series.getAdapter().getCount() == 4); // header, 不限车系, 宝马3系, 宝马X1
		// Position 3 counts the header at 0, 不限车系 at 1 and 宝马3系 at 2, so it is 宝马X1.
		series.performItemClick(null, 3, 0);
		// The brand picker's result goes back to mMain, which applies brand and series as two
		// filter tags.
		back(request, brands);
		waitForList("C004");
		// Sorted because only the set of tags is checked, not their order.
		assertEquals(Arrays.asList("宝马", "宝马X1"), sorted(tags()));

		// the recent brands row
		request = clicked(buy, R.id.brand_filter_tv);
		// On the second visit row 1 lists the brands picked before, here just 宝马.
		assertEquals(Arrays.asList("宝马"), names(row(brands(request), 1)));
	}

	@Test
	public void noBrandDropsTheChosenBrand() throws Exception {
		// Quick filter 20 pre-selects the 大众 brand, which leaves three cars.
		open(CarHomeTab.class).findViewById(R.id.bt_fitler_20).performClick(); // 大众
		waitForList("C001", "C002", "C011");
		Intent request = clicked(fragment(CarBuyTab.class).getView(), R.id.brand_filter_tv);
		BrandSelectActivity brands = brands(request);
		// Row 5, entry 0 is 不限品牌; choosing it clears the brand, so the list goes back to the full
		// first page and no tags remain.
		pick(row(brands, 5), 0); // 不限品牌
		back(request, brands);
		waitForList("C001", "C002", "C003", "C004", "C005", "C006", "C007", "C008", "C009", "C010");
		assertEquals(0, tags().size());
	}

	@Test
	public void aRecycledBrandGridShowsItsOwnBrands() throws Exception {
		BrandSelectActivity brands = brands(clicked(open(CarBuyTab.class), R.id.brand_filter_tv));
		ListView list = (ListView) brands.findViewById(R.id.brand_list);
		// Built with no convertView. With no brand picked yet, the history row's grid is empty.
		View history = list.getAdapter().getView(1, null, list); // no brand picked yet
		assertEquals(0, names(history).size());
		// The empty history row is passed as convertView for position 3, so the adapter must
		// rebind it to the hot brands rather than keep its empty grid.
		assertEquals(Arrays.asList("大众", "宝马", "奥迪"), names(list.getAdapter().getView(3, history, list)));
	}

	@Test
	public void searchByPinyinAndByChineseKeepsTheHistory() throws Exception {
		View buy = open(CarBuyTab.class);
		// Typing pinyin yields one suggestion at row 0, with the hot words row after it.
		ListView rows = search(buy, "suteng");
		assertEquals("速腾", text(rows.getAdapter().getView(1, null, rows), R.id.tv_view_00)); // the hot words
		assertEquals("大众速腾", text(rows.getAdapter().getView(0, null, rows), R.id.tv_search_view));
		// Picking the suggestion applies it as a search tag on the buy tab.
		rows.performItemClick(null, 0, 0);
		waitForList("C001", "C011");
		assertEquals(Arrays.asList("大众速腾"), tags());

		// Opened without typing, row 0 is the history, which now holds the last pick.
		rows = search(buy, null);
		assertEquals("大众速腾", text(rows.getAdapter().getView(0, null, rows), R.id.tv_presearch_view));
		// Chinese input is matched too.
		rows = search(buy, "卡罗");
		assertEquals("丰田卡罗拉", text(rows.getAdapter().getView(0, null, rows), R.id.tv_search_view));
		rows.performItemClick(null, 0, 0);
		waitForList("C007");
	}

	/** Opens the search from the title; with words typed, waits for one suggestion and the hot row. */
	private ListView search(View buy, String typed) throws Exception {
		// The title frame's click starts the search screen; its intent is built by hand.
		CarSearchActivity search = Robolectric.buildActivity(CarSearchActivity.class, clicked(buy, R.id.title_frame)).setup().get();
		ListView rows = (ListView) search.findViewById(R.id.listView);
		// Item view type 3 marks the hot words row, which the adapter puts last, so this waits
		// until the hot words have loaded.
		waitFor("the hot words", () -> rows.getAdapter().getCount() > 0 && rows.getAdapter().getItemViewType(rows.getAdapter().getCount() - 1) == 3);
		if (typed != null) {
			((EditText) search.findViewById(R.id.et_input_search_keyword_view)).setText(typed);
			// Two rows: one suggestion plus the hot words row.
			waitFor("the suggestions", () -> rows.getAdapter().getCount() == 2);
		}
		return rows;
	}

	@Test
	public void cityAndMarketArePickedAndRemembered() throws Exception {
		View buy = open(CarBuyTab.class);
		Intent request = clicked(buy, R.id.location_tv);
		CityMarketChooseActivity cities = cities(request);
		// Picks 成都 in its letter group first.
		pickCity(cities, "成都");
		// Picking its market as well narrows the result to one market, shown as the single tag
		// 西部汽车城.
		pick(row(cities, 0), 1); // 当前：成都, its market 西部汽车城
		// The picker counts the cars of the chosen city or markets before confirming.
		assertEquals("已选城市共3辆车", text(cities, R.id.infor_tv));
		cities.findViewById(R.id.ensure_tv).performClick();
		back(request, cities);
		waitForList("C003", "C004", "C009");
		assertEquals(Arrays.asList("西部汽车城"), tags());
		// The tab's location label follows the picked city.
		assertEquals("成都", text(buy, R.id.location_tv));

		cities = cities(clicked(buy, R.id.location_tv));
		// On the next visit row 1 is the history of cities viewed.
		assertEquals("历史浏览城市", text(row(cities, 1), R.id.title));
		assertEquals(Arrays.asList("成都"), names(row(cities, 1)));
	}

	@Test
	public void advancedFilterNarrowsTheList() throws Exception {
		View buy = open(CarBuyTab.class);
		Intent request = clicked(buy, R.id.condition_filter_tv);
		// Built from the recorded intent, since Robolectric does not start it itself.
		ConditionFilterActivity filter = Robolectric.buildActivity(ConditionFilterActivity.class, request).setup().get();
		List<View> grids = filter.getAllChildViews(ConditionLayout.class); // 车型, 变速箱, 国别
		pick(grids.get(1), 1); // 自动
		pick(grids.get(2), 2); // 进口
		filter.findViewById(R.id.ensure_tv).performClick();
		back(request, filter);
		// Only C006 and C008 are both automatic and imported.
		waitForList("C006", "C008");
		assertEquals(Arrays.asList("自动", "进口"), sorted(tags()));
	}

	@Test
	public void subscriptionIsStoredAfterLoggingIn() throws Exception {
		String phone = StandIn.newPhone();
		// A server user with this phone and password 123456, matching what logIn types.
		JSONObject user = StandIn.server().mBm.newUser(phone, "123456");
		CarFilterSubscribeActivity form = Robolectric.buildActivity(CarFilterSubscribeActivity.class,
				clicked(open(CarBuyTab.class), R.id.subscibe_tv)).setup().get();
		// Confirming while logged out starts the log-in screen instead of storing anything.
		form.findViewById(R.id.ensure_tv).performClick(); // not logged in yet
		// The log-in screen's intent was started by the form, so it is read from the form's
		// shadow, not mMain's.
		logIn(shadowOf(form).getNextStartedActivity(), phone);

		form.findViewById(R.id.city_wrap).performClick();
		Intent request = shadowOf(form).getNextStartedActivity();
		CityMarketChooseActivity cities = cities(request);
		pickCity(cities, "成都");
		cities.findViewById(R.id.ensure_tv).performClick();
		// The form started the city picker, so the result goes to the form, not through back(),
		// which targets mMain.
		shadowOf(form).receiveResult(request, Activity.RESULT_OK, shadowOf(cities).getResultIntent());
		assertEquals("成都", text(form, R.id.city_indicator));
		// The first condition grid, entry 1 (合资).
		pick(form.getAllChildViews(ConditionLayout.class).get(0), 1); // 合资
		form.findViewById(R.id.ensure_tv).performClick();
		waitFor("the subscription", () -> "订制成功".equals(ShadowToast.getTextOfLatestToast()));
		// The stored record reads user id, city, empty price range and 合资.
		assertEquals(user.getString("Id") + "|成都||合资", book(user.getString("Id")));
	}

	@Test
	public void anEmptyListOffersTheOneKeySubscription() throws Exception {
		String phone = StandIn.newPhone();
		JSONObject user = StandIn.server().mBm.newUser(phone, "123456");
		// Logs in first through a directly built intent, so the one-key button can subscribe at
		// once.
		logIn(new Intent(RuntimeEnvironment.getApplication(), CarLoginActivity.class), phone);
		// Quick filter 01 matches no car, so the list footer shows the one-key subscription form.
		open(CarHomeTab.class).findViewById(R.id.bt_fitler_01).performClick(); // 3-5万: none
		waitFor("the one-key form", () -> list().getAdapter() != null && inList(R.id.onekey_subscribe_wrap).getVisibility() == View.VISIBLE);
		assertEquals(0, shown().size());
		// With no city chosen yet, the city row shows 请选择.
		assertEquals("请选择", text(inList(R.id.citymarket_tv), R.id.citymarket_tv));
		inList(R.id.subscibe_btn).performClick();
		StandIn.advance(10);
		// Subscribing without a city is refused locally, with a toast.
		assertEquals("至少选择一个城市", ShadowToast.getTextOfLatestToast());

		inList(R.id.citymarket_rl).performClick();
		// The footer belongs to the buy tab, so the city picker is started through mMain.
		Intent request = shadowOf(mMain).getNextStartedActivity();
		CityMarketChooseActivity cities = cities(request);
		pickCity(cities, "重庆");
		cities.findViewById(R.id.ensure_tv).performClick();
		back(request, cities);
		inList(R.id.subscibe_btn).performClick();
		waitFor("the subscription", () -> "订制成功".equals(ShadowToast.getTextOfLatestToast()));
		// Only the city is set: price range and conditions stay empty.
		assertEquals(user.getString("Id") + "|重庆||", book(user.getString("Id")));
	}

	@Test
	public void askTabShowsTheServersPageAndDialsTheHotline() throws Exception {
		View ask = open(CarAskTab.class);
		// The tab loads the server's seller page into its WebView on creation.
		String url = shadowOf((WebView) ask.findViewById(R.id.webview)).getLastLoadedUrl();
		assertEquals(Constants.CAR_BASE_HTTP + "/index.php?m=App&c=Index&a=seller", url);
		// Fetches the same URL over the network to check that the page the WebView was given
		// really holds the buy-consult text.
		try (InputStream in = new URL(url).openStream()) {
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("买车咨询"));
		}
		// The hotline button starts a dial intent rather than placing the call.
		Intent dial = clicked(ask, R.id.btn_ask_view);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:4000123456", dial.getDataString());
	}

	@Test
	public void moreOpensTheRecommendedList() throws Exception {
		View home = open(CarHomeTab.class);
		waitFor("the recommended cars", () -> ((ViewGroup) home.findViewById(R.id.ll_car_list_asyview)).getChildCount() == 3);
		CarMineRecommentListActivity more = Robolectric.buildActivity(CarMineRecommentListActivity.class,
				clicked(home, R.id.tv_more_view)).setup().get();
		ListView list = (ListView) more.findViewById(R.id.x_listview);
		waitFor("the recommended list", () -> names(list).equals(names("C007", "C009", "C011")));
		// getHeadersCount() + 1 skips the list headers and picks the second car, C009.
		list.performItemClick(null, ((HeaderViewListAdapter) list.getAdapter()).getHeadersCount() + 1, 0);
		assertEquals("C009", shadowOf(more).getNextStartedActivity().getStringExtra("carId"));
	}

	/** A tap on the popup's grid or list row, as the user picks an entry. */
	private void pickInPopup(int id, int position) {
		// The latest popup window shown in the application holds the sort list or price grid.
		AdapterView<?> items = (AdapterView<?>) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
		// The adapter's own view for that position is passed as the clicked view, so listeners
		// reading the view see a bound row.
		items.performItemClick(items.getAdapter().getView(position, null, items), position, 0);
	}

	// ---- helpers ----

	/** Clicks the view; returns the intent of the screen it starts. */
	private Intent clicked(View root, int id) {
		// The intent is read from mMain's shadow, so this only works for clicks whose screens are
		// started from the main activity or its tabs.
		root.findViewById(id).performClick();
		StandIn.advance(10);
		// Taking the intent consumes it; the result is null if the click started nothing.
		return shadowOf(mMain).getNextStartedActivity();
	}

	/** Hands the picker's result back to the tab that asked for it. */
	private void back(Intent request, Activity picker) {
		// The picker's own result code and data are passed on, so a picker that was not confirmed
		// returns what it set, if anything.
		shadowOf(mMain).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		StandIn.advance(10);
	}

	private BrandSelectActivity brands(Intent request) throws Exception {
		BrandSelectActivity brands = Robolectric.buildActivity(BrandSelectActivity.class, request).setup().get();
		// Waits until the brand list has at least one row.
		waitFor("the brands", () -> ((ListView) brands.findViewById(R.id.brand_list)).getAdapter().getCount() > 0);
		return brands;
	}

	private CityMarketChooseActivity cities(Intent request) throws Exception {
		CityMarketChooseActivity cities = Robolectric.buildActivity(CityMarketChooseActivity.class, request).setup().get();
		// Waits for more than one row.
		waitFor("the cities", () -> ((ListView) cities.findViewById(R.id.listview)).getAdapter().getCount() > 1);
		return cities;
	}

	/** Taps the city in its letter group. */
	private void pickCity(CityMarketChooseActivity cities, String city) {
		ListView rows = (ListView) cities.findViewById(R.id.listview);
		// Scans from the last row down to 1 and skips row 0, the current-city row, so a city is
		// picked inside its letter group. If no row holds the city, nothing is clicked.
		for (int i = rows.getAdapter().getCount() - 1; i > 0; i--) {
			// For example 成都 found at index 2 of a group's names is tapped at position 2 of that
			// group's grid.
			int at = names(row(cities, i)).indexOf(city);
			if (at >= 0) {
				pick(row(cities, i), at);
				return;
			}
		}
	}

	/** A row of the picker's list as the list draws it. */
	private static View row(Activity picker, int position) {
		// The brand picker's list is brand_list, while the city picker uses listview.
		ListView rows = (ListView) picker.findViewById(picker instanceof BrandSelectActivity ? R.id.brand_list : R.id.listview);
		return rows.getAdapter().getView(position, null, rows);
	}

	/** Taps an entry of the row's (or condition's) grid or list. */
	private static void pick(View row, int position) {
		// Prefers the grid when the row has one; otherwise it takes the list.
		AdapterView<?> items = (AdapterView<?>) row.findViewById(row.findViewById(R.id.detail_gridview) != null ? R.id.detail_gridview : R.id.detail_listview);
		items.performItemClick(items.getAdapter().getView(position, null, items), position, 0);
	}

	/** The names in the row's grid or list. */
	private static List<String> names(View row) {
		// Takes an AdapterView as it is, or else the row's inner grid or list.
		AdapterView<?> items = (AdapterView<?>) (row instanceof AdapterView ? row : row.findViewById(row.findViewById(R.id.detail_gridview) != null ? R.id.detail_gridview : R.id.detail_listview));
		// A ListView's header and footer views are wrapped around the adapter, so unwrapping
		// counts only the real entries.
		ListAdapter adapter = items instanceof ListView && ((ListView) items).getAdapter() instanceof HeaderViewListAdapter
				? ((HeaderViewListAdapter) ((ListView) items).getAdapter()).getWrappedAdapter() : (ListAdapter) items.getAdapter();
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, items);
			// Brand and city items name themselves in content or name; car rows fall back to the
			// car type name view.
			TextView name = (TextView) item.findViewById(item.findViewById(R.id.content) != null ? R.id.content : R.id.name);
			names.add(name != null ? name.getText().toString() : text(item, R.id.tv_car_type_name_view));
		}
		return names;
	}

	/** Logs the buyer in on the log-in screen the intent opens. */
	private static void logIn(Intent intent, String phone) throws Exception {
		CarLoginActivity login = Robolectric.buildActivity(CarLoginActivity.class, intent).setup().get();
		((EditText) login.findViewById(R.id.etUserName)).setText(phone);
		((EditText) login.findViewById(R.id.etPwd)).setText("123456");
		login.findViewById(R.id.btnLogin).performClick();
		// The log-in screen finishes only after a successful log-in, so the wait fails on a
		// refused one.
		waitFor("the log-in", login::isFinishing);
	}

	/** The user's last stored subscription: cusid|citys|pricemm|con. */
	private static String book(String cusid) throws Exception {
		String found = null;
		// Keeps the last matching record, so this returns the most recent subscription, or null if
		// the user has none.
		for (JSONObject b : StandIn.server().mCar.mBooks) {
			if (cusid.equals(b.getString("cusid"))) {
				found = b.getString("cusid") + "|" + b.getString("citys") + "|" + b.getString("pricemm") + "|" + b.getString("con");
			}
		}
		return found;
	}

	private static List<String> sorted(List<String> list) {
		// Sorts in place and returns the same list.
		java.util.Collections.sort(list);
		return list;
	}

	/** Welcome's 联车 button, then the tab holding the fragment; returns the tab's view. */
	private View open(Class<? extends Fragment> tab) throws Exception {
		// Builds a fresh welcome screen and main activity on each call, replacing mMain.
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		welcome.findViewById(R.id.btn_lianche).performClick();
		mMain = Robolectric.buildActivity(CarMainActivity.class, shadowOf(welcome).getNextStartedActivity()).setup().get();
		// CarBuyTab and CarAskTab have their own bottom buttons; any other class gets the home
		// button.
		int button = tab == CarBuyTab.class ? R.id.id_tab_bottom_buycar : tab == CarAskTab.class ? R.id.id_tab_bottom_zx : R.id.id_tab_bottom_home;
		mMain.findViewById(button).performClick();
		StandIn.advance(10);
		return fragment(tab).getView();
	}

	private Fragment fragment(Class<? extends Fragment> tab) {
		// The first fragment of the given class in mMain, or null before the tab exists.
		for (Fragment f : mMain.getFragmentManager().getFragments()) {
			if (tab.isInstance(f)) {
				return f;
			}
		}
		return null;
	}

	private ListView list() {
		// Advances first, then looks the list up anew each call, so the view reflects the latest
		// load.
		StandIn.advance(10);
		return (ListView) fragment(CarBuyTab.class).getView().findViewById(R.id.car_xlv_view);
	}

	/** The car names the buy tab's list shows, in order. */
	private List<String> shown() {
		ListView list = list();
		// Unwrapped so the header (tags) and footer (more, one-key form) are not read as cars.
		ListAdapter cars = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < cars.getCount(); i++) {
			names.add(text(cars.getView(i, null, list), R.id.tv_car_type_name_view));
		}
		return names;
	}

	private void waitForList(String... ids) throws Exception {
		List<String> names = names(ids);
		// Checks the fragment first, because shown() dereferences it.
		waitFor("the list " + Arrays.toString(ids), () -> fragment(CarBuyTab.class) != null && shown().equals(names));
	}

	/** A view in the list's header (tags) or footer (one-key subscription). */
	private View inList(int id) {
		ListAdapter all = list().getAdapter();
		for (int i = 0; i < all.getCount(); i++) {
			int type = all.getItemViewType(i);
			// HeaderViewListAdapter returns the header or footer view it holds rather than a new
			// one, so the found view is the one on screen and clicks on it reach the tab.
			View found = type == AdapterView.ITEM_VIEW_TYPE_HEADER_OR_FOOTER ? all.getView(i, null, list()).findViewById(id) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private ViewGroup tagCloud() {
		return (ViewGroup) inList(R.id.tag_gridview);
	}

	/** The filter tags above the list. */
	private List<String> tags() {
		List<String> tags = new ArrayList<String>();
		ViewGroup cloud = tagCloud();
		// A hidden cloud counts as no tags, even if it still holds children.
		for (int i = 0; cloud.getVisibility() == View.VISIBLE && i < cloud.getChildCount(); i++) {
			tags.add(text(cloud.getChildAt(i), R.id.name));
		}
		return tags;
	}

	private static List<String> names(String... ids) throws Exception {
		List<String> names = new ArrayList<String>();
		for (String id : ids) {
			// "na" is the car's display name in the server's record.
			names.add(StandIn.server().mCar.car(id).getString("na"));
		}
		return names;
	}

	private static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}
}
