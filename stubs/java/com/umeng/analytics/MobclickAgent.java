/*
 * Stand-in for the analytics SDK (not part of this build). Every call is accepted and does
 * nothing: no events are recorded or sent.
 */
package com.umeng.analytics;

import android.content.Context;

import java.util.Map;

public class MobclickAgent {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onPageStart(String page) {
	}

	public static void onPageEnd(String page) {
	}

	public static void onKillProcess(Context context) {
	}

	public static void updateOnlineConfig(Context context) {
	}

	public static void setSessionContinueMillis(long millis) {
	}

	/**
	 * Empty here; the real agent records the event and its value for upload.
	 */
	public static void onEventValue(Context context, String eventId, Map<String, String> map, int value) {
	}
}
