/*
 * Robolectric tests that drive a SingleLayoutListView by calling its touch and scroll callbacks
 * directly. They check that a downward drag moves the header into its pull state, and that with
 * default settings reaching the end leaves a visible load-more footer whose tap calls the load
 * listener once.
 */
package com.ch.mhy.pulltorefresh;

import static org.junit.Assert.*;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;

import com.ch.mhy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SingleLayoutListViewTest {

	private final Context ctx = RuntimeEnvironment.getApplication();

	@Test
	public void pullDownWithoutLoadMoreShowsTheHeader() {
		SingleLayoutListView lv = new SingleLayoutListView(ctx);
		lv.setOnRefreshListener(() -> {
		});
		long t = SystemClock.uptimeMillis();
		// A down at y 10 followed by a move to y 60 is a 50-pixel downward drag.
		lv.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		lv.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, 60, 0));
		assertEquals(1, lv.headState);// STATE_PULL
	}

	@Test
	public void withoutAutoLoadTheEndShowsAFooterToTap() {
		SingleLayoutListView lv = new SingleLayoutListView(ctx);
		final int[] loads = { 0 };
		lv.setOnLoadListener(() -> loads[0]++);
		lv.setAdapter(new ArrayAdapter<String>(ctx, android.R.layout.simple_list_item_1, new String[] { "a", "b", "c", "d" }));
		// First visible 0 with 6 visible of 6 total puts the last row on screen. The 6 counts the
		// header, the four rows and the footer, so the footer sits at position 5.
		lv.onScroll(lv, 0, 6, 6);
		lv.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		View foot = lv.getAdapter().getView(5, null, lv);
		assertEquals(View.VISIBLE, foot.getVisibility());
		assertEquals(View.VISIBLE, foot.findViewById(R.id.load_more).getVisibility());
		foot.performClick();
		assertEquals(1, loads[0]);
	}
}
