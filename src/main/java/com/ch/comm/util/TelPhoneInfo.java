/*
 * Reads device details: the ANDROID_ID setting, with null turned into an empty string, and the
 * model name from Build. getDeviceId needs BaseApplication to have been created.
 */
package com.ch.comm.util;

import android.os.Build;
import android.provider.Settings;

import com.ch.BaseApplication;

/**
 * 手机信息
 */
public class TelPhoneInfo {

	/**
	 * 设备号（ANDROID_ID），取不到时为空串
	 */
	public static String getDeviceId() {
		String id = Settings.Secure.getString(BaseApplication.getApplication().getContentResolver(),
				Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}

	public static String getPhoneModel() {
		return Build.MODEL;
	}
}
