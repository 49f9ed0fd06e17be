/*
 * Runs the 保盟 main screen: clicks on the three bottom tab views, and the initial call in onCreate,
 * all go through setTabSelection. That method greys every tab with resetBtn, hides each tab
 * fragment created so far, then colors the chosen tab and either adds its fragment to
 * R.id.id_content or shows the one already there, all in one transaction. The back key is handled
 * on its own: two presses within 2000 ms end the app through BaseApplication.exit.
 */
package com.talvano.app.activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talvano.app.BaseActivity;
import com.talvano.app.BaseApplication;
import com.talvano.app.R;

/**
 * 保盟主界面: three bottom tabs (首页, 推荐, 我的) hosted in R.id.id_content. Each tab fragment is
 * created the first time it is chosen and afterwards only hidden or shown, so it keeps its views
 * and data.
 */
public class BMMainActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Indexes taken by setTabSelection; any other value hides every tab and leaves all three
	 * greyed.
	 */
	public static final int TAB_HOME = 0;
	public static final int TAB_RECOMMENT = 1;
	public static final int TAB_MINE = 2;

	private FragmentManager fragmentManager;
	/**
	 * Each stays null until its tab is first chosen, and that null test is how setTabSelection and
	 * hideFragments tell a fragment never added from one added and now hidden.
	 */
	private BMMainTabHome mTab01;
	private BMMainTabRecomment mTab02;
	private BMMainTabMine mTab03;

	private LinearLayout id_tab_bottom_home, id_tab_bottom_recomment, id_tab_bottom_mine;

	/**
	 * Time of the last warned back press in ms; starting at 0 means the first press is always more
	 * than 2000 ms past it, so it only warns.
	 */
	private long exitTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_main);
		initViews();
		// initViews must run first because resetBtn uses the bottom views.
		fragmentManager = getFragmentManager();
		// Needs fragmentManager from the line above; the screen opens on the home tab, which
		// creates and adds its fragment.
		setTabSelection(TAB_HOME);
	}

	private void initViews() {
		id_tab_bottom_home = (LinearLayout) findViewById(R.id.id_tab_bottom_home);
		id_tab_bottom_recomment = (LinearLayout) findViewById(R.id.id_tab_bottom_recomment);
		id_tab_bottom_mine = (LinearLayout) findViewById(R.id.id_tab_bottom_mine);

		id_tab_bottom_home.setOnClickListener(this);
		id_tab_bottom_recomment.setOnClickListener(this);
		id_tab_bottom_mine.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_tab_bottom_home:
			setTabSelection(TAB_HOME);
			break;
		case R.id.id_tab_bottom_recomment:
			setTabSelection(TAB_RECOMMENT);
			break;
		case R.id.id_tab_bottom_mine:
			setTabSelection(TAB_MINE);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// A first press, or one more than 2000 ms after the last, only warns and records the
			// time; a second press inside the window closes every screen.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				Toast.makeText(BMMainActivity.this, "再按一次返回键退出程序", Toast.LENGTH_SHORT).show();
				// Recording the time opens the window: warned at t = 10000, a press at 11500 (1500
				// ms later) exits, while one at 12500 warns again and moves the window.
				exitTime = System.currentTimeMillis();
			} else {
				BaseApplication.getInstance().exit();
			}
			// Not calling super keeps the default back handling from finishing the activity.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 根据传入的参数来设置选中的tab页
	 *
	 * @param pos
	 *            每个tab页对应的下标：0 首页，1 推荐，2 我的。
	 */
	private void setTabSelection(int pos) {
		// All three icons and labels go back to their unselected look first, so only the case
		// below has to recolor the chosen tab.
		resetBtn();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// Hiding every created fragment before adding or showing one keeps at most one tab visible
		// in R.id.id_content.
		hideFragments(transaction);
		switch (pos) {
		case TAB_HOME:
			((ImageButton) id_tab_bottom_home.findViewById(R.id.btn_tab_bottom_home)).setImageResource(R.drawable.main_tab_icon_home_sel);
			((TextView) id_tab_bottom_home.findViewById(R.id.tv_tabbottom_home)).setTextColor(getResources().getColor(R.color.appBase));
			if (mTab01 == null) {
				// The activity is passed as both the Context and the BaseActivity the fragment
				// keeps.
				mTab01 = new BMMainTabHome(this, this);
				transaction.add(R.id.id_content, mTab01);
			} else {
				transaction.show(mTab01);
			}
			break;
		case TAB_RECOMMENT:
			((ImageButton) id_tab_bottom_recomment.findViewById(R.id.btn_tab_bottom_recomment)).setImageResource(R.drawable.main_tab_icon_heart_sel);
			((TextView) id_tab_bottom_recomment.findViewById(R.id.tv_tab_bottom_recomment)).setTextColor(getResources().getColor(R.color.appBase));
			if (mTab02 == null) {
				mTab02 = new BMMainTabRecomment(this, this);
				transaction.add(R.id.id_content, mTab02);
			} else {
				transaction.show(mTab02);
			}
			break;
		case TAB_MINE:
			((ImageButton) id_tab_bottom_mine.findViewById(R.id.btn_tab_bottom_mine)).setImageResource(R.drawable.main_tab_icon_mine_sel);
			((TextView) id_tab_bottom_mine.findViewById(R.id.tv_tab_bottom_mine)).setTextColor(getResources().getColor(R.color.appBase));
			if (mTab03 == null) {
				mTab03 = new BMMainTabMine(this, this);
				transaction.add(R.id.id_content, mTab03);
			} else {
				transaction.show(mTab03);
			}
			break;
		default:
			break;
		}
		// commitAllowingStateLoss lets the switch go through even after the activity state has
		// been saved, where commit would throw; such a change can be lost if the activity is
		// recreated.
		transaction.commitAllowingStateLoss();
	}

	/**
	 * 将所有的Fragment都置为隐藏状态。
	 */
	private void hideFragments(FragmentTransaction transaction) {
		// A null field means that tab was never created, so there is nothing to hide.
		if (mTab01 != null) {
			transaction.hide(mTab01);
		}
		if (mTab02 != null) {
			transaction.hide(mTab02);
		}
		if (mTab03 != null) {
			transaction.hide(mTab03);
		}
	}

	/**
	 * Sets each tab's icon to its _nor drawable and its label to color_999999; setTabSelection
	 * then marks the chosen one.
	 */
	private void resetBtn() {
		((ImageButton) id_tab_bottom_home.findViewById(R.id.btn_tab_bottom_home)).setImageResource(R.drawable.main_tab_icon_home_nor);
		((ImageButton) id_tab_bottom_recomment.findViewById(R.id.btn_tab_bottom_recomment)).setImageResource(R.drawable.main_tab_icon_heart_nor);
		((ImageButton) id_tab_bottom_mine.findViewById(R.id.btn_tab_bottom_mine)).setImageResource(R.drawable.main_tab_icon_mine_nor);

		((TextView) id_tab_bottom_home.findViewById(R.id.tv_tabbottom_home)).setTextColor(getResources().getColor(R.color.color_999999));
		((TextView) id_tab_bottom_recomment.findViewById(R.id.tv_tab_bottom_recomment)).setTextColor(getResources().getColor(R.color.color_999999));
		((TextView) id_tab_bottom_mine.findViewById(R.id.tv_tab_bottom_mine)).setTextColor(getResources().getColor(R.color.color_999999));
	}
}
