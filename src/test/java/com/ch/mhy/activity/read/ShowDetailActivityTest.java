/*
 * Tests ShowDetailActivity, the comic detail screen. It covers the header and the newest-first
 * chapter grid, the intents it builds to open ReadingActivity, continuing from stored history,
 * collecting, picking chapters to download, and opening downloaded chapters offline. Each test
 * starts a ComicServer and stops it afterwards. open builds the activity, waits for the grid's
 * adapter to fill, then measures and lays out the grid so that getChildAt returns item views.
 * Database checks open their own DBManager and close it right after the query.
 */
package com.ch.mhy.activity.read;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.ch.MhyApplication;
import com.ch.TestServer;
import com.ch.comm.cache.NetInfoCache;
import com.ch.mhy.R;
import com.ch.mhy.db.DBManager;
import com.ch.mhy.db.DBUtil;
import com.ch.mhy.entity.ComicsDetail;
import com.ch.mhy.entity.Down;
import com.ch.mhy.interf.UpdateCollectInfo;
import com.ch.mhy.util.Utils;
import com.ch.server.ComicServer;

import java.io.File;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = MhyApplication.class)
public class ShowDetailActivityTest {

	private ComicServer server;
	private ActivityController<ShowDetailActivity> ctl;
	private ShowDetailActivity a;

