/*
 * Returns the path of the primary external storage root.
 */
package com.ch.comm.util;

import android.os.Environment;

/**
 * 存储卡路径
 */
public class SDUtil {

	/**
	 * 下载保存的外部存储根目录
	 */
	public static String getSecondExterPath() {
		return Environment.getExternalStorageDirectory().getPath();
	}
}
