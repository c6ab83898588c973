/*
 * Static Android helpers that reach the system through the BaseApplication instance, covering
 * display, memory, signal, storage, list sizing, dialogs and toasts. The signal methods write
 * levels into NetInfoCache under the keys "wifi", "4g", "3g" and "2g". errorAlertDialog works with
 * RequestDataUtil: its exit button clears the page and error request counters, and its refresh
 * button, when NetInfoCache reports a positive net state, clears them, drains the queued failed
 * requests and resends each one by its type code. alertDialog passes both of its buttons to an
 * AlertButtonClick.
 */
package com.ch.comm.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.telephony.SignalStrength;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ch.BaseApplication;
import com.ch.comm.R;
import com.ch.comm.cache.NetInfoCache;
import com.ch.comm.receiver.NetReceiver;
import com.ch.comm.resquest.AbsResponseData;
import com.ch.comm.resquest.RequestDataUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * 
 * <p>
 * @Description: 操作系统信息
 */
public class SysUtil {
	
	/**
	 * 获取设备宽高
	 * @return
	 */
	public static int[] getScreenDispaly() {

		WindowManager windowManager = (WindowManager) BaseApplication
				.getApplication().getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		int height = dm.heightPixels;

		// Index 0 is the width and index 1 the height, both in pixels, read from the default
		// display's metrics.
		return new int[] { width, height };
	}
	
	/**
	 * 获取可用内存大小
	 * @return
	 */
	public static long getFreeMemory() {
		ActivityManager  am = (ActivityManager) BaseApplication.getApplication().getSystemService(Context.ACTIVITY_SERVICE);  
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo(); 
		am.getMemoryInfo(mi);
		// availMem is the memory available to the whole system in bytes, as ActivityManager
		// reports it, not this process's heap.
		return  mi.availMem;
	}
	
	/**
	 * 获取WIFI信号强度
	 * @return
	 */
	public static int getWifiStrongth() {
		WifiManager wifiMag = (WifiManager) BaseApplication.getApplication().getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifi = wifiMag.getConnectionInfo();
		int signalLevel = 0;
		// A null BSSID is taken to mean there is no access point, so the level stays 0.
		if(wifi.getBSSID() != null){
			int strength = wifi.getRssi();
	        int max = 5;
	        // For max 5, calculateSignalLevel maps the RSSI in dBm into 0..4, so a reading from a
	        // connected network never reaches 5.
	        signalLevel = WifiManager.calculateSignalLevel(strength, max);
		}
        // The value is cached under "wifi" even when it is 0, which overwrites any earlier level.
        NetInfoCache.setNetInfo("wifi", signalLevel);
        return signalLevel;
	
	}
		
	/**
	 * 获取移动信号信息
	 */
	public static void getXgStrongth() {
		NetReceiver.NetState state = NetReceiver.isConnected(BaseApplication.getApplication());
		// Only the connection state steers the level; no measured signal is passed in.
		getXgSignalLevel(null, null, state);
	}

	/**
	 * 获取移动数据移动信息
	 *
	 * @param netType
	 * @return
	 */
	private static int getXgSignalLevel(String netType, SignalStrength signalStrength, NetReceiver.NetState state) {
		int signalLevel = 0;
		String netXg = "3g";
		// Any connected state gives level 5 and differs only in the key it is cached under; for
		// example NET_4G stores 5 under "4g". A connected state writes only its own key, so the
		// other keys keep whatever they held before.
		if (NetReceiver.NetState.NET_WIFI.equals(state)) {
			signalLevel = 5;
			netXg = "wifi";
		} else if (NetReceiver.NetState.NET_4G.equals(state)) {
			signalLevel = 5;
			netXg = "4g";
		} else if (NetReceiver.NetState.NET_3G.equals(state)) {
			signalLevel = 5;
			netXg = "3g";
		} else if (NetReceiver.NetState.NET_2G.equals(state)) {
			signalLevel = 5;
			netXg = "2g";
		} else{
			NetInfoCache.setNetInfo("wifi", 0);
			NetInfoCache.setNetInfo("4g", 0);
			NetInfoCache.setNetInfo("2g", 0);
		}
		NetInfoCache.setNetInfo(netXg, signalLevel);
		return signalLevel;
	}

	
	/**
	 * 获取SD卡路径
	 * @return
	 */
	public static String getSdCardPath(){
		File sdDir = null;  
        boolean sdCardExist = Environment.getExternalStorageState().equals(  
                android.os.Environment.MEDIA_MOUNTED);   
        if(sdCardExist)  
        {                               
            sdDir = Environment.getExternalStorageDirectory();  
        }else{
        	// If external storage is not mounted, for example because the card was removed, this
        	// falls back to Environment.getRootDirectory().
        	sdDir = Environment.getRootDirectory();
        }
        
        return sdDir.getPath();
	}
	
