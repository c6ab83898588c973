/*
 * Success callback for the keyword-insert request; it logs the server's JSON reply and changes no
 * screen state, so the activity argument goes unused.
 */
package com.ch.mhy.activity.search;

import com.android.volley.Response;
import com.ch.comm.util.LogUtil;

import org.json.JSONObject;

/**
 * 关键字已计入热词，界面不变
 */
class InsertKeyResponseListener implements Response.Listener<JSONObject> {

	InsertKeyResponseListener(SearchActivity activity) {
	}

	@Override
	public void onResponse(JSONObject response) {
		LogUtil.i("insertKey: " + response);
	}
}
