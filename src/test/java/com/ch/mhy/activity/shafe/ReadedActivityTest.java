/*
 * Robolectric tests for ReadedActivity, the reading-history list. Rows are seeded through
 * DBManager before open() builds the activity, and the list is then inspected through its adapter.
 * setUp starts the server and sets NetInfoCache to wifi. It also installs a static
 * Utils.updateCollectInfo hook that counts updateReads calls in reads. tearDown clears that hook
 * so it does not leak into later tests.
 */
package com.ch.mhy.activity.shafe;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ch.MhyApplication;
import com.ch.TestServer;
import com.ch.comm.cache.NetInfoCache;
import com.ch.mhy.R;
import com.ch.mhy.activity.read.ReadingActivity;
import com.ch.mhy.activity.read.ShowDetailActivity;
import com.ch.mhy.db.DBManager;
import com.ch.mhy.db.DBUtil;
import com.ch.mhy.entity.ComicsDetail;
import com.ch.mhy.interf.UpdateCollectInfo;
import com.ch.mhy.util.Utils;
import com.ch.server.ComicServer;

import java.util.List;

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
public class ReadedActivityTest {

	private ComicServer server;
	private ReadedActivity a;
	private ListView lv;
	/**
	 * Counts updateReads callbacks; the delete test expects exactly one.
	 */
	private int reads;

	@Before
	public void setUp() {
		server = TestServer.start();
		NetInfoCache.setNetInfo("wifi", 5);
		Utils.updateCollectInfo = new UpdateCollectInfo() {
			public void updateReads() {
				reads++;
			}

			public void updateCollects() {
			}

			public void updateDowns() {
			}
		};
	}

	@After
	public void tearDown() {
		Utils.updateCollectInfo = null;
		server.stop();
	}

	/**
	 * Builds a minimal history entry whose bigbookId is the id as a string; rIndex 2 is the value
	 * the continue-reading intent must carry.
	 */
	private static ComicsDetail comic(int mid, String pic) {
		ComicsDetail cd = new ComicsDetail();
		cd.setMId(mid);
		cd.setBigbookId(mid + "");
		cd.setmTitle("t" + mid);
		cd.setmNo(1);
		cd.setMinNo(1);
		cd.setMaxNo(2);
		cd.setmPic(pic);
		cd.setrIndex(2);
		return cd;
	}

	/**
	 * Each entry goes through its own DBManager that is closed afterwards, and the order of
	 * history calls sets which entry is newest.
	 */
	private void history(ComicsDetail cd) throws InterruptedException {
		DBManager m = db();
		m.addOrUpdateComicDetail(cd);
		m.closeDB();
		Thread.sleep(5);// ReadTime 依次变新
	}

	private static DBManager db() {
		// Opens the database under the same name and version the app uses, so the activity sees
		// the seeded rows.
		return new DBManager(RuntimeEnvironment.getApplication(), DBUtil.ReadName, null, DBUtil.Code);
	}

	/**
	 * Must run after seeding, because the activity reads the database when it is set up.
	 */
	private void open() {
		a = Robolectric.buildActivity(ReadedActivity.class).setup().get();
		lv = (ListView) a.findViewById(R.id.lv_read);
	}