	/**
	 * 
	 * @Description: 获取缓存存储路径
	 * @return
	 */
	public static String getCachePath(){
		Context context = BaseApplication.getApplication().getApplicationContext();
		String cacheFile;
		
		// Built-in storage counts as usable even when the mounted check fails, as long as it gives
		// a cache directory.
		if ((Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
				|| !Environment.isExternalStorageRemovable()) && context.getExternalCacheDir() != null) {
			cacheFile =  context.getExternalCacheDir().getPath(); 
		}else{
			// Otherwise it uses the app's internal cache directory, which needs no mounted
			// storage.
			cacheFile =  context.getCacheDir().getPath();
		}
		return cacheFile;
	}
	
	/**
	 * 
	 * @Description: 解决scrollView 嵌套ListView的问题
	 * @param adapter
	 * @param listView
	 * @return 
	 */
	@SuppressLint("NewApi")
	public static ViewGroup.LayoutParams reSumListHeight(BaseAdapter adapter, AbsListView listView) {
		// Sums the measured row heights so the list can take its full height inside a scroll view.
		// It returns the same LayoutParams object the view holds, so the height is already changed
		// there, but no new layout is requested here.
		int totalHeight = 0;
		boolean isGridView = false;
		int  verticalSpac = 0;
		if(listView instanceof GridView){
			isGridView = true;
		}
		int all = adapter.getCount();
		// A grid's rows are counted as count / 2 rounded up, as for two columns; for example, 7
		// items give 4 rows. Only that many leading items are measured. A list has a row per item.
		int cols = isGridView ? 2 : 1;
		int counts = all/cols;
		if(adapter.getCount() % cols > 0){
			counts++;
		}
		// Only one item per row is measured, taken from the start; a 7-item grid measures items
		// 0..3, each with measure(0, 0), which means an unspecified size.
		for (int i = 0; i < counts; i++) {
			// Passing a null convertView builds a fresh view, so the list's own children are not
			// reused for measuring.
			View listItem = adapter.getView(i, null, listView);
			listItem.measure(0, 0);
			// Each row adds the grid's vertical spacing, or for a list its top plus bottom
			// padding; a 3-row list with 10px padding on each side adds 60px beyond the item
			// heights.
			if(isGridView){
				verticalSpac = ((GridView)listView).getVerticalSpacing();
			}else{
				ListView lv = (ListView)listView;
				verticalSpac = lv.getPaddingTop() + lv.getPaddingBottom();
			}
			totalHeight += listItem.getMeasuredHeight() + verticalSpac;
		}

		// The list must already have layout params; otherwise params is null and the next line
		// throws.
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight;
		return params;
	}
	
