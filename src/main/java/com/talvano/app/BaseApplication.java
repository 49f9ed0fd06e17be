/*
 * Application singleton that is set in onCreate, where it also records the screen width,
 * configures the shared ImageLoader with an MD5-named disc cache, and starts push. Activities
 * register with addActivity and removeActivity so that exit() can finish every one still listed.
 * showToastMsg posts to a main-looper Handler, so callers on worker threads reach the UI thread.
 */
package com.talvano.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.LinkedList;
import java.util.List;

/**
 * The application: sets up the image loader (with its disc cache) and push, keeps the open
 * activities for exit(), and shows toasts from any thread.
 */
public class BaseApplication extends Application {

	/**
	 * Null until onCreate runs, so getInstance returns null before then.
	 */
	private static BaseApplication mInstance = null;
	/**
	 * Zero until onCreate reads the display metrics.
	 */
	private static int mScreenWidth = 0;

	private final List<Activity> mActivityList = new LinkedList<Activity>();
	private Handler mHandler;

	public static BaseApplication getInstance() {
		return mInstance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mInstance = this;
		// Bound to the main looper whatever thread runs this, so every post from showToastMsg runs
		// on the UI thread.
		mHandler = new Handler(Looper.getMainLooper());
		mScreenWidth = getResources().getDisplayMetrics().widthPixels;

		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.discCacheSize(50 * 1024 * 1024)
				.build();
		ImageLoader.getInstance().init(config);

		JPushInterface.init(this);
	}

	public static int getScreenWidth() {
		return mScreenWidth;
	}

	public SharedPreferences getPreference() {
		// Every caller gets the same private preferences file.
		return getSharedPreferences("app_talvano_sp", Context.MODE_PRIVATE);
	}

	/** Safe to call from any thread: the toast is shown on the main thread. */
	public void showToastMsg(final String msg) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(BaseApplication.this, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	public void addActivity(Activity activity) {
		mActivityList.add(activity);
	}

	public void removeActivity(Activity activity) {
		mActivityList.remove(activity);
	}

	/** 退出程序：关闭所有界面 */
	public void exit() {
		// Loops over a copy, so finish() can lead to removeActivity changing the list without
		// breaking the iteration.
		for (Activity activity : new LinkedList<Activity>(mActivityList)) {
			activity.finish();
		}
		// Empties the list even for activities that did not remove themselves.
		mActivityList.clear();
	}
}
