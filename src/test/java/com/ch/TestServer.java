/*
 * Test helper that starts a ComicServer and publishes its base URL in the mhy.server system
 * property. startApp first empties InitConfig's static tab and guide lists and refills them from
 * the application, so repeated tests don't pile up entries. waitFor polls a condition while
 * draining the Robolectric main looper.
 */
package com.ch;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ch.comm.util.InitConfig;
import com.ch.server.ComicServer;

import java.util.function.BooleanSupplier;

/**
 * Tests' helper: starts the comic server on a free port and points mhy.server at it; waits for answers.
 */
public class TestServer {

	public static ComicServer start() {
		// Port 0 lets the system choose a free port, so separate runs don't clash.
		ComicServer server = new ComicServer(0);
		server.start();
		System.setProperty("mhy.server", server.baseUrl());
		return server;
	}

	/** the application's tab and guide lists are static: fills them once for this test's application, then starts */
	public static ComicServer startApp() {
		InitConfig.guidIds.clear();
		InitConfig.mFragmentArray.clear();
		InitConfig.mTextArray.clear();
		InitConfig.mImageArray.clear();
		MhyApplication.getMhyApplication().initFragmentInfo();
		return start();
	}

	/** idles the main looper until cond holds (about 20 s at most) */
	public static void waitFor(BooleanSupplier cond) {
		// The deadline is checked only after the condition, so the condition always gets a final
		// try.
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			// Idling runs work posted to the main thread, such as callbacks from background
			// requests, before the condition is checked.
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				fail("interrupted");
			}
		}
	}
}
