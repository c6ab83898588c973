/*
 * Error callback for result-list requests: it shows a short toast and posts both finish messages
 * to the activity's handler, because it cannot tell whether the failed call was a refresh or a
 * page load.
 */
package com.ch.mhy.activity.search;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ch.comm.util.SysUtil;

/**
 * 请求失败：提示，并结束刷新和加载
 */
class LoadMoreErrorListener implements Response.ErrorListener {
	private ResultActivity activity;

	LoadMoreErrorListener(ResultActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		SysUtil.makeText(activity, "网络不给力，请稍后再试", Toast.LENGTH_SHORT);
		// Messages go through loadHandler so that the list view is touched only on the main
		// looper.
		activity.loadHandler.sendEmptyMessage(ResultHandler.REFRESH_DONE);
		activity.loadHandler.sendEmptyMessage(ResultHandler.LOAD_DONE);
	}
}
