/*
 * Opens the detail screen for a tapped search result and passes the comic id as an int extra named
 * mid.
 */
package com.ch.mhy.activity.search;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.ch.mhy.activity.read.ShowDetailActivity;

/**
 * 点一行打开漫画详情；头尾行的 id 为负，忽略
 */
class ResultItemClickListener implements AdapterView.OnItemClickListener {
	private ResultActivity activity;

	ResultItemClickListener(ResultActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The adapter's getItemId returns the position, so a non-negative id is an index into
		// results; for example, id 3 opens results.get(3).
		if (id >= 0) {
			Intent intent = new Intent(activity, ShowDetailActivity.class);
			intent.putExtra("mid", activity.results.get((int) id).getComicId()
					.intValue());
			activity.startActivity(intent);
		}
	}
}
