/*
 * Keeps a static map from network type key to signal level and turns it into a coarse state from 0
 * to 3.
 */
package com.ch.comm.cache;

import com.ch.comm.util.SysUtil;

import java.util.HashMap;

/**
 * 网络信号缓存：各网络类型的信号等级
 */
public class NetInfoCache {

	private static HashMap<String, Integer> netInfo = new HashMap<String, Integer>();

	/** 正的等级表示正在使用的网络：其它类型的等级清零 */
	public static void setNetInfo(String key, int level) {
		// A positive level marks the network in use, so older entries are dropped; a zero or
		// negative level is only stored alongside them. For example, put("3g", 2) followed by
		// put("wifi", 1) leaves only wifi.
		if (level > 0) {
			netInfo.clear();
		}
		netInfo.put(key, level);
	}

	/**
	 * @return 0：无网络，1：2G，2：3G，3：4G或wifi
	 */
	public static int getNetState() {
		if (netInfo.isEmpty()) {
			// An empty cache is filled through SysUtil.getXgStrongth, and the levels are read
			// right after; keys still missing count as 0.
			SysUtil.getXgStrongth();
		}
		if (level("wifi") > 0 || level("4g") > 0) {
			return 3;
		} else if (level("3g") > 0) {
			return 2;
		} else if (level("2g") > 0) {
			return 1;
		}
		return 0;
	}

	private static int level(String key) {
		Integer level = netInfo.get(key);
		return level == null ? 0 : level;
	}
}
