/*
 * Downloads the update APK named in the shared preferences to external storage and shows its
 * progress in an ongoing notification. Once the download finishes, it checks the APK's signatures
 * against the installed app before opening the package installer. getInstance keeps one shared
 * instance, bound to the first Service passed in. isUpdate posts CREATE_NOTIFICATION, and the
 * handler then builds the notification and starts the download. The download callbacks post
 * DOWNLOAD, INSTALL_APK or DOWNLOAD_FAIL back to the same handler, so all notification and UI work
 * runs on the handler's thread, and the owning Service is stopped after installing or failing.
 */
package com.zennolio.app.version;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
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
import java.util.Arrays;
import java.util.HashSet;

public final class UpdateManager {

    /**
     * Lazily created shared instance, guarded by instanceSync.
     */
    private static UpdateManager instance = null;
    private static final Object instanceSync = new Object();
    
    /**
     * Download directory, set only by DownloadAPK and reused by installAPK to find the file, so
     * installAPK depends on DownloadAPK having run first.
     */
    private String mSavePath;
    /**
     * Last percentage sent to the notification, written by the download callback and read by the
     * handler. It is reset to 0 after install or failure; otherwise a leftover 100 would make the
     * next download's first steps (for example 5 - 100 = -95) fail the 1% check and never update
     * the bar.
     */
    private int progress;

    private NotificationManager notificationMrg;
    private Notification notification;
    /**
     * The same id is used to post, update and cancel the download notification.
     */
    private final int notificationId = 1235;
    private static final int DOWNLOAD = 1;
    private static final int INSTALL_APK = 2;

    private static final int CREATE_NOTIFICATION = 3;
    private static final int NONEUPDATE = 4;
    private static final int LATEST_STATUS = 9;
    private static final int DOWNLOAD_FAIL = 11;
    /**
     * Version string read from preferences, used to build the APK file name.
     */
    private String version;
    private Handler mHandler;
    private Activity activity;
    /**
     * Service that owns the download; its context is used for notifications, toasts and starting
     * the installer, and it is stopped when the work ends.
     */
    private Service mService;
    
