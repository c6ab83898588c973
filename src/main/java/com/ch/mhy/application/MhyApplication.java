/*
 * Holds process-wide state and setup. The constructor stores the instance in a static field, so
 * getInstance works from the moment the object exists, even before onCreate. The static search
 * history is shared by the search screens and lives only in memory for the life of the process.
 * onCreate configures the image loader once and starts two background services, and onTerminate
 * stops them.
 */
package com.ch.mhy.application;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;

import com.ch.mhy.R;
import com.ch.mhy.entity.SearchKeyword;
import com.ch.mhy.service.MessageService;
import com.ch.mhy.service.NetStateChangeService;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.util.ArrayList;
import java.util.List;

public class MhyApplication extends Application {
	private static Application instance;
	public static int sortOrder = -20;
	/**
	 * Newest first and capped at ten by SearchActivity. It is a plain ArrayList, so it is accessed
	 * only from the main thread in the shown code.
	 */
	public static List<SearchKeyword> searchHistory = new ArrayList<SearchKeyword>();

	public MhyApplication() {
		instance = this;
	}

	public static Application getInstance() {
		return instance;
	}

	public void onCreate() {
		super.onCreate();
		// Placeholders cover loading, an empty URI and failure. RGB_565 uses 2 bytes per pixel
		// instead of 4, halving the memory each bitmap needs.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.banner_load)
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.banner_err)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		StorageUtils.getOwnCacheDirectory(
				getApplicationContext(), "imageloader/Cache");
		// Two loader threads run at priority NORM_PRIORITY - 2 (3). LIFO loads the most recently
		// requested image first. The disk cache is bounded to 100 files and 6 * 1024 * 1024 =
		// 6,291,456 bytes, with MD5 file names. Weak references let bitmaps in memory be
		// collected, and only one size of each image is kept in memory.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getApplicationContext())
				.defaultDisplayImageOptions(options)
				.threadPoolSize(2)
				.discCacheFileCount(100)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.discCacheSize(6 * 1024 * 1024).memoryCache(new WeakMemoryCache())
				.build();
		// Must run before any ImageLoader display call, which is why it happens at process start.
		ImageLoader.getInstance().init(config);
		startService(new Intent(this, NetStateChangeService.class));
		startService(new Intent(this, MessageService.class));
	}

	/**
	 * Android does not call onTerminate when a real device kills the process, so the services are
	 * not always stopped this way.
	 */
	public void onTerminate() {
		stopService(new Intent(this, NetStateChangeService.class));
		stopService(new Intent(this, MessageService.class));
		super.onTerminate();
	}
}
