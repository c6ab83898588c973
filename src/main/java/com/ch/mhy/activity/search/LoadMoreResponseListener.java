/*
 * Success callback for one page of search results: it parses object.page.data into ComicInfo
 * entries, writes them into the activity's shared results list, notifies the adapter, and then
 * tells the handler which list gesture has finished.
 */
package com.ch.mhy.activity.search;

import com.android.volley.Response;
import com.ch.comm.resquest.RequestDataUtil;
import com.ch.mhy.entity.ComicInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一页搜索结果：indexOffset 为 0（刷新）时替换列表，否则接在后面
 */
class LoadMoreResponseListener implements Response.Listener<JSONObject> {
	private ResultActivity activity;
	private int indexOffset;

	LoadMoreResponseListener(ResultActivity activity, int indexOffset) {
		this.activity = activity;
		this.indexOffset = indexOffset;
	}

	@Override
	public void onResponse(JSONObject response) {
		try {
			JSONArray array = response.getJSONObject("object")
					.getJSONObject("page").getJSONArray("data");
			// The clear happens only after the whole path has parsed, so a malformed reply throws
			// first and leaves the old list intact.
			if (indexOffset == 0) {
				activity.results.clear();
			}
			for (int i = 0; i < array.length(); i++) {
				ComicInfo info = new ComicInfo();
				// Each JSON row is copied into a fresh ComicInfo, so entries never share state.
				RequestDataUtil.toEntity(array.getJSONObject(i), info);
				activity.results.add(info);
			}
			activity.adapter.notifyDataSetChanged();
			activity.updateHasMore(array);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// This is sent outside the try, so the spinner stops even when parsing fails; offset 0
		// ends a refresh and any other value ends a load-more.
		activity.loadHandler.sendEmptyMessage(indexOffset == 0 ? ResultHandler.REFRESH_DONE
				: ResultHandler.LOAD_DONE);
	}
}
