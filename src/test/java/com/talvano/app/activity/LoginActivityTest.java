/*
 * Robolectric tests that drive LoginActivity, and the screens after it, against the server that
 * StandIn.server() prepares before each test. They check which screen a log-in leads to, which
 * toast appears and what gets started. Server answers come back later, so each step that waits on
 * the server calls waitFor with a StandIn.Condition that looks at the latest toast, dialog or
 * started activity. The private update helper seeds package signatures, opens the log-in screen,
 * accepts the update prompt and runs UpdateService by hand. Its two callers differ only in whether
 * the download's signature matches the installed one.
 */
package com.talvano.app.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Environment;
import android.widget.TextView;
import android.widget.CheckBox;
import android.widget.EditText;

import com.talvano.app.R;
import com.talvano.app.StandIn;
import com.zennolio.app.version.UpdateService;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.talvano.app.StandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	@Before
	public void server() throws Exception {
		// Runs before every test; the tests call StandIn.server() again to reach its mBm for
		// seeding users and reading codes.
		StandIn.server();
	}

	@Test
	public void loginOpensTheMainScreen() throws Exception {
		Intent next = StandIn.login(StandIn.newUser(), "123456");
		// A new user with no order lands on BMMainActivity; the next test shows how order fields
		// change that.
		assertEquals(BMMainActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void anOpenOrderIsWhereTheLogInLeads() throws Exception {
		String phone = StandIn.newPhone();
		com.alibaba.fastjson.JSONObject user = StandIn.server().mBm.newUser(phone, "123456");
		// The JSONObject from newUser is edited after creation, and the test counts on each log-in
		// reading the current fields, so both log-ins below use one account without seeding it
		// again.
		user.put("OrderId", "9001");
		user.put("OrderPrea", "3"); // quoted: the pay screen
		Intent pay = StandIn.login(phone, "123456");
		assertEquals(BMServeFeedbackActivity.class.getName(), pay.getComponent().getClassName());
		// The order id reaches the pay screen as the bm_pay_order_id extra.
		assertEquals("9001", pay.getStringExtra("bm_pay_order_id"));

		// Same account, same object: changing OrderPrea from "3" to "0" must send the second
		// log-in to BMBaoXianComfirmActivity instead.
		user.put("OrderPrea", "0"); // waiting for the quote
		assertEquals(BMBaoXianComfirmActivity.class.getName(), StandIn.login(phone, "123456").getComponent().getClassName());
	}

	@Test
	public void wrongPasswordIsRefused() throws Exception {
		// setup() takes the activity through create, start and resume, so its views exist and can
		// be filled and clicked.
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.etUserName)).setText(StandIn.newUser());
		((EditText) login.findViewById(R.id.etPwd)).setText("654321");
		login.findViewById(R.id.btnLogin).performClick();
		// The click only sends the request; the refusal shows up later as a toast with exactly
		// this text.
		waitFor("the refusal", new StandIn.Condition() {
			public boolean met() {
				return "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		// getNextStartedActivity gives null when nothing was started, so a refused log-in must
		// leave the user on this screen.
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void anUncheckedRememberBoxStaysUnchecked() throws Exception {
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((CheckBox) login.findViewById(R.id.cbRememberPwd)).setChecked(false);
		((EditText) login.findViewById(R.id.etUserName)).setText(StandIn.newUser());
		((EditText) login.findViewById(R.id.etPwd)).setText("123456");
		login.findViewById(R.id.btnLogin).performClick();
		// peek rather than get: the started activity is only used as a sign that the log-in has
		// finished.
		waitFor("the log-in", new StandIn.Condition() {
			public boolean met() {
				return shadowOf(login).peekNextStartedActivity() != null;
			}
		});

		// A second, fresh LoginActivity shows what the first one kept: an unchecked box and an
		// empty password field mean the password was not remembered.
		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertFalse(((CheckBox) again.findViewById(R.id.cbRememberPwd)).isChecked());
		assertEquals("", ((EditText) again.findViewById(R.id.etPwd)).getText().toString());
	}

	/**
	 * The silent check on the log-in screen finds the server's newer version; 立即更新 starts the
	 * update service, which downloads the apk and, the download being signed like the installed
	 * app, offers to install it. Robolectric reads no apk signatures, so the test states them.
	 */
	private void update(Signature downloadSignature) throws Exception {
		// External storage is marked mounted; the apk path below lies under
		// Environment.getExternalStorageDirectory().
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		// The installed package gets the fixed signature 0a0b0c; the first caller passes the same
		// value so the two match, and the second passes 0d0e0f so they differ.
		shadowOf(pm).getInternalMutablePackageInfo("com.talvano.app").signatures = new Signature[] { new Signature("0a0b0c") };
		PackageInfo download = new PackageInfo();
		download.signatures = new Signature[] { downloadSignature };
		final File apk = new File(Environment.getExternalStorageDirectory(), "download/DemoFreight2.0.apk");
		// From here on, PackageManager answers a query for the archive at this path with the
		// PackageInfo just built, which carries downloadSignature.
		shadowOf(pm).setPackageArchiveInfo(apk.getPath(), download);

		// No reference is kept, because the activity's own version check is what brings up the
		// prompt.
		Robolectric.buildActivity(LoginActivity.class).setup();
		waitFor("the update prompt", new StandIn.Condition() {
			public boolean met() {
				return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
			}
		});
		Dialog prompt = ShadowDialog.getLatestDialog();
		// The title carries the server's version, 2.0, the same version as in the apk name
		// DemoFreight2.0.apk.
		assertEquals("发现更高版本2.0", ((TextView) prompt.findViewById(R.id.wcdialog_title)).getText().toString());
		prompt.findViewById(R.id.wcdialog_btn_two).performClick();

		// Robolectric records a started service instead of running it, so the test takes that
		// intent, builds UpdateService with it, and then calls onCreate and onStartCommand with
		// flags 0 and start id 1.
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		Robolectric.buildService(UpdateService.class, service).create().startCommand(0, 1);
	}

	@Test
	public void updatePromptDownloadsTheApkAndOffersTheInstall() throws Exception {
		update(new Signature("0a0b0c"));
		waitFor("the install prompt", new StandIn.Condition() {
			public boolean met() {
				return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
			}
		});
		Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		// Only lengths are compared: the downloaded file must be exactly as long as
		// stubs/server/seed/files/download/talvano.apk.
		assertEquals(new File("stubs/server/seed/files/download/talvano.apk").length(), apk.length());
	}

	@Test
	public void anUpdateSignedByAnotherKeyIsNotInstalled() throws Exception {
		update(new Signature("0d0e0f"));
		waitFor("the refusal", new StandIn.Condition() {
			public boolean met() {
				return "下载失败".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		// With a foreign signature, no install screen is started and the downloaded apk is gone
		// from the download folder.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertFalse(new File(Environment.getExternalStorageDirectory(), "download/DemoFreight2.0.apk").exists());
	}
}
