package com.talvano.app;

import android.os.Looper;

import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

import server.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/** Test helper: the stand-in server, started once, and a bounded wait on the main looper. */
public class StandIn {

	private static StandInServer sServer;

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

	/** Moves the main looper's clock on, running what falls due. */
	public static void advance(long millis) {
		ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
	}
}
