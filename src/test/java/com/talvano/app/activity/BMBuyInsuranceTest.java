/*
 * Drives the insurance purchase through its screens against the shared server from StandIn,
 * checking both what the app shows and what the server's order records hold. Each screen is built
 * from the intent its predecessor started, after build checks that the intent names the expected
 * class. next waits for a screen to start another, then pauses, stops and, if it is finishing,
 * destroys it through the controller kept in sScreens. photos, coverage, ordered and payScreen
 * build on one another to reach ever later screens, and each test starts from the one it needs,
 * reading the server's side through mOrders and order().
 */
package com.talvano.app.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pingplusplus.android.PaymentActivity;
import com.talvano.app.R;
import com.talvano.app.StandIn;
import com.talvano.app.base.Constants;
import com.talvano.app.data.UserDataManager;
import com.talvano.app.view.Pic_Card_View;
import com.talvano.app.view.SelectBaoXianView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import server.BmOrderService;

import static com.talvano.app.StandIn.advance;
import static com.talvano.app.StandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Buying a policy, from the home tab (为自己的车投保, 为他人的车投保) to the payment. */
@RunWith(RobolectricTestRunner.class)
public class BMBuyInsuranceTest {

	/** The screens built, for their lifecycle. */
	private static final Map<Activity, ActivityController<?>> sScreens = new HashMap<Activity, ActivityController<?>>();
	/**
	 * The server's order service; the tests read and set its fields and lookups directly.
	 */
	private BmOrderService mOrders;

	@Before
	public void server() throws Exception {
		mOrders = StandIn.server().mBmOrders;
		// The server is started only once across tests, so a countdown set by an earlier test
		// would otherwise carry over; tests that need 300 or 0 set it themselves after this reset.
		mOrders.mCountdown = 600;
		// The map is static, so the screens of an earlier test are dropped here.
		sScreens.clear();
	}

	private static <T extends Activity> T build(Class<T> screen, Intent intent) {
		// Fails at once if the app went to a screen other than the expected one, instead of
		// building the wrong class from the intent.
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
		// The controller is kept so next and the tests can drive this screen's later lifecycle
		// steps.
		sScreens.put(controller.get(), controller);
		return controller.get();
	}

	/**
	 * The intent of the next screen this one starts (polled: moving the clock on for its polls);
	 * this one goes to the background, or away if it finishes, as on a device.
	 */
	private static Intent next(final Activity screen, final boolean polled) throws Exception {
		// With polled set, each check moves the looper clock 1 s so screens that re-ask the server
		// on a timer make progress; peek leaves the intent queued for the get at the end.
		waitFor("the next screen", () -> {
			if (polled) {
				advance(1000);
			}
			return shadowOf(screen).peekNextStartedActivity() != null;
		});
		// The starting screen leaves the foreground; one that called finish is destroyed too,
		// while the rest stay stopped and can be restarted, as the update test does.
		ActivityController<?> controller = sScreens.get(screen).pause().stop();
		if (screen.isFinishing()) {
			controller.destroy();
		}
		return shadowOf(screen).getNextStartedActivity();
	}

