/*
 * Robolectric tests of MainActivity's home pager against the app's server data from
 * TestServer.startApp. They cover the recommend page's banners and topics, the recent and ranking
 * lists, the category grid, album results, and the APK download service. The page and rows helpers
 * pick a pager page and count list rows. setUp builds MainActivity, then drops its first started
 * activity and every started service. After that, getNextStartedActivity and getNextStartedService
 * return only launches made by the test's own clicks.
 */
package com.ch.mhy.fragment;

import static com.ch.mhy.ShellTest.page;
import static com.ch.mhy.ShellTest.rows;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ch.MhyApplication;
import com.ch.TestServer;
import com.ch.comm.cache.NetInfoCache;
import com.ch.mhy.MainActivity;
import com.ch.mhy.R;
import com.ch.mhy.activity.album.ResultAlbumActivity;
import com.ch.mhy.activity.read.H5Activity;
import com.ch.mhy.activity.read.ShowDetailActivity;
import com.ch.mhy.activity.search.ResultActivity;
import com.ch.mhy.adapter.HomeTopicAdatper;
import com.ch.mhy.entity.ComicInfo;
import com.ch.mhy.pulltorefresh.SingleLayoutListView;
import com.ch.mhy.service.DownAPKService;
import com.ch.server.ComicServer;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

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

/** recommend page, recent updates, ranking, album results, home tabs */
@RunWith(RobolectricTestRunner.class)
@Config(application = MhyApplication.class)
public class HomeTest {

	private ComicServer server;
	private MainActivity m;

