/*
 * On any broadcast it receives, asks SysUtil.getXgStrongth to refresh the signal cache.
 * Separately, isConnected classifies the active connection into a NetState using
 * ConnectivityManager and the mobile subtype.
 */
package com.ch.comm.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.ch.comm.util.SysUtil;

/**
 * 网络变化广播：刷新网络信号缓存
 */
public class NetReceiver extends BroadcastReceiver {

	public enum NetState {
		NET_NO, NET_2G, NET_3G, NET_4G, NET_WIFI, NET_UNKNOWN
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		SysUtil.getXgStrongth();
	}

	public static NetState isConnected(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// No active network, or one not yet connected, counts as no network.
		if (info == null || !info.isConnected()) {
			return NetState.NET_NO;
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return NetState.NET_WIFI;
		}
		// Non-mobile transports other than wifi are reported as unknown.
		if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
			return NetState.NET_UNKNOWN;
		}
		// Mobile subtypes map by generation: GPRS, EDGE, CDMA, 1xRTT and iDEN give 2G; UMTS, the
		// EVDO, HSPA and eHRPD types give 3G; LTE and NR both give 4G; any other subtype gives
		// NET_UNKNOWN.
		switch (info.getSubtype()) {
		case TelephonyManager.NETWORK_TYPE_GPRS:
		case TelephonyManager.NETWORK_TYPE_EDGE:
		case TelephonyManager.NETWORK_TYPE_CDMA:
		case TelephonyManager.NETWORK_TYPE_1xRTT:
		case TelephonyManager.NETWORK_TYPE_IDEN:
			return NetState.NET_2G;
		case TelephonyManager.NETWORK_TYPE_UMTS:
		case TelephonyManager.NETWORK_TYPE_EVDO_0:
		case TelephonyManager.NETWORK_TYPE_EVDO_A:
		case TelephonyManager.NETWORK_TYPE_HSDPA:
		case TelephonyManager.NETWORK_TYPE_HSUPA:
		case TelephonyManager.NETWORK_TYPE_HSPA:
		case TelephonyManager.NETWORK_TYPE_EVDO_B:
		case TelephonyManager.NETWORK_TYPE_EHRPD:
		case TelephonyManager.NETWORK_TYPE_HSPAP:
			return NetState.NET_3G;
		case TelephonyManager.NETWORK_TYPE_LTE:
		case TelephonyManager.NETWORK_TYPE_NR:
			return NetState.NET_4G;
		default:
			return NetState.NET_UNKNOWN;
		}
	}
}
