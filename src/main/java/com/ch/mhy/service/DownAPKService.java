/*
 * Started service that downloads an install package on a background thread, opens the system
 * installer on the file, and then stops itself with that request's start id. A missing or empty
 * URL stops the request at once, and the service is not restarted after its process dies.
 */
package com.ch.mhy.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;

import com.ch.comm.util.SDUtil;
import com.ch.mhy.util.FileUtil;
import com.ch.mhy.util.Utils;

import java.io.File;

/**
 * 后台下载安装包（extra apk_url）到 SD/manyun/apk/，完成后打开安装界面
 */
public class DownAPKService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		final String apkUrl = intent == null ? null : intent.getStringExtra("apk_url");
		if (apkUrl == null || apkUrl.length() == 0) {
			stopSelf(startId);
			return START_NOT_STICKY;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				File file = download(Utils.getHttpUrl(apkUrl));
				if (file != null) {
					install(file);
				}
				// stopSelf with this startId ends the service only if no later start request is
				// pending, so overlapping downloads each finish.
				stopSelf(startId);
			}
		}, "DownAPKService").start();
		return START_NOT_STICKY;
	}

	// 下载失败返回 null
	private File download(String apkUrl) {
		try {
			File dir = new File(SDUtil.getSecondExterPath() + "/manyun/apk");
			dir.mkdirs();
			String name = Uri.parse(apkUrl).getLastPathSegment();
			// A URL with no last path segment falls back to a fixed file name.
			File file = new File(dir, name == null ? "update.apk" : name);
			FileUtil.download(apkUrl, file, 30000);
			return file;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private void install(File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			startActivity(intent);
		} catch (RuntimeException e) {
			// 没有可打开安装包的界面时，安装包仍留在 SD 卡上
			e.printStackTrace();
		}
	}
}
