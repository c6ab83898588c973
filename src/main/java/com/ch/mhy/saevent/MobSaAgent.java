/*
 * Builds a JSON event record and posts it asynchronously through a shared Volley queue. The record
 * holds the app's package, version name, manifest channel meta-data and the device id. The onEvent
 * and onEventValue entry points delegate to two initParam overloads, which differ only in whether
 * a numeric "value" field is added. Both overloads substitute a one-entry map when none is given,
 * then hand the record to commit. commit wraps the record under "object" and enqueues a POST whose
 * response and error callbacks do nothing. getMetaValue is a separate lookup that returns null
 * instead of throwing.
 */
package com.ch.mhy.saevent;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.ch.comm.resquest.NetUtil;
import com.ch.comm.util.TelPhoneInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ClassName: MobSaAgent 
 * @Description: app事件记录 
 */
public class MobSaAgent {

	/**
	 * With no attribute map, the posted "map" becomes a single entry keyed and valued by eventId.
	 */
	public static void onEvent(Context context, String eventId) throws PackageManager.NameNotFoundException {
		MobSaAgent.initParam(context, null, eventId);
	}

	public static void onEvent(Context context, String eventId, HashMap<String, String> map) throws PackageManager.NameNotFoundException {
		MobSaAgent.initParam(context, map, eventId);
	}

	/**
	 * This is the only entry point that fills the payload's "value" field.
	 */
	public static void onEventValue(Context context, String eventId, HashMap<String, String> map, double value) throws PackageManager.NameNotFoundException {
		MobSaAgent.initParam(context, map, eventId, value);
	}

	/**
	 * Returns null when context or key is null, when the app has no meta-data, when the key is
	 * absent or not a string, or when the package lookup fails.
	 */
	public static String getMetaValue(Context context, String metaKey) {
		Bundle metaData = null;
		String value = null;
		if (context == null || metaKey == null) {
			return null;
		}
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			if (null != ai) {
				metaData = ai.metaData;
			}
			if (null != metaData) {
				value = metaData.getString(metaKey);
			}
		} catch (PackageManager.NameNotFoundException e) {

		}
		return value;
	}

	/**
	 * Unlike getMetaValue, a NameNotFoundException from either package lookup propagates to the
	 * caller.
	 */
	public static void initParam(Context context, HashMap<String, String> map, String eventId, double value) throws PackageManager.NameNotFoundException {
		//appPkg, eventCode, deviceId, channelCode, appVer, platForm, value, map
		ApplicationInfo app = context.getApplicationInfo();
		PackageInfo pi = context.getPackageManager().getPackageInfo(app.packageName, 0);
		ApplicationInfo ai = context.getPackageManager().getApplicationInfo(app.packageName, PackageManager.GET_META_DATA);
		// The channel is read from manifest meta-data and stored as whatever type it has.
		Object channel = ai.metaData.get("UMENG_CHANNEL");
		JSONObject jsonOb = new JSONObject();
		try {
			jsonOb.put("appPkg", app.packageName);
			jsonOb.put("eventCode", eventId);
			jsonOb.put("deviceId", TelPhoneInfo.getDeviceId());
			jsonOb.put("channelCode", channel);
			jsonOb.put("appVer", pi.versionName);
			// The platform code is fixed at 1 for every event.
			jsonOb.put("platForm", 1);
			jsonOb.put("value", value);
			if (map != null) {
				jsonOb.put("map", new JSONObject(map));
			} else {
				Map<String, String> newMap = new HashMap<String, String>();
				// For example, eventId "open" yields the map {"open":"open"}.
				newMap.put(eventId, eventId);
				jsonOb.put("map", new JSONObject(newMap));
			}
			// If any put throws, the exception is only printed and commit is never reached, so
			// nothing is sent.
			commit(jsonOb);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same record as the overload above, but without a "value" field.
	 */
	public static void initParam(Context context, HashMap<String, String> map, String eventId) throws PackageManager.NameNotFoundException {
		//appPkg, eventCode, deviceId, channelCode, appVer, platForm, map
		ApplicationInfo app = context.getApplicationInfo();
		PackageInfo pi = context.getPackageManager().getPackageInfo(app.packageName, 0);
		ApplicationInfo ai = context.getPackageManager().getApplicationInfo(app.packageName, PackageManager.GET_META_DATA);
		Object channel = ai.metaData.get("UMENG_CHANNEL");
		JSONObject jsonOb = new JSONObject();
		try {
			jsonOb.put("appPkg", app.packageName);
			jsonOb.put("eventCode", eventId);
			jsonOb.put("deviceId", TelPhoneInfo.getDeviceId());
			jsonOb.put("channelCode", channel);
			jsonOb.put("appVer", pi.versionName);
			jsonOb.put("platForm", 1);
			if (map != null) {
				jsonOb.put("map", new JSONObject(map));
			} else {
				Map<String, String> newMap = new HashMap<String, String>();
				newMap.put(eventId, eventId);
				jsonOb.put("map", new JSONObject(newMap));
			}
			commit(jsonOb);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private static void commit(JSONObject event) {
		JSONObject body = new JSONObject();
		try {
			// If this put fails, the request is still sent, with a body lacking the event.
			body.put("object", event);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, "http://events.example/manhuaapp/remoting/event/insertEventSave", body, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		}) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> headers = new HashMap<String, String>();
				headers.put("Content-Type", "application/json; charset=utf-8");
				return headers;
			}
		};

		// Initial timeout of 3000 ms, with Volley's default retry count and backoff multiplier.
		request.setRetryPolicy(new DefaultRetryPolicy(3000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

		// Enqueueing returns at once; the send happens asynchronously.
		NetUtil.rqueue.add(request);
	}
}
