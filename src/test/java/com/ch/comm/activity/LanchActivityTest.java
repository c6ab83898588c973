/*
 * Robolectric tests for LanchActivity's tab bar and notification routing. Before each test, the
 * static InitConfig lists are saved and replaced with two tabs backed by stub fragments, plus two
 * notification types. They are restored afterwards, so other tests see the application's own
 * setup. The first test checks that switching tabs detaches and reattaches fragments instead of
 * recreating them. The second checks that a notification starts the activity mapped to its msgType
 * and passes msgId along. A type mapped to LanchActivity, or no type at all, starts nothing.
 */
package com.ch.comm.activity;

import static org.junit.Assert.*;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ch.comm.R;
import com.ch.comm.util.InitConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LanchActivityTest {

	/**
	 * Minimal fragment whose view is a bare TextView, so the tab content needs no layout file.
	 */
	public static class One extends Fragment {
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			return new TextView(inflater.getContext());
		}
	}

	/**
	 * A separate class so that instanceof can tell the two tabs' fragments apart.
	 */
	public static class Two extends One {
	}

	// the application may have filled InitConfig: keep its lists aside
	private List<Class> fragments;
	private List<String> texts;
	private List<Integer> images;
	/**
	 * Copy of NotifierActivitis, which maps a msgType string to the activity class it opens.
	 */
	private HashMap<String, Class<?>> notifiers;

	@Before
	public void tabs() {
		fragments = new ArrayList<Class>(InitConfig.mFragmentArray);
		texts = new ArrayList<String>(InitConfig.mTextArray);
		images = new ArrayList<Integer>(InitConfig.mImageArray);
		notifiers = new HashMap<String, Class<?>>(InitConfig.NotifierActivitis);
		InitConfig.mFragmentArray.clear();
		InitConfig.mTextArray.clear();
		InitConfig.mImageArray.clear();
		InitConfig.mFragmentArray.add(One.class);
		InitConfig.mFragmentArray.add(Two.class);
		InitConfig.mTextArray.add("首页");
		InitConfig.mTextArray.add("我的");
		InitConfig.mImageArray.add(R.drawable.load_err_log);
		InitConfig.mImageArray.add(R.drawable.load_err_log);
		// One type that must be started, and one naming the launcher itself, which popuActivity is
		// expected to skip.
		InitConfig.NotifierActivitis.put("T_OTHER", Activity.class);
		InitConfig.NotifierActivitis.put("T_SELF", LanchActivity.class);
	}

	@After
	public void restore() {
		InitConfig.mFragmentArray.clear();
		InitConfig.mFragmentArray.addAll(fragments);
		InitConfig.mTextArray.clear();
		InitConfig.mTextArray.addAll(texts);
		InitConfig.mImageArray.clear();
		InitConfig.mImageArray.addAll(images);
		InitConfig.NotifierActivitis.clear();
		InitConfig.NotifierActivitis.putAll(notifiers);
	}

	@Test
	public void tapShowsItsFragmentCreatedOnce() {
		// setup() runs create through resume, so the tab bar and the first fragment exist when it
		// returns.
		LanchActivity a = Robolectric.buildActivity(LanchActivity.class).setup().get();
		LinearLayout bar = (LinearLayout) a.findViewById(android.R.id.tabs);
		assertEquals(2, bar.getChildCount());
		assertEquals("我的", ((TextView) bar.getChildAt(1).findViewById(R.id.textview)).getText().toString());
		Fragment one = a.getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
		// The first tab is shown and selected without any click.
		assertTrue(one instanceof One && bar.getChildAt(0).isSelected());
		bar.getChildAt(1).performClick();
		// The click's fragment transaction is posted to the main looper, so the looper must be
		// idled before the fragment manager reflects it.
		shadowOf(getMainLooper()).idle();
		Fragment two = a.getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
		assertTrue(two instanceof Two && two.isAdded() && one.isDetached());
		assertTrue(bar.getChildAt(1).isSelected() && !bar.getChildAt(0).isSelected());
		bar.getChildAt(0).performClick();
		shadowOf(getMainLooper()).idle();
		// as a tab host: the tab left is detached, the one shown attached again (not created anew)
		assertTrue(!one.isDetached() && two.isDetached());
		assertSame(one, a.getSupportFragmentManager().findFragmentById(R.id.realtabcontent));
		// Only one view is left in the container, because the detached fragment's view was
		// removed.
		assertEquals(1, ((ViewGroup) a.findViewById(R.id.realtabcontent)).getChildCount());
	}

	@Test
	public void notificationOpensItsActivityUnlessItIsThisOne() {
		Intent in = new Intent().putExtra("msgType", "T_OTHER").putExtra("msgId", "7");
		LanchActivity a = Robolectric.buildActivity(LanchActivity.class, in).setup().get();
		Intent next = shadowOf(a).getNextStartedActivity();
		// The extras of the launching intent are carried into the started activity.
		assertEquals(Activity.class.getName(), next.getComponent().getClassName());
		assertEquals("7", next.getStringExtra("msgId"));
		// getNextStartedActivity already took the earlier start off the queue, so the null below
		// proves these two calls started nothing.
		a.popuActivity(new Intent().putExtra("msgType", "T_SELF"));
		a.popuActivity(new Intent());
		assertNull(shadowOf(a).getNextStartedActivity());
	}
}
