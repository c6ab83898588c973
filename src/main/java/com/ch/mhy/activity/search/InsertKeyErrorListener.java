/*
 * Error callback for the keyword-insert request: it only logs the Volley error, prefixed with the
 * runtime class name, so subclasses log under their own name.
 */
package com.ch.mhy.activity.search;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ch.comm.util.LogUtil;

/**
 * 失败只记日志，不打扰输入
 */
class InsertKeyErrorListener implements Response.ErrorListener {

	/**
	 * The activity is accepted but not stored.
	 */
	InsertKeyErrorListener(SearchActivity activity) {
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		LogUtil.e(getClass().getSimpleName() + ": " + error);
	}
}
