package com.ch.mhy.activity.search;

import android.app.Activity;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * POST 请求，JSON 请求头
 */
class InsertKeyRequest extends JsonObjectRequest {

	InsertKeyRequest(Activity activity, int method, String url, JSONObject param,
			Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		super(method, url, param, listener, errorListener);
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		Map<String, String> map = new HashMap<String, String>();
		map.put("Content-Type", "application/json; charset=utf-8");
		return map;
	}
}
