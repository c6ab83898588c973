/*
 * Keeps a small disk cache of downloaded images, with all state held in static fields. Each file
 * is named by its URL's String.hashCode and stored in cachePath plus dirPath. hashCodes records
 * the order entries were added, and diskCaches maps each hash to its URL. getImgFromNet downloads
 * into the cache and drops the oldest entry first when the limit is reached. getCache decodes a
 * cached file scaled to the screen, and recycleCache and recycleCaches delete one entry or all of
 * them.
 */
package com.ch.comm.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.ch.comm.util.SysUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * 
 * 文件缓存
 * 
 */
public class DiskCache2 {
	/**
	 * Read once when the class loads, and every file path starts with it.
	 */
	private static String cachePath = SysUtil.getCachePath();
	private static String dirPath = "";
	/**
	 * Limit checked against diskCaches.size() before each download.
	 */
	private static int cacheSize = 20;
	/**
	 * Keys are cached hash codes and values are their URLs. Eviction order comes from hashCodes,
	 * not from this map's access order.
	 */
	private static LinkedHashMap<Integer, String> diskCaches = new LinkedHashMap<Integer, String>(0, 0.75f, true);
	/**
	 * Index 0 holds the oldest entry added.
	 */
	private static ArrayList<Integer> hashCodes = new ArrayList<Integer>();

	/**
	 * Reports how many entries are cached, not the limit set by setCacheSize.
	 */
	public static int getCacheSize() {
		return hashCodes.size();
	}

	public static void setCacheSize(int cachesize) {
		cacheSize = cachesize;
	}

	/**
	 * Matches by hash code only, so two URLs with equal hashCode count as one entry.
	 */
	public static boolean isCache(String url) {
		return hashCodes.contains(url.hashCode());
	}

	/**
	 * get http data
	 * 
	 * @param urlHashCode name of the cache file
	 * @param url
	 * @return true if the data was downloaded and cached
	 */
	public static boolean getImgFromNet(int urlHashCode, String url) {
		boolean isSuccess = false;
		InputStream in = null;
		RandomAccessFile randomAccessFile = null;
		StringBuffer filePath = new StringBuffer(128);
		filePath.append(cachePath).append(dirPath);

		try {
			URL urlObj = new URL(url);
			HttpURLConnection connection = (HttpURLConnection) urlObj.openConnection();
			connection.setConnectTimeout(5000);
			connection.setRequestMethod("GET");
			// Any other response code returns false and leaves the cache and its files unchanged.
			if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				// With the default limit of 20 and 20 entries cached, the first-added file is
				// deleted before the new one is written.
				if (diskCaches.size() >= cacheSize) {
					recycleCache(0);
				}
				File dirFile = new File(filePath.toString());
				if (!dirFile.exists()) {
					dirFile.mkdirs();
				}
				filePath.append(File.separator).append(urlHashCode);
				File localfile = new File(filePath.toString());
				byte[] bf = new byte[1024 * 4];
				int length;

				// Mode "rwd" writes each block of file content to storage synchronously.
				randomAccessFile = new RandomAccessFile(localfile, "rwd");
				Log.e("getImgFromNet", "url=" + url);
				in = connection.getInputStream();
				while ((length = in.read(bf)) != -1) {
					randomAccessFile.write(bf, 0, length);
				}
				randomAccessFile.close();
				// The entry is recorded only after the whole body has been written.
				hashCodes.add(urlHashCode);
				diskCaches.put(urlHashCode, url);
				isSuccess = true;
			}
		} catch (IOException e) {
			// Undoes any record and deletes a partial file so the lists and the disk agree.
			hashCodes.remove(Integer.valueOf(urlHashCode));
			diskCaches.remove(Integer.valueOf(urlHashCode));

			// filePath may already end in the hash code, so the file's path is built anew.
			File localfile = new File(cachePath + dirPath, String.valueOf(urlHashCode));
			if (localfile.exists()) {
				localfile.delete();
			}
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (randomAccessFile != null) {
				try {
					randomAccessFile.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return isSuccess;
	}

	public static void getImgFromNet(String url, String localurl) {
		// The fallback downloads localurl but stores it under url's hash code, so getCache(url)
		// finds it either way.
		boolean isSuccess = getImgFromNet(url.hashCode(), url);
		if (!isSuccess) {// download from http failed
			getImgFromNet(url.hashCode(), localurl);
		}
	}

	public static Bitmap getCache(String key) {
		int urlHashCode = key.hashCode();
		InputStream in;
		StringBuffer filePath = new StringBuffer(128);
		filePath.append(cachePath).append(dirPath).append(File.separator).append(urlHashCode);
		Bitmap bm = null;

		// Returns null when the key is absent or the file can't be read.
		if (diskCaches.containsKey(urlHashCode)) {
			try {
				InputStream sin = new FileInputStream(filePath.toString());
				// Measuring bounds consumes this stream, so a second stream is opened to decode.
				int scale = getScale(sin);
				sin.close();
				BitmapFactory.Options option = new BitmapFactory.Options();
				option.inJustDecodeBounds = false;
				option.inSampleSize = scale;
				in = new FileInputStream(filePath.toString());
				bm = BitmapFactory.decodeStream(in, null, option);
				in.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return bm;
	}

	/**
	 * Integer ratio of image to screen size on each axis, taking the larger. For example, a
	 * 3000x1000 image on a 1080x1920 screen gives 2 and 0, so it returns 2. A value of 0 is
	 * treated by BitmapFactory as 1.
	 */
	public static int getScale(InputStream in) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(in, null, options);
		int width = options.outWidth;
		int height = options.outHeight;
		int[] scrWh =SysUtil.getScreenDispaly();
		int wscale = width / scrWh[0];
		int hscale = height / scrWh[1];
		return wscale > hscale ? wscale : hscale;
	}

	/**
	 * @param isFirstFlag
	 *            : 0为第一个，非0，最后一个被回收 recycle only one cache
	 */
	public static void recycleCache(int isFirstFlag) {
		int urlHashCode = 0;
		if (isFirstFlag == 0) {
			// Flag 0 drops the oldest entry, and any other value drops the newest.
			urlHashCode = hashCodes.remove(0);
		} else {
			urlHashCode = hashCodes.remove(hashCodes.size() - 1);
		}

		StringBuffer filePath = new StringBuffer(128);
		filePath.append(cachePath).append(dirPath).append(File.separator).append(urlHashCode);
		File file = new File(filePath.toString());
		if (file.exists()) {
			file.delete();
		}
		diskCaches.remove(urlHashCode);
	}

	/**
	 * recycle all caches
	 */
	public static void recycleCaches() {
		StringBuffer filePath = new StringBuffer(128);
		filePath.append(cachePath).append(dirPath);
		File dirFile = new File(filePath.toString());
		if (dirFile.exists()) {
			// A directory is deleted only once empty, so the cached files go first.
			for (Integer urlHashCode : hashCodes) {
				new File(dirFile, String.valueOf(urlHashCode)).delete();
			}
			dirFile.delete();
		}
		// Both structures are emptied even if the folder did not exist.
		hashCodes.clear();
		diskCaches.clear();
	}

	public static String getDirPath() {
		return dirPath;
	}

	/**
	 * dirPath is read on every call, so it selects the folder used by later calls.
	 */
	public static void setDirPath(String path) {
		dirPath = path;
	}
}
