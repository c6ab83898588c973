/*
 * First-page callback; it fixes the offset at 0, so results are cleared before they are filled.
 */
package com.ch.mhy.activity.search;

/**
 * 第一页结果，同下拉刷新
 */
class ResultResponseListener extends LoadMoreResponseListener {

	ResultResponseListener(ResultActivity activity) {
		super(activity, 0);
	}
}
