/*
 * Handler bound to the main looper, so network callbacks can end list gestures by message;
 * REFRESH_DONE ends a refresh, and any other what value ends a load-more.
 */
package com.ch.mhy.activity.search;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 在主线程结束列表的刷新或加载
 */
class ResultHandler extends Handler {
	static final int REFRESH_DONE = 0;
	static final int LOAD_DONE = 1;
	private ResultActivity activity;

	ResultHandler(ResultActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// Only REFRESH_DONE is tested, so an unknown code falls through to onLoadMoreComplete.
		if (msg.what == REFRESH_DONE) {
			activity.listView.onRefreshComplete();
		} else {
			activity.listView.onLoadMoreComplete();
		}
	}
}
