/*
 * Load-more callback of the result list; it calls loadMoreResults with 1 rather than the 0 that
 * ResultRefreshListener passes.
 */
package com.ch.mhy.activity.search;

import com.ch.mhy.pulltorefresh.SingleLayoutListView;

/**
 * 到底：加载下一页
 */
class ResultLoadListener implements SingleLayoutListView.OnLoadMoreListener {
	private ResultActivity activity;

	ResultLoadListener(ResultActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLoadMore() {
		activity.loadMoreResults(activity.listView, 1);
	}
}
