/*
 * Covers the app shell around the reader: the first-run guide, MainActivity's tabs, usage report
 * and exit dialog, the "my" tab's entries, SysMsgActivity, MyMsgActivity, SysSetActivity,
 * MianZeShengMingActivity and push notifications. Each test starts the app server through
 * TestServer.startApp and records wifi in NetInfoCache before any activity is built. The static
 * helpers read started intents, drawable resource ids, pager pages, data row counts and text
 * colours, and some are public for use elsewhere. Server-backed lists are waited on with
 * TestServer.waitFor because their rows arrive after the activity is set up.
 */
package com.ch.mhy;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ch.MhyApplication;
import com.ch.TestServer;
import com.ch.comm.cache.NetInfoCache;
import com.ch.comm.util.NotiConstants;
import com.ch.comm.util.TelPhoneInfo;
import com.ch.mhy.activity.my.MianZeShengMingActivity;
import com.ch.mhy.activity.my.MyMsgActivity;
import com.ch.mhy.activity.my.SysMsgActivity;
import com.ch.mhy.activity.my.SysSetActivity;
import com.ch.mhy.activity.read.H5Activity;
import com.ch.mhy.activity.read.ShowDetailActivity;
import com.ch.mhy.fragment.MyFrament;
import com.ch.mhy.pulltorefresh.SingleLayoutListView;
import com.ch.server.ComicServer;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** guide, main screen, "my" tab, messages, settings, disclaimer, push */
@RunWith(RobolectricTestRunner.class)
@Config(application = MhyApplication.class)
public class ShellTest {

	private ComicServer server;

	@Before
	public void setUp() {
		server = TestServer.startApp();
		NetInfoCache.setNetInfo("wifi", 5);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Consumes the next started intent, so each call sees a newer start, or null when nothing else
	 * was started.
	 */
	static String started(android.app.Activity a) {
		Intent i = shadowOf(a).getNextStartedActivity();
		return i == null ? null : i.getComponent().getClassName();
	}

	/**
	 * Identifies an ImageView's drawable by the resource id it was created from.
	 */
	static int resId(ImageView v) {
		return shadowOf(v.getDrawable()).getCreatedFromResId();
	}

	/** the page fragment that FragmentPagerAdapter put at position */
	public static View page(FragmentActivity a, int pager, int position) {
		// FragmentPagerAdapter tags its fragments "android:switcher:" + pager id + ":" + position.
		// A page is found only once the adapter has created it; before that f is null and getView
		// throws a NullPointerException.
		Fragment f = a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pager + ":" + position);
		return f.getView();
	}

