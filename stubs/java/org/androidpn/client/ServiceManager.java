/*
 * Stand-in for the push client (its push server is not part of this build). startService()
 * listens for the broadcast org.androidpn.client.SHOW_NOTIFICATION (extras keyed as in
 * NotiConstants) and posts a notification whose tap opens InitConfig.NotifierActivitis for the
 * extra msgType (DEFAULT when absent) with the same extras.
 */
package org.androidpn.client;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.ch.comm.util.InitConfig;
import com.ch.comm.util.NotiConstants;

public class ServiceManager {
	private static final String ACTION_SHOW_NOTIFICATION = "org.androidpn.client.SHOW_NOTIFICATION";
	private static final String CHANNEL_ID = "androidpn";

	private Context context;
	private int notificationIcon;
	private int notifyId = 0;

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context ctx, Intent intent) {
			showNotification(intent);
		}
	};

	public ServiceManager(Context context) {
		this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
	}

	public void setNotificationIcon(int icon) {
		this.notificationIcon = icon;
	}

	/**
	 * The real client's startService starts a background service that keeps an XMPP connection to
	 * the push server. This one only registers a receiver that is not exported to other apps, so
	 * notifications appear only for SHOW_NOTIFICATION broadcasts sent within the app.
	 */
	public void startService() {
		context.registerReceiver(receiver, new IntentFilter(ACTION_SHOW_NOTIFICATION),
				Context.RECEIVER_NOT_EXPORTED);
	}

	private void showNotification(Intent intent) {
		String msgType = intent.getStringExtra(NotiConstants.NOTIFICATION_MSG_TYPE);
		Class<?> clz = InitConfig.NotifierActivitis.get(msgType == null ? NotiConstants.MSG_TYPE_DEFAULT : msgType);
		if (clz == null) {
			clz = InitConfig.NotifierActivitis.get(NotiConstants.MSG_TYPE_DEFAULT);
		}
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "push", NotificationManager.IMPORTANCE_DEFAULT));
		Notification.Builder builder = new Notification.Builder(context, CHANNEL_ID)
				.setSmallIcon(notificationIcon)
				.setContentTitle(intent.getStringExtra(NotiConstants.NOTIFICATION_TITLE))
				.setContentText(intent.getStringExtra(NotiConstants.NOTIFICATION_MESSAGE))
				.setAutoCancel(true);
		notifyId++;
		if (clz != null) {
			Intent open = new Intent(context, clz);
			if (intent.getExtras() != null) {
				open.putExtras(intent.getExtras());
			}
			open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			builder.setContentIntent(PendingIntent.getActivity(context, notifyId, open,
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		}
		nm.notify(notifyId, builder.build());
	}
}
