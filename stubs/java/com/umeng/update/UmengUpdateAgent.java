/*
 * Stand-in for the update-check SDK (not part of this build). No server is asked: update()
 * answers the listener at once with status 1 (no update) and a null response.
 */
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {
	private static UmengUpdateListener listener;

	public static void setUpdateListener(UmengUpdateListener l) {
		listener = l;
	}

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
	}

	public static void setUpdateAutoPopup(boolean autoPopup) {
	}

	public static void update(Context context) {
		if (listener != null) {
			listener.onUpdateReturned(1, null);
		}
	}

	/**
	 * Shows nothing here; the real agent shows a dialog offering the update.
	 */
	public static void showUpdateDialog(Context context, UpdateResponse response) {
	}
}
