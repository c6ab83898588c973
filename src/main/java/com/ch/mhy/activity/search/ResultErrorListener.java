/*
 * Error callback for the first results page; it behaves exactly like LoadMoreErrorListener.
 */
package com.ch.mhy.activity.search;

/**
 * 第一页失败，同加载更多失败
 */
class ResultErrorListener extends LoadMoreErrorListener {

	ResultErrorListener(ResultActivity activity) {
		super(activity);
	}
}
