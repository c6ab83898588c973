package com.ch;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ch.server.ComicServer;

import java.util.function.BooleanSupplier;

/**
 * Tests' helper: starts the comic server on a free port and points mhy.server at it; waits for answers.
 */
public class TestServer {

	public static ComicServer start() {
		ComicServer server = new ComicServer(0);
		server.start();
		System.setProperty("mhy.server", server.baseUrl());
		return server;
	}

	/** idles the main looper until cond holds (about 10 s at most) */
	public static void waitFor(BooleanSupplier cond) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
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
