/*
 * Makes the Enter key in the input act like the search button.
 */
package com.ch.mhy.activity.search;

import android.view.KeyEvent;
import android.view.View;

import com.ch.mhy.R;

/**
 * 回车同搜索按钮
 */
class SearchKeyListener implements View.OnKeyListener {
	private SearchActivity activity;

	SearchKeyListener(SearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Enter is consumed on both key down and key up so the field does not also handle it, but
		// the search runs only once, on key up.
		if (keyCode != KeyEvent.KEYCODE_ENTER) {
			return false;
		}
		if (event.getAction() == KeyEvent.ACTION_UP) {
			activity.onclick(activity.findViewById(R.id.btn_search_go));
		}
		return true;
	}
}
