/*
 * Downloads an APK update in the background while a progress notification is shown, then launches
 * the system installer. isUpdate posts a message to mHandler, whose handler creates the ongoing
 * notification and starts the download. The download callbacks post progress, success or failure
 * messages back to the same handler, so all notification, toast and service calls run on the
 * handler's thread. The download URL and version come from shared preferences, and the file name
 * built from the version must match in both download and install. A single instance, bound to the
 * Service passed first, holds the notification, progress and save path between these steps.
 */
package com.talvano.app.version;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.talvano.app.BaseApplication;
import com.talvano.app.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.net.URL;

public final class UpdateManager {
	
	/**
	 * Fixed id used to post, update and cancel the same notification, so each update replaces the
	 * previous one.
	 */
	private final int notificationId = 1235;
	private NotificationManager notificationMrg;
	private Notification notification;
	/* 记录下载进度 */
	private int progress;

	/**
	 * Set only by the Service constructor; the handler's toasts, the stopSelf calls and the
	 * notification all go through it.
	 */
	private Service mService;
	private Activity activity;
	private String mSavePath;//下载的APK的路径文件夹
	private String version;  //服务器的最新版本

	/* 保证只有一个UpdateManager实例 */
	private static UpdateManager instance;
	/**
	 * Lock guarding creation of the shared instance in getInstance.
	 */
	private static final Object instanceSync = new Object();

	private static final int DOWNLOAD = 1;
	private static final int INSTALL_APK = 2;
	private static final int CREATE_NOTIFICATION = 3;
	private static final int NONEUPDATE = 4;
	private static final int LATEST_STATUS = 9;
	private static final int DOWNLOAD_FAIL = 11;
	/**
	 * Built with the no-argument Handler, so messages run on the looper of the thread that creates
	 * this object; the download callbacks post here instead of touching the notification directly.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWNLOAD:
				// Progress message: rewrites the text and bar of the custom layout and re-posts
				// under the same id; the bar maximum is fixed at 100 to match the percentage held
				// in progress.
				notification.contentView.setTextViewText(R.id.n_text,
						"当前进度：" + progress + "% ");
				notification.contentView.setProgressBar(R.id.n_progress,
						100, progress, false);
				notificationMrg.notify(notificationId, notification);
				break;
			case INSTALL_APK:
				// Success: progress is reset so a later download starts from zero, the ongoing
				// notification is removed, the installer is launched, and then the service stops
				// itself.
				progress = 0;
				notificationMrg.cancel(notificationId);
				installAPK();
				mService.stopSelf();
				break;
			case CREATE_NOTIFICATION:
				createDownloadNotification();
				break;
			case NONEUPDATE:
				Toast.makeText(mService.getApplicationContext(),
						"程序已经是最新状态！谢谢使用", Toast.LENGTH_SHORT).show();
				break;
				case LATEST_STATUS:
					Toast.makeText(mService.getApplicationContext(),
							"当前版本已更新至最新", Toast.LENGTH_LONG).show();
					break;
			case DOWNLOAD_FAIL:
				// Failure runs the same cleanup as success without installing, then tells the user
				// the download failed.
				progress = 0;
				notificationMrg.cancel(notificationId);
				mService.stopSelf();
				Toast.makeText(mService.getApplicationContext(), "下载失败",
						Toast.LENGTH_LONG).show();
				break;
			}
		};
	};

	public UpdateManager() {

	}

	private UpdateManager(Activity activity) {
		this.activity = activity;
	}

	private UpdateManager(Service service) {
		this.mService = service;
	}

	/**
	 * Returns the existing instance when there is one and ignores the service argument, so only
	 * the first caller's service is kept.
	 */
	public static UpdateManager getInstance(Service service) {
		synchronized (instanceSync) {
			if (instance != null) {
				return instance;
			}
			instance = new UpdateManager(service);
		}
		return instance;
	}

	/**
	 * 启动程序升级（创建下载通知并开始下载）
	 */
	public void isUpdate() {
		// Posting instead of calling directly makes notification creation and the download start
		// run on the handler's thread.
		mHandler.sendEmptyMessage(CREATE_NOTIFICATION);
	}

