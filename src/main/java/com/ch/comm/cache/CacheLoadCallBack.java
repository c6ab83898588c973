package com.ch.comm.cache;

import android.os.Handler;
import android.widget.ImageView;

/**
 * 
 * CacheLoadCallBack
 * 
 */
public interface CacheLoadCallBack {
	/**
	 * load or reload cache call back
	 */
	public abstract void loadCache(final String url,final String localurl, final ImageView imageView,final Handler handler);
	/**
	 * recycle cache call back
	 */
	public abstract void loadCache(final int count,final int recycleLoadFlag);
}
