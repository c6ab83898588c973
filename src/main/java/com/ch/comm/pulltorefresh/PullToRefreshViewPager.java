/*
 * Puts a ViewPager inside PullToRefreshBase, so a pull can start only at either end of the pager.
 */
package com.ch.comm.pulltorefresh;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import com.ch.comm.pulltorefresh.base.PullToRefreshBase;

/**
 * 可横向拉动刷新的ViewPager
 */
public class PullToRefreshViewPager extends PullToRefreshBase<ViewPager> {

	public PullToRefreshViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ViewPager createRefreshableView(Context context, AttributeSet attrs) {
		return new ViewPager(context);
	}

	@Override
	protected boolean isReadyForPullStart() {
		// Ready only on the first page; with no adapter, no pull starts.
		return getRefreshableView().getAdapter() != null && getRefreshableView().getCurrentItem() == 0;
	}

	@Override
	protected boolean isReadyForPullEnd() {
		PagerAdapter adapter = getRefreshableView().getAdapter();
		// Ready only on the last page, e.g. item 4 of 5 pages. With an empty adapter getCount()-1
		// is -1, so this never matches.
		return adapter != null && getRefreshableView().getCurrentItem() == adapter.getCount() - 1;
	}
}
