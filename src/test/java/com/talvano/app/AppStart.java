/*
 * Starts the app's launcher screen under Robolectric and reports where it lands. The server is
 * started first, then the LAUNCHER activity is resolved through the package manager and built. The
 * main looper's clock is pushed on until that screen starts another, which is built from the
 * captured intent, drawn into a bitmap written as PNG, and walked for its visible texts.
 */
package com.talvano.app;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start here, where Robolectric is its host (not part of the test run; the README
 * runs it): the stand-in server, then the manifest's LAUNCHER activity, whose splash runs on to
 * the next screen; that screen is saved as target/start-screen.png and its visible texts printed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		StandIn.server();
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		// Takes the first matching activity; with no LAUNCHER entry the list is empty and get(0)
		// throws.
		ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.queryIntentActivities(launch, 0).get(0);
		final Activity splash = start(launcher.activityInfo.name, launch);
		System.out.println("started " + splash.getClass().getSimpleName());

		// Each check moves the looper clock 500 ms so the splash's delayed start can fall due,
		// while waitFor's real-time bound ends the loop if it never does.
		StandIn.waitFor("the splash to move on", new StandIn.Condition() {
			public boolean met() {
				StandIn.advance(500);
				return shadowOf(splash).peekNextStartedActivity() != null;
			}
		});
		// getNextStartedActivity takes the intent off the queue, where peek in the condition left
		// it.
		Intent next = shadowOf(splash).getNextStartedActivity();
		Activity screen = start(next.getComponent().getClassName(), next);
		System.out.println("now on " + screen.getClass().getSimpleName());

		View root = screen.getWindow().getDecorView();
		// The bitmap takes the decor view's size as laid out by setup; a zero width or height
		// would make createBitmap throw.
		Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		File file = new File("target/start-screen.png");
		FileOutputStream out = new FileOutputStream(file);
		shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("screenshot: " + file.getAbsolutePath());
		printTexts(root);
	}

	@SuppressWarnings("unchecked")
	private static Activity start(String className, Intent intent) throws Exception {
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(className);
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	private static void printTexts(View view) {
		// A hidden view ends the walk for its whole subtree, so its children are not printed even
		// when they are visible themselves.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  text: " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
