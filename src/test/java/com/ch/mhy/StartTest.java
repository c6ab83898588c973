/*
 * Drives a first start as a user sees it. The guide's button, pressed on the last pager page,
 * starts MainActivity, and the test builds that activity from the intent the guide started. Each
 * of MainActivity's four tabs is then clicked twice and checked for its label, its fragment's
 * content and its selected state. A ComicServer from TestServer.startApp is started before each
 * test and stopped after it, so every run has its own server.
 */
package com.ch.mhy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.ch.TestServer;
import com.ch.server.ComicServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** the app starts as a person starts it, with the manifest's application */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	private ComicServer server;

	@Before
	public void setUp() {
		server = TestServer.startApp();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void guideThenMainWithItsFourTabs() {
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
		ViewPager pager = (ViewPager) guide.findViewById(R.id.guid_viewpager);
		// Moves to the last guide page before guideBtn is clicked, since that page is where the
		// click is expected to start MainActivity.
		pager.setCurrentItem(pager.getAdapter().getCount() - 1);
		guide.findViewById(R.id.guideBtn).performClick();
		Intent next = shadowOf(guide).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

		// MainActivity is built from the guide's own intent, so it starts with whatever extras the
		// guide put on it.
		final MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		final ViewGroup tabs = (ViewGroup) main.findViewById(android.R.id.tabs);
		String[] names = { "首页", "书架", "搜索", "我的" };
		// what each tab shows: the server's home topics and comics, the bookshelf, the guessed comics, the entries
		String[][] shown = { { "编辑推荐", "星海旅人" }, { "阅读记录(0)", "我的收藏" }, { "猜你喜欢", "猫咪食堂" }, { "系统消息", "设置" } };
		assertEquals(4, tabs.getChildCount());
		// each tab, then each again after it was left: a tab shown again shows its content again
		for (int i = 0; i < 8; i++) {
			// i runs from 0 to 7, and i % 4 gives 0, 1, 2, 3, 0, 1, 2, 3, so the second pass comes
			// back to each tab after the other three were shown.
			final int tab = i % 4;
			assertTrue(AppStart.text(tabs.getChildAt(tab)).contains(names[tab]));
			tabs.getChildAt(tab).performClick();
			final String[] want = shown[tab];
			TestServer.waitFor(() -> {
				// The fragment is looked up by tag "tab" plus the index, for example "tab2" for
				// the third tab. Its text is read again on every poll because the content may
				// arrive from the server after the click.
				String all = AppStart.text(main.getSupportFragmentManager().findFragmentByTag("tab" + tab).getView());
				return all.contains(want[0]) && all.contains(want[1]);
			});
			assertTrue(tabs.getChildAt(tab).isSelected());
		}
	}
}
