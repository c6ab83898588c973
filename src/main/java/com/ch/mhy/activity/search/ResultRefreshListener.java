/*
 * Pull-to-refresh callback; it passes 0 to loadMoreResults, the offset value that
 * LoadMoreResponseListener treats as replacing the list.
 */
package com.ch.mhy.activity.search;

import com.ch.mhy.pulltorefresh.SingleLayoutListView;

/**
 * 下拉刷新：从第一页重新加载
 */
class ResultRefreshListener implements SingleLayoutListView.OnRefreshListener {
	private ResultActivity activity;

	ResultRefreshListener(ResultActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh() {
		activity.loadMoreResults(activity.listView, 0);
	}
}
