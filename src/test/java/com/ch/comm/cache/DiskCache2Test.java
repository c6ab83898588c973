/*
 * Tests DiskCache2 against a local ComicServer. It covers storing and decoding a fetched image,
 * evicting the oldest entry once the size limit is passed, and falling back to a second URL. It
 * also checks that a cut-off download leaves no file, and that recycling drops the last entry or
 * all of them.
 */
package com.ch.comm.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ch.BaseApplication;
import com.ch.TestServer;
import com.ch.server.ComicServer;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class DiskCache2Test {

	private ComicServer server;

	@Before
	public void setUp() {
		server = TestServer.start();
		// The cache is emptied first, so entries from an earlier test neither count toward the
		// limit nor satisfy isCache.
		DiskCache2.recycleCaches();
		DiskCache2.setCacheSize(20);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private String pic(String name) {
		return server.baseUrl() + "/pic/" + name;
	}

	/** where DiskCache2 keeps url: its cache path is fixed when the class is first loaded, by an earlier test's application */
	private File cached(String url) {
		try {
			Field f = DiskCache2.class.getDeclaredField("cachePath");
			f.setAccessible(true);
			// The file name is url.hashCode(), the same key given to getImgFromNet, placed under
			// cachePath plus getDirPath().
			return new File(f.get(null) + DiskCache2.getDirPath() + File.separator + url.hashCode());
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void storesAServedImageAndDecodesIt() {
		String url = pic("c101.png");
		// This overload takes the hash key and the URL, and returns true once the image is stored.
		assertTrue(DiskCache2.getImgFromNet(url.hashCode(), url));
		assertTrue(DiskCache2.isCache(url));
		assertTrue(cached(url).length() > 0);
		// The served c101.png decodes to 90 px wide.
		assertEquals(90, DiskCache2.getCache(url).getWidth());
		assertNull(DiskCache2.getCache(pic("c102.png")));
	}

	@Test
	public void pastTheSizeTheOldestIsEvicted() {
		DiskCache2.setCacheSize(2);
		for (String name : new String[] { "c101.png", "c102.png", "c103.png" }) {
			// The two-URL overload: first the image, then a fallback, here none.
			DiskCache2.getImgFromNet(pic(name), null);
		}
		// Three stores with room for two leave two entries; c101, stored first, is gone from both
		// the index and the disk.
		assertEquals(2, DiskCache2.getCacheSize());
		assertFalse(DiskCache2.isCache(pic("c101.png")));
		assertFalse(cached(pic("c101.png")).exists());
		assertNotNull(DiskCache2.getCache(pic("c103.png")));
	}

	@Test
	public void aFailingUrlFallsBackToTheSecond() {
		String missing = pic("missing.png");
		// missing.png fails on the server, so the image comes from c104.png but is cached under
		// the first URL.
		DiskCache2.getImgFromNet(missing, pic("c104.png"));
		assertEquals(90, DiskCache2.getCache(missing).getWidth());
	}

	@Test
	public void aDownloadCutOffMidwayLeavesNoFile() throws Exception {
		// answers with the start of a chunked image, then hangs up
		final ServerSocket ss = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		new Thread(() -> {
			try (Socket s = ss.accept()) {
				BufferedReader r = new BufferedReader(new InputStreamReader(s.getInputStream()));
				while (!r.readLine().isEmpty()) {
				}
				OutputStream o = s.getOutputStream();
				// The chunk header 400 is hex for 1024 bytes, but only 100 bytes follow before the
				// socket closes, so the body ends early.
				o.write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n400\r\n".getBytes("ASCII"));
				o.write(new byte[100]);
				o.flush();
			} catch (Exception e) {
			}
		}).start();
		String url = "http://127.0.0.1:" + ss.getLocalPort() + "/pic/cut.png";
		assertFalse(DiskCache2.getImgFromNet(url.hashCode(), url));
		// Closed only after getImgFromNet has returned false.
		ss.close();
		assertFalse(DiskCache2.isCache(url));
		assertFalse(cached(url).exists());
	}

	@Test
	public void recycleDropsTheLastOrAll() {
		DiskCache2.getImgFromNet(pic("p1.png"), null);
		DiskCache2.getImgFromNet(pic("p2.png"), null);
		// recycleCache(1) drops the most recent entry, p2, and keeps p1.
		DiskCache2.recycleCache(1);
		assertFalse(DiskCache2.isCache(pic("p2.png")));
		assertFalse(cached(pic("p2.png")).exists());
		assertNotNull(DiskCache2.getCache(pic("p1.png")));
		DiskCache2.recycleCaches();
		assertEquals(0, DiskCache2.getCacheSize());
		assertFalse(cached(pic("p1.png")).exists());
		assertNull(DiskCache2.getCache(pic("p1.png")));
	}
}
