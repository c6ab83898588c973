/*
 * Tests the bookshelf tab of MainActivity and the resuming of unfinished downloads. Each test
 * seeds the collect and read databases through DBManager before the activity starts, then reads
 * state back through the same helpers. setUp creates DownComicService and registers its binder
 * with the shadow application, so the app's binding reaches this instance; tearDown destroys it
 * before stopping the server. setNetwork simulates connectivity changes by setting the mobile
 * network state and sending the connectivity broadcast.
 */
package com.ch.mhy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ch.MhyApplication;
import com.ch.TestServer;
import com.ch.mhy.activity.read.ReadingActivity;
import com.ch.mhy.activity.read.ShowDetailActivity;
import com.ch.mhy.activity.shafe.ReadedActivity;
import com.ch.mhy.db.DBManager;
import com.ch.mhy.db.DBUtil;
import com.ch.mhy.entity.ComicsDetail;
import com.ch.mhy.entity.Down;
import com.ch.mhy.service.DownComicService;
import com.ch.server.ComicServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** the bookshelf tab and resuming downloads, from the main screen against the comic server */
@RunWith(RobolectricTestRunner.class)
@Config(application = MhyApplication.class)
public class BookshelfTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private ComicServer server;
	private ServiceController<DownComicService> service;

	@Before
	public void setUp() {
		server = TestServer.start();
		service = Robolectric.buildService(DownComicService.class).create();
		// Without this registration, a bindService call for DownComicService would not connect to
		// the service created above.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownComicService.class),
				service.get().onBind(null));
	}

	@After
	public void tearDown() {
		service.destroy();
		server.stop();
	}

	/**
	 * Each call opens a new DBManager, and every caller closes it after use.
	 */
	private DBManager db(String name) {
		return new DBManager(app, name, null, DBUtil.Code);
	}

	/** stores chapter no of comic 101 (pages p1..pN) in the down table */
	private void chapter(int no, int pages, int isdown, int downs) {
		// The page count sets how many URLs and local paths are joined: for pages = 3 the local
		// list is pic/p1.png,pic/p2.png,pic/p3.png.
		ComicsDetail cd = comic();
		cd.setmNo(no);
		cd.setMName("第" + no + "话");
		StringBuilder urls = new StringBuilder(), local = new StringBuilder();
		for (int p = 1; p <= pages; p++) {
			urls.append(p == 1 ? "" : ",").append(server.baseUrl()).append("/pic/p").append(p).append(".png");
			local.append(p == 1 ? "" : ",").append("pic/p").append(p).append(".png");
		}
		cd.setmUrl(urls.toString());
		cd.setLocalUrl(local.toString());
		Down down = new Down();
		down.setCd(cd);
		// isdown and downs are stored as given. The tests read isdown 0 as finished and compare
		// downs against the page count for the percentage.
		down.setIsdonw(isdown);
		down.setDowns(downs);
		DBManager m = db(DBUtil.ReadName);
		m.addDown(down);
		m.closeDB();
	}

	private ComicsDetail comic() {
		ComicsDetail cd = new ComicsDetail();
		cd.setMId(101);
		cd.setmTitle("星海旅人");
		return cd;
	}

	private int isdown(int no) {
		DBManager m = db(DBUtil.ReadName);
		// Assumes one row per chapter number, as chapter() writes only one.
		int v = m.queryDown("select * from down where mNo=?", new String[] { no + "" }).get(0).getIsdonw();
		m.closeDB();
		return v;
	}

	private String percent(ListView lv, int pos) {
		// Builds a fresh row view from the adapter instead of reading a laid-out child, so rows
		// that are not on screen can be checked as well.
		return ((TextView) lv.getAdapter().getView(pos, null, lv).findViewById(R.id.tv_book_downinfo)).getText().toString();
	}

	private void setNetwork(boolean up) {
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(
				ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_MOBILE, 0,
						true, up ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
		// The broadcast carries no extras, so receivers must read the new state from
		// ConnectivityManager.
		app.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
		TestServer.waitFor(() -> true);
	}

	@Test
	public void bookshelfListsCollectionDownloadsAndHistory() {
		DBManager m = db(DBUtil.CollectName);
		m.addOrUpdateComicDetail(comic());
		m.closeDB();
		m = db(DBUtil.ReadName);
		m.addOrUpdateComicDetail(comic());
		m.closeDB();
		chapter(1, 3, 0, 3);
		chapter(2, 3, 1, 1);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((ViewGroup) main.findViewById(android.R.id.tabs)).getChildAt(1).performClick();
		TestServer.waitFor(() -> main.findViewById(R.id.lv_down_show) != null);

		assertEquals("阅读记录(1)", ((TextView) main.findViewById(R.id.tv_reading)).getText().toString());
		ListView collects = (ListView) main.findViewById(R.id.lv_collcet);
		assertEquals(1, collects.getAdapter().getCount());
		collects.performItemClick(null, 0, 0);
		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals(ShowDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(101, detail.getIntExtra("mid", 0));

		ListView downs = (ListView) main.findViewById(R.id.lv_down_show);
		// Chapter 1 has downs 3 of 3 pages, shown as 100%; chapter 2 has 1 of 3, shown as 33%.
		assertEquals("100%", percent(downs, 0));
		assertEquals("33%", percent(downs, 1));
		downs.performItemClick(null, 0, 0);
		Intent read = shadowOf(main).getNextStartedActivity();
		assertEquals(ReadingActivity.class.getName(), read.getComponent().getClassName());
		// A downloaded chapter opens in ReadingActivity with comefrom "0" and the chapter's detail
		// as the mh extra.
		assertEquals("0", read.getStringExtra("comefrom"));
		assertEquals(1, ((ComicsDetail) read.getSerializableExtra("mh")).getmNo().intValue());

		// an unfinished chapter is queued again; the list follows its progress
		downs.performItemClick(null, 1, 1);
		// The requeued chapter must finish through the bound service: isdown returns to 0 and the
		// row shows 100%.
		TestServer.waitFor(() -> isdown(2) == 0 && "100%".equals(percent(downs, 1)));

		main.findViewById(R.id.ll_readed).performClick();
		assertEquals(ReadedActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void reconnectAsksOnceAndConfirmResumesUnfinishedChapters() {
		// Chapters 1 and 2 are unfinished (isdown 1 and 3) and chapter 3 is finished, so starting
		// the main screen asks whether to resume.
		chapter(1, 2, 1, 1);
		chapter(2, 1, 3, 0);
		chapter(3, 1, 0, 1);
		Robolectric.buildActivity(MainActivity.class).setup();
		AlertDialog dlg = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("网络已连接,需要继续下载吗?", ((TextView) dlg.findViewById(R.id.errorMsg)).getText().toString());
		dlg.findViewById(R.id.cance_btn).performClick();
		assertFalse(dlg.isShowing());
		// Cancelling leaves the unfinished chapter as it was.
		assertEquals(1, isdown(1));

		setNetwork(true);
		// A connected event while already connected shows no new dialog.
		assertSame(dlg, ShadowDialog.getLatestDialog());
		setNetwork(false);
		// Only a drop followed by a reconnect asks again.
		setNetwork(true);
		AlertDialog again = (AlertDialog) ShadowDialog.getLatestDialog();
		assertNotSame(dlg, again);
		again.findViewById(R.id.sure_btn).performClick();
		// Confirming resumes both unfinished chapters, including chapter 2 despite its different
		// isdown value.
		TestServer.waitFor(() -> isdown(1) == 0 && isdown(2) == 0);
	}
}
