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
import com.car.app.adapter.CarListItemAdapter;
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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The buyer's jobs from Welcome's 联车 button: home, list, pickers, search, subscribing, ask. */
@RunWith(RobolectricTestRunner.class)
public class CarMainActivityTest {

	private CarMainActivity mMain;

	@Before
	public void server() throws Exception {
		StandIn.server();
	}

	@After
	public void reset() {
		CarFilterHelper filters = CarFilterHelper.getInstance(BaseApplication.getInstance());
		filters.clear();
		filters.setOrdertype("d");
		filters.setCityormakert(1);
		CarUserManager.shareUserData().setmId("");
	}

	@Test
	public void homeShowsTheCityAndRecommendedCarsAndBuyOpensTheList() throws Exception {
		View home = open(CarHomeTab.class);
		LinearLayout rows = (LinearLayout) home.findViewById(R.id.ll_car_list_asyview);
		// 成都, price 5 ± 3 (no car viewed yet)
		waitFor("the recommended cars", () -> rows.getChildCount() == 3);
		assertTrue(home.findViewById(R.id.rlv_recomment_view).isShown());
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < rows.getChildCount(); i++) {
			names.add(text(rows.getChildAt(i), R.id.tv_car_type_name_view));
		}
		assertEquals(names("C007", "C009", "C011"), names);
		assertEquals("成都", text(home, R.id.location_tv));

		home.findViewById(R.id.bt_home_buycar).performClick();
		waitForList("C001", "C002", "C003", "C004", "C005", "C006", "C007", "C008", "C009", "C010");
	}

	@Test
	public void quickFilterLandsOnTheFilteredList() throws Exception {
		open(CarHomeTab.class).findViewById(R.id.bt_fitler_10).performClick();
		waitForList("C002", "C004", "C006", "C008", "C009");
		assertEquals(Arrays.asList("SUV"), tags());
	}

	@Test
	public void callBackNumberIsCheckedThenStored() throws Exception {
		View home = open(CarHomeTab.class);
		String phone = StandIn.newPhone();
		leavePhone(home, "1380000");
		assertEquals("手机号错误", ShadowToast.getTextOfLatestToast());
		leavePhone(home, phone);
		waitFor("the server's answer", () -> "提交成功，我们会尽快给您回电".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(CarListService.sPhones.contains(phone));
		assertTrue(!CarListService.sPhones.contains("1380000"));
	}

	private static void leavePhone(View home, String phone) {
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
		// the footer pages on
		ListView list = list();
		ListAdapter all = list.getAdapter();
		((ViewGroup) all.getView(all.getCount() - 1, null, list)).getChildAt(0).performClick();
		waitForList("C001", "C002", "C003", "C004", "C005", "C006", "C007", "C008", "C009", "C010", "C011");

		buy.findViewById(R.id.order_filter_tv).performClick();
		pickInPopup(R.id.content_listview, 2); // 价格最低
		waitForList("C011", "C007", "C009", "C001", "C010", "C002", "C004", "C005", "C003", "C008");
		assertEquals("价格最低", ((ToggleTextView) buy.findViewById(R.id.order_filter_tv)).getContent());

		buy.findViewById(R.id.price_filter_tv).performClick();
		pickInPopup(R.id.content_gridview, 4); // 7-9万
		waitForList("C009", "C001");
		assertEquals(Arrays.asList("7-9万"), tags());

		buy.findViewById(R.id.list_img).performClick();
		assertEquals(View.VISIBLE, buy.findViewById(R.id.grid_img).getVisibility());
		ListAdapter cars = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		assertTrue(cars.getView(0, null, list).findViewById(R.id.banner_view) != null);

		// tapping the tag drops the price
		tagCloud().getChildAt(0).performClick();
		waitFor("the list without a price", () -> shown().size() == 10);
		assertEquals(names("C011", "C007"), shown().subList(0, 2));
	}

	/** A tap on the popup's grid or list row, as the user picks an entry. */
	private void pickInPopup(int id, int position) {
		AdapterView<?> items = (AdapterView<?>) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
		items.performItemClick(items.getAdapter().getView(position, null, items), position, 0);
	}

	// ---- helpers ----

	/** Welcome's 联车 button, then the tab holding the fragment; returns the tab's view. */
	private View open(Class<? extends Fragment> tab) throws Exception {
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		welcome.findViewById(R.id.btn_lianche).performClick();
		mMain = Robolectric.buildActivity(CarMainActivity.class, shadowOf(welcome).getNextStartedActivity()).setup().get();
		int button = tab == CarBuyTab.class ? R.id.id_tab_bottom_buycar : tab == CarAskTab.class ? R.id.id_tab_bottom_zx : R.id.id_tab_bottom_home;
		mMain.findViewById(button).performClick();
		StandIn.advance(10);
		return fragment(tab).getView();
	}

	private Fragment fragment(Class<? extends Fragment> tab) {
		for (Fragment f : mMain.getFragmentManager().getFragments()) {
			if (tab.isInstance(f)) {
				return f;
			}
		}
		return null;
	}

	private ListView list() {
		StandIn.advance(10);
		return (ListView) fragment(CarBuyTab.class).getView().findViewById(R.id.car_xlv_view);
	}

	/** The car names the buy tab's list shows, in order. */
	private List<String> shown() {
		ListView list = list();
		ListAdapter cars = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < cars.getCount(); i++) {
			names.add(text(cars.getView(i, null, list), R.id.tv_car_type_name_view));
		}
		return names;
	}

	private void waitForList(String... ids) throws Exception {
		List<String> names = names(ids);
		waitFor("the list " + Arrays.toString(ids), () -> fragment(CarBuyTab.class) != null && shown().equals(names));
	}

	/** A view in the list's header (tags) or footer (one-key subscription). */
	private View inList(int id) {
		ListAdapter all = list().getAdapter();
		for (int i = 0; i < all.getCount(); i++) {
			int type = all.getItemViewType(i);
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
		for (int i = 0; cloud.getVisibility() == View.VISIBLE && i < cloud.getChildCount(); i++) {
			tags.add(text(cloud.getChildAt(i), R.id.name));
		}
		return tags;
	}

	private static List<String> names(String... ids) throws Exception {
		List<String> names = new ArrayList<String>();
		for (String id : ids) {
			names.add(StandIn.server().mCar.car(id).getString("na"));
		}
		return names;
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}
}
