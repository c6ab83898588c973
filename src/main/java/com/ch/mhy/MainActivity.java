/*
 * Hosts the main screen: it reports device usage to a server, tracks connectivity and offers to
 * resume downloads. onCreate registers the NetState receiver and binds DownComicService, and
 * onDestroy undoes both. The binder received in onServiceConnected is where queued downloads are
 * handed. The usage report is sent on create, on resume after more than five minutes, on exit and
 * on destroy, with updateTime holding the time of the last report.
 */
package com.ch.mhy;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.view.KeyEvent;

import com.ch.BaseApplication;
import com.ch.comm.activity.LanchActivity;
import com.ch.comm.resquest.RequestDataUtil;
import com.ch.comm.util.AlertButtonClick;
import com.ch.comm.util.SysUtil;
import com.ch.comm.util.TelPhoneInfo;
import com.ch.mhy.db.DBManager;
import com.ch.mhy.db.DBUtil;
import com.ch.mhy.entity.Down;
import com.ch.mhy.service.DownComicService;
import com.ch.mhy.util.ListUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MainActivity extends LanchActivity implements ServiceConnection {

	private DownComicService.MsgBinder mBinderService;

	DialogInterface.OnClickListener  listener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case DialogInterface.BUTTON_NEGATIVE:// "取消"	
				break;
			case DialogInterface.BUTTON_POSITIVE:// "确认"
				finish();
				break;
			}
		}
	};

	/**
	 * Back never leaves directly. It shows a confirm dialog whose left button closes the dialog
	 * and whose right button calls ExitApp, and the key is reported as handled.
	 */
	@Override  
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		//按下键盘上返回按钮
		if(keyCode == KeyEvent.KEYCODE_BACK){
			AlertButtonClick click=new AlertButtonClick(){
				@Override
				public void leftBtnClick(AlertDialog dlg) {
					dlg.cancel();
				}

				@Override
				public void rightBtnClick(AlertDialog dlg) {
					ExitApp();
				}
			};
			SysUtil.alertDialog(this,"亲，您确定要退出漫云吗？",click);
			return true;
		}
		// Other keys, such as volume, go on as usual.
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Sends a last usage report, tells the Umeng analytics agent the process is ending, then calls
	 * the application's onTerminate.
	 */
	public void ExitApp() {
		updateLoginTime();
		MobclickAgent.onKillProcess(this);
		BaseApplication.getApplication().onTerminate();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.updateLoginTime();
		updateTime=System.currentTimeMillis();
		UmengUpdateAgent.update(this);
		IntentFilter filter = new IntentFilter();   
		filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");   
		registerReceiver(receiver, filter);
		// Runs the connectivity check once at start with no intent, which onReceive does not read,
		// so a download prompt can appear without waiting for a broadcast.
		receiver.onReceive(this,null);
		Intent service = new Intent(this,DownComicService.class);
		bindService(service, this, Context.BIND_AUTO_CREATE);
		System.gc();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		popuActivity(intent);
	}

	/**
	 * Posts {object: {mechineId, mechineType, phoneType}}, built from the device id and model,
	 * with no response callback.
	 */
	private void updateLoginTime(){
		HashMap<String, Object> subparam = new HashMap<String, Object>();
		subparam.put("mechineId", TelPhoneInfo.getDeviceId());
		subparam.put("mechineType", TelPhoneInfo.getPhoneModel()); 
		subparam.put("phoneType",  "android"); 
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("object", subparam);
		RequestDataUtil.updateData(this,"http://api.example/comicapp/remoting/push/pushUserUseMessage", param, null);	
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		MobclickAgent.updateOnlineConfig(this);		
	}
	
	private long updateTime;
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.setSessionContinueMillis(7200); 
		// Elapsed time is counted in whole minutes, so a new report needs at least 6 of them: 5
		// min 59 s gives 5, which is not above 5.
		if((System.currentTimeMillis()-updateTime)/(1000*60)>5){
			updateLoginTime();
			updateTime=System.currentTimeMillis();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		updateLoginTime();
		// Pairs with the bind and the register in onCreate.
		unbindService(this);
		unregisterReceiver(receiver);
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		// Stored for the download prompt, which hands the queued downloads to this binder.
		mBinderService = (DownComicService.MsgBinder)service;
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
	}
	
	NetState receiver=new NetState();
	int	 promptCount=0;
	
	//网络状态广播
	class NetState extends BroadcastReceiver {
		/**
		 * Recomputes noNetwork from the mobile and Wi-Fi connections on each call. When connected
		 * and the database holds rows with isdown not 0, it asks the user once per reconnect
		 * whether to continue downloading.
		 */
		@Override
		public void onReceive(final Context context, Intent intent) {
			ConnectivityManager manager = (ConnectivityManager)context
					.getSystemService(Context.CONNECTIVITY_SERVICE);

			NetworkInfo gprs = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			NetworkInfo wifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			noNetwork = true;

			if(gprs != null && gprs.isConnected()){
				noNetwork = false;
			}
			if(wifi != null && wifi.isConnected()){
				noNetwork = false;
			}

			if(noNetwork){
				// Losing the network resets promptCount so the next reconnect prompts again.
				promptCount=0;
			}else{
				final List<Down> list = new ArrayList<Down>();
				final DBManager dbmanager = new DBManager(MainActivity.this, DBUtil.ReadName, null, DBUtil.Code);
				list.clear();
				// Rows with isdown not 0, one per mId, decide whether to prompt.
				list.addAll(dbmanager.queryDown("select * from down where isdown!=0 GROUP BY mId  ", null));
				dbmanager.closeDB();
				// promptCount is even only before the first prompt since the last disconnect; incrementing
				// it stops repeat prompts while connected.
				if(list.size()>0&&promptCount%2==0){
					promptCount++;
					SysUtil.alertDialog(MainActivity.this, "网络已连接,需要继续下载吗?", new AlertButtonClick(){
						@Override
						public void leftBtnClick(AlertDialog dlg) {
							dlg.dismiss();
						}
						@Override
						public void rightBtnClick(AlertDialog dlg) {
							dlg.dismiss();
							List<Down> listdown = new ArrayList<Down>();
							DBManager dbmanager = new DBManager(MainActivity.this, DBUtil.ReadName, null, DBUtil.Code);
							for(Down down:list){
								listdown.clear();
								// For each comic, reloads all its rows ordered by mNo, sorts them
								// with ListUtil.doAscSortDown and queues the batch through the
								// service binder. The database is closed only after the loop.
								listdown.addAll(dbmanager.queryDown("select * from down  where mId =? order by mNo", new String[]{down.getCd().getmId()+""}));
								try {
									if(listdown.size()>0){
										mBinderService.addDownload(ListUtil.doAscSortDown(listdown));
									}
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
							dbmanager.closeDB();
						}
					});
				}
			}
		}
	}
	
	/**
	 * Set by NetState: true when neither the mobile nor the Wi-Fi connection is up.
	 */
	boolean noNetwork;
}
