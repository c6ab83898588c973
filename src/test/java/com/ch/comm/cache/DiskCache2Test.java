package com.ch.comm.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ch.BaseApplication;
import com.ch.TestServer;
import com.ch.comm.util.SysUtil;
import com.ch.server.ComicServer;

import java.io.File;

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

	private File cached(String url) {
		return new File(SysUtil.getCachePath() + DiskCache2.getDirPath() + File.separator + url.hashCode());
	}

	@Test
	public void storesAServedImageAndDecodesIt() {
		String url = pic("c101.png");
		assertTrue(DiskCache2.getImgFromNet(url.hashCode(), url));
		assertTrue(DiskCache2.isCache(url));
		assertTrue(cached(url).length() > 0);
		assertEquals(90, DiskCache2.getCache(url).getWidth());
		assertNull(DiskCache2.getCache(pic("c102.png")));
	}

	@Test
	public void pastTheSizeTheOldestIsEvicted() {
		DiskCache2.setCacheSize(2);
		for (String name : new String[] { "c101.png", "c102.png", "c103.png" }) {
			DiskCache2.getImgFromNet(pic(name), null);
		}
		assertEquals(2, DiskCache2.getCacheSize());
		assertFalse(DiskCache2.isCache(pic("c101.png")));
		assertFalse(cached(pic("c101.png")).exists());
		assertNotNull(DiskCache2.getCache(pic("c103.png")));
	}

	@Test
	public void aFailingUrlFallsBackToTheSecond() {
		String missing = pic("missing.png");
		DiskCache2.getImgFromNet(missing, pic("c104.png"));
		assertEquals(90, DiskCache2.getCache(missing).getWidth());
	}

	@Test
	public void recycleDropsTheLastOrAll() {
		DiskCache2.getImgFromNet(pic("p1.png"), null);
		DiskCache2.getImgFromNet(pic("p2.png"), null);
		DiskCache2.recycleCache(1);
		assertFalse(DiskCache2.isCache(pic("p2.png")));
		assertFalse(cached(pic("p2.png")).exists());
		assertNotNull(DiskCache2.getCache(pic("p1.png")));
		DiskCache2.recycleCaches();
		assertEquals(0, DiskCache2.getCacheSize());
		assertNull(DiskCache2.getCache(pic("p1.png")));
	}
}
