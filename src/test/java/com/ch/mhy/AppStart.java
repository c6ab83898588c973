/*
 * Runs the app's start as a walkthrough rather than a check. It starts the test server, launches
 * GuideActivity, follows the intent the guide starts into MainActivity and clicks through each
 * tab. For every screen it prints the visible text and writes a PNG. Nothing is asserted, so a
 * failure shows up only as an exception, such as a missing view or a null intent.
 */
package com.ch.mhy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ch.TestServer;
import com.ch.comm.util.InitConfig;
import com.ch.server.ComicServer;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start under its host (./run.sh): the replacement server, then GuideActivity with the manifest's
 * application, followed to MainActivity and its tabs; prints each screen's text, saves screenshots to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		ComicServer server = TestServer.start();
		System.out.println("replacement server: " + server.baseUrl());
		Activity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
		show("guide", guide);
		// A guide that has already been completed starts the main screen by itself, so the swipe
		// is needed only when no intent was started.
		Intent next = shadowOf(guide).getNextStartedActivity();
		if (next == null) {
			// first run: swipe to the guide's last page, whose start button opens the main screen
			ViewPager pager = (ViewPager) guide.findViewById(R.id.guid_viewpager);
			// Jumping without animation makes the last page current at once.
			pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
			TestServer.waitFor(() -> true);
			show("guide-last", guide);
			guide.findViewById(R.id.guideBtn).performClick();
			next = shadowOf(guide).getNextStartedActivity();
		}
		// Reusing the guide's intent gives MainActivity the same extras it would get in the app.
		Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		// One pass per entry of InitConfig.mTextArray, which is expected to match the number of
		// tab children.
		for (int i = 0; i < InitConfig.mTextArray.size(); i++) {
			ViewGroup tabs = (ViewGroup) main.findViewById(android.R.id.tabs);
			tabs.getChildAt(i).performClick();
			TestServer.waitFor(() -> true);
			// The sleep gives the tab's requests time to answer before the screen is printed and
			// drawn.
			Thread.sleep(1500);
			TestServer.waitFor(() -> true);
			show("main-" + i + "-" + InitConfig.mTextArray.get(i), main);
		}
		server.stop();
	}

	private static void show(String name, Activity activity) throws Exception {
		View root = activity.getWindow().getDecorView();
		System.out.println("== " + name + " (" + activity.getClass().getSimpleName() + "): " + text(root));
		// Lays the view out at a fixed 480 × 800, the same size as the bitmap it is drawn into, so
		// every screenshot has equal dimensions.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		// Each screen is written as name.png under target/screens, replacing any earlier file of
		// that name.
		try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/** the texts a view tree shows, each as "[text] " */
	static String text(View view) {
		StringBuilder text = new StringBuilder();
		// A hidden view hides its whole subtree, so its children are not visited.
		if (view.getVisibility() != View.VISIBLE) {
			return "";
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			text.append('[').append(((TextView) view).getText()).append("] ");
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				text.append(text(((ViewGroup) view).getChildAt(i)));
			}
		}
		return text.toString();
	}
}
