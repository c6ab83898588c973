/*
 * Robolectric tests for PullToRefreshViewPager and the banner's CBPageAdapter. drag sends a down
 * event, three moves and an up at a fixed height. The first test lays the pager out at 400 by 400.
 * It checks that a pull past the last page reports R and a pull past the first reports L, while
 * short drags and drags during a refresh are ignored. The second test checks that the adapter
 * builds each page from a holder, fills it from position and data, and removes it on destroy.
 */
package com.ch.comm.pulltorefresh;

import static org.junit.Assert.*;

import android.content.Context;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ch.comm.adapter.TabPagerAdapter;
import com.ch.comm.convenientbanner.CBPageAdapter;
import com.ch.comm.convenientbanner.CBViewHolderCreator;
import com.ch.comm.pulltorefresh.base.PullToRefreshBase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PagersTest {

	private final Context ctx = RuntimeEnvironment.getApplication();

	private static void drag(View v, float from, float to) {
		long t = SystemClock.uptimeMillis();
		// Moves go to the start, the midpoint and the end, for example 350, 200, 50, so the pull
		// is spread over several events.
		float[] xs = { from, (from + to) / 2, to };
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, 100, 0));
		for (float x : xs) v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, 100, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, to, 100, 0));
	}

	@Test
	public void pullPastLastPageIsRAndPastFirstIsL() {
		PullToRefreshViewPager p = new PullToRefreshViewPager(ctx, null);
		final List<String> calls = new ArrayList<String>();
		p.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ViewPager>() {
			public void onRefresh(PullToRefreshBase<ViewPager> refreshView) {
				calls.add(refreshView.getDirection());
			}
		});
		ViewPager vp = p.getRefreshableView();
		vp.setAdapter(new TabPagerAdapter(Arrays.<View>asList(new TextView(ctx), new TextView(ctx))));
		p.measure(MeasureSpec.makeMeasureSpec(400, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(400, MeasureSpec.EXACTLY));
		p.layout(0, 0, 400, 400);
		// Passing false skips the scroll animation, so the page becomes current at once.
		vp.setCurrentItem(1, false);
		// A 20 px pull is not enough to report a refresh.
		drag(p, 350, 330); // too short
		assertTrue(calls.isEmpty());
		drag(p, 350, 50);
		drag(p, 350, 50); // still refreshing
		assertEquals("[R]", calls.toString());
		// Ending the refresh lets the next pull be reported again.
		p.onRefreshComplete();
		vp.setCurrentItem(0, false);
		drag(p, 50, 350);
		assertEquals("[R, L]", calls.toString());
	}

	@Test
	public void bannerPagesComeFromHolders() {
		CBPageAdapter<String> adapter = new CBPageAdapter<String>(new CBViewHolderCreator<CBPageAdapter.Holder<String>>() {
			public CBPageAdapter.Holder<String> createHolder() {
				return new CBPageAdapter.Holder<String>() {
					TextView tv;
					public View createView(Context context) { return tv = new TextView(context); }
					// The text is the position followed by the data, so page 1 with "b" reads
					// "1b".
					public void UpdateUI(Context context, int position, String data) { tv.setText(position + data); }
				};
			}
		}, Arrays.asList("a", "b"));
		FrameLayout container = new FrameLayout(ctx);
		Object page = adapter.instantiateItem(container, 1);
		assertEquals("1b", ((TextView) container.getChildAt(0)).getText().toString());
		// The object returned by instantiateItem matches the view it added to the container.
		assertTrue(adapter.isViewFromObject(container.getChildAt(0), page));
		adapter.destroyItem(container, 1, page);
		// destroyItem takes that page's view back out of the container.
		assertEquals(0, container.getChildCount());
	}
}
