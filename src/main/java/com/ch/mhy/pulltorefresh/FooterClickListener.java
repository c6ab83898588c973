/*
 * Click handler for a list footer: when loading more is allowed and the footer is waiting for a
 * click, it moves the list into the loading state and asks it to load more.
 */
package com.ch.mhy.pulltorefresh;

import android.view.View;

/**
 * 点击列表底部“点击加载更多”时开始加载
 */
public class FooterClickListener implements View.OnClickListener {
	// 与 SingleLayoutListView 的 FOOT_STATE_LOADING / FOOT_STATE_CLICK 相同
	private static final int FOOT_STATE_LOADING = 1;
	private static final int FOOT_STATE_CLICK = 2;
	private SingleLayoutListView listView;

	public FooterClickListener(SingleLayoutListView listView) {
		this.listView = listView;
	}

	@Override
	public void onClick(View v) {
		if (listView.canLoadMore && listView.footState == FOOT_STATE_CLICK) {
			listView.footState = FOOT_STATE_LOADING;
			listView.notifyLoadMore();
		}
	}
}
