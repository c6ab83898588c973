/*
 * Turns a name-lookup reply into the keyword list by reusing searchHistory and historyAdapter,
 * which it shares with SearchActivity and SearchTextWatcher.
 */
package com.ch.mhy.activity.search;

import com.android.volley.Response;
import com.ch.mhy.entity.SearchKeyword;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 名称含输入文字的漫画标题显示在列表里；输入已清空时不显示
 */
class SearchByNameResponseListener implements Response.Listener<JSONObject> {
	private SearchActivity activity;

	SearchByNameResponseListener(SearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(JSONObject response) {
		// A reply can arrive after the user has cleared the box; dropping it keeps the history
		// that SearchTextWatcher restored from being overwritten by stale titles.
		if (activity.searchInput.getText().toString().trim().length() == 0) {
			return;
		}
		try {
			JSONArray array = response.getJSONObject("object")
					.getJSONObject("page").getJSONArray("data");
			// The list is cleared only after object.page.data has parsed; each row's mTitle then
			// becomes one SearchKeyword.
			activity.searchHistory.clear();
			for (int i = 0; i < array.length(); i++) {
				activity.searchHistory.add(new SearchKeyword(array
						.getJSONObject(i).getString("mTitle")));
			}
			activity.historyAdapter.notifyDataSetChanged();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
