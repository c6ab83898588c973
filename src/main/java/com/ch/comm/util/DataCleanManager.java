/*
 * Measures a directory tree in bytes and formats the total with binary units. It also empties the
 * app's external cache directory by deleting every file and subdirectory under it.
 */
package com.ch.comm.util;

import android.content.Context;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 缓存大小与清理
 */
public class DataCleanManager {

	/**
	 * 清除外部缓存目录（/mnt/sdcard/Android/data/包名/cache）下的内容
	 */
	public static void cleanExternalCache(Context context) {
		File dir = context.getExternalCacheDir();
		// getExternalCacheDir returns null when external storage is unavailable, and then nothing
		// is deleted.
		if (dir != null) {
			deleteContents(dir);
		}
	}

	private static void deleteContents(File dir) {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			// Directories are emptied first because File.delete fails on a non-empty directory;
			// the top directory itself is kept.
			if (f.isDirectory()) {
				deleteContents(f);
			}
			f.delete();
		}
	}

	/**
	 * 目录大小（字节）
	 */
	private static long getFolderSize(File file) {
		if (file == null) {
			return 0;
		}
		File[] files = file.listFiles();
		// listFiles returns null for a plain file, so the file's own length is counted.
		if (files == null) {
			return file.length();
		}
		long size = 0;
		for (File f : files) {
			size += getFolderSize(f);
		}
		return size;
	}

	/**
	 * 格式化目录大小：不足1KB为"0.0Byte"形式，其后KB、MB、GB保留两位小数
	 */
	public static String getCacheSize(File file) {
		double size = getFolderSize(file);
		double kiloByte = size / 1024;
		// Each unit is 1024 of the one below; e.g. 1,572,864 bytes is 1536 KB and then 1.5 MB,
		// printed as "1.50MB". Under 1024 bytes the raw double is printed, e.g. "512.0Byte".
		if (kiloByte < 1) {
			return size + "Byte";
		}
		double megaByte = kiloByte / 1024;
		if (megaByte < 1) {
			return format(kiloByte) + "KB";
		}
		double gigaByte = megaByte / 1024;
		if (gigaByte < 1) {
			return format(megaByte) + "MB";
		}
		return format(gigaByte) + "GB";
	}

	private static String format(double d) {
		// Builds a BigDecimal from the exact double and rounds it half-up to two places;
		// toPlainString avoids exponent notation.
		return new BigDecimal(d).setScale(2, RoundingMode.HALF_UP).toPlainString();
	}
}
