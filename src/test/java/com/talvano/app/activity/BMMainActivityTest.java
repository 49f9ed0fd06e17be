/*
 * Robolectric tests of the main screen after login. The home tab's two buttons start the picture
 * and pick-image screens, and the bottom tabs switch which content is shown. Two back presses exit
 * the app, and the recommend tab shares the app through a chooser. The mine tab shows the stored
 * user's account data, including after the platform recreates the activity. Each tab click is
 * followed by StandIn.advance(10) before visibility is checked. Fields the mine tab loads from the
 * server are polled with waitFor, because they fill in after the click.
 */
package com.talvano.app.activity;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.talvano.app.R;
import com.talvano.app.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static com.talvano.app.StandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BMMainActivityTest {

	/**
	 * Runs before every test so that the screens, which load data over the network, have the
	 * server handle StandIn provides.
	 */
	@Before
	public void server() throws Exception {
		StandIn.server();
	}

	@Test
	public void eachTabOpensAndTheHomeTabStartsTheBuyFlow() throws Exception {
		BMMainActivity main = StandIn.loginToMain();
		main.findViewById(R.id.btn_mine_dz).performClick();
		assertEquals(BMPictureActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		main.findViewById(R.id.btn_other_dz).performClick();
		assertEquals(BMPickImageActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		// isShown needs the view and all its parents visible, so these checks show which tab's
		// content is on top. The home button must be hidden while the recommend tab shows.
		main.findViewById(R.id.id_tab_bottom_recomment).performClick();
		StandIn.advance(10);
		assertTrue(main.findViewById(R.id.btnRecommentStart).isShown());
		assertFalse(main.findViewById(R.id.btn_mine_dz).isShown());
		main.findViewById(R.id.id_tab_bottom_mine).performClick();
		StandIn.advance(10);
		assertTrue(main.findViewById(R.id.tv_money_view).isShown());
		main.findViewById(R.id.id_tab_bottom_home).performClick();
		StandIn.advance(10);
		assertTrue(main.findViewById(R.id.btn_mine_dz).isShown());

		// Back twice leaves the app
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The first back press only shows the "press back again to exit" toast and leaves the
		// activity open. The second press comes with no clock advance in between, so it counts as
		// a repeat and finishes the activity.
		assertEquals("再按一次返回键退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(main.isFinishing());
	}

	@Test
	public void theMineTabStillOpensItsEntriesWhenThePlatformRecreatesTheScreen() throws Exception {
		// Built from a login intent for a freshly created user, so no data from another test is on
		// this account.
		ActivityController<BMMainActivity> screen = Robolectric.buildActivity(BMMainActivity.class,
				StandIn.login(StandIn.newUser(), "123456")).setup();
		// Visiting the recommend tab and then the mine tab makes both fragments exist before the
		// recreation below.
		screen.get().findViewById(R.id.id_tab_bottom_recomment).performClick();
		screen.get().findViewById(R.id.id_tab_bottom_mine).performClick();
		StandIn.advance(10);
		// recreate destroys the activity and builds a new one, which gets its fragments back from
		// the saved state instead of from tab clicks.
		final BMMainActivity again = screen.recreate().get(); // as after a rotation
		BMMainTabMine restored = null;
		// Keeps the last BMMainTabMine the fragment manager holds. If there is none, restored
		// stays null and the test fails at getView.
		for (android.app.Fragment f : again.getFragmentManager().getFragments()) {
			restored = f instanceof BMMainTabMine ? (BMMainTabMine) f : restored;
		}
		final View mine = restored.getView();
		// A non-empty phone field shows that the restored fragment loaded the overview again.
		waitFor("its account overview", new StandIn.Condition() {
			public boolean met() {
				return ((TextView) mine.findViewById(R.id.tv_phone_view)).length() > 0;
			}
		});
		mine.findViewById(R.id.rl_mine_msg_view).performClick();
		// The start is read from the recreated activity, which proves the restored fragment's
		// click listener reaches the new instance rather than the destroyed one.
		assertEquals(BMMineMsgActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void recommendTabSharesTheApp() throws Exception {
		BMMainActivity main = StandIn.loginToMain();
		main.findViewById(R.id.id_tab_bottom_recomment).performClick();
		StandIn.advance(10);
		main.findViewById(R.id.btnRecommentStart).performClick();

		// The share goes through a chooser, and the actual ACTION_SEND intent travels inside it as
		// EXTRA_INTENT.
		Intent chooser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertFalse(share.getStringExtra(Intent.EXTRA_TEXT).isEmpty());
	}

	@Test
	public void mineTabShowsTheStoredUser() throws Exception {
		// Logs in with a fixed account whose name, balance and level the assertions below expect
		// the server to hold.
		final BMMainActivity main = Robolectric.buildActivity(BMMainActivity.class,
				StandIn.login("13800000001", "123456")).setup().get();
		main.findViewById(R.id.id_tab_bottom_mine).performClick();
		waitFor("the account overview", new StandIn.Condition() {
			public boolean met() {
				// The balance is polled as the signal that the overview arrived. The other fields
				// are then asserted directly, on the assumption that they are filled in by the
				// same update.
				return "120.50".equals(((TextView) main.findViewById(R.id.tv_money_view)).getText().toString());
			}
		});
		assertEquals("张三", ((TextView) main.findViewById(R.id.tv_name_view)).getText().toString());
		// The phone number is shown with the label prefix, not on its own.
		assertEquals("电话：13800000001", ((TextView) main.findViewById(R.id.tv_phone_view)).getText().toString());
		assertEquals("银卡会员", ((TextView) main.findViewById(R.id.tv_level_view)).getText().toString());
	}
}
