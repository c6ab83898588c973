/*
 * Drives SysUtil's dialog, toast, screen size and list height helpers under Robolectric. The
 * dialog and toast tests find the shown instance through ShadowDialog or ShadowToast and read it
 * through the app's own layout ids, so they depend on those layouts keeping these ids.
 */
package com.ch.comm.util;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ch.comm.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SysUtilTest {

	@Test
	public void alertDialogShowsMessageAndButtonsCallBack() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		final List<String> calls = new ArrayList<String>();
		SysUtil.alertDialog(a, "退出吗？", new AlertButtonClick() {
			public void leftBtnClick(AlertDialog dlg) { calls.add("left"); }
			public void rightBtnClick(AlertDialog dlg) { calls.add("right"); }
		});
		AlertDialog dlg = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dlg.isShowing());
		assertEquals("退出吗？", ((TextView) dlg.findViewById(R.id.errorMsg)).getText().toString());
		// The left callback is tied to cance_btn and the right one to sure_btn, as the recorded
		// order shows.
		dlg.findViewById(R.id.cance_btn).performClick();
		dlg.findViewById(R.id.sure_btn).performClick();
		assertEquals("[left, right]", calls.toString());
	}

	@Test
	public void errorAlertDialogShowsHtml() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		SysUtil.errorAlertDialog(a, "<b>出错</b><br>ERR-1");
		AlertDialog dlg = (AlertDialog) ShadowDialog.getLatestDialog();
		// The message is parsed as HTML: the bold tag disappears and br becomes a newline.
		assertEquals("出错\nERR-1", ((TextView) dlg.findViewById(R.id.errorMsg)).getText().toString());
		assertNotNull(dlg.findViewById(R.id.logoImage).getBackground());
	}

	@Test
	public void makeTextShowsToastWithText() {
		Toast t = SysUtil.makeText(RuntimeEnvironment.getApplication(), "你好", Toast.LENGTH_LONG);
		// makeText also shows the toast it returns, so the returned toast is the latest one shown.
		assertSame(t, ShadowToast.getLatestToast());
		assertEquals("你好", ((TextView) t.getView().findViewById(R.id.toast_text)).getText().toString());
		assertEquals(Toast.LENGTH_LONG, t.getDuration());
	}

	@Test
	public void screenDisplayIsDisplaySize() {
		DisplayMetrics dm = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
		int[] wh = SysUtil.getScreenDispaly();
		assertEquals(dm.widthPixels, wh[0]);
		assertEquals(dm.heightPixels, wh[1]);
	}

	/** 7 items: 4 grid rows (two columns) or 7 list rows; each adds the grid spacing or the list's top + bottom padding */
	@Test
	public void reSumListHeightSumsGridRowsOrListItems() {
		// Every row is a bare View with a minimum height of 40, so each measures 40 px and only
		// spacing or padding changes the sums.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(RuntimeEnvironment.getApplication(), 0) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View v = new View(getContext());
				v.setMinimumHeight(40);
				return v;
			}
		};
		for (int i = 0; i < 7; i++) adapter.add("r" + i);
		GridView grid = new GridView(RuntimeEnvironment.getApplication());
		grid.setVerticalSpacing(5);
		grid.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT));
		// Seven items in two columns give ceil(7 / 2) = 4 rows, each 40 + 5 spacing = 45, so the
		// height is 180.
		assertEquals(4 * 45, SysUtil.reSumListHeight(adapter, grid).height);
		ListView list = new ListView(RuntimeEnvironment.getApplication());
		list.setPadding(0, 3, 0, 7);
		list.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT));
		// Each list row counts 40 plus padding 3 + 7 = 50, and seven rows give 350.
		assertEquals(7 * 50, SysUtil.reSumListHeight(adapter, list).height);
	}
}
