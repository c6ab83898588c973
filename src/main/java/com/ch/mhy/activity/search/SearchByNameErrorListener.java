/*
 * Error callback for the name lookup; it logs exactly as its parent does.
 */
package com.ch.mhy.activity.search;

/**
 * 失败只记日志，不打扰输入（同 InsertKeyErrorListener）
 */
class SearchByNameErrorListener extends InsertKeyErrorListener {

	SearchByNameErrorListener(SearchActivity activity) {
		super(activity);
	}
}