	private static Intent next(Activity screen) throws Exception {
		return next(screen, false);
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Picks a size x size PNG from the gallery for this photo card; waits for its upload. */
	private static void pick(Activity screen, int card, int size) throws Exception {
		((ViewGroup) screen.findViewById(card)).getChildAt(0).performClick();
		screen.getWindow().getDecorView().findViewById(102).performClick(); // 手机相册
		// The chooser item starts the gallery; its intent is taken so the result can be delivered
		// against it.
		Intent gallery = shadowOf(screen).getNextStartedActivity();
		File png = new File(screen.getCacheDir(), "doc" + size + ".png");
		FileOutputStream out = new FileOutputStream(png);
		// A blank size x size bitmap is enough; in these tests 200 pixel documents leave OrderPrea
		// at 0, while 40 pixel ones lead to OrderPrea 1 and a request to upload again.
		Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		// Delivers RESULT_OK with the file's Uri as data, as a gallery pick would return.
		shadowOf(screen).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
		final View uploaded = ((Pic_Card_View) screen.findViewById(card)).getIv_del_view();
		// The card's delete icon becoming visible is taken as the sign that the upload finished.
		waitFor("the photo's upload", () -> uploaded.getVisibility() == View.VISIBLE);
	}

	/** From the home tab: 为自己的车投保 (btn_mine_dz) or 为他人的车投保 (btn_other_dz), the photo screen. */
	private static Activity photos(int button) throws Exception {
		BMMainActivity main = StandIn.loginToMain();
		main.findViewById(button).performClick();
		// Only btn_mine_dz leads to BMPictureActivity; any other button is expected to open
		// BMPickImageActivity.
		Class<? extends Activity> screen = button == R.id.btn_mine_dz ? BMPictureActivity.class : BMPickImageActivity.class;
		return build(screen, shadowOf(main).getNextStartedActivity());
	}

	/** That button's photo screen with documents of size x size pixels, the terms, the first company: the coverage. */
	private static BMBaoxianSelectActivity coverage(int button, int size) throws Exception {
		Activity pictures = photos(button);
		pick(pictures, R.id.pcv_xsz_view, size);
		pick(pictures, R.id.pcv_jz_view, size);
		pictures.findViewById(R.id.btnSubmit).performClick();
		BMNextActivity terms = build(BMNextActivity.class, next(pictures));
		terms.findViewById(R.id.btn_next).performClick();
		// The terms screen is left running: its next intent is taken straight off its shadow,
		// without next's wait or lifecycle steps.
		BMCompanyListActivity companies = build(BMCompanyListActivity.class, shadowOf(terms).getNextStartedActivity());
		final ListView list = (ListView) companies.findViewById(R.id.xlv_company_view);
		// Waits until the list holds at least one row beyond its header and footer views, that is,
		// until the companies have arrived.
		waitFor("the companies", () -> list.getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
		// Position 1 is the first row after the list's header at position 0.
		list.performItemClick(null, 1, 0);
		final BMBaoxianSelectActivity select = build(BMBaoxianSelectActivity.class, shadowOf(companies).getNextStartedActivity());
		// The tiles are filled in from the server, so finding 交强险 marks the coverage as loaded.
		waitFor("the coverage", () -> tile(select, "交强险") != null);
		return select;
	}

	private static View tile(BMBaoxianSelectActivity select, String name) {
		for (View tile : select.getAllChildViews(SelectBaoXianView.class)) {
			// Matches on the tile's name label; null when no tile has that name, which the
			// coverage wait relies on.
			if (name.equals(((TextView) tile.findViewById(R.id.tv_baoxian_name_view)).getText().toString())) {
				return tile;
			}
		}
		return null;
	}

	/** 交强险 ordered with documents of size x size pixels: the quote wait screen. */
	private static BMBaoXianComfirmActivity ordered(int size) throws Exception {
		BMBaoxianSelectActivity select = coverage(R.id.btn_mine_dz, size);
		tile(select, "交强险").performClick();
		select.findViewById(R.id.btnSubmit).performClick();
		return build(BMBaoXianComfirmActivity.class, next(select));
	}

	/** The server's copy of the order the app holds. */
	private JSONObject order() {
		UserDataManager me = UserDataManager.shareUserData();
		// Both ids come from the app's UserDataManager singleton, so this reads whichever order
		// the app currently holds.
		return mOrders.order(mOrders.user(me.getmId()), me.getmOrderId());
	}

	@Test
	public void documentsAreUploadedAndTheGiftVoucherShown() throws Exception {
		Activity pictures = photos(R.id.btn_mine_dz);
		// The voucher appears only once the server answers, so its text is polled rather than read
		// once.
		waitFor("the gift voucher", () -> "¥ 50".equals(text(pictures, R.id.tv_djq_number_view)));
		assertEquals("完善资料赠送代金券", text(pictures, R.id.tv_djq_name_view));

		pick(pictures, R.id.pcv_xsz_view, 200);
		pick(pictures, R.id.pcv_jz_view, 200);
		pictures.findViewById(R.id.btnSubmit).performClick();
		BMNextActivity terms = build(BMNextActivity.class, next(pictures));
		assertEquals("资料完善成功", ShadowToast.getTextOfLatestToast());
		// The terms page the WebView loaded must be fetchable from the server with status 200.
		assertEquals(200, served(shadowOf((WebView) terms.findViewById(R.id.webview)).getLastLoadedUrl()));
		JSONObject me = mOrders.user(UserDataManager.shareUserData().getmId());
		// For one's own car the uploaded card image goes into the user's profile on the server,
		// under the same id the app stored.
		assertEquals(UserDataManager.shareUserData().getmCusCardidImg1(), me.getString("CusCardidImg1"));
		assertEquals(200, served(Constants.BASE_HTTP + "/image/" + me.getString("CusDivingImg1") + ".png"));
		assertEquals("赠送代金券", me.getJSONArray("Vouchers").getJSONObject(0).getString("ExtKind"));
	}

	private static int served(String url) throws Exception {
		// Opens a plain HTTP connection and returns its status, so 200 means the server can serve
		// that path.
		return ((HttpURLConnection) new URL(url).openConnection()).getResponseCode();
	}

	@Test
	public void documentsAreAskedForBeforeSubmitting() throws Exception {
		Activity pictures = photos(R.id.btn_mine_dz);
		// Submitting with no photo picked must bring up the 请上传行驶证 reminder and open nothing.
		pictures.findViewById(R.id.btnSubmit).performClick();
		waitFor("the reminder", () -> "请上传行驶证".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(shadowOf(pictures).peekNextStartedActivity() == null);
	}

	@Test
	public void chosenCoverageIsOrderedAndItsQuoteAwaited() throws Exception {
		// 300 lets the wait screen's countdown be checked against the server's time left.
		mOrders.mCountdown = 300;
		BMBaoxianSelectActivity select = coverage(R.id.btn_other_dz, 200);
		select.findViewById(R.id.tv_read_note).performClick();
		BMReadNoteActivity note = build(BMReadNoteActivity.class, shadowOf(select).getNextStartedActivity());
		String terms = shadowOf((WebView) note.findViewById(R.id.webview)).getLastLoadedUrl();
		// The read-note screen loads the terms from /xz.html with a query string, and that page
		// must be served.
		assertTrue(terms.contains("/xz.html?") && served(terms) == 200);

		tile(select, "交强险").performClick();
		tile(select, "全车盗抢险").performClick();
		// 全车盗抢险 is refused while 车辆损失险 is not selected.
		waitFor("the rule", () -> "请先购买《车辆损失险》".equals(ShadowToast.getTextOfLatestToast()));
		tile(select, "车辆损失险").performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.wcdialog_btn_one).performClick();
		// an item that needs 车辆损失险 is dropped with it
		tile(select, "自燃损失险").performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.wcdialog_btn_one).performClick();
		// Deselecting 车辆损失险 removes 自燃损失险 too; selecting it again opens the options dialog, where
		// cbBJMPBox is checked.
		tile(select, "车辆损失险").performClick();
		tile(select, "车辆损失险").performClick();
		Dialog options = ShadowDialog.getLatestDialog();
		((CheckBox) options.findViewById(R.id.cbBJMPBox)).setChecked(true);
		options.findViewById(R.id.wcdialog_btn_one).performClick();
		// With 车辆损失险 back, 全车盗抢险 is accepted once its dialog is confirmed.
		tile(select, "全车盗抢险").performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.wcdialog_btn_one).performClick();
		select.findViewById(R.id.btnSubmit).performClick();

		final BMBaoXianComfirmActivity wait = build(BMBaoXianComfirmActivity.class, next(select));
		StringBuilder chosen = new StringBuilder();
		for (Object o : order().getJSONArray("insdetail")) {
			JSONObject d = (JSONObject) o;
			chosen.append(d.getString("ComId")).append(':').append(d.getString("InsId")).append('/').append(d.getString("InsSpecial")).append(' ');
		}
		// Three entries, all for company 1, one per tile left selected; 自燃损失险 is absent, and only
		// one entry carries InsSpecial 1, matching the single option box checked.
		assertEquals("1:1/0 1:2/1 1:5/0 ", chosen.toString());
		// another's car: its documents go into the order only, not into the user's profile
		assertEquals(200, served(Constants.BASE_HTTP + "/image/" + order().getString("OrderCardidImg1") + ".png"));
		assertEquals(null, mOrders.user(UserDataManager.shareUserData().getmId()).getString("CusCardidImg1"));
		waitFor("the order's company", () -> "东方财产保险".equals(text(wait, R.id.tv_name_view)));
		// One second is enough for the displayed countdown to drop below the server's 300.
		advance(1000);
		// the countdown goes on from the server's time left, not from 600
		assertTrue(Integer.parseInt(text(wait, R.id.tv_time_view)) < 300);
		assertEquals("0", order().getString("OrderPrea"));
	}

