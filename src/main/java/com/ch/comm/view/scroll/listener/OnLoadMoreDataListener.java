package com.ch.comm.view.scroll.listener;

/**
 * 滑动加载监听器
 * 
 * 
 */
public interface OnLoadMoreDataListener {
	/**
	 * 加载更多数据
	 */
	public void loadMoreData();
}