	/**
	 * 创建升级提醒
	 */
	public void createDownloadNotification() {

		// 创建通知
		this.notificationMrg = (NotificationManager) mService
				.getSystemService(Context.NOTIFICATION_SERVICE);
		this.notification = new Notification();
		this.notification.icon = android.R.drawable.stat_sys_download;
		this.notification.tickerText = mService
				.getString(R.string.app_name) + "更新";
		this.notification.when = System.currentTimeMillis();

		// The ongoing flag keeps the notification from being swiped away while the download runs.
		this.notification.flags |= Notification.FLAG_ONGOING_EVENT;
		// The update layout supplies the n_text and n_progress views that the progress message
		// fills in.
		RemoteViews rv = new RemoteViews(mService.getPackageName(),
				R.layout.update);
		this.notification.contentView = rv;
		// PendingIntent用于绑定点击通知后的跳转
		PendingIntent pendingintent = PendingIntent.getActivity(mService, 0,
				new Intent(), PendingIntent.FLAG_CANCEL_CURRENT);
		// 为notification设置contentIntent
		notification.contentIntent = pendingintent;
		// 发送通知，第一个参数是个id
		notificationMrg.notify(notificationId, notification);

		// The download starts only after the notification exists, because the progress and failure
		// messages use notificationMrg and notification.
		downloadAPK();

	}

	/* 下载apk */
	private void downloadAPK() {
		DownloadAPK();
	}

	public void DownloadAPK(){

		try
		{
			// Files go to a download folder at the root of external storage; when storage is not
			// mounted, the whole block is skipped and no download or handler message follows.
			String sdStatus = Environment.getExternalStorageState();
			String apkName = "DemoApp";

			// 检测sd是否可用
			if (sdStatus.equals(Environment.MEDIA_MOUNTED))
			{
				String sdPath = Environment.getExternalStorageDirectory() + "/";
				mSavePath = sdPath + "download";
				SharedPreferences sp = BaseApplication.getInstance().getPreference();
				// The update URL is read from preferences, and a malformed value throws and is
				// handled below as a failure. Quotes and braces are then percent-encoded, e.g. a
				// segment {id} becomes %7Bid%7D.
				URL url = new URL(sp.getString("version_update_path", ""));
				// 手动转义引号和花括号
				String urlString = url.toString().replace("\"", "%22").replace("{", "%7B").replace("}", "%7D");

				System.out.println("url==="+url);
				// 判断SD卡上的文件夹是否存在
				File file = new File(mSavePath);
				if (!file.exists())
				{
					file.mkdir();
				}

				version = sp.getString("version_update_version", "");
				// The name is DemoApp plus the stored version plus .apk, e.g. version 2.1 gives
				// DemoApp2.1.apk. installAPK rebuilds the same name, so the two must change
				// together.
				final File apkFile = new File(mSavePath, apkName+version+".apk");


				//构造工具类
				HttpUtils httputils = new HttpUtils();
				httputils.download(urlString,apkFile.getPath(), new RequestCallBack<File>() {
					/**
					 * @param total 总计需要下载的字节数
					 * @param current 当前下载的字节数
					 *
					 */
					@Override
					public void onLoading(long total, long current, boolean isUploading) {
						super.onLoading(total, current, isUploading);
						Log.v("updater", "updater----total = "+ total);
						Log.v("updater", "updater----current = "+ current);
						// Percent done by integer division: total 2,000,000 and current 1,030,000
						// give 51. A message is sent only when this is at least one point above
						// the last reported value, so the notification refreshes once per whole
						// percent rather than on every chunk.
						int curProgress = (int) (100L * current / total);
						if ((curProgress - progress >= 1)){
							progress = curProgress;
							mHandler.sendEmptyMessage(DOWNLOAD);
						}

					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						Log.v("updater", "updater----onFailure");
						// Failure is handed to the handler, which clears the notification and
						// stops the service.
						mHandler.sendEmptyMessage(DOWNLOAD_FAIL);

					}

					@Override
					public void onStart() {
						super.onStart();
						Log.v("updater", "updater----onStart");
					}

					@Override
					public void onSuccess(ResponseInfo<File> arg0) {
						Log.v("updater", "updater----onSuccess");
						mHandler.sendEmptyMessage(INSTALL_APK);

					}
				});


			}

		}
		catch (Exception e)
		{
			e.printStackTrace();
			// Any exception while preparing the download, such as a bad URL, ends the same way as
			// a network failure.
			mHandler.sendEmptyMessage(DOWNLOAD_FAIL);
		}

	}

	private void installAPK() {
		SharedPreferences sp = BaseApplication.getInstance().getPreference();
		// The version is read again rather than taken from the field, so the stored preference
		// must not change between download and install.
		version = sp.getString("version_update_version", "");

		File apkfile = new File(mSavePath, "DemoApp"+version+".apk");
		// A missing file returns silently; the handler still cancels the notification and stops
		// the service afterwards.
		if (!apkfile.exists()) {
			return;
		}
		// 通过Intent安装APK文件
		Intent i = new Intent(Intent.ACTION_VIEW);
		// NEW_TASK is required because the activity is started from a Service context rather than
		// an Activity.
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// A file URI of the saved APK with the package-archive MIME type hands the file to the
		// system installer.
		i.setDataAndType(Uri.parse("file://" + apkfile.toString()),
				"application/vnd.android.package-archive");
		mService.startActivity(i);
	}

}