	@Test
	public void orderByPhoneDialsTheHotline() throws Exception {
		BMBaoxianSelectActivity select = coverage(R.id.btn_mine_dz, 200);
		select.findViewById(R.id.tv_call).performClick();
		Intent waitIntent = next(select);
		// Ordering by phone marks the wait screen's intent with is_call, and that screen dials as
		// soon as it is built.
		assertTrue(waitIntent.getBooleanExtra("is_call", false));
		final BMBaoXianComfirmActivity wait = build(BMBaoXianComfirmActivity.class, waitIntent);
		assertEquals("tel:4000000000", shadowOf(wait).getNextStartedActivity().getDataString());
		waitFor("the phone order", () -> text(wait, R.id.tv_baoxian_content_view).contains("电话投保"));
		// A phone order carries no coverage items, and its card image is copied from the user's
		// profile.
		assertTrue(order().getJSONArray("insdetail").isEmpty());
		assertEquals(UserDataManager.shareUserData().getmCusCardidImg1(), order().getString("OrderCardidImg1"));
	}

	@Test
	public void lateQuoteIsUrgedUrgedAgainAndComplainedAbout() throws Exception {
		// With a countdown of 0 the wait screen's left button becomes enabled as the clock moves
		// on.
		mOrders.mCountdown = 0;
		BMBaoxianSelectActivity select = coverage(R.id.btn_mine_dz, 200);
		select.findViewById(R.id.tv_call).performClick();
		final BMBaoXianComfirmActivity wait = build(BMBaoXianComfirmActivity.class, next(select));
		final Button left = (Button) wait.findViewById(R.id.btn_left_view);
		String[] answers = { "已为您催单，请耐心等待报价", "已再次为您催单，仍未报价可以投诉", "投诉已受理，客服将电话联系您" };
		for (int i = 0; i < answers.length; i++) {
			// Each round moves the clock until the button is enabled again, then clicks; for
			// example round 0 expects 已为您催单，请耐心等待报价 and OrderStatus 1, and round 2 the complaint
			// answer with status 3.
			waitFor("the left button", () -> {
				advance(1000);
				return left.isEnabled();
			});
			left.performClick();
			final String answer = answers[i];
			waitFor(answer, () -> answer.equals(text(wait, R.id.tv_note_view)));
			assertEquals(String.valueOf(i + 1), order().getString("OrderStatus"));
			assertTrue(i == 0 || "投诉".equals(left.getText().toString()));
		}
	}

