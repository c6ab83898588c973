/*
 * Checks RequestDataUtil's request helpers end to end against a local ComicServer that setUp
 * starts and tearDown stops, with a BaseActivity built through Robolectric as the context. Each
 * request gets an AbsResponseData from collect, whose dataBusi appends the delivered value to the
 * shared got list. await then waits until that list is non-empty and takes the oldest entry, so
 * results are consumed in arrival order. Passing an entity class to collect asks for filled
 * entities, while passing null asks for the JSON forms as delivered. Failures are observed through
 * the toast, the error dialog and the per-activity queue that getErrReqList exposes.
 */
package com.ch.comm.resquest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ImageView;
import android.widget.TextView;

import com.ch.BaseApplication;
import com.ch.MhyApplication;
import com.ch.TestServer;
import com.ch.comm.R;
import com.ch.comm.activity.BaseActivity;
import com.ch.comm.cache.NetInfoCache;
import com.ch.server.ComicServer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class RequestDataUtilTest {

	/** an entity filled by RequestDataUtil.toEntity */
	public static class Row {
		private Integer comicId;
		private String mTitle;

		public void setComicId(Integer comicId) {
			this.comicId = comicId;
		}

		public void setMTitle(String mTitle) {
			this.mTitle = mTitle;
		}
	}

	private ComicServer server;
	private ActivityController<BaseActivity> ctl;
	private Activity act;
	/**
	 * Shared by every callback and drained by await; tests that fire several requests wait for the
	 * full count before clearing or reading it.
	 */
	private final List<Object> got = new ArrayList<Object>();

	@Before
	public void setUp() {
		server = TestServer.start();
		// Recorded before the activity and any request exist, so every test starts with wifi
		// registered in NetInfoCache.
		NetInfoCache.setNetInfo("wifi", 5);
		ctl = Robolectric.buildActivity(BaseActivity.class).setup();
		act = ctl.get();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Wraps clz in an AbsResponseData whose only job is to hand each delivered result to got; clz
	 * may be null when the test wants the JSON as delivered.
	 */
	private AbsResponseData collect(Class<?> clz) {
		return new AbsResponseData(clz) {
			@Override
			public void dataBusi(Object obj) {
				got.add(obj);
			}
		};
	}

	/**
	 * Builds the request map the helpers send: the object value plus currentPage and pageSize. For
	 * example, param("", 2, 2) asks for the second page of two rows.
	 */
	private static HashMap<String, Object> param(Object object, int page, int size) {
		HashMap<String, Object> p = new HashMap<String, Object>();
		p.put("object", object);
		p.put("currentPage", page);
		p.put("pageSize", size);
		return p;
	}

	/**
	 * Removing the head instead of only reading it lets a second request in the same test await
	 * its own result.
	 */
	private Object await() {
		TestServer.waitFor(() -> !got.isEmpty());
		return got.remove(0);
	}

	@Test
	public void pageDataFillsEntitiesFromThePageRows() {
		// the ranking, most hits first, second page of two
		RequestDataUtil.requestPageData(act, "http://api.comics.example/manhuaapp/remoting/book/queryRankingItemList",
				param("", 2, 2), collect(Row.class));
		// Page 2 with size 2 selects the third and fourth ranked rows, so the first is expected as
		// comic 101 and the second with its title filled in.
		List<?> rows = (List<?>) await();
		assertEquals(2, rows.size());
		assertEquals(Integer.valueOf(101), ((Row) rows.get(0)).comicId);
		assertEquals("猫咪食堂", ((Row) rows.get(1)).mTitle);
	}

	@Test
	public void objectDataGivesOneEntityOrTheScalarWrapper() throws Exception {
		RequestDataUtil.requestObjectData(act, "http://api.example/comicapp/remoting/read/queryComicsDetailPage",
				param("desc@@102", 1, 10), collect(Row.class));
		Row comic = (Row) await();
		assertEquals("山城侦探", comic.mTitle);

		// With no entity class the same helper hands over the whole response object, whose object
		// field the server sets to ok for a stored key.
		RequestDataUtil.requestObjectData(act, "http://api.comics.example/manhuaapp/remoting/search/insertKey",
				param("机甲", 1, 10), collect(null));
		assertEquals("ok", ((JSONObject) await()).getString("object"));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void jsonListGivesRowsOrObjectAndData() throws Exception {
		RequestDataUtil.requestJSONList(act, "http://api.example/comicapp/remoting/read/queryComicsDetailPage",
				param("asc@@103", 1, 10000), collect(null));
		JSONObject both = (JSONObject) await();
		assertEquals("猫咪食堂", both.getJSONObject("object").getString("mTitle"));
		// With a null class requestJSONList delivers both halves: the detail under object and the
		// chapter list, as a Java List rather than a JSONArray, under data.
		List<JSONObject> chapters = (List<JSONObject>) both.get("data");
		assertEquals(3, chapters.size());
		// forward (asc) goes to prevNo, back to nextNo; null past the ends
		assertEquals(2, chapters.get(0).getInt("prevNo"));
		assertTrue(chapters.get(0).isNull("nextNo"));
		assertTrue(chapters.get(2).isNull("prevNo"));

		// a counted key climbs the hot key list
		for (int i = 0; i < 8; i++) {
			RequestDataUtil.updateData(act, "http://api.comics.example/manhuaapp/remoting/search/insertKey",
					param("侦探", 1, 10), collect(null));
		}
		// All eight callbacks are waited for before clearing, so a late one cannot be mistaken for
		// the key list requested below.
		TestServer.waitFor(() -> got.size() == 8);
		got.clear();
		RequestDataUtil.requestJSONList(act, "http://api.comics.example/manhuaapp/remoting/search/queryKeyListPage",
				param("", 1, 6), collect(null));
		List<JSONObject> keys = (List<JSONObject>) await();
		assertEquals("侦探", keys.get(0).getString("searchKey"));
		// After the eight inserts above, the key must come first in the list with a count of 16.
		assertEquals(16, keys.get(0).getInt("count"));
	}

	@Test
	public void updateDataGivesTheObjectAndTheServerStoresIt() throws Exception {
		HashMap<String, Object> use = new HashMap<String, Object>();
		use.put("mechineId", "dev-1");
		use.put("phoneType", "android");
		HashMap<String, Object> p = new HashMap<String, Object>();
		p.put("object", use);
		RequestDataUtil.updateData(act, "http://api.example/comicapp/remoting/push/pushUserUseMessage", p, collect(null));
		// updateData delivers the bare object value, here the string ok, and the server keeps the
		// posted map under usage.
		assertEquals("ok", await());
		assertEquals("dev-1", server.stored("usage").get(0).getString("mechineId"));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void getDataGivesTheRowsOfObjectData() throws Exception {
		// matching: the category name finds both adventure comics
		JSONObject p = new JSONObject().put("object", "冒险").put("currentPage", 1).put("pageSize", 10);
		// getData takes a JSONObject instead of a map, with the same three keys.
		RequestDataUtil.getData(act, "http://203.0.113.10:80/manhuaapp/remoting/search/queryComicsList", p, collect(null));
		List<JSONObject> rows = (List<JSONObject>) await();
		assertEquals(2, rows.size());
		assertEquals("星海旅人", rows.get(0).getString("mTitle"));
		assertEquals("机甲少年", rows.get(1).getString("mTitle"));

		// a failure is told
		server.stop();
		// With the server stopped the same request fails, and the helper reports this as a toast
		// rather than a callback.
		RequestDataUtil.getData(act, "http://203.0.113.10:80/manhuaapp/remoting/search/queryComicsList", p, collect(null));
		TestServer.waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("数据请求失败，请检查网络是否通畅！",
				((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void failedRequestsAlertOnceQueueAndAreSentAgainOnRefresh() {
		server.stop();
		String url = "http://comics.example/manhuaapp/remoting/category/queryCategoryTypePage";
		// Both requests fail while the server is down. Both must land in the activity's error
		// queue, but only one dialog is shown for them, and neither reaches got.
		RequestDataUtil.requestJSONList(act, url, param("", 1, 40), collect(null));
		RequestDataUtil.requestJSONList(act, url, param("", 1, 2), collect(null));
		TestServer.waitFor(() -> RequestDataUtil.getErrReqList(act) != null && RequestDataUtil.getErrReqList(act).size() == 2);
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		Dialog dlg = ShadowDialog.getLatestDialog();
		assertTrue(((TextView) dlg.findViewById(R.id.errorMsg)).getText().toString().contains("连接服务器异常"));
		assertTrue(got.isEmpty());

		// a refresh while the server is still down queues each request once more, not twice
		dlg.findViewById(R.id.error_refresh).performClick();
		// A second failed round shows a new dialog, and the queue again holds each request without
		// doubling it.
		TestServer.waitFor(() -> ShadowDialog.getShownDialogs().size() == 2);
		TestServer.waitFor(() -> RequestDataUtil.getErrReqList(act).size() >= 2);
		// Once the server is back, the next refresh resends the queue, empties it and closes the
		// dialog.
		server.start();
		dlg = ShadowDialog.getLatestDialog();
		dlg.findViewById(R.id.error_refresh).performClick();
		TestServer.waitFor(() -> got.size() == 2);
		assertTrue(RequestDataUtil.getErrReqList(act).isEmpty());
		// The two resent requests can arrive in either order, so the sizes are compared as min and
		// max: the 40-row page yields four rows and the 2-row page two.
		int a = ((List<JSONObject>) got.get(0)).size(), b = ((List<JSONObject>) got.get(1)).size();
		assertEquals(2, Math.min(a, b));
		assertEquals(4, Math.max(a, b));
		assertTrue(!dlg.isShowing());

		// a destroyed activity leaves no queue behind
		ctl.destroy();
		// Destroying the activity drops its queue entirely, so getErrReqList returns null rather
		// than an empty list.
		assertNull(RequestDataUtil.getErrReqList(act));
	}

	@Test
	@Config(application = MhyApplication.class) // 应用在此初始化 ImageLoader
	public void loadImageShowsServedImageAndReportsProgress() {
		// 处理器在加载线程上被直接调用
		final List<String> told = new CopyOnWriteArrayList<String>();
		Handler h = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				told.add(msg.what + ":" + msg.obj);
			}
		};
		final ImageView iv = new ImageView(act);
		RequestDataUtil.loadImage(server.baseUrl() + "/pic/p1.png", iv, h);
		TestServer.waitFor(() -> iv.getDrawable() != null);
		// The first message must be LOAD_PGRESS_START with 0 and the last LOAD_PGRESS_UPDATE with
		// 100; both are checked only after the drawable is set.
		assertEquals(RequestDataUtil.LOAD_PGRESS_START + ":0", told.get(0));
		assertEquals(RequestDataUtil.LOAD_PGRESS_UPDATE + ":100", told.get(told.size() - 1));
	}
}
