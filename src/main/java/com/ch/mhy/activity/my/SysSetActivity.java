/*
 * Settings screen that keeps two on/off switches in the private preferences file setinfo, shows
 * and clears the external cache size, runs a manual update check and shows the app's version name.
 * onCreate loads both switch values before init draws them, and each tap in onclick flips its
 * switch and commits it at once, so the stored value follows every tap. The update branch
 * registers a listener that turns the returned status into an update dialog or a short toast.
 */
package com.ch.mhy.activity.my;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ch.MhyApplication;
import com.ch.comm.activity.BaseActivity;
import com.ch.comm.util.DataCleanManager;
import com.ch.comm.util.SysUtil;
import com.ch.mhy.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

public class SysSetActivity extends BaseActivity {

	private ImageView iv_down_switch;
	private ImageView iv_read;
	private TextView tv_cache;
	private TextView tv_versionname;
	private SharedPreferences sp;
	/**
	 * Mirror the stored switches; both default to false when their keys are absent.
	 */
	private boolean readswitch = false;
	private boolean downswitch = false;
	/**
	 * Time in milliseconds of the last shown cleaning toast; 0 until one is shown.
	 */
	private long clicktime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sys_set);
		sp = getSharedPreferences("setinfo", Context.MODE_PRIVATE);
		readswitch = sp.getBoolean("readswitch", false);
		downswitch = sp.getBoolean("downswitch", false);
		init();
	}

	private void init() {
		tv_versionname = (TextView) this.findViewById(R.id.tv_versionname);
		tv_cache = (TextView) this.findViewById(R.id.tv_cache);
		iv_read = (ImageView) this.findViewById(R.id.iv_read);
		iv_down_switch = (ImageView) this.findViewById(R.id.iv_down_switch);
		// Only the on state gets an image here; a switch that is off keeps the ImageView's
		// inflated image.
		if (readswitch)
			iv_read.setImageResource(R.drawable.set_switch_on);
		if (downswitch)
			iv_down_switch.setImageResource(R.drawable.set_switch_on);
		try {
			// If measuring the cache size throws, the trace is printed and the cache label keeps
			// its layout text.
			tv_cache.setText(DataCleanManager
					.getCacheSize(MhyApplication.getMhyApplication().getExternalCacheDir()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		tv_versionname.setText("当前版本：" + getAppInfo());
	}

	public void onclick(View v) {
		switch (v.getId()) {
		case R.id.ll_read_switch:
			// 阅读模式开关
			readswitch = !readswitch;
			// The in-memory flag flips first, then the icon and the stored value follow it.
			if (readswitch) {
				iv_read.setImageResource(R.drawable.set_switch_on);
			} else {
				iv_read.setImageResource(R.drawable.set_switch_off);
			}
			SharedPreferences.Editor edit = sp.edit();
			edit.putBoolean("readswitch", readswitch);
			// commit writes synchronously, so the choice is stored before the next tap can toggle
			// it again.
			edit.commit();
			break;
		case R.id.ll_down_switch:
			// 下载开关
			downswitch = !downswitch;
			if (downswitch) {
				iv_down_switch.setImageResource(R.drawable.set_switch_on);
			} else {
				iv_down_switch.setImageResource(R.drawable.set_switch_off);
			}
			SharedPreferences.Editor edit2 = sp.edit();
			edit2.putBoolean("downswitch", downswitch);
			edit2.commit();
			break;
		case R.id.ll_clean:
			// 清理缓存
			try {
				DataCleanManager.cleanExternalCache(MhyApplication.getMhyApplication());
				String cacheSize = DataCleanManager
						.getCacheSize(MhyApplication.getMhyApplication().getExternalCacheDir());
				// After cleaning, a reported size of "0.0Byte" blanks the label instead of showing
				// a zero size.
				if ("0.0Byte".equals(cacheSize)) {
					tv_cache.setText("");
				} else {
					tv_cache.setText(cacheSize);
				}
			} catch (Exception e) {
				e.printStackTrace();
				break;
			}
			// The toast appears at most once every 2 seconds, while cleaning still runs on every
			// click. clicktime starts at 0, so the first click always shows it. A failed cleaning
			// shows none.
			if (System.currentTimeMillis() - clicktime > 2000) {
				SysUtil.makeText(SysSetActivity.this, "清理成功！", Toast.LENGTH_SHORT);
				clicktime = System.currentTimeMillis();
			}
			break;
		case R.id.ll_update:
			UmengUpdateAgent.setUpdateOnlyWifi(false); // 非Wi-Fi下也检查更新
			UmengUpdateAgent.setUpdateAutoPopup(false); // 不自动弹出更新对话框
			// Registered before update is called so the result of this check reaches it.
			UmengUpdateAgent
					.setUpdateListener(new UmengUpdateListener() { 
						// UpdateResponse为返回的响应结果,updateStatus为返回的状态码
						@Override
						public void onUpdateReturned(int updateStatus,
								UpdateResponse updateInfo) {
							// Status codes other than 0 to 3 fall through without any message.
							switch (updateStatus) {
							case 0: // has update
								UmengUpdateAgent.showUpdateDialog(
										SysSetActivity.this, updateInfo);
								break;
							case 1: // has no update
								SysUtil.makeText(SysSetActivity.this, "已是最新版本", Toast.LENGTH_SHORT);
								break;
							case 2: // none wifi
								SysUtil.makeText(SysSetActivity.this, "没有wifi连接， 只在wifi下更新", Toast.LENGTH_SHORT);
								break;
							case 3: // time out
								SysUtil.makeText(SysSetActivity.this, "超时", Toast.LENGTH_SHORT);
								break;
							}
						}
					});

			// Starts the check; its outcome arrives later in onUpdateReturned.
			UmengUpdateAgent.update(this);
			break;
		case R.id.iv_goback:
			finish();
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * 获取应用程序当前版本名
	 * 
	 * @return 版本名，获取失败时为null
	 */
	private String getAppInfo() {
		try {
			// Reads versionName from this package's PackageInfo, fetched with no extra flags.
			String packageName = this.getPackageName();
			// 获取packagemanager的实例
			PackageManager packageManager = getPackageManager();
			PackageInfo packInfo = packageManager.getPackageInfo(packageName,
					0);
			String version = packInfo.versionName;
			int versionCode = packageManager.getPackageInfo(packageName, 0).versionCode;
			return version;
		} catch (Exception e) {
		}
		return null;
	}
}