	@Test
	public void unreadableDocumentsAreUploadedAgain() throws Exception {
		mOrders.mCountdown = 0;
		BMBaoXianComfirmActivity wait = ordered(40);
		// Polling moves the clock until the wait screen starts the update screen with this order's
		// id.
		Intent again = next(wait, true);
		assertEquals(order().getString("Id"), again.getStringExtra("update_orderid"));
		// the screen's own starter opens it for the same order
		BMUpdateOrderImg.startThisActivity(wait, false);
		// This takes the second intent off the queue, so the one in again is still the one used to
		// build the screen.
		Intent own = shadowOf(wait).getNextStartedActivity();
		assertEquals(BMUpdateOrderImg.class.getName(), own.getComponent().getClassName());
		assertEquals(order().getString("Id"), own.getStringExtra("update_orderid"));
		assertEquals("1", order().getString("OrderPrea"));
		String unreadable = order().getString("OrderDivingImg1");

		BMUpdateOrderImg update = build(BMUpdateOrderImg.class, again);
		pick(update, R.id.pcv_xsz_view, 200);
		pick(update, R.id.pcv_jz_view, 200);
		update.findViewById(R.id.btnSubmit).performClick();
		waitFor("the update", update::isFinishing);
		// next left the wait screen stopped; restarting and resuming it is the return to it after
		// the update screen closes.
		sScreens.get(wait).restart().resume();
		assertEquals("更新成功", ShadowToast.getTextOfLatestToast());
		assertNotEquals(unreadable, order().getString("OrderDivingImg1"));
		// the new documents pass: the order is quoted
		build(BMServeFeedbackActivity.class, next(wait, true));
	}

