/*
 * Robolectric test that sends two analytics events through MobSaAgent to a local ComicServer and
 * checks the JSON the server stored for each: the device and app fields of a plain event, and the
 * value and extra map of a valued one.
 */
package com.ch.mhy.saevent;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.ch.BaseApplication;
import com.ch.TestServer;
import com.ch.comm.util.TelPhoneInfo;
import com.ch.server.ComicServer;

import java.util.HashMap;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class MobSaAgentTest {

	private ComicServer server;

	@Before
	public void setUp() {
		// A fresh server is started for each test and stopped in tearDown, so stored events never
		// carry over.
		server = TestServer.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void eventsArePostedAndHeldByTheServer() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		MobSaAgent.onEvent(context, "open");
		// The posts are not sent on the test thread, so the test polls the server's store instead
		// of reading it at once.
		TestServer.waitFor(() -> server.stored("event").size() == 1);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("type", "search_value");
		MobSaAgent.onEventValue(context, "search", map, 3);
		TestServer.waitFor(() -> server.stored("event").size() == 2);

		JSONObject open = server.stored("event").get(0);
		assertEquals("com.ch.mhy", open.getString("appPkg"));
		assertEquals("open", open.getString("eventCode"));
		assertEquals(TelPhoneInfo.getDeviceId(), open.getString("deviceId"));
		assertEquals("local", open.getString("channelCode"));
		assertEquals("1.0", open.getString("appVer"));
		assertEquals(1, open.getInt("platForm"));
		// A plain event still carries a map, which holds its own code under a key of the same
		// name.
		assertEquals("open", open.getJSONObject("map").getString("open"));

		JSONObject search = server.stored("event").get(1);
		assertEquals(3.0, search.getDouble("value"), 0);
		assertEquals("search_value", search.getJSONObject("map").getString("type"));
	}
}
