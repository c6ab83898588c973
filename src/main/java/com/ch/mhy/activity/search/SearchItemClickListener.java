/*
 * Tapping an entry in the keyword list records its position, copies its keyword into the input
 * box, and runs the same handler as the search button.
 */
package com.ch.mhy.activity.search;

import android.view.View;
import android.widget.AdapterView;

import com.ch.mhy.R;

/**
 * 点列表中的一项：填入输入框并搜索
 */
class SearchItemClickListener implements AdapterView.OnItemClickListener {
	private SearchActivity activity;

	SearchItemClickListener(SearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		activity.selectedIndex = position;
		// setText fires SearchTextWatcher at once, so a name lookup may start before the search
		// handler runs.
		activity.searchInput.setText(activity.searchHistory.get(position)
				.getKeyword());
		activity.onclick(activity.findViewById(R.id.btn_search_go));
	}
}
