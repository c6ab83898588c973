/*
 * Robolectric tests drive the search tab of MainActivity, SearchActivity, ResultActivity and
 * PersonReturn against a ComicServer that each test starts in setUp and stops in tearDown. The
 * helpers read the latest toast, take the next started activity intent, and call the server's
 * search endpoints over plain HTTP. That lets a test seed keyword counts or read them without
 * going through the UI. Every load that arrives asynchronously from the server is awaited with
 * TestServer.waitFor, which polls a condition.
 */
package com.ch.mhy.activity.search;

import static com.ch.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ch.MhyApplication;
import com.ch.TestServer;
import com.ch.comm.util.TelPhoneInfo;
import com.ch.mhy.MainActivity;
import com.ch.mhy.R;
import com.ch.mhy.activity.my.PersonReturn;
import com.ch.mhy.activity.read.ShowDetailActivity;
import com.ch.mhy.entity.SearchKeyword;
import com.ch.mhy.pulltorefresh.SingleLayoutListView;
import com.ch.server.ComicServer;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = MhyApplication.class)
public class SearchTest {

	private ComicServer server;

	@Before
	public void setUp() {
		server = TestServer.start();
		// searchHistory is static application state that outlives an activity, so it is cleared
		// before each test; the size and index checks on the history would otherwise depend on
		// which tests ran before.
		MhyApplication.searchHistory.clear();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** text of the latest toast (SysUtil's toasts carry it in their own view) */
	private static String toast() {
		// Toasts shown with a custom view keep their text in toast_text, while plain toasts only
		// expose the shadow's recorded text, so both kinds are read through this one helper.
		Toast t = ShadowToast.getLatestToast();
		return t.getView() == null ? ShadowToast.getTextOfLatestToast()
				: ((TextView) t.getView().findViewById(R.id.toast_text)).getText().toString();
	}

	private static Intent next(Activity a) {
		// getNextStartedActivity consumes the intent it returns, so consecutive calls yield
		// successive launches and null once none is left; the empty-search test relies on that
		// null.
		return shadowOf(a).getNextStartedActivity();
	}

	/** posts to the server's search path as the app does */
	private JSONObject post(String path, String object) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl()
				+ "/manhuaapp/remoting/search/" + path).openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			// The keyword goes into the "object" field of a fixed page request, currentPage 1 and
			// pageSize 50, so hotKeyCount only ever sees the first 50 keys.
			out.write(("{\"pageSize\":50,\"currentPage\":1,\"object\":\"" + object + "\"}").getBytes("UTF-8"));
		}
		// The "\\A" delimiter matches only at the start of input, so next() returns the whole
		// response body as one token.
		return new JSONObject(new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next());
	}

	/** the hot keys as the server counts them */
	private int hotKeyCount(String key) throws Exception {
		// Rows are read from object.page.data of the key list response and matched on searchKey.
		JSONArray rows = post("queryKeyListPage", "").getJSONObject("object").getJSONObject("page").getJSONArray("data");
		for (int i = 0; i < rows.length(); i++) {
			if (rows.getJSONObject(i).getString("searchKey").equals(key)) {
				return rows.getJSONObject(i).getInt("count");
			}
		}
		// A key the server has not counted yet reads as 0, so a first search of a new key expects
		// 0 to become 1.
		return 0;
	}

	@Test
	public void searchTabShowsGuessAndHotKeysAndOpensScreens() throws Exception {
		// setup() takes the activity through create, start and resume, so its views exist and its
		// first requests are sent.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		LinearLayout tabs = (LinearLayout) main.findViewById(android.R.id.tabs);
		tabs.getChildAt(2).performClick();
		// Idling the main looper runs the work posted by the tab click before the grids are looked
		// up.
		shadowOf(main.getMainLooper()).idle();
		final GridView like = (GridView) main.findViewById(R.id.gv_like);
		final GridView key = (GridView) main.findViewById(R.id.gv_key);
		// Both grids are filled from separate server responses, so the test waits until each
		// adapter holds 4 items.
		waitFor(() -> like.getAdapter().getCount() == 4 && key.getAdapter().getCount() == 4);
		// 猜你喜欢按评分，热词按次数
		JSONObject best = (JSONObject) like.getAdapter().getItem(0);
		assertEquals("猫咪食堂", best.getString("mTitle"));
		assertEquals("猫咪", ((JSONObject) key.getAdapter().getItem(0)).getString("searchKey"));

		like.performItemClick(null, 0, 0);
		Intent detail = next(main);
		assertEquals(ShowDetailActivity.class.getName(), detail.getComponent().getClassName());
		// The detail screen gets the comic's bigbookId under the extra "mid".
		assertEquals(best.getInt("bigbookId"), detail.getIntExtra("mid", -1));

		// A hot key opens ResultActivity with the keyword under "name", and that activity shows it
		// as its title.
		key.performItemClick(null, 1, 1);
		Intent result = next(main);
		assertEquals(ResultActivity.class.getName(), result.getComponent().getClassName());
		assertEquals("星海", result.getStringExtra("name"));
		ResultActivity ra = Robolectric.buildActivity(ResultActivity.class, result).setup().get();
		assertEquals("星海", ((TextView) ra.findViewById(R.id.tv_searchresutl_title)).getText().toString());

		main.findViewById(R.id.ll_search).performClick();
		assertEquals(SearchActivity.class.getName(), next(main).getComponent().getClassName());

		// 少年 searched most: the tab shown again fetches its hot keys again
		for (int i = 0; i < 16; i++) {
			post("insertKey", "少年");
		}
		tabs.getChildAt(0).performClick();
		shadowOf(main.getMainLooper()).idle();
		tabs.getChildAt(2).performClick();
		// optString returns an empty string rather than throwing when the first item has no
		// searchKey during the reload.
		waitFor(() -> "少年".equals(((JSONObject) key.getAdapter().getItem(0)).optString("searchKey")));
	}

	@Test
	public void typingListsTitlesAndSearchRecordsKeyword() throws Exception {
		final SearchActivity sa = Robolectric.buildActivity(SearchActivity.class).setup().get();
		EditText input = (EditText) sa.findViewById(R.id.et_search_key);
		View clear = sa.findViewById(R.id.iv_searchcanser);
		final ListView list = (ListView) sa.findViewById(R.id.lv_keylist);
		// The clear button stays hidden while the input is empty.
		assertEquals(View.GONE, clear.getVisibility());

		// Setting text fires the input's watcher: the clear button appears and the server's title
		// matches fill the list, where "食" matches only 猫咪食堂.
		input.setText("食");
		assertEquals(View.VISIBLE, clear.getVisibility());
		waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals("猫咪食堂", ((SearchKeyword) list.getAdapter().getItem(0)).getKeyword());
		sa.onclick(clear);
		assertEquals("", input.getText().toString());
		assertEquals(View.GONE, clear.getVisibility());

		// The count is taken before the search because the server may already hold 机甲, so the
		// check is relative: before + 1.
		int before = hotKeyCount("机甲");
		input.setText("机甲");
		// The go button passes the keyword under "key", puts it at the head of searchHistory at
		// once, and raises the server count asynchronously.
		sa.onclick(sa.findViewById(R.id.btn_search_go));
		Intent result = next(sa);
		assertEquals(ResultActivity.class.getName(), result.getComponent().getClassName());
		assertEquals("机甲", result.getStringExtra("key"));
		assertEquals("机甲", MhyApplication.searchHistory.get(0).getKeyword());
		waitFor(() -> {
			try {
				return hotKeyCount("机甲") == before + 1;
			} catch (Exception e) {
				return false;
			}
		});

		// 回车同搜索按钮；点列表中的一项搜索它
		input.setText("星海");
		// Both the down and the up event are sent so the input sees a complete Enter press.
		input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		assertEquals("星海", next(sa).getStringExtra("key"));
		// Typing 星海 lists 星海旅人 as the only suggestion; clicking that row searches the full title
		// and records it at the head of the history.
		waitFor(() -> list.getAdapter().getCount() == 1
				&& "星海旅人".equals(((SearchKeyword) list.getAdapter().getItem(0)).getKeyword()));
		list.performItemClick(null, 0, 0);
		assertEquals("星海旅人", next(sa).getStringExtra("key"));
		assertEquals("星海旅人", MhyApplication.searchHistory.get(0).getKeyword());
	}

	@Test
	public void historyRulesEmptyInputAndEdit() {
		SearchActivity sa = Robolectric.buildActivity(SearchActivity.class).setup().get();
		EditText input = (EditText) sa.findViewById(R.id.et_search_key);
		View go = sa.findViewById(R.id.btn_search_go);
		// With empty input, go only shows a toast and starts nothing.
		sa.onclick(go);
		assertEquals("请输入搜索关键字", toast());
		assertNull(next(sa));

		// Twelve searches k0..k11 leave the ten newest, k11 at index 0 down to k2; k5 sits at
		// index 6, and searching it again neither adds a duplicate nor moves it to the front, so
		// size and positions stay the same.
		for (int i = 0; i < 12; i++) {
			input.setText("k" + i);
			sa.onclick(go);
		}
		input.setText("k5");
		sa.onclick(go);
		assertEquals(10, MhyApplication.searchHistory.size());
		assertEquals("k11", MhyApplication.searchHistory.get(0).getKeyword());
		assertEquals("k5", MhyApplication.searchHistory.get(6).getKeyword());

		// 再次打开时显示历史；编辑按钮清空
		SearchActivity again = Robolectric.buildActivity(SearchActivity.class).setup().get();
		ListView list = (ListView) again.findViewById(R.id.lv_keylist);
		assertEquals(10, list.getAdapter().getCount());
		again.onclick(again.findViewById(R.id.btn_search_edit));
		assertEquals(0, list.getAdapter().getCount());
		assertTrue(MhyApplication.searchHistory.isEmpty());
	}

	@Test
	public void resultsPageRefreshMoreAndOpenDetail() {
		Intent in = new Intent(RuntimeEnvironment.getApplication(), ResultActivity.class);
		in.putExtra("key", "冒险旅程故事集");
		ResultActivity ra = Robolectric.buildActivity(ResultActivity.class, in).setup().get();
		// The seven-character key 冒险旅程故事集 is shown as its first six characters.
		assertEquals("冒险旅程故事", ((TextView) ra.findViewById(R.id.tv_searchresutl_title)).getText().toString());

		ra = Robolectric.buildActivity(ResultActivity.class, in.putExtra("key", "冒险")).setup().get();
		final SingleLayoutListView lv = (SingleLayoutListView) ra.findViewById(R.id.mListView);
		final ListAdapter ad = lv.getAdapter();
		// 头部一行 + 两部冒险漫画 + 尾部一行
		waitFor(() -> ad.getCount() == 4);
		// 下拉刷新重新取第一页
		ra.results.clear();
		ra.adapter.notifyDataSetChanged();
		lv.triggerRefresh();
		waitFor(() -> ad.getCount() == 4);

		// 到底加载第二页（空页），之后再到底显示"没有更多了"，已有的行不变
		TextView more = (TextView) ad.getView(3, null, lv).findViewById(R.id.load_more);
		// onScroll with first 0, visible 4 and total 4 reports that the last row is on screen, and
		// the idle state then requests page 2; the wait fires idle again on each poll until the
		// empty page turns the footer into "没有更多了".
		lv.onScroll(lv, 0, 4, 4);
		lv.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitFor(() -> {
			lv.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
			return "没有更多了".equals(more.getText().toString());
		});
		assertEquals(4, ad.getCount());

		// Position 1 is the first comic after the header row, so it maps to results.get(0), whose
		// comicId goes out as "mid".
		lv.performItemClick(null, 1, ad.getItemId(1));
		Intent detail = next(ra);
		assertEquals(ShowDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(ra.results.get(0).getComicId().intValue(), detail.getIntExtra("mid", -1));

		ra.onclick(ra.findViewById(R.id.tv_return));
		// The return button opens the PersonReturn feedback screen.
		assertEquals(PersonReturn.class.getName(), next(ra).getComponent().getClassName());
	}

	@Test
	public void resultsWithoutNetworkOnlyToast() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the result screen shows only the no-network toast and never fills
		// results.
		shadowOf(cm).setActiveNetworkInfo(null);
		Intent in = new Intent(RuntimeEnvironment.getApplication(), ResultActivity.class).putExtra("key", "冒险");
		ResultActivity ra = Robolectric.buildActivity(ResultActivity.class, in).setup().get();
		assertEquals("没联网...", toast());
		assertEquals(0, ra.results.size());
	}

	@Test
	public void feedbackRefusesEmptyAndPostsContent() {
		PersonReturn pr = Robolectric.buildActivity(PersonReturn.class).setup().get();
		View commit = pr.findViewById(R.id.btn_commit);
		// An empty feedback only shows a toast and leaves the screen open.
		pr.onclick(commit);
		assertEquals("请填写反馈内容", toast());
		assertFalse(pr.isFinishing());

		((EditText) pr.findViewById(R.id.et_content)).setText("希望多更新");
		((EditText) pr.findViewById(R.id.et_link)).setText("qq 123");
		// With content filled in, commit sends the feedback and finishes the activity; the
		// server's stored record holds content, link and the device id from TelPhoneInfo.
		pr.onclick(commit);
		waitFor(() -> pr.isFinishing());
		JSONObject fb = server.stored("feedback").get(0);
		assertEquals("希望多更新", fb.optString("content"));
		assertEquals("qq 123", fb.optString("link"));
		assertEquals(TelPhoneInfo.getDeviceId(), fb.optString("deviceId"));
	}
}
