/*
 * Holds shared image-loader options and the listener that is told about shelf changes. It also
 * turns stored picture paths into full URLs and reads the screen size. getHttpUrl passes null or
 * absolute URLs through unchanged and prefixes relative ones with the base from getImageUrl.
 * getImageUrl prefers NetUtil.getServer() and otherwise falls back to a fixed host.
 */
package com.ch.mhy.util;

import android.graphics.Bitmap;
import android.util.DisplayMetrics;

import com.ch.BaseApplication;
import com.ch.comm.resquest.NetUtil;
import com.ch.mhy.R;
import com.ch.mhy.interf.UpdateCollectInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

/**
 * 公共常量与工具：图片地址、图片显示参数、屏幕尺寸
 */
public class Utils {
	/**
	 * 多张图片地址之间的分隔符
	 */
	public static String split = ",";

	/**
	 * 书架设置，收藏/下载/阅读记录变化时通知它刷新
	 */
	public static UpdateCollectInfo updateCollectInfo;

	// 一般图片（封面、横幅）
	public static DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.ic_default_adimage)
			.showImageForEmptyUri(R.drawable.ic_default_adimage)
			.showImageOnFail(R.drawable.ic_default_adimage)
			.cacheInMemory(true).cacheOnDisc(true)
			.bitmapConfig(Bitmap.Config.RGB_565).build();

	// 竖屏阅读页
	public static DisplayImageOptions options2 = new DisplayImageOptions.Builder()
			.cacheInMemory(false).cacheOnDisc(true)
			.imageScaleType(ImageScaleType.EXACTLY)
			.bitmapConfig(Bitmap.Config.RGB_565).build();

	// 横屏阅读页
	public static DisplayImageOptions optionsh = new DisplayImageOptions.Builder()
			.cacheInMemory(false).cacheOnDisc(true)
			.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
			.bitmapConfig(Bitmap.Config.RGB_565).build();

	/**
	 * 绝对地址原样返回，相对地址放到图片服务器上
	 */
	public static String getHttpUrl(String url) {
		if (url == null || url.startsWith("http://") || url.startsWith("https://")) {
			return url;
		}
		return getImageUrl(null) + (url.startsWith("/") ? "" : "/") + url;
	}

	/**
	 * 图片服务器地址（不带末尾的 /）：mhy.server，未设置时为 http://api.example，port 只在此时使用
	 */
	public static String getImageUrl(String port) {
		String server = NetUtil.getServer();
		// A configured server wins, and the port argument is then ignored entirely.
		if (server != null) {
			return server;
		}
		return "http://api.example" + (port == null || port.length() == 0 ? "" : ":" + port);
	}

	/**
	 * 屏幕宽、高（像素）
	 */
	public static int[] getScreenDispaly() {
		// Reads the metrics from the application's resources, so no Activity is needed.
		DisplayMetrics dm = BaseApplication.getApplication().getResources().getDisplayMetrics();
		return new int[] { dm.widthPixels, dm.heightPixels };
	}
}
