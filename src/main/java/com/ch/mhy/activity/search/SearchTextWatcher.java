/*
 * Keeps the search screen in step with the input text: the clear button shows whenever any
 * character is present, and the list switches between name-lookup titles and the stored history.
 */
package com.ch.mhy.activity.search;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.ch.MhyApplication;

/**
 * 输入时显示清除按钮并按名称查找；清空后列表回到搜索历史
 */
class SearchTextWatcher implements TextWatcher {
	private SearchActivity activity;

	SearchTextWatcher(SearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (s.length() > 0) {
			activity.clearButton.setVisibility(View.VISIBLE);
		} else {
			activity.clearButton.setVisibility(View.GONE);
		}
		// Whitespace-only text still shows the clear button, because the raw length is checked
		// above, but it counts as empty here; for example, "  " restores history instead of
		// sending a query.
		if (s.toString().trim().length() > 0) {
			activity.searchByName(s.toString());
		} else {
			activity.searchHistory.clear();
			// addAll copies the entries into the shown list, so a later clear of that list leaves
			// MhyApplication.searchHistory unchanged.
			activity.searchHistory.addAll(MhyApplication.searchHistory);
			activity.historyAdapter.notifyDataSetChanged();
		}
	}
}
