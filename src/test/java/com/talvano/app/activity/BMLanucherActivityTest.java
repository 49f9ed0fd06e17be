/*
 * Robolectric tests of the launcher splash screen. With the server reachable, the splash shows the
 * server's 180x320 image, opens Welcome after its countdown, and caches the image on disk along
 * with a preference flag. With the server stopped, it shows a 90x160 bitmap the test cached
 * beforehand. runSplash drives the clock in a fixed order: two seconds, a wait for the countdown
 * view, then 2.5 seconds for two ticks. Both tests use the same cache path and the "save_image"
 * preferences, so the second test seeds both before the activity is built.
 */
package com.talvano.app.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.talvano.app.R;
import com.talvano.app.StandIn;
import com.talvano.app.tool.FileUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static com.talvano.app.StandIn.advance;
import static com.talvano.app.StandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BMLanucherActivityTest {

	/**
	 * StandIn.server() runs before every test, and the tests below stop and restart the handle it
	 * returns.
	 */
	@Before
	public void server() throws Exception {
		StandIn.server();
	}

	/** Runs the splash until it starts the next screen, which it returns. */
	private Intent runSplash(final BMLanucherActivity splash) throws Exception {
		// Moves the scheduler clock two seconds before the countdown view is polled. Without this,
		// the visibility wait would start before the splash has moved on.
		advance(2000);
		waitFor("the splash image and its countdown", new StandIn.Condition() {
			public boolean met() {
				return splash.findViewById(R.id.fl_time_counter_view).getVisibility() == View.VISIBLE;
			}
		});
		// the countdown: two ticks of a second
		advance(2500);
		// The splash finishes only after the countdown has run out, so this also checks that 2.5
		// seconds covered both ticks.
		assertTrue(splash.isFinishing());
		// Returns the intent the splash started. This is null if it started none, and the callers
		// then fail when they read its component.
		return shadowOf(splash).getNextStartedActivity();
	}

	@Test
	public void splashShowsTheServersImageCachesItAndOpensWelcome() throws Exception {
		BMLanucherActivity splash = Robolectric.buildActivity(BMLanucherActivity.class).setup().get();
		Intent next = runSplash(splash);

		ImageView image = (ImageView) splash.findViewById(R.id.iv_bgview);
		Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
		// The size identifies the server's image; the cached one in the other test is 90x160.
		assertEquals(180, shown.getWidth());
		assertEquals(320, shown.getHeight());
		assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());

		// Welcome offers the insurance part: 保盟车险 opens its log-in
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, next).setup().get();
		welcome.findViewById(R.id.btn_talvano).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());

		// Polls instead of asserting because the file and the save_image_flag preference need not
		// both be written by the time the splash has finished.
		final File cached = new FileUtils().getFile("TalvaNo/img/asy_image");
		waitFor("the cached copy", new StandIn.Condition() {
			public boolean met() {
				return cached.length() > 0 && splashPrefs().getBoolean("save_image_flag", false);
			}
		});
	}

	@Test
	public void splashShowsTheCachedImageWhenTheServerIsDown() throws Exception {
		// A size different from the server's 180x320, so the height of 160 checked below proves
		// the cached copy was shown.
		Bitmap cached = Bitmap.createBitmap(90, 160, Bitmap.Config.ARGB_8888);
		new FileUtils().saveImageFromBitmap("TalvaNo/img/asy_image", cached);
		// The flag is seeded together with the file; the splash is expected to show the cached
		// image only when both are present.
		splashPrefs().edit().putBoolean("save_image_flag", true).commit();

		// The restart sits in finally so that later tests, which reuse the same server handle,
		// find it running even if an assertion fails.
		StandIn.server().stop();
		try {
			BMLanucherActivity splash = Robolectric.buildActivity(BMLanucherActivity.class).setup().get();
			Intent next = runSplash(splash);

			ImageView image = (ImageView) splash.findViewById(R.id.iv_bgview);
			assertEquals(160, ((BitmapDrawable) image.getDrawable()).getBitmap().getHeight());
			assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
		} finally {
			StandIn.server().start();
		}
	}

	/**
	 * Mode 0 is MODE_PRIVATE; "save_image" is the preferences file whose save_image_flag marks the
	 * cached image as written.
	 */
	private static android.content.SharedPreferences splashPrefs() {
		return org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("save_image", 0);
	}
}
