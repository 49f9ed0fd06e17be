/*
 * Splash screen. The layout's own background shows for 2 s; then a remote image is requested
 * through ImageLoader. If the image loads, a skip counter appears, counts down from mMaxCount
 * seconds and then opens WelcomeActivity, while a background thread saves the bitmap to SD storage
 * and records a flag in the "save_image" preferences. If the remote load fails and that flag is
 * set, the saved file is shown with the same countdown. isDownload is shared by these paths: once
 * an image is up, the 5 s fallback that would otherwise open WelcomeActivity does nothing.
 */
package com.talvano.app.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.talvano.app.BaseActivity;
import com.talvano.app.R;
import com.talvano.app.tool.FileUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import com.talvano.app.base.Constants;

public class BMLanucherActivity extends BaseActivity {

	public static Context mContext;
	
	private ImageView iv_bgview = null;
	
	private FrameLayout fl_time_counter_view = null;
	private TextView tv_time_counter_view = null;
	
	private DisplayImageOptions options;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	
	/**
	 * Set once a remote or saved image is on screen; the 2 s and 5 s timers check it so the
	 * countdown alone decides when to leave.
	 */
	private boolean isDownload = false;
	
	/**
	 * Seconds left on the skip counter; showCounterTime decrements before it checks.
	 */
	private int mMaxCount = 2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bm_lanucher);
		initData();
		initView();
	}
	
	private void initData(){
		// Stored statically so the background save thread in the listener can reach
		// SharedPreferences; the application context, so no finished splash is kept.
		mContext = getApplicationContext();
	}
	
	private void initView(){
		iv_bgview = (ImageView) findViewById(R.id.iv_bgview);
		fl_time_counter_view = (FrameLayout) findViewById(R.id.fl_time_counter_view);
		fl_time_counter_view.setVisibility(View.GONE);
		tv_time_counter_view = (TextView) findViewById(R.id.tv_time_counter_view);
		// The counter is the skip button and leaves at once, without waiting for the countdown.
		fl_time_counter_view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				runToLoginActivity();
			}
		});
		
		show2ScondLanucher();
		
	}
	
	private void show2ScondLanucher () {
		Handler handler = new Handler();
		// After 2 s, if the screen is still alive and no image is shown, the remote image request
		// starts.
		handler.postDelayed(new Runnable() {
			public void run() {
				if(!isActivityEnd)
					if(!isDownload)
						show5ScondLanucher();
			}
		}, 2000);
	}
	
	private void show5ScondLanucher () {
		// Asynchronous; the listener's callbacks drive what happens next.
		imageLoader.displayImage(Constants.BASE_HTTP + "/image/loadingpage.png", iv_bgview, options, animateFirstListener);
		Handler handler = new Handler();
		// If no image has appeared 5 s after the request, the splash moves on anyway.
		handler.postDelayed(new Runnable() {
			public void run() {
				if(!isActivityEnd)
					if(!isDownload)
						runToLoginActivity();
			}
		}, 5000);
	}
	
	private void runToLoginActivity(){
		Intent intent = new Intent();                                       
		intent.setClass(BMLanucherActivity.this, WelcomeActivity.class);
		startActivity(intent);
		// Finishing means back from WelcomeActivity does not return to the splash.
		finish();
	}
	
	/**
	 * Reschedules itself once per second. With mMaxCount 2: after 1 s it becomes 1, the text shows
	 * 1 and it schedules again; after another 1 s it becomes 0 and WelcomeActivity opens.
	 */
	public void showCounterTime () {
		
		fl_time_counter_view.setVisibility(View.VISIBLE);
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				// Timers still pending after onDestroy do nothing.
				if(!isActivityEnd){
					mMaxCount --;
					if(mMaxCount > 0){
						tv_time_counter_view.setText(mMaxCount + "");
						showCounterTime();
					} else {
						runToLoginActivity();
					}
				}
			}
		}, 1000);
	}
	
	private void showLocationImage () {
		SharedPreferences saveready = mContext.getSharedPreferences("save_image", Context.MODE_PRIVATE);
		boolean isSaveFlag = saveready.getBoolean("save_image_flag", false);
		// The flag is true only after a complete save, so a file still being written is not read.
		if(isSaveFlag){
			FileUtils utils = new FileUtils();
			try {
				File newFile = utils.createSDFile("TalvaNo/img/asy_image");		//得到输入的SD文件对象
				// An empty file is skipped and the 5 s fallback still runs.
				if(newFile.length() > 0){
					FileInputStream fis = new FileInputStream(newFile.getPath());
					Bitmap bitmap = BitmapFactory.decodeStream(fis);
					fis.close();
					iv_bgview.setImageBitmap(bitmap);
					isDownload = true;
					showCounterTime();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	
	private class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Each image URI is added at most once.
		 */
		final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			showLocationImage();
		}
		
		@Override
		public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage) {

			new Thread(new Runnable() {								//创建一个新的线程
				@Override
				public void run() { 
					// The flag is cleared before the old file is deleted and set again only after
					// the new file exists; a showLocationImage read in between sees false and
					// skips the half-written file.
					SharedPreferences saveready = mContext.getSharedPreferences("save_image", Context.MODE_PRIVATE); 	//step1：存储标志位的文件
					SharedPreferences.Editor editor = saveready.edit();										
					editor.putBoolean("save_image_flag", false);	//step2：把标志位改为false 			
					editor.commit();								//step3：提交文件保存								
																	
					FileUtils utils = new FileUtils();				//调用FileUtils对象处理文件
					try {
						String filename = "TalvaNo/img/asy_image";		//文件相对SD卡的地址
						File file = utils.createSDFile(filename);		//创建这个文件对象
						if(file.exists())								//如果文件已存在
							file.delete();								//删除文件
																	
						File newFile = utils.saveImageFromBitmap(filename,loadedImage);
						if(newFile.exists()){									//若保存了，则存储标志位返回true
							editor = saveready.edit();
							editor.putBoolean("save_image_flag", true);
							editor.commit();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}).start();
			
			
			// The countdown starts only when a bitmap actually arrived.
			if (loadedImage != null) {
				isDownload = true;
				showCounterTime();
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					displayedImages.add(imageUri);
				}
			}
		}
	}

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Set so timers posted earlier see the screen as ended and stop.
		isActivityEnd = true;
	}
	
	@Override
	protected void onPause() {
		// Pause and resume are reported to JPush.
		JPushInterface.onPause(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		JPushInterface.onResume(this);
		super.onResume();
	}
}