	@Before
	public void setUp() {
		server = TestServer.startApp();
		NetInfoCache.setNetInfo("wifi", 5);
		m = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(m).getNextStartedActivity();
		// getNextStartedService consumes one intent per call, so the empty loop drains them all.
		while (shadowOf(m).getNextStartedService() != null) {
			// 丢掉 MainActivity 绑定的下载服务
		}
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** clicks v and returns the activity it opened */
	private Intent open(View v) {
		v.performClick();
		return shadowOf(m).getNextStartedActivity();
	}

	private static String cls(Intent i) {
		return i.getComponent().getClassName();
	}

	/** the child view at position of the list or grid inside a topic view */
	private static View child(View topic, int listId, int position) {
		// Finds the list or grid by id inside the topic view and builds the child at that
		// position, with the topic as parent.
		Adapter a = ((AdapterView<?>) topic.findViewById(listId)).getAdapter();
		return a.getView(position, null, (ViewGroup) topic);
	}

	@Test
	public void recommendBannersAndTopics() throws Exception {
		View rec = page(m, R.id.vp_mall, 0);
		final ViewPager banner = (ViewPager) rec.findViewById(R.id.convenientBanner);
		final AdapterView<?> topics = (AdapterView<?>) rec.findViewById(R.id.lv_main_topic);
		// The recommend page is ready once the banner holds 3 pages and the topic list 5 entries.
		TestServer.waitFor(() -> banner.getAdapter().getCount() == 3 && topics.getAdapter().getCount() == 5);

		// 轮播：COMIC 打开详情，ALBUM 打开专辑，H5 打开网页
		String[] want = { ShowDetailActivity.class.getName(), ResultAlbumActivity.class.getName(), H5Activity.class.getName() };
		for (int p = 0; p < 3; p++) {
			// Banner pages are built through the pager adapter in order 0..2 to match want: comic,
			// album, H5.
			View page = (View) banner.getAdapter().instantiateItem(banner, p);
			Intent i = open(page);
			assertEquals(want[p], cls(i));
			if (p == 0) {
				assertEquals(103, i.getIntExtra("mid", 0));
			} else if (p == 2) {
				assertEquals(server.baseUrl() + "/h5/welcome.html", i.getStringExtra("webUrl"));
			}
		}

		// 专题：COMIC 多列/单列，ALBUM 两列，H5（不显示标题）；APK 见下面的下载
		Adapter t = topics.getAdapter();
		View comics = t.getView(0, null, topics);
		assertEquals("编辑推荐", ((TextView) comics.findViewById(R.id.tv_title)).getText().toString());
		// Topic 0's grid opens comic 101, topic 1's single-column list opens 104 at position 1,
		// and topic 2's album opens typeId 1.
		assertEquals(101, open(child(comics, R.id.gv_theme2, 0)).getIntExtra("mid", 0));
		assertEquals(104, open(child(t.getView(1, null, topics), R.id.lv_theme1, 1)).getIntExtra("mid", 0));
		Intent album = open(child(t.getView(2, null, topics), R.id.gv_theme2, 0));
		assertEquals(ResultAlbumActivity.class.getName(), cls(album));
		assertEquals(1, album.getIntExtra("typeId", 0));
		View h5 = t.getView(3, null, topics);
		// For the H5 topic the parent of the title view is hidden.
		assertEquals(View.GONE, ((View) h5.findViewById(R.id.tv_title).getParent()).getVisibility());
		assertEquals(H5Activity.class.getName(), cls(open(child(h5, R.id.lv_img, 0))));

		// 不认识的类型不占位；没有 showCols 的按单列
		HomeTopicAdatper odd = new HomeTopicAdatper(m, Arrays.asList(new JSONObject("{typeCode:'VIDEO',children:[]}"),
				new JSONObject("{typeCode:'COMIC',isShowTitle:0,children:[]}")));
		assertNotNull(odd.getView(0, null, topics));
		assertNotNull(odd.getView(1, null, topics).findViewById(R.id.lv_theme1));
	}

	/** waits for the rows of a home page list and checks they come in the given order */
	private SingleLayoutListView list(int position, String key) throws Exception {
		// Position 0 is the header, so the loop compares rows 1..4 pairwise; the string compareTo
		// >= 0 requires the key to be non-increasing down the list.
		final SingleLayoutListView lv = (SingleLayoutListView) page(m, R.id.vp_mall, position).findViewById(R.id.lv_result);
		TestServer.waitFor(() -> rows(lv) == 4);
		for (int i = 1; i < 4; i++) {
			assertTrue(((JSONObject) lv.getItemAtPosition(i)).getString(key)
					.compareTo(((JSONObject) lv.getItemAtPosition(i + 1)).getString(key)) >= 0);
		}
		return lv;
	}

	@Test
	public void recentUpdatesRefreshLoadMoreAndOpen() throws Exception {
		final SingleLayoutListView lv = list(1, "updateTime");
		// 下拉刷新：头部转圈直到第1页重新到达
		Adapter all = lv.getAdapter();
		// The header's progress bar is taken from adapter position 0.
		final View head = all.getView(0, null, lv).findViewById(R.id.head_progressBar);
		lv.triggerRefresh();
		assertEquals(View.VISIBLE, head.getVisibility());
		assertEquals(all.getCount(), lv.getCount());// 清空后列表已被告知
		TestServer.waitFor(() -> head.getVisibility() == View.GONE);
		assertEquals(4, rows(lv));
		// 到底加载第2页：服务器只有4部漫画，第2页为空，不重复追加第1页
		lv.onScroll(lv, 0, 6, 6);
		lv.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// The footer's progress bar sits at the last adapter position.
		final View foot = all.getView(all.getCount() - 1, null, lv).findViewById(R.id.pull_to_refresh_progress);
		assertEquals(View.VISIBLE, foot.getVisibility());
		TestServer.waitFor(() -> foot.getVisibility() == View.GONE);
		assertEquals(4, rows(lv));
		int id = ((JSONObject) lv.getItemAtPosition(1)).getInt("comicId");
		// Position 1 is the first comic below the header.
		lv.performItemClick(null, 1, 0);
		Intent i = shadowOf(m).getNextStartedActivity();
		assertEquals(ShowDetailActivity.class.getName(), cls(i));
		assertEquals(id, i.getIntExtra("mid", 0));
	}

	/** asserts that exactly the tab over page sel is highlighted */
	private void highlighted(int sel) {
		// Tab views in the same order as pager pages 0..3.
		int[] tv = { R.id.tv_rc, R.id.tv_update, R.id.tv_list, R.id.tv_cate };
		for (int i = 0; i < tv.length; i++) {
			// Only the selected tab uses text_color; the others use title_mo.
			assertEquals(m.getResources().getColor(i == sel ? R.color.text_color : R.color.title_mo),
					((TextView) m.findViewById(tv[i])).getCurrentTextColor());
		}
	}

	@Test
	public void rankingMostHitsFirstAndTabsFollowPages() throws Exception {
		ViewPager vp = (ViewPager) m.findViewById(R.id.vp_mall);
		shadowOf(m.getMainLooper()).idle();
		// Clicking fl_list moves the pager to page 2, and moving the pager back by code moves the
		// highlight too.
		m.findViewById(R.id.fl_list).performClick();
		assertEquals(2, vp.getCurrentItem());
		highlighted(2);
		final SingleLayoutListView lv = (SingleLayoutListView) page(m, R.id.vp_mall, 2).findViewById(R.id.lv_result);
		TestServer.waitFor(() -> rows(lv) == 4);
		for (int i = 1; i < 4; i++) {
			// The ranking must be non-increasing in hits.
			assertTrue(((JSONObject) lv.getItemAtPosition(i)).getInt("hits") >= ((JSONObject) lv.getItemAtPosition(i + 1)).getInt("hits"));
		}
		lv.triggerRefresh();
		// Right after a refresh the cleared adapter and the list already report the same count.
		assertEquals(lv.getAdapter().getCount(), lv.getCount());
		TestServer.waitFor(() -> rows(lv) == 4);
		vp.setCurrentItem(1);
		highlighted(1);
		m.findViewById(R.id.fl_cate).performClick();
		assertEquals(3, vp.getCurrentItem());
		highlighted(3);
	}

	@Test
	public void albumResultsRowsOpenDetailAndBack() throws Exception {
		ResultAlbumActivity a = Robolectric.buildActivity(ResultAlbumActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ResultAlbumActivity.class).putExtra("typeId", 1)
						.putExtra("name", "暑期推荐").putExtra("mpic", server.baseUrl() + "/pic/album1.png")).setup().get();
		assertEquals("暑期推荐", ((TextView) a.findViewById(R.id.tv_show_title)).getText().toString());
		// The album picture is given a positive height from the passed mpic.
		assertTrue(a.findViewById(R.id.iv_mpic).getLayoutParams().height > 0);
		final SingleLayoutListView lv = (SingleLayoutListView) a.findViewById(R.id.lv_result);
		TestServer.waitFor(() -> rows(lv) == 2);
		// The wrapped adapter has no header, so row 0 is the first comic (103) and row 1 is 星海旅人.
		Adapter ad = ((android.widget.HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
		View row = ad.getView(0, null, lv);
		assertEquals("星海旅人", ((TextView) ad.getView(1, null, lv).findViewById(R.id.tv_title_name)).getText().toString());
		row.performClick();
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(ShowDetailActivity.class.getName(), cls(i));
		assertEquals(103, i.getIntExtra("mid", 0));
		a.findViewById(R.id.iv_goback).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void apkChildDownloadsAndOpensInstaller() throws Exception {
		final AdapterView<?> topics = (AdapterView<?>) page(m, R.id.vp_mall, 0).findViewById(R.id.lv_main_topic);
		TestServer.waitFor(() -> topics.getAdapter().getCount() == 5);
		// Topic 4 is the APK topic; its child shows a toast and starts DownAPKService instead of
		// an activity.
		child(topics.getAdapter().getView(4, null, topics), R.id.lv_img, 0).performClick();
		assertEquals("正在后台进行下载，稍后会自动安装", ((TextView) ShadowToast.getLatestToast().getView()
				.findViewById(R.id.toast_text)).getText().toString());
		// 服务本身：下载到外部存储，再打开安装界面
		Robolectric.buildService(DownAPKService.class, shadowOf(m).getNextStartedService()).create().startCommand(0, 1);
		// peek waits without consuming, so the following get still returns the installer intent.
		TestServer.waitFor(() -> shadowOf(m).peekNextStartedActivity() != null);
		Intent i = shadowOf(m).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		assertEquals("application/vnd.android.package-archive", i.getType());
		File apk = new File(i.getData().getPath());
		assertTrue(apk.getPath().startsWith(Environment.getExternalStorageDirectory().getPath()));
		// The saved file must be byte-for-byte the test resource the server serves.
		assertArrayEquals(getClass().getResourceAsStream("/comicserver/apk/reader.apk").readAllBytes(),
				Files.readAllBytes(apk.toPath()));
	}

	@Test
	public void categoriesOpenResultsOfTheirComics() throws Exception {
		m.findViewById(R.id.fl_cate).performClick();
		shadowOf(m.getMainLooper()).idle();
		final GridView gv = (GridView) page(m, R.id.vp_mall, 3).findViewById(R.id.gv_cate);
		// The category grid is filled by the server with 4 categories, 冒险 first.
		TestServer.waitFor(() -> gv.getCount() == 4);
		View cate = gv.getAdapter().getView(0, null, gv);
		assertEquals("冒险", ((TextView) cate.findViewById(R.id.tv_type)).getText().toString());
		gv.performItemClick(cate, 0, 0);
		Intent i = shadowOf(m).getNextStartedActivity();
		assertEquals(ResultActivity.class.getName(), cls(i));
		assertEquals("冒险", i.getStringExtra("name"));
		final ListView lv = (ListView) Robolectric.buildActivity(ResultActivity.class, i).setup().get()
				.findViewById(R.id.mListView);
		// Each of the two result rows after the header must belong to 冒险.
		TestServer.waitFor(() -> rows(lv) == 2);// 星海旅人、机甲少年
		for (int p = 1; p <= 2; p++) {
			assertEquals("冒险", ((ComicInfo) lv.getItemAtPosition(p)).getTypeName());
		}
	}
}
