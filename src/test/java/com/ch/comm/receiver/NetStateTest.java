/*
 * Tests network state detection under Robolectric. network() sets the shadow ConnectivityManager's
 * active network, or none for a negative type. NetReceiver.isConnected maps wifi, LTE, HSPA and
 * EDGE to its NetState values. SysUtil.getXgStrongth, or the receiver, writes a level into
 * NetInfoCache: 3 for wifi and 4G, 2 for 3G, 1 for 2G and 0 with no network.
 */
package com.ch.comm.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.ch.comm.cache.NetInfoCache;
import com.ch.comm.receiver.NetReceiver.NetState;
import com.ch.comm.util.SysUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class NetStateTest {

	private final Application app = RuntimeEnvironment.getApplication();

	private void network(int type, int subType) {
		NetworkInfo info = type < 0 ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				type, subType, true, NetworkInfo.State.CONNECTED);
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
	}

	/** the network's state, and the cached state after getXgStrongth from an empty cache */
	private int cachedState() {
		for (String key : new String[] { "wifi", "4g", "3g", "2g" }) {
			// Every key is zeroed first, so the state read afterwards comes only from this
			// getXgStrongth call.
			NetInfoCache.setNetInfo(key, 0);
		}
		SysUtil.getXgStrongth();
		return NetInfoCache.getNetState();
	}

	@Test
	public void stateOfEachNetwork() {
		network(ConnectivityManager.TYPE_WIFI, 0);
		assertEquals(NetState.NET_WIFI, NetReceiver.isConnected(app));
		assertEquals(3, cachedState());
		network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE);
		assertEquals(NetState.NET_4G, NetReceiver.isConnected(app));
		assertEquals(3, cachedState());
		network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_HSPA);
		assertEquals(NetState.NET_3G, NetReceiver.isConnected(app));
		assertEquals(2, cachedState());
		network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE);
		assertEquals(NetState.NET_2G, NetReceiver.isConnected(app));
		assertEquals(1, cachedState());
		network(-1, 0);
		assertEquals(NetState.NET_NO, NetReceiver.isConnected(app));
		assertEquals(0, cachedState());
	}

	@Test
	public void wifiStrengthSetsState() {
		// The test starts with no network, so the state 3 read later can only come from
		// getWifiStrongth.
		network(-1, 0);
		SysUtil.getXgStrongth();
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setBSSID("00:11:22:33:44:55");
		shadowOf(info).setRssi(-50);
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
		// An RSSI of -50 with a BSSID set reads as strength 4.
		assertEquals(4, SysUtil.getWifiStrongth());
		assertEquals(3, NetInfoCache.getNetState());
	}

	@Test
	public void receiverRefreshesCacheToTheNetworkInUse() {
		network(ConnectivityManager.TYPE_WIFI, 0);
		// A null intent is enough here: the cache follows the active network set just before.
		new NetReceiver().onReceive(app, null);
		assertEquals(3, NetInfoCache.getNetState());
		network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_UMTS);
		new NetReceiver().onReceive(app, null);
		// UMTS counts as 3G, which is level 2.
		assertEquals(2, NetInfoCache.getNetState());
	}
}