    public UpdateManager() {
        // The no-argument Handler binds to the Looper of the thread that constructs this object,
        // and every case below runs there.
        mHandler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                case DOWNLOAD:
	               	// Redraws the text and the bar of the ongoing notification; notifying again
	               	// with the same id updates it in place.
	               	notification.contentView.setTextViewText(R.id.n_text, "当前进度：" +
	               	                    progress + "% ");
	               	notification.contentView.setProgressBar(R.id.n_progress, 100,
	               	                    progress, false);
	               	notificationMrg.notify(notificationId, notification);                 	
                    break;
                case INSTALL_APK:
                    // The notification is removed before the installer opens, and the service
                    // stops itself right after handing off the install.
                    progress = 0;
                    notificationMrg.cancel(notificationId);
                    installAPK();
                    mService.stopSelf();
                    break;
                case CREATE_NOTIFICATION:
                    // Building the notification here also starts the download; see
                    // createDownloadNotification.
                    createDownloadNotification();
                    break;
                case NONEUPDATE:
                    Toast.makeText(mService.getApplicationContext(), 
                                "程序已经是最新状态！谢谢使用", Toast.LENGTH_SHORT)
                                .show();
                    break;
                case LATEST_STATUS:
                    Toast.makeText(mService.getApplicationContext(), 
                                "当前版本已更新至最新", Toast.LENGTH_LONG).show();
                	break;
                case DOWNLOAD_FAIL:
                    progress = 0;
                    notificationMrg.cancel(notificationId);
                    mService.stopSelf();
                    Toast.makeText(mService.getApplicationContext(), 
                                "下载失败", Toast.LENGTH_LONG).show();
                    break;
                }
            }
        };
    }
    
    public static UpdateManager getInstance(Service a) {
        synchronized (instanceSync) {
            // Once the instance exists it is returned as is, and the Service passed on later calls
            // is ignored.
            if (instance != null) {
                return instance;
            } else {
                instance = new UpdateManager(a);
                return instance;
            }
        }
    }
    
    private UpdateManager(Service a) {
        this();
        mService = a;
    }
    
    public void isUpdate() {
        // The actual work begins only when the handler processes CREATE_NOTIFICATION.
        mHandler.sendEmptyMessage(CREATE_NOTIFICATION);
    }

    /**
     * 创建下载通知
     */
    public void createDownloadNotification() {
        notificationMrg = (NotificationManager) mService.getSystemService(Context.NOTIFICATION_SERVICE);
        notification = new Notification();
        notification.icon = android.R.drawable.stat_sys_download;
        notification.tickerText = mService.getString(R.string.app_name) + "更新";
        notification.when = System.currentTimeMillis();
        // FLAG_ONGOING_EVENT keeps the user from clearing the notification while the download
        // runs.
        notification.flags |= Notification.FLAG_ONGOING_EVENT;
        // The update layout must contain n_text and n_progress, which the DOWNLOAD case fills in.
        notification.contentView = new RemoteViews(mService.getPackageName(), R.layout.update);
        // Tapping the notification fires an empty Intent; FLAG_CANCEL_CURRENT replaces any earlier
        // PendingIntent with request code 0.
        PendingIntent pendingintent = PendingIntent.getActivity(mService, 0,
                new Intent(), PendingIntent.FLAG_CANCEL_CURRENT);
        notification.contentIntent = pendingintent;
        notificationMrg.notify(notificationId, notification);
        // The download starts only after notification and notificationMrg exist, because DOWNLOAD
        // messages write into both.
        downloadAPK();
    }

    private void downloadAPK() {
        DownloadAPK();
    }

      
    public void DownloadAPK() {	
        try {
            // When external storage is not mounted, nothing is downloaded and no message is sent.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                String sdpath = Environment.getExternalStorageDirectory() + "/";
                mSavePath = sdpath + "download";
                SharedPreferences sp = BaseApplication.getInstance()
    					.getPreference();
                // An empty or malformed stored path makes new URL throw MalformedURLException,
                // which the catch below turns into DOWNLOAD_FAIL.
                URL url = new URL(sp.getString("version_update_path",""));
                String urlString = url.toString();
                // Percent-encodes characters that may not appear raw in a URL; for example,
                // ?id={7} becomes ?id=%7B7%7D.
                urlString = urlString.replace("\"", "%22");
                urlString = urlString.replace("{", "%7B");
                urlString = urlString.replace("}", "%7D");
                System.out.println("url===" + url);
                File file = new File(mSavePath);
                if (!file.exists()) {
                    // mkdir creates only the final download directory, not missing parents.
                    file.mkdir();
                }
                version = sp.getString("version_update_version", "");
                // Example: stored version 2.1.0 gives download/DemoFreight2.1.0.apk under external
                // storage; installAPK rebuilds this exact path from the same key.
                File apkFile = new File(mSavePath, "DemoFreight"+version
                        + ".apk");
                HttpUtils httputils = new HttpUtils();
                httputils.download(urlString, apkFile.getPath(),
                        new RequestCallBack<File>() {

                            @Override
                            public void onFailure(HttpException error,String msg) {
                            	Log.v("devtag", "devtag----onFailure");
                                mHandler.sendEmptyMessage(DOWNLOAD_FAIL);
                            }

                            @Override
                            public void onSuccess(ResponseInfo<File> responseInfo) {
                            	Log.v("devtag", "devtag----onSuccess");
                                mHandler.sendEmptyMessage(INSTALL_APK);
                            }

                            @Override
                            public void onLoading(long total, long current,
                                    boolean isUploading) {
                            	super.onLoading(total, current, isUploading);
                            	Log.v("devtag", "devtag----total = "+total);
                                Log.v("devtag", "devtag----current = "+current);
                                // Example: total 2000 and current 530 give 530 * 100 / 2000 = 26,
                                // with the multiplication done in long before the cast.
                                int curProgress = (int) ((current * 100) / total); // 计算出下载进度
                                // A message is posted only when the percentage has risen by at
                                // least one point, so the notification is not redrawn for every
                                // received chunk.
                                if(curProgress - progress >= 1){ //每上升了1%，发送一次消息更新界面
                                	progress = curProgress;
                                    mHandler.sendEmptyMessage(DOWNLOAD);
                                }
                            }

                            @Override
                            public void onStart() {
                            	super.onStart();
                            	Log.v("devtag", "devtag----onStart");
                            }

                        });
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Any exception while preparing the download takes the same failure path as a failed
            // transfer.
            mHandler.sendEmptyMessage(DOWNLOAD_FAIL);
        }
    }

    // 安装下载的应用
    private void installAPK() {
        SharedPreferences preferences = BaseApplication.getInstance().getPreference();
        // The version is read again so the file name matches the one DownloadAPK wrote into
        // mSavePath.
        version = preferences.getString("version_update_version", "");
        File apkfile = new File(mSavePath, "DemoFreight"+version
                + ".apk");
        if (!apkfile.exists()) {
            // A missing file ends the install silently, with no toast.
            return;
        }
        // An APK whose signatures differ from the installed app's is deleted and reported as a
        // download failure instead of being installed.
        if (!hasInstalledSignature(apkfile)) {
            apkfile.delete();
            Toast.makeText(mService.getApplicationContext(),
                        "下载失败", Toast.LENGTH_LONG).show();
            return;
        }
        Intent i = new Intent(Intent.ACTION_VIEW);
        // FLAG_ACTIVITY_NEW_TASK is required when an activity is started from a Service context.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.setDataAndType(
                Uri.parse("file://" + apkfile.toString()),
                "application/vnd.android.package-archive");
        mService.startActivity(i);
    }

    // 校验安装包签名与当前应用签名一致
    private boolean hasInstalledSignature(File apkFile) {
        try {
            PackageManager pm = mService.getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apkFile.getPath(),
                    PackageManager.GET_SIGNATURES);
            PackageInfo installed = pm.getPackageInfo(mService.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            // An archive that cannot be parsed (null info), or either side without signatures,
            // counts as a mismatch.
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || installed.signatures == null || installed.signatures.length == 0) {
                return false;
            }
            // Compares as sets, so signature order does not matter, but both sides must hold
            // exactly the same signatures.
            return new HashSet<Signature>(Arrays.asList(archive.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
        } catch (Exception e) {
            // Any exception, such as the app's own package not being found, also counts as a
            // mismatch.
            e.printStackTrace();
            return false;
        }
    }
    
    private UpdateManager(Activity a) {
        this();
        activity = a;
    }
}
