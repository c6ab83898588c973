/*
 * Tests ReadingActivity, the paged comic reader, against a ComicServer started for each test. It
 * covers page and chapter turning by volume keys and drags, the last-chapter toast, the chapter
 * picker, the control panel, screenshots, battery and time, failing page loads, history and read
 * log on leaving, and offline reading of a downloaded chapter. Most tests reach the reader as the
 * detail screen does: they click a chapter in ShowDetailActivity and build ReadingActivity from
 * the intent it started. ctl and r hold the current reader between the helpers.
 */
package com.ch.mhy.activity.read;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Environment;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.ch.MhyApplication;
import com.ch.TestServer;
import com.ch.comm.cache.NetInfoCache;
import com.ch.mhy.R;
import com.ch.mhy.db.DBManager;
import com.ch.mhy.dialog.SelectDialog;
import com.ch.mhy.db.DBUtil;
import com.ch.mhy.entity.ComicsDetail;
import com.ch.mhy.service.DownComicService;
import com.ch.server.ComicServer;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = MhyApplication.class)
public class ReadingActivityTest {

	private ComicServer server;
	/**
	 * Kept so a test can drive the reader's later lifecycle, such as pause, stop and destroy,
	 * after setup.
	 */
	private ActivityController<ReadingActivity> ctl;
	private ReadingActivity r;

	@Before
	public void setUp() {
		server = TestServer.start();
		// Every test runs with the network info cache set to wifi, before any screen is built.
		NetInfoCache.setNetInfo("wifi", 5);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** the reader as the detail screen opens it: grid position pos (newest chapter first) of comic mid */
	private void read(int mid, int pos) {
		ShowDetailActivity d = Robolectric.buildActivity(ShowDetailActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ShowDetailActivity.class).putExtra("mid", mid)).setup().get();
		final GridView gv = (GridView) d.findViewById(R.id.gv_chapter);
		TestServer.waitFor(() -> gv.getCount() > 0);
		// The grid lists chapters newest first, so for comic 101 with three chapters pos 2 opens
		// chapter 1 and pos 1 opens chapter 2.
		gv.performItemClick(null, pos, pos);
		start(shadowOf(d).getNextStartedActivity());
	}

	private void start(Intent i) {
		ctl = Robolectric.buildActivity(ReadingActivity.class, i).setup();
		r = ctl.get();
		// setup alone does not wait for the chapter list, which arrives after onCreate. Tests that
		// turn past a chapter's end need that list filled.
		TestServer.waitFor(() -> chapterList().size() > 0);
	}

