/*
 * Drives RequestDataUtil with no active network, after SysUtil.getXgStrongth has refreshed the
 * cached state. Requests are queued per activity instead of being sent; only the first one shows a
 * toast and an error dialog. While still offline, the dialog's refresh button keeps both the
 * dialog and the queue and shows a different toast. Its exit button closes the dialog and resets
 * the counts, so the next request warns again.
 */
package com.ch.comm.resquest;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.ch.comm.R;
import com.ch.comm.util.SysUtil;

import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** RequestDataUtil with no network: nothing is sent, the request waits for the dialog's refresh */
@RunWith(RobolectricTestRunner.class)
public class NoNetworkTest {

	/**
	 * Port 9 on loopback; nothing should ever reach it, and the handler fails the test if it is
	 * called.
	 */
	private static final String URL = "http://127.0.0.1:9/none";
	private Activity a;
	private final AbsResponseData data = new AbsResponseData() {
		public void dataBusi(Object obj) {
			fail("offline request answered");
		}
	};

	@Before
	public void offline() {
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		// Refreshes the cached network state so that RequestDataUtil sees the device as offline.
		SysUtil.getXgStrongth();
		a = Robolectric.buildActivity(Activity.class).setup().get();
	}

	private String toastText() {
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString();
	}

	@Test
	public void queuedWithOneToastAndDialogAndRefreshStaysOffline() {
		RequestDataUtil.requestPageData(a, URL, new HashMap<String, Object>(), data);
		RequestDataUtil.requestJSONList(a, URL, new HashMap<String, Object>(), data);
		// Both requests wait in this activity's list.
		assertEquals(2, RequestDataUtil.getErrReqList(a).size());
		// Only the first request produced a toast and a dialog.
		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals("亲，没有网络哦^_^！", toastText());
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		AlertDialog dlg = (AlertDialog) ShadowDialog.getLatestDialog();
		dlg.findViewById(R.id.error_refresh).performClick();
		assertTrue(dlg.isShowing());
		assertEquals(2, ShadowToast.shownToastCount());
		assertTrue(toastText().startsWith("亲，请先连接网络再刷新哦"));
		assertEquals(2, RequestDataUtil.getErrReqList(a).size());
	}

	@Test
	public void exitClearsCountersSoTheNextRequestWarnsAgain() {
		RequestDataUtil.requestObjectData(a, URL, new HashMap<String, Object>(), data);
		AlertDialog dlg = (AlertDialog) ShadowDialog.getLatestDialog();
		dlg.findViewById(R.id.error_exit).performClick();
		assertFalse(dlg.isShowing());
		// After exit, a new request counts as the first again: a second toast and a second dialog,
		// which is now showing.
		RequestDataUtil.requestObjectData(a, URL, new HashMap<String, Object>(), data);
		assertEquals(2, ShadowToast.shownToastCount());
		assertEquals(2, ShadowDialog.getShownDialogs().size());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}
}
