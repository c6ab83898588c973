/*
 * Robolectric tests of DownComicService's binder against a local ComicServer. Chapters are stored
 * as waiting rows and queued with addDownload, and the database is polled until the service marks
 * them done or failed. The tests cover chapter order, a failing page that stops only its own
 * chapter, and a finished chapter that is left alone.
 */
package com.ch.mhy.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ch.MhyApplication;
import com.ch.TestServer;
import com.ch.comm.util.SDUtil;
import com.ch.mhy.db.DBManager;
import com.ch.mhy.db.DBUtil;
import com.ch.mhy.entity.ComicsDetail;
import com.ch.mhy.entity.Down;
import com.ch.server.ComicServer;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = MhyApplication.class)
public class DownComicServiceTest {
	private ComicServer server;
	private ServiceController<DownComicService> controller;
	private DownComicService.MsgBinder binder;

	@Before
	public void setUp() {
		server = TestServer.start();
		controller = Robolectric.buildService(DownComicService.class).create();
		binder = (DownComicService.MsgBinder) controller.get().onBind(null);
	}

	@After
	public void tearDown() {
		controller.destroy();
		server.stop();
	}

	/** a stored waiting chapter of comic 101 whose pages are the given server files */
	private Down chapter(int no, String... pages) {
		ComicsDetail cd = new ComicsDetail();
		cd.setMId(101);
		cd.setmNo(no);
		cd.setMName("第" + no + "话");
		cd.setmTitle("星海旅人");
		StringBuilder urls = new StringBuilder(), local = new StringBuilder();
		for (String p : pages) {
			// Pages are absolute URLs on the test server, while the local paths are relative, for
			// example pic/p1.png, in the same order.
			urls.append(urls.length() == 0 ? "" : ",").append(server.baseUrl()).append("/pic/").append(p);
			local.append(local.length() == 0 ? "" : ",").append("pic/").append(p);
		}
		cd.setmUrl(urls.toString());
		cd.setLocalUrl(local.toString());
		Down down = new Down();
		down.setCd(cd);
		// 3 is the waiting state that the helper stores; the tests read 0 as finished and 1 as
		// stopped by a failed page.
		down.setIsdonw(3);
		DBManager m = db();
		m.addDown(down);
		m.closeDB();
		return down;
	}

	private DBManager db() {
		return new DBManager(RuntimeEnvironment.getApplication(), DBUtil.ReadName, null, DBUtil.Code);
	}

	private Down row(int no) {
		DBManager m = db();
		List<Down> l = m.queryDown("select * from down where mId=101 and mNo=?", new String[] { no + "" });
		m.closeDB();
		return l.get(0);
	}

	private File page(int no, String name) {
		// Offline pages land under the comic title and chapter name set in chapter, below manyun
		// on the second external path.
		return new File(SDUtil.getSecondExterPath() + "/manyun/星海旅人/第" + no + "话/" + name);
	}

	@Test
	public void downloadsQueuedChaptersInChapterOrderIntoTheOfflineFolder() throws Exception {
		// Chapter 2 is stored and passed first, so finishing chapter 1 first shows that the
		// service orders by chapter number, not by arrival.
		Down second = chapter(2, "p2.png", "p3.png");
		Down first = chapter(1, "p1.png", "p2.png", "p3.png");
		binder.addDownload(Arrays.asList(second, first));
		TestServer.waitFor(() -> {
			// chapter 2 starts only once chapter 1 is done
			assertTrue(row(2).getDowns() == 0 || row(1).getIsdonw() == 0);
			return row(2).getIsdonw() == 0;
		});
		// getDowns counts downloaded pages: three for chapter 1 and two for chapter 2.
		assertEquals(3, row(1).getDowns().intValue());
		assertEquals(2, row(2).getDowns().intValue());
		assertTrue(page(1, "p3.png").length() > 0);
		assertTrue(page(2, "p2.png").length() > 0);
	}

	@Test
	public void failedPageStopsItsChapterAndTheNextOneStillDownloads() throws Exception {
		// missing.png has no file on the server, which answers 404, so only p1.png arrives: one
		// page downloaded and state 1.
		Down broken = chapter(1, "p1.png", "missing.png");
		Down next = chapter(2, "p2.png");
		binder.addDownload(Arrays.asList(broken, next));
		TestServer.waitFor(() -> row(2).getIsdonw() == 0);
		assertEquals(1, row(1).getIsdonw().intValue());
		assertEquals(1, row(1).getDowns().intValue());
	}

	@Test
	public void finishedChaptersAreNotQueuedAgain() throws Exception {
		Down done = chapter(1, "p1.png");
		done.setIsdonw(0);
		// 7 matches neither page count, so any new download of this row would change it.
		done.setDowns(7);
		DBManager m = db();
		m.updateDown(done);
		m.closeDB();
		binder.addDownload(Arrays.asList(row(1)));
		Thread.sleep(200);
		assertEquals(0, row(1).getIsdonw().intValue());
		assertEquals(7, row(1).getDowns().intValue());
	}
}