	/**
	 * Does nothing when the activity is finishing; otherwise it shows an error dialog that neither
	 * the back key nor an outside touch can close.
	 */
	public static void errorAlertDialog(final Activity context, String errMsg){
		if(!context.isFinishing()){
			final AlertDialog dlg = new AlertDialog.Builder(context).create();
			// The dialog is shown first because it installs its own content when first shown,
			// which would replace a layout set earlier.
			dlg.show();
			//相应返回键设置
			dlg.setCancelable(false);
			//点击屏幕其他区域dialog不消失
			dlg.setCanceledOnTouchOutside(false);
			Window window = dlg.getWindow();
			window.setContentView(R.layout.sys_error_alert_dialog);
			ImageView logoImage = (ImageView)window.findViewById(R.id.logoImage);
			logoImage.setBackgroundResource(InitConfig.project_logo);
			TextView textView = (TextView)window.findViewById(R.id.errorMsg);
			// errMsg is parsed as HTML, so tags such as <br> format it and a literal "<" has to be
			// escaped.
			textView.setText(Html.fromHtml(errMsg));
			textView.setTextColor(context.getResources().getColor(InitConfig.err_msg_color));
			
			/*异常回退*/
			TextView exit = (TextView)window.findViewById(R.id.error_exit);
			// Exit closes the dialog without resending anything.
			exit.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					RequestDataUtil.removePageReqCount(context);
					RequestDataUtil.removeErrReqCount(context);
					dlg.cancel();
				}
			});
			/*异常重新请求页面数据*/
			TextView refresh = (TextView)window.findViewById(R.id.error_refresh);
			refresh.setOnClickListener(new View.OnClickListener() {
				
				@SuppressWarnings("unchecked")
				@Override
				public void onClick(View v) {
					int netState = NetInfoCache.getNetState();
					// Only a positive state counts as online; zero or less keeps the dialog open
					// and shows a toast.
					if(netState > 0){
						// Counters and the queue are cleared before the failed requests are sent again.
						RequestDataUtil.removePageReqCount(context);
						RequestDataUtil.removeErrReqCount(context);
						// The queue is copied and then cleared, so the loop works on a snapshot
						// even if the resend calls add to the live list.
						List<List<Object>> errList = new ArrayList<List<Object>>(RequestDataUtil.getErrReqList(context));
						RequestDataUtil.getErrReqList(context).clear();
						for(int i = 0; i < errList.size(); i++){
							// Each entry is [type code, url, parameter map, AbsResponseData
							// callback]; codes 1 to 4 choose the RequestDataUtil call, and any
							// other code is dropped without a resend.
							List<Object> params = errList.get(i);
							int type = Integer.valueOf(params.get(0).toString());
							String url = params.get(1).toString();
							HashMap<String, Object> param = (HashMap<String, Object>)params.get(2);
							AbsResponseData data = (AbsResponseData)params.get(3);
							if(type == 1){//post请求
								RequestDataUtil.requestPageData(context, url, param, data);
							}else if(type == 2){//post对象数据
								RequestDataUtil.requestObjectData(context, url, param, data);
							}else if(type == 3){//post json数组数据
								RequestDataUtil.requestJSONList(context, url, param, data);
							}else if(type == 4){//更新 模型
								RequestDataUtil.updateData(context, url, param, data);
							}
						}
						// The dialog closes only after every resend has been issued.
						dlg.cancel();
					}else{
						SysUtil.makeText(context, "亲，请先连接网络再刷新哦，@~~^_^！", Toast.LENGTH_LONG);
					}
				}
			});
		}
	}
	
	
	/**
	 * Unlike errorAlertDialog, this dialog stays cancellable, shows msg as plain text, and neither
	 * button closes it, so the callback gets dlg in order to dismiss it.
	 */
	public static void alertDialog(final Activity context, String msg, final AlertButtonClick click){
		if(!context.isFinishing()){
			final AlertDialog dlg = new AlertDialog.Builder(context).create();
			dlg.show();
			Window window = dlg.getWindow();
			window.setContentView(R.layout.sys_alert_dialog);
			ImageView logoImage = (ImageView)window.findViewById(R.id.logoImage);
			logoImage.setBackgroundResource(InitConfig.project_logo);
			TextView textView = (TextView)window.findViewById(R.id.errorMsg);
			textView.setText(msg);
			
			/*确认*/
			TextView sure_btn = (TextView)window.findViewById(R.id.sure_btn);
			// The sure button calls rightBtnClick and the cancel button calls leftBtnClick.
			sure_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					click.rightBtnClick(dlg);
				}
			});
			/*取消*/
			TextView cance_btn = (TextView)window.findViewById(R.id.cance_btn);
			cance_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					click.leftBtnClick(dlg);
				}
			});
		}
	}
	
	/**
	 * Null or empty input gives ""; otherwise only the first UTF-16 char is uppercased with
	 * Chinese locale rules, so "name" becomes "Name".
	 */
	public static String firstCharUpperCase(String s){
		if(s == null || "".equals(s)){ return "";}
		return new StringBuilder(s.substring(0, 1).toUpperCase(Locale.CHINESE)).append(s.substring(1)).toString();
	}
	
	/**
	 * Shows a long toast on the application context, so it can be called without an activity.
	 */
	public static Toast makeText(String text) {
		return SysUtil.makeText(BaseApplication.getApplication(), text, Toast.LENGTH_LONG);
	}

	@SuppressLint("InflateParams")
	public static Toast makeText(Context context, String text, int duration) {
		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflating with a null parent, which the lint suppression covers, drops the root's XML
		// layout params.
		View layout = inflater.inflate(R.layout.sys_toast_layout, null);
		TextView toast_text = (TextView) layout.findViewById(R.id.toast_text);
		toast_text.setText(text);
		Toast toast = new Toast(context);
		// The toast is centred at the bottom, shifted 12px right and 40px up from the bottom edge.
		toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 12, 40);
		toast.setDuration(duration);
		toast.setView(layout);
		// The toast is already shown; returning it lets the caller cancel it.
		toast.show();
		return toast;
	}
	
}
