/*
 * Opens H5Activity directly with extras and checks the title bar, the URL handed to the WebView,
 * and that the back button finishes the activity. The URLs point at port 9 on the loopback
 * address, and only the last URL loaded is compared, through the WebView shadow.
 */
package com.ch.mhy.activity.read;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.ch.MhyApplication;
import com.ch.mhy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = MhyApplication.class)
public class H5ActivityTest {

	private H5Activity open(Intent i) {
		// Full setup runs the lifecycle through resume, so the title and the WebView are filled
		// before findViewById is used.
		return Robolectric.buildActivity(H5Activity.class, i).setup().get();
	}

	@Test
	public void showsPageWithTitleAndBackCloses() {
		H5Activity a = open(new Intent().putExtra("title", "签到").putExtra("webUrl", "http://127.0.0.1:9/h5/signin.html"));
		assertEquals("签到", ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
		assertEquals("http://127.0.0.1:9/h5/signin.html",
				shadowOf((WebView) a.findViewById(R.id.wv_showinfo)).getLastLoadedUrl());
		a.findViewById(R.id.btn_show_back).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void titleFallsBackToName() {
		H5Activity a = open(new Intent().putExtra("name", "横幅").putExtra("webUrl", "http://127.0.0.1:9/h5/a.html"));
		assertEquals("横幅", ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
	}
}
