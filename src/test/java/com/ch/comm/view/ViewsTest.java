/*
 * Exercises the app's custom list views. It covers MyListView and MyGridView measured under a
 * height limit, a touch released over a different item, NoScrollListView laying adapter items out
 * as rows of LinearLayouts, NoScrollListTreeView nesting child items, and ChScrollView's load-more
 * callback. Items supplies fixed 40 px FrameLayouts tagged with their position, so a test can tell
 * which item produced a view.
 */
package com.ch.comm.view;

import static org.junit.Assert.*;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.ch.comm.adapter.BaseTreeAdapter;
import com.ch.comm.entity.BaseTreeEntity;
import com.ch.comm.view.scroll.ChScrollView;
import com.ch.comm.view.scroll.NoScrollListTreeView;
import com.ch.comm.view.scroll.NoScrollListView;
import com.ch.comm.view.scroll.listener.OnLoadMoreDataListener;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ViewsTest {

	private final Context ctx = RuntimeEnvironment.getApplication();

	/** items are FrameLayouts 40px high, tagged with their position */
	private class Items extends BaseTreeAdapter {
		/**
		 * Tests append to this list directly before calling notifyDataChange, so new items reach
		 * the adapter without a setter.
		 */
		List<Object> items = new ArrayList<Object>();

		Items(int n) { for (int i = 0; i < n; i++) items.add(i); }
		public void setDataList(ArrayList<Object> list) { items = list; }
		public int getCount() { return items.size(); }
		public Object getItem(int position) { return items.get(position); }
		public long getItemId(int position) { return position; }
		public View getView(int position, View convertView, ViewGroup parent) {
			FrameLayout v = new FrameLayout(ctx);
			v.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 40));
			v.setTag(position);
			v.addView(new TextView(ctx));
			return v;
		}
	}

	/**
	 * The AT_MOST limit of 50 is far below the content height, so a result above 50 shows that the
	 * view ignores the limit and measures every row.
	 */
	private int measuredHeight(AbsListView v, ListAdapter adapter) {
		v.setLayoutParams(new ViewGroup.LayoutParams(200, ViewGroup.LayoutParams.WRAP_CONTENT));
		if (v instanceof MyListView) ((MyListView) v).setAdapter(adapter);
		else ((MyGridView) v).setAdapter(adapter);
		v.measure(MeasureSpec.makeMeasureSpec(200, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(50, MeasureSpec.AT_MOST));
		return v.getMeasuredHeight();
	}

	@Test
	public void listAndGridMeasureWholeContent() {
		MyListView list = new MyListView(ctx);
		list.setDividerHeight(0);
		// Five 40 px rows with no divider give 200.
		assertEquals(5 * 40, measuredHeight(list, new Items(5)));
		MyGridView grid = new MyGridView(ctx);
		grid.setNumColumns(2);
		// Five items in two columns make three rows, 3 × 40 = 120.
		assertEquals(3 * 40, measuredHeight(grid, new Items(5)));
	}

	/** a press released over another item is cancelled: the pressed item lets go */
	@Test
	public void releaseOverAnotherItemUnpressesTheFirst() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		MyGridView grid = new MyGridView(a);
		grid.setNumColumns(2);
		for (AbsListView v : new AbsListView[] { grid, new MyListView(a) }) {
			v.setAdapter(new Items(4));
			a.setContentView(v, new ViewGroup.LayoutParams(200, 200));
			// Idling the main looper lets the layout pass create the children before the touch
			// arrives.
			shadowOf(Looper.getMainLooper()).idle();
			long t = SystemClock.uptimeMillis();
			v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
			// Holding 300 ms past the down event gives the first child time to enter the pressed
			// state.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
			assertTrue(v.getChildAt(0).isPressed());
			// the grid's second item is beside the first, the list's below it
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, v == grid ? 150 : 20, v == grid ? 20 : 60, 0));
			assertFalse(v.getChildAt(0).isPressed());
		}
	}

	@Test
	public void noScrollListLaysRowsAndAppendsOnlyNew() {
		NoScrollListView v = new NoScrollListView(ctx);
		Items items = new Items(5);
		v.setAdapter(items);
		v.setColumns(2);
		// Five items in two columns make rows of 2, 2 and 1.
		v.notifyDataChange();
		assertEquals(3, v.getChildCount());
		assertEquals(1, ((LinearLayout) v.getChildAt(2)).getChildCount());
		items.items.add(5);
		items.items.add(6);
		// The new items 5 and 6 go into a fresh fourth row rather than filling the one-item third
		// row, so the existing rows are left as they were.
		v.notifyDataChange();
		assertEquals(4, v.getChildCount());
		LinearLayout last = (LinearLayout) v.getChildAt(3);
		assertEquals(5, last.getChildAt(0).getTag());
		assertEquals(6, last.getChildAt(1).getTag());
	}

	@Test
	public void treeNestsChildren() {
		NoScrollListTreeView v = new NoScrollListTreeView(ctx);
		final Items top = new Items(0);
		// Only the first entity has children; the second has none.
		BaseTreeEntity withKids = new BaseTreeEntity() {{ children = new ArrayList<Object>(); children.add("x"); children.add("y"); }};
		top.items.add(withKids);
		top.items.add(new BaseTreeEntity());
		v.setAdapter(top);
		v.setSubAdapter(new Items(0));
		v.notifyDataChange();
		assertEquals(2, v.getChildCount());
		ViewGroup first = (ViewGroup) v.getChildAt(0);
		assertEquals(3, first.getChildCount()); // its own text + two children
		ViewGroup lastKid = (ViewGroup) first.getChildAt(2);
		// The test expects the first child's leading view to stay visible and the last child's to
		// be gone.
		assertEquals(View.VISIBLE, ((ViewGroup) first.getChildAt(1)).getChildAt(0).getVisibility());
		assertEquals(View.GONE, lastKid.getChildAt(0).getVisibility());
		// An entity without children yields a group holding its own view only.
		assertEquals(1, ((ViewGroup) v.getChildAt(1)).getChildCount());
	}

	@Test
	public void scrollLoadsOnceAtBottomUntilCanQry() {
		ChScrollView sv = new ChScrollView(ctx);
		View content = new View(ctx);
		// 1000 px of content in a 100 px viewport makes 900 the bottom scroll position.
		content.setMinimumHeight(1000);
		sv.addView(content);
		final int[] loads = { 0 };
		sv.onLoadMoreData(new OnLoadMoreDataListener() {
			public void loadMoreData() { loads[0]++; }
		});
		sv.measure(MeasureSpec.makeMeasureSpec(100, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(100, MeasureSpec.EXACTLY));
		sv.layout(0, 0, 100, 100);
		sv.scrollTo(0, 500);
		// Halfway down fires nothing.
		assertEquals(0, loads[0]);
		sv.scrollTo(0, 900);
		sv.scrollTo(0, 850);
		sv.scrollTo(0, 900);
		// Leaving the bottom and coming back does not fire again: there is one load per arrival
		// until canQry is called.
		assertEquals(1, loads[0]);
		sv.canQry();
		sv.scrollTo(0, 850);
		sv.scrollTo(0, 900);
		// After canQry the next return to the bottom fires the second load.
		assertEquals(2, loads[0]);
	}
}
