/*
 * Robolectric tests of RegistActivity, opened through LoginActivity's regist or forget link and
 * then driven as a user would drive it. open builds RegistActivity from the intent the link
 * started. fill types the phone and the password twice, then asks for a code. submit types a code
 * and waits for an expected toast, and the tests call these helpers in that order. The code is
 * read from the server through mBm.lastCode, so no message has to be received.
 */
package com.talvano.app.activity;

import android.content.Intent;
import android.widget.EditText;

import com.talvano.app.R;
import com.talvano.app.StandIn;
import com.talvano.app.data.UserDataManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.talvano.app.StandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RegistActivityTest {

	@Before
	public void server() throws Exception {
		StandIn.server();
	}

	/** Opens RegistActivity from LoginActivity's link, as the user does. */
	private static RegistActivity open(int link) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(link).performClick();
		// Passing the recorded intent gives RegistActivity the same extras the chosen link put on
		// it.
		return Robolectric.buildActivity(RegistActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
	}

	/** Fills the form, asks for a code and waits for the server to send it; returns that code. */
	private static String fill(final RegistActivity reg, final String phone, String password) throws Exception {
		((EditText) reg.findViewById(R.id.registeruserPhone)).setText(phone);
		((EditText) reg.findViewById(R.id.password)).setText(password);
		((EditText) reg.findViewById(R.id.rePassword)).setText(password);
		// The click on registeruserTime asks the server for a code; the toast 验证码已发送 marks that it
		// was sent.
		reg.findViewById(R.id.registeruserTime).performClick();
		waitFor("the code", new StandIn.Condition() {
			public boolean met() {
				return "验证码已发送".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		// This is the code the server holds for this phone, read after the toast so that it has
		// already been issued.
		return StandIn.server().mBm.lastCode(phone);
	}

	private static void submit(final RegistActivity reg, String code, final String expectedToast) throws Exception {
		((EditText) reg.findViewById(R.id.registeruserCode)).setText(code);
		reg.findViewById(R.id.registerregister).performClick();
		// The expected toast text also serves as the waitFor label.
		waitFor(expectedToast, new StandIn.Condition() {
			public boolean met() {
				return expectedToast.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	@Test
	public void registerWithTheTextedCodeLogsInAndAsksForDocuments() throws Exception {
		RegistActivity reg = open(R.id.regist);
		String phone = StandIn.newPhone();
		submit(reg, fill(reg, phone, "abc#12/3%"), "注册成功");

		Intent next = shadowOf(reg).getNextStartedActivity();
		assertEquals(BMPictureActivity.class.getName(), next.getComponent().getClassName());
		// After registering, the documents screen opens with handle_status "0" and a token is
		// already stored, so the user is logged in.
		assertEquals("0", next.getStringExtra("handle_status"));
		assertFalse(UserDataManager.shareUserData().getmToken().isEmpty());
		// The new password, special characters and all, must work for a normal log-in.
		assertEquals(BMMainActivity.class.getName(), StandIn.login(phone, "abc#12/3%").getComponent().getClassName());
	}

	@Test
	public void aWrongCodeIsRefused() throws Exception {
		RegistActivity reg = open(R.id.regist);
		String code = fill(reg, StandIn.newPhone(), "abc123");
		// Any code other than the issued one is wrong: "0000" is sent unless the issued code is
		// "0000", in which case "1111" is sent.
		submit(reg, code.equals("0000") ? "1111" : "0000", "验证码错误");
		// A refused code keeps the form open for another try.
		assertFalse(reg.isFinishing());
	}

	@Test
	public void resetThePasswordWithTheTextedCode() throws Exception {
		RegistActivity reg = open(R.id.forget);
		String phone = StandIn.newPhone();
		// Resetting needs an existing account; the JSONObject is kept so the stored password can
		// be read afterwards.
		com.alibaba.fastjson.JSONObject user = StandIn.server().mBm.newUser(phone, "123456");
		// a password with characters an address gives a meaning to
		submit(reg, fill(reg, phone, "new#pw/1%?"), "密码修改成功，请重新登录");

		// CusPwd must equal the typed text exactly, so none of # / % ? was changed on the way.
		assertEquals("new#pw/1%?", user.getString("CusPwd"));
		assertEquals(BMMainActivity.class.getName(), StandIn.login(phone, "new#pw/1%?").getComponent().getClassName());
	}
}
