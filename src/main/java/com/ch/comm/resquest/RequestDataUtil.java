/*
 * Sends JSON POST requests through a shared Volley queue for an Activity and turns each reply into
 * a call on the caller's AbsResponseData. It also copies JSON into entity objects through their
 * setters and loads images with Universal Image Loader. The public request methods read the cached
 * network state and show a toast only on an Activity's first request. They send the request, or
 * record it for a later refresh when there is no network. Three static maps keyed by Activity hold
 * the request count, the failure count and the recorded failed requests; entries stay until
 * removeActivity or the remove methods drop them. convertData shapes each reply according to the
 * type code 1 to 4 chosen by the public method that sent it.
 */
package com.ch.comm.resquest;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.ch.comm.cache.NetInfoCache;
import com.ch.comm.util.LogUtil;
import com.ch.comm.util.SysUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestDataUtil {

	/**
	 * Error code shown in the failure dialog for connection and timeout errors.
	 */
	public static final String CONN_FAILD_ERR_CODE = "ERR-10001";
	/**
	 * Error code shown in the failure dialog when Volley reports a ServerError.
	 */
	public static final String URL_ERR_CODE = "ERR-404";

	/**
	 * Value of Message.what that loadImage passes to the handler when loading starts, with obj
	 * "0".
	 */
	public static final int LOAD_PGRESS_START = 10000;
	/**
	 * Value of Message.what for progress updates; obj holds the percentage as a whole-number
	 * string.
	 */
	public static final int LOAD_PGRESS_UPDATE = 10001;
	// 每页请求数据的页大小
	public final static int pageSize = 10;

	// 记录请求次数的hash表
	private static HashMap<Activity, Integer> pageReqCount = new HashMap<Activity, Integer>();
	/**
	 * Counts failures per Activity, both offline requests and HTTP errors. The error dialog opens
	 * only when the count reaches 1, so later failures are recorded silently until
	 * removeErrReqCount or removeActivity resets it.
	 */
	private static HashMap<Activity, Integer> errReqCount = new HashMap<Activity, Integer>();
	/**
	 * Each inner list holds [Integer type, String url, HashMap param, AbsResponseData data] in
	 * that order. It is filled both by addToRefreshList and by the HTTP error listener.
	 */
	private static HashMap<Activity, List<List<Object>>> errReqList = new HashMap<Activity, List<List<Object>>>();

	/**
	 * After this, the next request from the Activity counts as the first one again and shows the
	 * network toast.
	 */
	public static void removePageReqCount(Activity context) {
		pageReqCount.remove(context);
	}

	/**
	 * After this, the next failure for the Activity opens the error dialog again.
	 */
	public static void removeErrReqCount(Activity context) {
		errReqCount.remove(context);
	}

	/**
	 * Returns the stored list itself, not a copy, so changes to it change what is kept. Returns
	 * null if the Activity has no recorded failure.
	 */
	public static List<List<Object>> getErrReqList(Activity context) {
		return errReqList.get(context);
	}

	/**
	 * Forgets a destroyed Activity: its request counts and its failed requests with their callbacks.
	 */
	public static void removeActivity(Activity context) {
		pageReqCount.remove(context);
		errReqCount.remove(context);
		errReqList.remove(context);
	}

	/**
	 * 
	 * <p>
	 * Discription:[请求分页数据(一般为list)]
	 * </p>
	 * 
	 * @param context
	 *            请求的Activity
	 * @param url
	 *            请求地址
	 * @param param
	 *            请求参数
	 * @param data
	 *            业务逻辑;抽象出AbsResponseData，由UI活动注入处理数据的回调
	 */
	public static void requestPageData(Activity context, String url,
			HashMap<String, Object> param, AbsResponseData data) {

		// Type 1 makes convertData turn the reply's data array into a list of getClz() instances,
		// or pass the raw JSONArray when there is no class.
		Integer type = 1;
		int netState = NetInfoCache.getNetState();

		// The count grows on every call, so cnt is 1 only for the first request since the last
		// reset. Only that request shows a network toast.
		if (pageReqCount.containsKey(context)) {
			int i = pageReqCount.get(context);
			pageReqCount.put(context, i + 1);
		} else {
			pageReqCount.put(context, 1);
		}

		int cnt = pageReqCount.get(context);

		// 0：无网络，1：2G，2：3G
		if (netState == 0) {
			// While offline, the first call leaves the count at 1 and later calls undo their
			// increment. For example, count 1 goes to 2 and back to 1, so it stays at 1 until a
			// request is actually sent.
			if (cnt == 1) {
				SysUtil.makeText(context, "亲，没有网络哦^_^！", Toast.LENGTH_LONG);
			} else {
				int i = pageReqCount.get(context);
				pageReqCount.put(context, i - 1);
			}

			// 添加到刷新列表中
			addToRefreshList(context, url, type, param, data);
		} else {
			// Per the codes above, 1 and 2 mean slow networks and only add a toast; any other
			// non-zero state sends silently.
			if (netState == 1) {
				if (cnt == 1) {
					SysUtil.makeText(context, "亲，当前为2G网络，可能会影响到您的阅读哦！",
							Toast.LENGTH_LONG);
				}
			} else if (netState == 2) {
				if (cnt == 1) {
					SysUtil.makeText(context, "亲，当前为3G网络，可能会影响到您的阅读哦！",
							Toast.LENGTH_LONG);
				}
			}

			// Only a state of 0 keeps the request from being sent.
			sendRequest(context, url, param, type, data);
		}

	}

	/**
	 * <p>
	 * Discription:[请求单个对象]
	 * </p>
	 * 
	 * @param context
	 *            请求的Activity
	 * @param url
	 *            请求地址
	 * @param param
	 *            请求参数
	 * @param data
	 *            业务逻辑;抽象出AbsResponseData，由UI活动注入处理数据的回调
	 */
	public static void requestObjectData(Activity context, String url,
			HashMap<String, Object> param, AbsResponseData data) {

		// Type 2 makes convertData deliver a single object, as a getClz() instance when a class is
		// given.
		Integer type = 2;
		int netState = NetInfoCache.getNetState();

		if (pageReqCount.containsKey(context)) {
			int i = pageReqCount.get(context);
			pageReqCount.put(context, i + 1);
		} else {
			pageReqCount.put(context, 1);
		}

		int cnt = pageReqCount.get(context);

		if (netState == 0) {
			if (cnt == 1) {
				SysUtil.makeText(context, "亲，没有网络哦^_^！", Toast.LENGTH_LONG);
			} else {
				int i = pageReqCount.get(context);
				pageReqCount.put(context, i - 1);
			}

			// 添加到刷新列表中
			addToRefreshList(context, url, type, param, data);
		} else {
			if (netState == 1) {
				if (cnt == 1) {
					SysUtil.makeText(context, "当前为2G网络，可能会影响到您的阅读哦！",
							Toast.LENGTH_LONG);
				}
			} else if (netState == 2) {
				if (cnt == 1) {
					SysUtil.makeText(context, "亲，当前为3G网络，可能会影响到您的阅读哦！",
							Toast.LENGTH_LONG);
				}
			}

			sendRequest(context, url, param, type, data);
		}

	}

	/**
	 * 
	 * <p>
	 * Discription:[请求分页数据对象，或若无可分页数据，则仅返回对象]
	 * </p>
	 * 
	 * @param context
	 *            请求的Activity
	 * @param url
	 *            请求地址
	 * @param param
	 *            请求参数
	 * @param data
	 *            业务逻辑;抽象出AbsResponseData，由UI活动注入处理数据的回调
	 */
	public static void requestJSONList(Activity context, String url,
			HashMap<String, Object> param, AbsResponseData data) {

		// Type 3 makes convertData deliver JSONObject elements as they are, wrapped together with
		// the page's object when one is present.
		Integer type = 3;
		int netState = NetInfoCache.getNetState();

		if (pageReqCount.containsKey(context)) {
			int i = pageReqCount.get(context);
			pageReqCount.put(context, i + 1);
		} else {
			pageReqCount.put(context, 1);
		}

		int cnt = pageReqCount.get(context);

		if (netState == 0) {
			if (cnt == 1) {
				SysUtil.makeText(context, "亲，没有网络哦^_^！", Toast.LENGTH_LONG);
			} else {
				int i = pageReqCount.get(context);
				pageReqCount.put(context, i - 1);
			}

			// 添加到刷新列表中
			addToRefreshList(context, url, type, param, data);
		} else {
			if (netState == 1) {
				if (cnt == 1) {
					SysUtil.makeText(context, "当前为2G网络，可能会影响到您的阅读哦！",
							Toast.LENGTH_LONG);
				}
			} else if (netState == 2) {
				if (cnt == 1) {
					SysUtil.makeText(context, "亲，当前为3G网络，可能会影响到您的阅读哦！",
							Toast.LENGTH_LONG);
				}
			}

			sendRequest(context, url, param, type, data);
		}

	}

	/**
	 * 
	 * <p>
	 * Discription:[添加数据]
	 * </p>
	 * 
	 * @param context
	 *            请求的Activity
	 * @param url
	 *            请求地址
	 * @param param
	 *            请求参数
	 * @param data
	 *            业务逻辑;抽象出AbsResponseData，由UI活动注入处理数据的回调
	 */
	public static void updateData(Activity context, String url,
			HashMap<String, Object> param, AbsResponseData data) {
		// Type 4 delivers a plain message string. This method does not use pageReqCount, so its
		// network toast appears on every call.
		Integer type = 4;
		int netState = NetInfoCache.getNetState();

		if (netState == 0) {
			SysUtil.makeText(context, "亲，没有网络哦^_^！", Toast.LENGTH_LONG);

			// 添加到刷新列表中
			addToRefreshList(context, url, type, param, data);
		} else {
			if (netState == 1) {
				SysUtil.makeText(context, "当前为2G网络，可能会影响到您的阅读哦！",
						Toast.LENGTH_LONG);
			} else if (netState == 2) {
				SysUtil.makeText(context, "亲，当前为3G网络，可能会影响到您的阅读哦！",
						Toast.LENGTH_LONG);
			}

			sendRequest(context, url, param, type, data);
		}

	}

	/**
	 * 
	 * <p>
	 * Discription:[请求list数据]
	 * </p>
	 * 
	 * @param context
	 * @param url
	 * @param param
	 * @param dataRes
	 */
	public static void getData(Activity context, String url, JSONObject param,
			AbsResponseData dataRes) {
		// Uses the JSONObject overload, which has no network check and no failure recording, and
		// calls back only when result is true and object.data is an array.
		sendRequest(context, url, param, dataRes);
	}

	/**
	 * Shares errReqCount with the HTTP error listener, so only the first failure of either kind
	 * for an Activity opens a dialog.
	 */
	private static void addToRefreshList(final Activity context, String url,
			Integer type, HashMap<String, Object> param, AbsResponseData data) {
		if (errReqCount.containsKey(context)) {
			int cnt = errReqCount.get(context);
			errReqCount.put(context, cnt + 1);
		} else {
			errReqCount.put(context, 1);
		}
		int cnt = errReqCount.get(context);
		if (cnt == 1) {
			String errMsg = "没有网络哦，亲！！！<br>ERR-000：请连接您的wifi或数据网络，然后再试试'刷新'哦！！！";

			SysUtil.errorAlertDialog(context, errMsg);
		}

		// The order of these four entries is the record layout that errReqList keeps.
		List<Object> errParams = new ArrayList<Object>();
		errParams.add(type);
		errParams.add(url);
		errParams.add(param);
		errParams.add(data);

		// The new list is used only when the Activity has no recorded failures yet; otherwise the
		// new record is appended to the existing list.
		List<List<Object>> errList = new ArrayList<List<Object>>();

		if (errReqList.containsKey(context)) {
			errList = errReqList.get(context);
		}

		errList.add(errParams);

		errReqList.put(context, errList);
	}

	@SuppressWarnings("deprecation")
	private static void sendRequest(final Activity context, String url,
			JSONObject param, final AbsResponseData dataRes) {

		JsonObjectRequest joObjectRequest = new JsonObjectRequest(
				Request.Method.POST, url, param,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						List<JSONObject> list = new ArrayList<JSONObject>();
						try {
							// dataBusi is called only when result is true and object.data is an
							// array. Any other reply produces no callback; an HTTP error shows a
							// toast.
							if (response.getBoolean("result")) {
								if (response.get("object") instanceof JSONObject
										&& response.getJSONObject("object")
												.has("data")
										&& response.getJSONObject("object")
												.get("data") instanceof JSONArray) {
									JSONArray array = response
											.getJSONObject("object")
											.getJSONArray("data");
									for (int i = 0; i < array.length(); i++) {

										list.add(array.getJSONObject(i));
									}
									dataRes.dataBusi(list);
								}
							}
						} catch (JSONException e) {
							// A reply that lacks "result" or has the wrong shape also ends here
							// with no callback.
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						LogUtil.e("网络服务请求失败：" + error);
						SysUtil.makeText(context, "数据请求失败，请检查网络是否通畅！", Toast.LENGTH_LONG);
					}
				}) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("Content-Type", "application/json; charset=utf-8");
				return map;
			}
		};
		// With a 3000 ms timeout, 1 retry and backoff 1.0, the retry's timeout becomes 3000 + 3000
		// × 1.0 = 6000 ms.
		joObjectRequest.setRetryPolicy(new DefaultRetryPolicy(3000, 1, 1.0f));

		NetUtil.rqueue.add(joObjectRequest);
	}

	private static void sendRequest(final Activity context, final String url,
			final HashMap<String, Object> param, final int type,
			final AbsResponseData data) {

		// A null param map is sent as an empty JSON object.
		JSONObject params = toJSONObject(param);
		JsonObjectRequest joObjectRequest = new JsonObjectRequest(
				Request.Method.POST, url, params,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {

						// Every successful HTTP reply goes to convertData, whatever its result
						// flag says.
						convertData(type, data, response);

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if (errReqCount.containsKey(context)) {
							int cnt = errReqCount.get(context);
							errReqCount.put(context, cnt + 1);
						} else {
							errReqCount.put(context, 1);
						}
						LogUtil.e("context=" + context + "; errReqCount="
								+ errReqCount);
						int cnt = errReqCount.get(context);
						if (cnt == 1) {
							LogUtil.e("网络服务请求失败：" + error);

							// The error is classified by the text of its toString. An error that
							// matches none of the three cases leaves title and code empty, so the
							// dialog shows "<br>：" followed by that text.
							String errorMsg = error + "";
							String errorTitle = "";
							String code = "";
							if (errorMsg.indexOf("ConnectException") > -1) {
								errorTitle = "连接服务器异常，请检查网络是否通畅！";
								code = CONN_FAILD_ERR_CODE;
								errorMsg = "亲，您可以试试'刷新'，给您带来的不便请谅解下下啦！！！";
							} else if (errorMsg.indexOf("TimeoutError") > -1) {
								errorTitle = "数据请求超时，请检查网络是否通畅！";
								code = CONN_FAILD_ERR_CODE;
								errorMsg = "亲，您可以'刷新'看看能不能加载成功吧，否则请稍候再访问啦^￥#%";
							} else if (errorMsg.indexOf("ServerError") > -1) {
								errorTitle = "请求接口无效！";
								code = URL_ERR_CODE;
								errorMsg = "亲，您可以关闭我，继续阅读其他漫画哦，呵呵~！！#￥";
							}
							// The message is formatted as title, then <br>, then code, a
							// full-width colon and the message text.
							errorMsg = errorTitle + "<br>" + code + "：" + errorMsg;

							SysUtil.errorAlertDialog(context, errorMsg);
						}

						// The failed request is recorded with its original HashMap param and type,
						// so it can be sent again through the same path.
						List<Object> errParams = new ArrayList<Object>();
						errParams.add(type);
						errParams.add(url);
						errParams.add(param);
						errParams.add(data);

						List<List<Object>> errList = new ArrayList<List<Object>>();

						if (errReqList.containsKey(context)) {
							errList = errReqList.get(context);
						}

						errList.add(errParams);

						errReqList.put(context, errList);
					}
				}) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("Content-Type", "application/json; charset=utf-8");
				return map;
			}
		};
		// A 10000 ms timeout with one retry at backoff 1.0 gives the retry 20000 ms.
		joObjectRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));

		NetUtil.rqueue.add(joObjectRequest);
	}

	/**
	 * Shapes the reply by type and calls dataBusi once. A JSONException, such as a missing
	 * "object" key, or a failed entity creation ends it with no callback.
	 */
	private static void convertData(int type, AbsResponseData data,
			JSONObject response) {

		try {
			// Type 4 passes the "object" value as a string, or "message" when there is no object.
			// A null data skips the callback.
			if (type == 4) {
				String msg;
				if (data != null) {
					if (response.has("object")) {
						msg = response.getString("object");
					} else {
						msg = response.getString("message");
					}
					data.dataBusi(msg);
				}

			} else {
				// These defaults mean that a reply without page or data delivers an empty array or
				// object instead of null.
				JSONObject joObject = new JSONObject();
				JSONArray array = new JSONArray();
				boolean isHasObject = false;
				
				Object responseObj = response.get("object");

				if (responseObj instanceof JSONObject) {
					joObject = response.getJSONObject("object");
					// Example: {"object":{"page":{"data":[…]},"object":{…}}} sets array to
					// page.data, moves joObject to the inner object and sets isHasObject to true.
					if (joObject.has("page")) {
						if (!joObject.isNull("page")) {
							array = joObject.getJSONObject("page")
									.getJSONArray("data");
						}
						if (joObject.has("object")
								&& !joObject.isNull("object")) {
							joObject = joObject.getJSONObject("object");
							isHasObject = true;
						}
					} else if (joObject.has("data") && !joObject.isNull("data")) {
						array = joObject.getJSONArray("data");
					}
				} else if (responseObj instanceof JSONArray) {
					array = response.getJSONArray("object");
				} else {
					// A scalar or null "object" is wrapped as {"object": value}, so type 2 hands
					// the wrapper to dataBusi as it is.
					joObject.put("object", responseObj);
				}

				// A null class makes types 1 and 2 deliver raw JSON instead of entities.
				Class<?> clz = data.getClz();
				// For type 1, each element needs a no-argument constructor on clz that can be
				// reached. Otherwise the exception is caught and no list is delivered.
				if (type == 1) {
					if (clz != null && array != null) {
						ArrayList<Object> dataList = new ArrayList<Object>();
						for (int i = 0; i < array.length(); i++) {
							JSONObject jsonObject = array.getJSONObject(i);
							Object obj = clz.newInstance();
							toEntity(jsonObject, obj);
							dataList.add(obj);
						}

						data.dataBusi(dataList);
					} else {
						data.dataBusi(array);
					}
				} else if (type == 2) {
					// If joObject still holds an "object" key, a JSONObject value is unwrapped one
					// level. Any other value returns the wrapper as it is.
					if (joObject != null && !"".equals(joObject)
							&& joObject.has("object")) {
						Object jo = joObject.get("object");
						if (jo instanceof JSONObject) {
							joObject = joObject.getJSONObject("object");
						} else {
							data.dataBusi(joObject);
							return;
						}
					}
					if (joObject != null && clz != null) {
						Object obj = clz.newInstance();
						toEntity(joObject, obj);
						data.dataBusi(obj);
					} else {
						data.dataBusi(joObject);
					}
				} else if (type == 3) {
					// For type 3, a page that has an object delivers {"object": …, "data": list};
					// any other reply delivers only the list.
					ArrayList<Object> dataList = new ArrayList<Object>();
					if (array != null) {
						for (int i = 0; i < array.length(); i++) {
							dataList.add(array.getJSONObject(i));
						}
					}
					if (isHasObject) {
						JSONObject newJson = new JSONObject();
						newJson.put("object", joObject);
						newJson.put("data", dataList);
						data.dataBusi(newJson);
					} else {
						data.dataBusi(dataList);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Converts the map key by key. Only a HashMap stored under "object" is converted recursively,
	 * and the result is written back into the caller's map, replacing the HashMap there.
	 */
	@SuppressWarnings("unchecked")
	public static JSONObject toJSONObject(HashMap<String, Object> params) {
		JSONObject json = new JSONObject();
		if (params == null) {
			return json;
		}

		if (params.containsKey("object")) {
			Object obj = params.get("object");
			if (obj instanceof HashMap) {
				JSONObject jobj = toJSONObject((HashMap<String, Object>) obj);
				params.put("object", jobj);
			}

		}

		// A JSONException stops the copy, so the keys after the failing one are left out of the
		// result.
		Iterator<String> it = params.keySet().iterator();
		try {
			while (it.hasNext()) {
				String key = it.next();
				json.put(key, params.get(key));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return json;
	}

	/**
	 * For each declared field, calls set<Name> with a parameter of exactly the field's type,
	 * passing the JSON value of the same name. A field is skipped silently when its key is
	 * missing, it has no such setter or the value does not fit. The name is built with
	 * SysUtil.firstCharUpperCase, not the local copy below.
	 */
	public static void toEntity(JSONObject joObject, Object entity) {
		Class<?> clazz = entity.getClass();
		Field[] fields = clazz.getDeclaredFields();
		for (int i = 0; i < fields.length; i++) {
			try {
				String name = fields[i].getName();
				String methodStr = "set" + SysUtil.firstCharUpperCase(name);
				Object obj = joObject.get(name);
				Method method;
				if (obj != null) {
					method = clazz.getDeclaredMethod(methodStr,
							fields[i].getType());
					method.invoke(entity, obj);
				}

			} catch (JSONException e) {
			} catch (NoSuchMethodException e) {
			} catch (IllegalAccessException e) {
			} catch (IllegalArgumentException e) {
			} catch (InvocationTargetException e) {
			}
		}

	}

	/**
	 * Images are cached on disk only, with no memory cache. They are drawn with corners of radius
	 * 20, stretched to the view's size and decoded as RGB_565, which uses 2 bytes per pixel.
	 */
	public static DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(false).cacheOnDisc(true) // 进度只在存盘下载时回报
			.displayer(new RoundedBitmapDisplayer(20))
			.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
			.bitmapConfig(Bitmap.Config.RGB_565).build();

	public static void loadImage(String imgUrl, final ImageView imageView,
			final Handler handler) {

		// The listeners call handler.handleMessage directly, so the messages run on the thread
		// that invokes the listener, not on the Handler's own looper.
		ImageLoader.getInstance().displayImage(imgUrl, imageView, options,
				new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						if (handler != null) {
							Message msg = new Message();
							msg.what = LOAD_PGRESS_START;
							msg.obj = "0";
							handler.handleMessage(msg);
						}
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						switch (failReason.getType()) {
						case IO_ERROR:
							// 下载错误
							break;
						case DECODING_ERROR:
							// 图片无法显示
							break;
						case NETWORK_DENIED:
							// 网络有问题，无法下载
							break;
						case OUT_OF_MEMORY:
							// 图片太大无法显示
							break;
						case UNKNOWN:
							// 未知的错误
							break;
						}
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						imageView.setImageBitmap(loadedImage);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						ImageLoader.getInstance().cancelDisplayTask(imageView);
					}

				}, new ImageLoadingProgressListener() {
					@Override
					public void onProgressUpdate(String imageUri, View view,
							int current, int total) {
						if (handler != null) {

							// Example: 512 of 2048 bytes gives 25.0, formatted with no fraction
							// digits as "25" in the default locale.
							NumberFormat numberFormat = NumberFormat
									.getInstance();
							numberFormat.setMaximumFractionDigits(0);
							String result = numberFormat
									.format((float) current / (float) total
											* 100);

							Message msg = new Message();
							msg.what = LOAD_PGRESS_UPDATE;
							msg.obj = result;
							handler.handleMessage(msg);
						}
					}
				});

	}

	/**
	 * Does the reverse of toEntity. It calls get<Name>() for each declared field and stores the
	 * result under the field name. Fields without such a getter are skipped.
	 */
	public static void entityToMap(HashMap<String, Object> map, Object entity) {
		Class<?> clazz = entity.getClass();
		Field[] fields = clazz.getDeclaredFields();
		for (int i = 0; i < fields.length; i++) {
			try {
				String name = fields[i].getName();
				String methodStr = "get" + firstCharUpperCase(name);
				Method method = clazz.getDeclaredMethod(methodStr);
				Object obj = method.invoke(entity);
				map.put(name, obj);

			} catch (NoSuchMethodException e) {
			} catch (IllegalAccessException e) {
			} catch (IllegalArgumentException e) {
			} catch (InvocationTargetException e) {
			}
		}
	}

	/**
	 * Example: "name" becomes "Name". A null or empty input returns "".
	 */
	public static String firstCharUpperCase(String s) {
		if (s != null && !"".equals(s)) {
			String first = s.substring(0, 1).toUpperCase(Locale.CHINESE);
			String end = s.substring(1);
			return first + end;
		}
		return "";
	}

}