	private String text(int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private View row(int i) {
		// A null convertView makes the adapter build a fresh row each call.
		return lv.getAdapter().getView(i, null, lv);
	}

	private ComicsDetail item(int i) {
		return (ComicsDetail) lv.getAdapter().getItem(i);
	}

	@Test
	public void listsNewestFirstContinuesOrOpensDetailAndSelects() throws Exception {
		ComicsDetail old = comic(102, "pic/c102.png");
		old.setmUrl("u");
		history(old);
		history(comic(103, null));// 没有封面：不列出
		ComicsDetail last = comic(101, "pic/c101.png");
		last.setmUrl("u");
		history(last);
		// 101 was written last, so it comes first and 102 second; 103 is left out.
		open();
		assertEquals(2, lv.getCount());
		assertEquals(101, item(0).getmId().intValue());
		assertEquals(102, item(1).getmId().intValue());
		assertEquals(View.GONE, a.findViewById(R.id.iv_no).getVisibility());
		// Continue on row 0 opens ReadingActivity with the entry serialized under "mh", carrying
		// rIndex 2.
		row(0).findViewById(R.id.ll_continue).performClick();
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(ReadingActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(2, ((ComicsDetail) i.getSerializableExtra("mh")).getrIndex());
		// Outside edit mode a row click opens the detail screen for that comic.
		lv.performItemClick(row(1), 1, 1);
		i = shadowOf(a).getNextStartedActivity();
		assertEquals(ShowDetailActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(102, i.getIntExtra("mid", 0));

		// The operate button enters edit mode: its text becomes 完成, and the delete bar and row
		// checkboxes appear.
		a.findViewById(R.id.tv_operate).performClick();
		assertEquals("完成", text(R.id.tv_operate));
		assertEquals(View.VISIBLE, a.findViewById(R.id.ll_delete).getVisibility());
		assertEquals(View.VISIBLE, row(0).findViewById(R.id.cb_read).getVisibility());
		// Delete with nothing selected only shows a toast.
		a.findViewById(R.id.btn_delete).performClick();
		assertEquals("请选择删除项！", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text))
				.getText().toString());
		// btn_all alternates between selecting every row and clearing every selection, and its
		// label follows.
		a.findViewById(R.id.btn_all).performClick();
		assertEquals("取消全选", text(R.id.btn_all));
		assertTrue(item(0).isIsselect() && item(1).isIsselect());
		a.findViewById(R.id.btn_all).performClick();
		assertEquals("全选", text(R.id.btn_all));
		assertFalse(item(0).isIsselect() || item(1).isIsselect());
		// In edit mode a row click toggles selection instead of opening a screen.
		lv.performItemClick(row(1), 1, 1);
		assertNull(shadowOf(a).getNextStartedActivity());
		assertTrue(item(1).isIsselect());
	}

	@Test
	public void deleteRemovesRowsTellsServerAndBookshelf() throws Exception {
		RuntimeEnvironment.getApplication().getSharedPreferences("userinfo", Context.MODE_PRIVATE).edit()
				.putString("openid", "u1").commit();
		// 读过一话：阅读记录和服务器上的阅读日志
		ComicsDetail cd = comic(101, "pic/c101.png");
		cd.setmUrl(server.baseUrl() + "/pic/p1.png");
		// Running ReadingActivity through its full lifecycle leaves one history row and one
		// readLog on the server.
		Robolectric.buildActivity(ReadingActivity.class, new Intent().putExtra("mh", cd).putExtra("comefrom", "1"))
				.setup().pause().stop().destroy();
		TestServer.waitFor(() -> server.stored("readLog").size() == 1);
		open();
		assertEquals(1, lv.getCount());
		a.findViewById(R.id.tv_operate).performClick();
		a.findViewById(R.id.btn_all).performClick();
		// Deleting all rows empties the list and database, shows the empty image, hides the edit
		// button, calls updateReads once and removes the server's readLog.
		a.findViewById(R.id.btn_delete).performClick();
		assertEquals(0, lv.getCount());
		assertEquals(View.VISIBLE, a.findViewById(R.id.iv_no).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.tv_operate).getVisibility());
		assertEquals(1, reads);
		DBManager m = db();
		List<ComicsDetail> left = m.query();
		m.closeDB();
		assertEquals(0, left.size());
		TestServer.waitFor(() -> server.stored("readLog").isEmpty());
	}

	@Test
	public void emptyHistoryShowsEmptyImageWithoutEditButton() {
		// With no history rows the empty image shows and editing is not offered.
		open();
		assertEquals(View.VISIBLE, a.findViewById(R.id.iv_no).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.tv_operate).getVisibility());
	}
}