	/** An order of 交强险 quoted at once, on its pay screen with the fees shown. */
	private BMServeFeedbackActivity payScreen() throws Exception {
		mOrders.mCountdown = 0;
		// Countdown 0 and 200 pixel documents: polling the wait screen reaches the pay screen with
		// no further input.
		final BMServeFeedbackActivity pay = build(BMServeFeedbackActivity.class, next(ordered(200), true));
		// The fees load from the server; 794.20 is the final cost before any voucher box is
		// ticked, so it marks them as shown.
		waitFor("the fees", () -> "794.20".equals(text(pay, R.id.preferential_cost_tv)));
		return pay;
	}

	/** 去支付, 支付宝: the payment screen's intent. */
	private static Intent payWithAlipay(final BMServeFeedbackActivity pay) throws Exception {
		pay.findViewById(R.id.ensureLogin).performClick();
		pay.getWindow().getDecorView().findViewById(101).performClick();
		waitFor("the payment", () -> shadowOf(pay).peekNextStartedActivity() != null);
		return shadowOf(pay).getNextStartedActivity();
	}

	@Test
	public void quoteIsPaidWithVouchersAndThePaymentStandInRefuses() throws Exception {
		BMServeFeedbackActivity pay = payScreen();
		// 950 x 0.95 x 0.88, less the 50 of the gift voucher
		assertEquals("950.00", text(pay, R.id.original_cost_tv));
		// 950 x 0.95 = 902.50, and 902.50 x 0.88 = 794.20.
		assertEquals("902.50", text(pay, R.id.market_cost_tv));
		assertEquals("可用余额：50.00 赠送代金券：50.00", text(pay, R.id.used_preferential_one_tv));
		assertEquals("794.20", text(pay, R.id.final_cost_tv));
		((CheckBox) pay.findViewById(R.id.coupons_use_cb)).setChecked(true);
		// Ticking the voucher box takes off the 50: 794.20 - 50 = 744.20.
		assertEquals("744.20", text(pay, R.id.final_cost_tv));

		Intent payment = payWithAlipay(pay);
		JSONObject charge = JSON.parseObject(payment.getStringExtra("com.pingplusplus.android.PaymentActivity.CHARGE"));
		// The charge amount is 744.20 in hundredths, so 74420.
		assertEquals(74420, charge.getIntValue("amount"));
		assertEquals("alipay", charge.getString("channel"));
		// The PaymentActivity is built from the payment intent, and its result code and data are
		// handed back to the pay screen as a return from it would be.
		ShadowActivity standIn = shadowOf(Robolectric.buildActivity(PaymentActivity.class, payment).setup().get());
		shadowOf(pay).receiveResult(payment, standIn.getResultCode(), standIn.getResultIntent());
		waitFor("the refusal", () -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(shadowOf(pay).peekNextStartedActivity() == null);
	}

	@Test
	public void paidQuoteLeadsToTheMainScreen() throws Exception {
		BMServeFeedbackActivity pay = payScreen();
		// A RESULT_OK with pay_result success is the case the pay screen treats as paid.
		shadowOf(pay).receiveResult(payWithAlipay(pay), Activity.RESULT_OK, new Intent().putExtra("pay_result", "success"));
		build(BMMainActivity.class, next(pay));
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		// The pay screen finishes itself once it has opened the main screen.
		assertTrue(pay.isFinishing());
	}
}