	public static int rows(ListView lv) {
		// Counts data rows only: a list with one header, one footer and a count of 5 gives 3.
		return lv.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	static int color(View v, int id) {
		return ((TextView) v.findViewById(id)).getCurrentTextColor();
	}

	@Test
	public void guideOnFirstRunThenStraightToMain() {
		GuideActivity g = Robolectric.buildActivity(GuideActivity.class).setup().get();
		LinearLayout dots = (LinearLayout) g.findViewById(R.id.dotGroup);
		ViewPager vp = (ViewPager) g.findViewById(R.id.guid_viewpager);
		View btn = g.findViewById(R.id.guideBtn);
		// Five guide pages show five dots.
		assertEquals(5, dots.getChildCount());
		vp.setCurrentItem(2);
		// The dot for the current page uses dot_selected, while the others keep dot_default.
		assertEquals(R.drawable.dot_selected, shadowOf(dots.getChildAt(2).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.dot_default, shadowOf(dots.getChildAt(0).getBackground()).getCreatedFromResId());
		// The start button stays hidden until the last page.
		assertEquals(View.GONE, btn.getVisibility());
		vp.setCurrentItem(4);
		assertEquals(View.VISIBLE, btn.getVisibility());

		// The first run is expected to be remembered, so a second launch finishes at once and goes
		// straight to MainActivity.
		GuideActivity again = Robolectric.buildActivity(GuideActivity.class).setup().get();
		assertTrue(again.isFinishing());
		assertEquals(MainActivity.class.getName(), started(again));
	}

	@Test
	public void mainTabsUsageReportAndExitDialog() throws Exception {
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity m = c.get();
		LinearLayout tabs = (LinearLayout) m.findViewById(android.R.id.tabs);
		// Four tabs, the fourth labelled as the "my" tab.
		assertEquals(4, tabs.getChildCount());
		assertEquals("我的", ((TextView) tabs.getChildAt(3).findViewById(R.id.textview)).getText().toString());
		tabs.getChildAt(3).performClick();
		// The tab's fragment is added after the click is handled, so the test waits for it.
		TestServer.waitFor(() -> m.getSupportFragmentManager().findFragmentByTag("tab3") != null);
		Fragment my = m.getSupportFragmentManager().findFragmentByTag("tab3");
		assertTrue(my instanceof MyFrament);
		assertTrue(my.isVisible());
		assertTrue(tabs.getChildAt(3).isSelected());
		// Switching tabs detaches the previous fragment instead of removing it, so tab0 still
		// exists.
		assertTrue(m.getSupportFragmentManager().findFragmentByTag("tab0").isDetached());

		// 启动时上报一次；5分钟内 onResume 不再上报，超过5分钟再报
		TestServer.waitFor(() -> server.stored("usage").size() == 1);
		JSONObject u = server.stored("usage").get(0);
		// The report carries the device id and the phone model taken from TelPhoneInfo.
		assertEquals(TelPhoneInfo.getDeviceId(), u.getString("mechineId"));
		assertEquals(TelPhoneInfo.getPhoneModel(), u.getString("mechineType"));
		// This resume comes within five minutes of the launch report, so it sends nothing.
		c.pause().resume();
		// Moving the private updateTime six minutes into the past makes the next resume count as
		// more than five minutes after the last report.
		Field f = MainActivity.class.getDeclaredField("updateTime");
		f.setAccessible(true);
		f.setLong(m, System.currentTimeMillis() - 6 * 60 * 1000);
		c.pause().resume();
		TestServer.waitFor(() -> server.stored("usage").size() == 2);

		// A second activity is built so the test can show that confirming the exit finishes it
		// too.
		SysSetActivity other = Robolectric.buildActivity(SysSetActivity.class).setup().get();
		// 只接住返回键：音量键照常交给系统
		assertFalse(m.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		// Back opens the exit dialog instead of finishing.
		m.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dlg = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("亲，您确定要退出漫云吗？", ((TextView) dlg.findViewById(R.id.errorMsg)).getText().toString());
		dlg.findViewById(R.id.cance_btn).performClick();
		// Cancel closes the dialog and keeps the activity running.
		assertFalse(dlg.isShowing());
		assertFalse(m.isFinishing());
		m.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		((AlertDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.sure_btn).performClick();
		// Confirming the exit finishes MainActivity and also the separate SysSetActivity, so the
		// exit closes every open activity.
		assertTrue(m.isFinishing());
		assertTrue(other.isFinishing());
	}

	@Test
	public void msgTypeIntentOpensItsScreen() {
		// An incoming message type makes MainActivity forward straight to SysMsgActivity, passing
		// the type on as msgType.
		MainActivity m = Robolectric.buildActivity(MainActivity.class,
				new Intent().putExtra(NotiConstants.NOTIFICATION_MSG_TYPE, "H5")).setup().get();
		Intent i = shadowOf(m).getNextStartedActivity();
		assertEquals(SysMsgActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("H5", i.getStringExtra("msgType"));
	}

	@Test
	public void myTabEntriesOpenTheirScreens() {
		MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
		((LinearLayout) m.findViewById(android.R.id.tabs)).getChildAt(3).performClick();
		// The entries exist only after the my tab's fragment view is created.
		TestServer.waitFor(() -> m.findViewById(R.id.ll_sys_msg) != null);
		int[] ids = { R.id.ll_sys_msg, R.id.ll_my_comm, R.id.ll_sys_set, R.id.ll_about_us };
		Class<?>[] to = { SysMsgActivity.class, MyMsgActivity.class, SysSetActivity.class, MianZeShengMingActivity.class };
		// Drains any intent started during launch, so each started(m) below sees only its own
		// click's intent.
		shadowOf(m).getNextStartedActivity();
		// Each entry in ids must open the activity at the same index of to.
		for (int i = 0; i < ids.length; i++) {
			m.findViewById(ids[i]).performClick();
			assertEquals(to[i].getName(), started(m));
		}
	}

	@Test
	public void sysMsgTabsListsAndRows() throws Exception {
		SysMsgActivity s = Robolectric.buildActivity(SysMsgActivity.class,
				new Intent().putExtra("msgType", "CU")).setup().get();
		ViewPager vp = (ViewPager) s.findViewById(R.id.vp_mall);
		// The CU type selects page 1 and colours tv_update light blue.
		assertEquals(1, vp.getCurrentItem());
		int blue = s.getResources().getColor(R.color.light_blue);
		assertEquals(blue, color(s.getWindow().getDecorView(), R.id.tv_update));

		// All three pages load from the server: pages 0 and 2 with two rows each, and page 1 with
		// at least one.
		TestServer.waitFor(() -> rows((ListView) page(s, R.id.vp_mall, 0).findViewById(R.id.lv_isay)) == 2
				&& rows((ListView) page(s, R.id.vp_mall, 1).findViewById(R.id.lv_isay)) > 0
				&& rows((ListView) page(s, R.id.vp_mall, 2).findViewById(R.id.lv_wonrec)) == 2);
		// With rows present, the no_comment placeholder stays hidden.
		assertEquals(View.GONE, page(s, R.id.vp_mall, 0).findViewById(R.id.no_comment).getVisibility());
		ListView cu = (ListView) page(s, R.id.vp_mall, 1).findViewById(R.id.lv_isay);
		// 底部“加载更多”一行不打开什么
		int foot = cu.getCount() - 1;
		cu.performItemClick(null, foot, cu.getItemIdAtPosition(foot));
		// The footer click starts nothing.
		assertNull(shadowOf(s).getNextStartedActivity());
		((SingleLayoutListView) cu).triggerRefresh();
		// Right after triggerRefresh, the list's count must equal its adapter's count.
		assertEquals(cu.getAdapter().getCount(), cu.getCount());
		// Rows come back once the refreshed page answers.
		TestServer.waitFor(() -> rows(cu) > 0);
		// Clicking position 1 opens the detail screen with mid set to that item's bigbookId.
		cu.performItemClick(null, 1, 0);
		Intent i = shadowOf(s).getNextStartedActivity();
		assertEquals(ShowDetailActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(((JSONObject) cu.getItemAtPosition(1)).getInt("bigbookId"), i.getIntExtra("mid", 0));

		s.findViewById(R.id.fl_active).performClick();
		// Clicking fl_active moves the pager to page 2 and swaps the colours: tv_active turns
		// light blue and tv_update white.
		assertEquals(2, vp.getCurrentItem());
		assertEquals(blue, color(s.getWindow().getDecorView(), R.id.tv_active));
		assertEquals(s.getResources().getColor(R.color.white), color(s.getWindow().getDecorView(), R.id.tv_update));
		ListView act = (ListView) page(s, R.id.vp_mall, 2).findViewById(R.id.lv_wonrec);
		// An activity row opens H5Activity with the server's page URL and the activity's title.
		act.performItemClick(null, 0, 0);
		i = shadowOf(s).getNextStartedActivity();
		assertEquals(H5Activity.class.getName(), i.getComponent().getClassName());
		assertEquals(server.baseUrl() + "/h5/signin.html", i.getStringExtra("webUrl"));
		assertEquals("夏日签到活动", i.getStringExtra("title"));
	}

	@Test
	public void myMsgListsAndEmptyPlaceholder() throws Exception {
		MyMsgActivity a = Robolectric.buildActivity(MyMsgActivity.class).setup().get();
		// Each of the two MyMsgActivity pages expects one row from the app server.
		TestServer.waitFor(() -> rows((ListView) page(a, R.id.vp_mall, 0).findViewById(R.id.lv_isay)) == 1
				&& rows((ListView) page(a, R.id.vp_mall, 1).findViewById(R.id.lv_isay)) == 1);
		ListView say = (ListView) page(a, R.id.vp_mall, 0).findViewById(R.id.lv_isay);
		// Rows are the JSONObjects sent by the server, here read through topic.
		assertEquals("结局反转没想到", ((JSONObject) say.getItemAtPosition(0)).getString("topic"));
		a.findViewById(R.id.fl_update).performClick();
		// Clicking fl_update highlights tv_update.
		assertEquals(a.getResources().getColor(R.color.light_blue), color(a.getWindow().getDecorView(), R.id.tv_update));

		// 服务器返回空列表时显示占位
		HttpServer empty = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		empty.createContext("/", ex -> {
			// Every path answers with a successful result whose page holds an empty data array.
			byte[] out = "{\"result\":true,\"message\":\"ok\",\"object\":{\"page\":{\"data\":[]}}}".getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(HttpURLConnection.HTTP_OK, out.length);
			ex.getResponseBody().write(out);
			ex.close();
		});
		empty.start();
		// The server was bound to port 0, so the system chose a free port that is read back here.
		// The app is expected to take its server base from the mhy.server property, so the
		// property is set before the second activity is built.
		System.setProperty("mhy.server", "http://127.0.0.1:" + empty.getAddress().getPort());
		try {
			MyMsgActivity b = Robolectric.buildActivity(MyMsgActivity.class).setup().get();
			TestServer.waitFor(() -> page(b, R.id.vp_mall, 1).findViewById(R.id.no_comment).getVisibility() == View.VISIBLE
					&& page(b, R.id.vp_mall, 0).findViewById(R.id.no_comment).getVisibility() == View.VISIBLE);
		} finally {
			// Stopping in finally frees the port even when the wait fails.
			empty.stop(0);
		}
	}

	@Test
	public void settingsSwitchesCacheUpdateAndBack() throws Exception {
		File junk = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "junk.bin");
		// 3000 zero bytes in the external cache dir: 3000 / 1024 = 2.93, shown as 2.93KB.
		java.nio.file.Files.write(junk.toPath(), new byte[3000]);
		SysSetActivity a = Robolectric.buildActivity(SysSetActivity.class).setup().get();
		// the size shown is that of the folder 清理 empties
		assertEquals("2.93KB", ((TextView) a.findViewById(R.id.tv_cache)).getText().toString());
		assertEquals("当前版本：1.0", ((TextView) a.findViewById(R.id.tv_versionname)).getText().toString());
		a.findViewById(R.id.ll_read_switch).performClick();
		// One click turns the read switch on and stores readswitch as true in the setinfo
		// preferences.
		assertEquals(R.drawable.set_switch_on, resId((ImageView) a.findViewById(R.id.iv_read)));
		assertTrue(a.getSharedPreferences("setinfo", Context.MODE_PRIVATE).getBoolean("readswitch", false));
		a.findViewById(R.id.ll_down_switch).performClick();
		// Two clicks return the down switch to off. Reading with a default of true makes sure the
		// stored value really is false.
		a.findViewById(R.id.ll_down_switch).performClick();
		assertEquals(R.drawable.set_switch_off, resId((ImageView) a.findViewById(R.id.iv_down_switch)));
		assertFalse(a.getSharedPreferences("setinfo", Context.MODE_PRIVATE).getBoolean("downswitch", true));

		a.findViewById(R.id.ll_clean).performClick();
		// Clicking clean twice removes the file and empties the size text, yet only one toast may
		// be shown.
		a.findViewById(R.id.ll_clean).performClick();
		assertFalse(junk.exists());
		assertEquals("", ((TextView) a.findViewById(R.id.tv_cache)).getText().toString());
		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals("清理成功！", toast());

		a.findViewById(R.id.ll_update).performClick();
		// The update check answers through the main looper, so the looper is idled before the
		// toast is read.
		shadowOf(a.getMainLooper()).idle();
		assertEquals("已是最新版本", toast());
		a.findViewById(R.id.iv_goback).performClick();
		// The back arrow finishes the screen.
		assertTrue(a.isFinishing());
	}

	static String toast() {
		// Reads the text of the latest toast from the app's toast_text view.
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString();
	}

	@Test
	public void disclaimerShowsItsText() {
		MianZeShengMingActivity a = Robolectric.buildActivity(MianZeShengMingActivity.class).setup().get();
		java.util.ArrayList<View> found = new java.util.ArrayList<View>();
		a.getWindow().getDecorView().findViewsWithText(found, "免责声明", View.FIND_VIEWS_WITH_TEXT);
		a.getWindow().getDecorView().findViewsWithText(found, "声明正文", View.FIND_VIEWS_WITH_TEXT);
		// The title and the body text must each be found once.
		assertEquals(2, found.size());
	}

	@Test
	public void pushNotificationOpensSysMsgAtItsTab() {
		Context app = RuntimeEnvironment.getApplication();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The types are sent in order, one broadcast each.
		String[] types = { "SYS", "CU", "H5", "APK", "DEFAULT" };
		for (int t = 0; t < types.length; t++) {
			app.sendBroadcast(new Intent("org.androidpn.client.SHOW_NOTIFICATION").setPackage(app.getPackageName())
					.putExtra(NotiConstants.NOTIFICATION_MSG_TYPE, types[t]).putExtra(NotiConstants.NOTIFICATION_TITLE, "t" + t)
					.putExtra(NotiConstants.NOTIFICATION_MESSAGE, "m"));
			shadowOf(app.getMainLooper()).idle();
			// Each broadcast posts one more notification, so index t is the one just sent.
			Notification n = shadowOf(nm).getAllNotifications().get(t);
			Intent open = shadowOf(n.contentIntent).getSavedIntent();
			// The first three types, SYS, CU and H5, open SysMsgActivity at tab t; for example, CU
			// at t = 1 opens page 1.
			if (t < 3) {
				assertEquals(SysMsgActivity.class.getName(), open.getComponent().getClassName());
				SysMsgActivity s = Robolectric.buildActivity(SysMsgActivity.class, open).setup().get();
				assertEquals(t, ((ViewPager) s.findViewById(R.id.vp_mall)).getCurrentItem());
			} else {
				// APK and DEFAULT open MainActivity instead.
				assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
			}
		}
	}
}
