/*
 * Keeps a static handle to the running Application and builds the shared Volley request queue on
 * start, using NetUtil's URL-rewriting stack. It also tracks activities that register in onCreate
 * and unregister in onDestroy, so onTerminate can finish whatever is still open.
 */
package com.ch;

import android.app.Activity;
import android.app.Application;

import com.android.volley.toolbox.Volley;
import com.ch.comm.resquest.NetUtil;
import com.ch.comm.resquest.RequestDataUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 基础Application：保存实例，记录打开的Activity
 */
public class BaseApplication extends Application {

	private static BaseApplication instance;
	private List<Activity> activities = new ArrayList<Activity>();

	public static BaseApplication getApplication() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set before anything else so that getApplication returns non-null for activities and
		// utilities created later; it is null until onCreate runs.
		instance = this;
		NetUtil.rqueue = Volley.newRequestQueue(this, NetUtil.newStack());
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	public void removeActivity(Activity activity) {
		activities.remove(activity);
		RequestDataUtil.removeActivity(activity);
	}

	/**
	 * 退出：关闭所有打开的Activity
	 */
	@Override
	public void onTerminate() {
		// Iterates over a copy so the list can change while activities finish.
		for (Activity activity : new ArrayList<Activity>(activities)) {
			activity.finish();
		}
		activities.clear();
		super.onTerminate();
	}
}
