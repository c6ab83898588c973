package com.ch.mhy.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;

import com.ch.comm.util.SDUtil;
import com.ch.mhy.util.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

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
			File file = new File(dir, name == null ? "update.apk" : name);
			HttpURLConnection conn = (HttpURLConnection) new URL(apkUrl).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(30000);
			try {
				if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
					return null;
				}
				InputStream in = conn.getInputStream();
				OutputStream out = new FileOutputStream(file);
				try {
					byte[] buf = new byte[8192];
					int n;
					while ((n = in.read(buf)) != -1) {
						out.write(buf, 0, n);
					}
				} finally {
					out.close();
					in.close();
				}
			} finally {
				conn.disconnect();
			}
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
