/*
 * Each start of this unbound service passes work to the UpdateManager singleton built from this
 * service.
 */
package com.zennolio.app.version;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 下载新版本的服务：UpdateCheck 在用户选"立即更新"后启动它，UpdateManager 在通知栏显示进度，
 * 下载完成或失败后由 UpdateManager 调用 stopSelf()。
 */
public class UpdateService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		UpdateManager.getInstance(this).isUpdate();
		// START_NOT_STICKY: if the process is killed, the system does not restart the service on
		// its own.
		return START_NOT_STICKY;
	}
}