	@SuppressWarnings("unchecked")
	private List<JSONObject> chapterList() {
		try {
			// Reads the private field chapters by reflection. Renaming that field makes every test
			// fail, with an AssertionError from the catch below.
			Field f = ReadingActivity.class.getDeclaredField("chapters");
			f.setAccessible(true);
			return (List<JSONObject>) f.get(r);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	private String index() {
		// tv_look_index shows the current page over the page count, for example "2/3" for the
		// second of three pages.
		return ((TextView) r.findViewById(R.id.tv_look_index)).getText().toString();
	}

	private void key(int code) {
		// onKeyDown is called on the activity directly, not dispatched through the window, so only
		// the activity's own key handling is exercised.
		r.onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
		TestServer.waitFor(() -> true);
	}

	private static String toast() {
		// The toast uses a custom layout, so its text is read from that layout's toast_text view.
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString();
	}

	/** a horizontal drag on the pager from x0 to x1 */
	private void drag(float x0, float x1) {
		View v = r.findViewById(R.id.pull_refresh_viewpager);
		// All events share one downTime t. The moves come 10 ms apart, and the up comes at t + 50.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, 300, 0));
		for (int i = 1; i <= 4; i++) {
			// Four equal steps: drag(20, 300) moves to x = 90, 160, 230 and then 300, always at y
			// = 300.
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 4, 300, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x1, 300, 0));
		TestServer.waitFor(() -> true);
	}

	@Test
	public void keysTurnPagesAndChapters() {
		read(101, 2);// 第1话，3页
		assertEquals("1/3", index());
		key(KeyEvent.KEYCODE_VOLUME_DOWN);
		assertEquals("2/3", index());
		// The pager item is zero-based while the index text is one-based, so page "2/3" is item 1.
		assertEquals(1, r.vp.getCurrentItem());
		key(KeyEvent.KEYCODE_VOLUME_DOWN);
		key(KeyEvent.KEYCODE_VOLUME_DOWN);// 过了最后一页：下一话
		// mh holds the chapter now shown. Turning past page 3 of chapter 1 makes its mNo 2.
		assertEquals(2, r.mh.getmNo().intValue());
		assertEquals("1/2", index());
		assertEquals(0, r.vp.getCurrentItem());
		key(KeyEvent.KEYCODE_VOLUME_UP);// 第一页之前：上一话的最后一页
		assertEquals(1, r.mh.getmNo().intValue());
		assertEquals("3/3", index());
		assertEquals(2, r.vp.getCurrentItem());
	}

	@Test
	public void pullPastEitherEndChangesChapter() {
		read(101, 1);// 第2话，2页
		drag(20, 300);// 第一页向右拉：上一话
		assertEquals(1, r.mh.getmNo().intValue());
		assertEquals("3/3", index());
		drag(300, 20);// 最后一页向左拉：下一话
		assertEquals(2, r.mh.getmNo().intValue());
		assertEquals("1/2", index());
	}

	@Test
	public void lastChapterToastsAtMostOnceIn3sAndStays() {
		read(102, 0);// 最后一话，3页
		// Five presses from page 1 of three: the first two reach page 3, and the other three each
		// try to go past the last chapter.
		for (int i = 0; i < 5; i++) {
			key(KeyEvent.KEYCODE_VOLUME_DOWN);
		}
		assertEquals("没有更多了！", toast());
		// shownToastCount counts every toast of this test, so any other toast shown here would
		// also break this check.
		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals(2, r.mh.getmNo().intValue());
		assertEquals("3/3", index());
		key(KeyEvent.KEYCODE_VOLUME_UP);// 之后仍能翻页
		assertEquals("2/3", index());
	}

	@Test
	public void chapterDialogOpensPickedChapterAtFirstPage() {
		read(101, 1);// 第2话
		key(KeyEvent.KEYCODE_VOLUME_UP);// 先退到第1话最后一页
		// selectChapter is called directly, and the dialog it opened is taken as the latest dialog
		// shown.
		r.selectChapter();
		SelectDialog dlg = (SelectDialog) ShadowDialog.getLatestDialog();
		GridView gv = (GridView) dlg.findViewById(R.id.gv_chapterselect);
		assertEquals(3, gv.getCount());
		// 当前话（第1话，倒序第3项）标出
		int cur = ((TextView) gv.getAdapter().getView(2, null, gv)).getCurrentTextColor();
		// Position 0 is chapter 3, which is not current, so it must be drawn in a different colour
		// from position 2.
		assertNotEquals(cur, ((TextView) gv.getAdapter().getView(0, null, gv)).getCurrentTextColor());
		// Picking position 0, chapter 3, must open it at its first page, even though the reader
		// was on the last page of chapter 1.
		gv.performItemClick(null, 0, 0);
		TestServer.waitFor(() -> true);
		assertFalse(dlg.isShowing());
		assertEquals(3, r.mh.getmNo().intValue());
		assertEquals("1/3", index());
		assertEquals(0, r.vp.getCurrentItem());
	}

	@Test
	public void controlsShareTurnLightAndDirection() {
		read(103, 0);
		// A click on the page image of the first pager child opens the control panel
		// fl_operate_showinfo.
		View page = r.vp.getChildAt(0).findViewById(R.id.pv_look);
		page.performClick();
		View ops = r.findViewById(R.id.fl_operate_showinfo);
		assertEquals(View.VISIBLE, ops.getVisibility());
		assertEquals("第3话 雨夜来客", ((TextView) ops.findViewById(R.id.tv_operate_title)).getText().toString());
		assertEquals("1/2", ((TextView) ops.findViewById(R.id.tv_book_operateindex)).getText().toString());
		ops.findViewById(R.id.tv_light).performClick();
		// The first light click sets the window brightness to 2/255, about 0.0078. The second
		// click sets a negative value, which WindowManager.LayoutParams reads as the user's
		// preferred brightness.
		assertEquals(2f / 255f, r.getWindow().getAttributes().screenBrightness, 0.0001f);
		ops.findViewById(R.id.tv_light).performClick();
		assertTrue(r.getWindow().getAttributes().screenBrightness < 0);
		ops.findViewById(R.id.tv_screen_mode).performClick();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, r.getRequestedOrientation());
		// tv_left stores isleft=true in the userinfo preferences, shows the iv_lead overlay and
		// hides the panel. That is why the page is clicked again before sharing.
		ops.findViewById(R.id.tv_left).performClick();
		assertTrue(r.getSharedPreferences("userinfo", Context.MODE_PRIVATE).getBoolean("isleft", false));
		assertEquals(View.VISIBLE, r.findViewById(R.id.iv_lead).getVisibility());
		assertEquals(View.GONE, ops.getVisibility());
		page.performClick();
		r.findViewById(R.id.iv_book_share).performClick();
		r.findViewById(R.id.ll_shareoperate).findViewById(R.id.ll_share).performClick();
		// Sharing goes through a chooser. The SEND intent is carried as the chooser's
		// EXTRA_INTENT, and its text must include the comic's title.
		Intent chooser = shadowOf(r).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("猫咪食堂"));
	}

	@Test
	public void screenshotOfLoadedPageSavedAsPng() throws Exception {
		read(104, 0);
		final View page = r.vp.getChildAt(0);
		// The page must finish loading, with fl_loading gone, before it can be captured.
		TestServer.waitFor(() -> page.findViewById(R.id.fl_loading).getVisibility() == View.GONE);
		page.findViewById(R.id.pv_look).performClick();
		List<Runnable> background = new ArrayList<Runnable>();
		// AsyncTask work is queued into background instead of being run. The asserts below
		// therefore see the state after the UI-thread part and before any file is written.
		ShadowPausedAsyncTask.overrideExecutor(background::add);
		r.findViewById(R.id.ll_dm_show).performClick();
		// The success toast is already shown while the save is still queued.
		assertEquals("截图成功！", toast());
		// 页面在界面线程上画下，后台只存文件
		assertTrue(page.isDrawingCacheEnabled());
		background.forEach(Runnable::run);
		final File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
		// 保存完后通知媒体扫描
		TestServer.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.anyMatch(i -> Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(i.getAction())));
		// Exactly one file is expected in DCIM/Camera once the scan broadcast has been sent.
		assertEquals(1, dir.list().length);
		byte[] head = new byte[4];
		FileInputStream in = new FileInputStream(dir.listFiles()[0]);
		in.read(head);
		in.close();
		// A PNG file starts with one byte followed by the ASCII letters PNG, so bytes 1 to 3 are
		// compared.
		assertEquals("PNG", new String(head, 1, 3, "ASCII"));
	}

	@Test
	public void batteryAndTimeShow() {
		read(104, 0);
		// Only the level extra is set, and the label is expected to show it unchanged as a
		// percentage, so 80 gives 80%.
		r.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 80));
		TestServer.waitFor(() -> true);
		assertEquals("电量:80%", ((TextView) r.findViewById(R.id.tv_barrery)).getText().toString());
		// The clock is not fixed, so the time is matched only by its shape: two digits, a colon,
		// two digits.
		assertTrue(((TextView) r.findViewById(R.id.tv_time)).getText().toString().matches("\\d\\d:\\d\\d"));
	}

	/** one page whose mUrl is missing on the server, with the given localUrl */
	private View badPage(String localUrl) {
		// Builds by hand the ComicsDetail the detail screen would pass: comic 101, chapter 1 of
		// chapters 1 to 3, page index 1, with an mUrl the server does not have.
		ComicsDetail mh = new ComicsDetail();
		mh.setMId(101);
		mh.setBigbookId("101");
		mh.setmNo(1);
		mh.setMinNo(1);
		mh.setMaxNo(3);
		mh.setrIndex(1);
		mh.setmUrl(server.baseUrl() + "/pic/none.png");
		mh.setLocalUrl(localUrl);
		// The server's port goes in as a string. localUrl is relative, and the page is expected to
		// fall back to it when mUrl fails.
		mh.setPort(String.valueOf(server.port()));
		// comefrom "1" is the value the detail screen gives chapters read from the server.
		start(new Intent(RuntimeEnvironment.getApplication(), ReadingActivity.class).putExtra("mh", mh)
				.putExtra("comefrom", "1"));
		final View page = r.vp.getChildAt(0);
		TestServer.waitFor(() -> page.findViewById(R.id.fl_loading).getVisibility() == View.GONE);
		return page;
	}

	@Test
	public void failedPageLoadsFromPortHost() {
		// pic/p1.png exists on the server, so the page loads after mUrl fails and the reconnect
		// view ll_update stays hidden.
		View page = badPage("pic/p1.png");
		assertEquals(View.GONE, page.findViewById(R.id.ll_update).getVisibility());
	}

	@Test
	public void failedPageShowsReconnectWhichReloads() {
		// Both mUrl and this localUrl are missing, so the reconnect view must show.
		View page = badPage("pic/none2.png");
		View update = page.findViewById(R.id.ll_update);
		assertEquals(View.VISIBLE, update.getVisibility());
		update.performClick();
		// 重新建页、再次加载（仍失败）
		TestServer.waitFor(() -> r.vp.getChildAt(0) != page
				&& r.vp.getChildAt(0).findViewById(R.id.ll_update).getVisibility() == View.VISIBLE);
	}

	@Test
	public void leavingStoresHistoryAndPostsReadLog() {
		// The openid stored here is what the read log posted on leaving must carry as userId.
		RuntimeEnvironment.getApplication().getSharedPreferences("userinfo", Context.MODE_PRIVATE).edit()
				.putString("openid", "u1").commit();
		read(101, 2);
		// One press moves to page 2. After the reader is destroyed, that page is expected in the
		// history as rIndex 2, with chapter 1.
		key(KeyEvent.KEYCODE_VOLUME_DOWN);
		// Leaving runs pause, stop and destroy in order. History and the read log are checked only
		// after all three.
		ctl.pause().stop().destroy();
		DBManager m = new DBManager(RuntimeEnvironment.getApplication(), DBUtil.ReadName, null, DBUtil.Code);
		List<ComicsDetail> h = m.query();
		m.closeDB();
		assertEquals(1, h.size());
		assertEquals(1, h.get(0).getmNo().intValue());
		assertEquals(2, h.get(0).getrIndex());
		// The read log reaches the server asynchronously, so the test waits for exactly one stored
		// entry before reading it.
		TestServer.waitFor(() -> server.stored("readLog").size() == 1);
		JSONObject log = server.stored("readLog").get(0);
		assertEquals("u1", log.optString("userId"));
		assertEquals("101", log.optString("mId"));
	}

	/** page 0 of the reader once loaded: shown (true) or failed (false) */
	private boolean pageShown() {
		final View page = r.vp.getChildAt(0);
		// Waits for page 0 to stop loading. It counts as shown only if the reconnect view
		// ll_update stays hidden.
		TestServer.waitFor(() -> page.findViewById(R.id.fl_loading).getVisibility() == View.GONE);
		return page.findViewById(R.id.ll_update).getVisibility() == View.GONE;
	}

	@Test
	public void downloadedChapterReadsFilesThenNextChapterFromServer() {
		// 在详情里下载第1话（下载服务真的下载）
		Application app = RuntimeEnvironment.getApplication();
		// The download service is created by hand and its binder is registered with the shadow
		// application, so the detail screen's bindService reaches this instance.
		ServiceController<DownComicService> sc = Robolectric.buildService(DownComicService.class).create();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownComicService.class),
				sc.get().onBind(null));
		ShowDetailActivity d = Robolectric.buildActivity(ShowDetailActivity.class,
				new Intent(app, ShowDetailActivity.class).putExtra("mid", 101)).setup().get();
		final GridView gv = (GridView) d.findViewById(R.id.gv_chapter);
		TestServer.waitFor(() -> gv.getCount() > 0);
		// update(2) selects grid position 2, which is chapter 1 in newest-first order, before
		// btn_sure starts the download.
		d.update(2);
		d.findViewById(R.id.btn_sure).performClick();
		final DBManager m = new DBManager(app, DBUtil.ReadName, null, DBUtil.Code);
		// A row with isdown 0 is a finished download. Waiting rows carry a non-zero value, as
		// ShowDetailActivityTest checks.
		final String sql = "SELECT * FROM down where isdown=0";
		TestServer.waitFor(() -> m.queryDown(sql, null).size() == 1);
		ComicsDetail cd = m.queryDown(sql, null).get(0).getCd();
		m.closeDB();
		// The service is destroyed and the server is stopped, so the three-entry chapter list and
		// the pages can only come from local files.
		sc.destroy();
		// 像书架那样离线打开：没有服务器，页面和章节列表都来自文件
		server.stop();
		// The reader starts at page 1 with comefrom "0", the value the detail screen gives
		// downloaded chapters.
		cd.setrIndex(1);
		start(new Intent(app, ReadingActivity.class).putExtra("mh", cd).putExtra("comefrom", "0"));
		assertEquals(3, chapterList().size());
		assertTrue(pageShown());
		assertEquals("1/3", index());
		r.vp.getChildAt(0).findViewById(R.id.pv_look).performClick();
		r.findViewById(R.id.ll_dm_show).performClick();
		// The screenshot must also succeed for a page read from a local file.
		assertEquals("截图成功！", toast());
		// 第2话没下载：从服务器读
		server.start();
		// Three presses: to pages 2 and 3 of chapter 1, then past its end into chapter 2.
		for (int i = 0; i < 3; i++) {
			key(KeyEvent.KEYCODE_VOLUME_DOWN);
		}
		assertEquals(2, r.mh.getmNo().intValue());
		assertEquals("1/2", index());
		assertTrue(pageShown());
	}
}
