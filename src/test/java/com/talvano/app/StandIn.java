package com.talvano.app;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.talvano.app.activity.BMMainActivity;
import com.talvano.app.activity.LoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import server.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/** Test helper: the stand-in server, started once, a bounded wait on the main looper, a log-in. */
public class StandIn {

	private static StandInServer sServer;
	private static final AtomicInteger sPhones = new AtomicInteger((int) (System.currentTimeMillis() % 10000000));

	public static synchronized StandInServer server() throws Exception {
		if (sServer == null) {
			sServer = StandInServer.fromProperties();
			sServer.start();
		}
		return sServer;
	}

	public interface Condition {
		boolean met() throws Exception;
	}

	/** Runs the main looper's due tasks until the condition holds; fails after 15 s. */
	public static void waitFor(String what, Condition condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.met()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			Thread.sleep(20);
		}
	}

	/** Pulls an XListView down past its refresh height and lets go; returns the header's status line. */
	public static TextView pull(AdapterView<?> list) {
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		list.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 400, 0));
		list.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, 400, 0));
		View header = ((ListAdapter) list.getAdapter()).getView(0, null, (ViewGroup) list);
		return (TextView) ((ViewGroup) ((ViewGroup) header).getChildAt(0)).getChildAt(0);
	}

	/** Moves the main looper's clock on, running what falls due. */
	public static void advance(long millis) {
		ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
	}

	/** A phone number no other test uses. */
	public static String newPhone() {
		return String.format("139%08d", sPhones.incrementAndGet() % 100000000);
	}

	/** A fresh user on the server (password 123456); returns the phone. */
	public static String newUser() throws Exception {
		String phone = newPhone();
		server().mBm.newUser(phone, "123456");
		return phone;
	}

	/** Logs in on LoginActivity as a user does; returns the intent of the screen it opens. */
	public static Intent login(String phone, String password) throws Exception {
		server();
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.etUserName)).setText(phone);
		((EditText) login.findViewById(R.id.etPwd)).setText(password);
		login.findViewById(R.id.btnLogin).performClick();
		waitFor("the log-in answer", new Condition() {
			public boolean met() {
				return shadowOf(login).peekNextStartedActivity() != null;
			}
		});
		return shadowOf(login).getNextStartedActivity();
	}

	/** Logs a fresh user in and opens the main screen. */
	public static BMMainActivity loginToMain() throws Exception {
		return Robolectric.buildActivity(BMMainActivity.class, login(newUser(), "123456")).setup().get();
	}
}