	@Before
	public void setUp() {
		server = TestServer.start();
		NetInfoCache.setNetInfo("wifi", 5);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** opens the detail as its callers do (int extra mid) and waits for the chapters */
	private void open(int mid) {
		ctl = Robolectric.buildActivity(ShowDetailActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ShowDetailActivity.class).putExtra("mid", mid)).setup();
		a = ctl.get();
		final GridView gv = (GridView) a.findViewById(R.id.gv_chapter);
		TestServer.waitFor(() -> gv.getAdapter().getCount() > 0);
		// 让网格布局出各行
		gv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), 0);
		gv.layout(0, 0, 720, 2000);
	}

	private String text(int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private Intent click(int id) {
		a.findViewById(id).performClick();
		// Returns the next intent the activity started, or null if the click started nothing.
		return shadowOf(a).getNextStartedActivity();
	}

	private static ComicsDetail mh(Intent i) {
		// Fails unless the intent targets ReadingActivity, then returns the ComicsDetail it
		// carries as the mh extra.
		assertEquals(ReadingActivity.class.getName(), i.getComponent().getClassName());
		return (ComicsDetail) i.getSerializableExtra("mh");
	}

	private static DBManager db(String name) {
		return new DBManager(RuntimeEnvironment.getApplication(), name, null, DBUtil.Code);
	}

	@Test
	public void showsComicAndChaptersAndOpensOne() {
		open(101);
		assertEquals("星海旅人", text(R.id.tv_title));
		assertTrue(text(R.id.tv_upto).contains("连载中"));
		assertFalse(text(R.id.tv_content).isEmpty());
		GridView gv = (GridView) a.findViewById(R.id.gv_chapter);
		assertEquals(3, gv.getCount());
		// 倒序：第3话（3天前）有 new，第1话（60天前）没有
		assertEquals(View.VISIBLE, gv.getChildAt(0).findViewById(R.id.iv_new).getVisibility());
		assertEquals(View.GONE, gv.getChildAt(2).findViewById(R.id.iv_new).getVisibility());
		// Position 1 of three, in newest-first order, is chapter 2. Its intent carries rIndex 1,
		// the full chapter range 1 to 3 and the cover in mPic.
		gv.performItemClick(gv.getChildAt(1), 1, 1);
		Intent i = shadowOf(a).getNextStartedActivity();
		ComicsDetail cd = mh(i);
		// "1" marks a chapter read from the server. A downloaded chapter gets "0", as
		// downloadedChapterOpensOffline shows.
		assertEquals("1", i.getStringExtra("comefrom"));
		assertEquals(2, cd.getmNo().intValue());
		assertEquals(1, cd.getrIndex());
		assertEquals(1, cd.getMinNo().intValue());
		assertEquals(3, cd.getMaxNo().intValue());
		assertNotNull(cd.getmPic());
		// 开始阅读：没有记录时从第一话
		assertEquals("开始阅读", text(R.id.tv_reading));
		assertEquals(1, mh(click(R.id.ll_reading)).getmNo().intValue());
		click(R.id.btn_show_back);
		assertTrue(a.isFinishing());
	}

	@Test
	public void startReadingContinuesFromHistory() {
		// A history row with only the comic, chapter 2 and page 2 is enough to make the button
		// read as continuing and to reopen at that place.
		ComicsDetail h = new ComicsDetail();
		h.setMId(101);
		h.setmNo(2);
		h.setrIndex(2);
		DBManager m = db(DBUtil.ReadName);
		m.addOrUpdateComicDetail(h);
		m.closeDB();
		open(101);
		assertEquals("继续阅读", text(R.id.tv_reading));
		ComicsDetail cd = mh(click(R.id.ll_reading));
		assertEquals(2, cd.getmNo().intValue());
		assertEquals(2, cd.getrIndex());
	}

	@Test
	public void collectStoresComicAndTellsBookshelf() {
		final int[] told = new int[1];
		// The static Utils.updateCollectInfo hook counts the updateCollects calls. It is set back
		// to null right after the click, since a static field outlives this test.
		Utils.updateCollectInfo = new UpdateCollectInfo() {
			public void updateReads() {
			}

			public void updateCollects() {
				told[0]++;
			}

			public void updateDowns() {
			}
		};
		open(102);
		click(R.id.ll_collect);
		Utils.updateCollectInfo = null;
		// A single click must notify the bookshelf exactly once.
		assertEquals(1, told[0]);
		assertEquals("收藏成功！", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text))
				.getText().toString());
		DBManager m = db(DBUtil.CollectName);
		List<ComicsDetail> list = m.query();
		m.closeDB();
		assertEquals(1, list.size());
		assertEquals("山城侦探", list.get(0).getmTitle());
		assertEquals(102, list.get(0).getmId().intValue());
	}

	@Test
	public void downloadStoresWaitingRowsAndChapterList() throws Exception {
		open(104);
		click(R.id.ll_down);
		// The first ll_down click only shows the selection bar. btn_sure with nothing selected
		// shows a prompt and stores no rows.
		assertEquals(View.VISIBLE, a.findViewById(R.id.ll_down_operate).getVisibility());
		click(R.id.btn_sure);
		assertEquals("请选择下载章节！", ((TextView) ShadowToast.getLatestToast().getView()
				.findViewById(R.id.toast_text)).getText().toString());
		a.update(1);// 第1话（倒序第二项）
		click(R.id.btn_sure);
		assertEquals(View.GONE, a.findViewById(R.id.ll_down_operate).getVisibility());
		DBManager m = db(DBUtil.ReadName);
		List<Down> downs = m.queryDown("SELECT * FROM down where mId=?", new String[] { "104" });
		m.closeDB();
		assertEquals(1, downs.size());
		assertEquals(1, downs.get(0).getCd().getmNo().intValue());
		// A row that is still waiting has a non-zero isdonw. Only a finished download has 0.
		assertTrue(downs.get(0).getIsdonw() != 0);
		File temp = new File(android.os.Environment.getExternalStorageDirectory(), "manyun/机甲少年/temp.txt");
		// The chapter list is written as a JSON array to temp.txt in the folder named after comic
		// 104's title. It holds both chapters, not only the one picked.
		assertEquals(2, new org.json.JSONArray(com.ch.mhy.util.FileUtil.getStringFormFile(temp.getPath())).length());
	}

	@Test
	public void downloadedChapterOpensOffline() {
		// A finished down row for chapter 2 of comic 103 is stored first, without any files, so
		// only the row decides how that chapter opens.
		ComicsDetail cd = new ComicsDetail();
		cd.setMId(103);
		cd.setmNo(2);
		Down d = new Down();
		d.setCd(cd);
		d.setIsdonw(0);
		DBManager m = db(DBUtil.ReadName);
		m.addDown(d);
		m.closeDB();
		open(103);
		GridView gv = (GridView) a.findViewById(R.id.gv_chapter);
		// Position 1 is chapter 2, the downloaded one, so it opens with comefrom "0". Position 0
		// is chapter 3, which is not downloaded, so it opens with "1".
		gv.performItemClick(gv.getChildAt(1), 1, 1);
		assertEquals("0", shadowOf(a).getNextStartedActivity().getStringExtra("comefrom"));
		gv.performItemClick(gv.getChildAt(0), 0, 0);
		assertEquals("1", shadowOf(a).getNextStartedActivity().getStringExtra("comefrom"));
	}
}
