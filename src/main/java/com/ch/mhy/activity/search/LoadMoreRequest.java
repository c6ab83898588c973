/*
 * Page-load request that adds nothing to ResultRequest; it is sent with the caller's method, URL
 * and JSON body, plus the same fixed header map.
 */
package com.ch.mhy.activity.search;

import android.app.Activity;

import com.android.volley.Response;

import org.json.JSONObject;

/**
 * POST 请求，JSON 请求头（同 ResultRequest）
 */
class LoadMoreRequest extends ResultRequest {

	LoadMoreRequest(Activity activity, int method, String url, JSONObject param,
			Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		super(activity, method, url, param, listener, errorListener);
	}
}
