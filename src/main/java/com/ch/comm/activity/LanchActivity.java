/*
 * Hosts a bottom tab bar built from the parallel lists in InitConfig, which hold the fragment
 * class, icon and label at the same index, and swaps one fragment per tab into realtabcontent.
 * initTabs builds the bar and selects tab 0. showTab creates a fragment on its first visit under
 * the tag "tab"+index and afterwards only attaches or detaches it, with current guarding against
 * repeat selects. On creation the activity also registers with BaseApplication and follows a
 * notification intent through popuActivity.
 */
package com.ch.comm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ch.BaseApplication;
import com.ch.comm.R;
import com.ch.comm.util.InitConfig;
import com.ch.comm.util.NotiConstants;

/**
 * 主页面基类：底部导航栏，每个标签一个Fragment（InitConfig.mFragmentArray）
 */
public class LanchActivity extends FragmentActivity {

	private LinearLayout tabs;
	/**
	 * -1 means no tab is shown yet, so the first showTab(0) is never skipped.
	 */
	private int current = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BaseApplication.getApplication().addActivity(this);
		setContentView(R.layout.activity_lanch);
		initTabs();
		popuActivity(getIntent());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		BaseApplication.getApplication().removeActivity(this);
	}

	/**
	 * 初始化底部导航栏，默认选中第一个
	 */
	private void initTabs() {
		tabs = (LinearLayout) findViewById(android.R.id.tabs);
		LayoutInflater inflater = LayoutInflater.from(this);
		// The three InitConfig lists are read at the same index, so mImageArray and mTextArray
		// must be at least as long as mFragmentArray.
		for (int i = 0; i < InitConfig.mFragmentArray.size(); i++) {
			View tab = inflater.inflate(R.layout.tab_item_view, tabs, false);
			((ImageView) tab.findViewById(R.id.imageview)).setImageResource(InitConfig.mImageArray.get(i));
			((TextView) tab.findViewById(R.id.textview)).setText(InitConfig.mTextArray.get(i));
			// A final copy is captured for the listener because the loop variable keeps changing.
			final int index = i;
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showTab(index);
				}
			});
			tabs.addView(tab);
		}
		// With no configured fragments the bar stays empty and no transaction runs.
		if (tabs.getChildCount() > 0) {
			showTab(0);
		}
	}

	/**
	 * 显示第index个标签的Fragment（只创建一次），离开的标签detach，显示的attach（同TabHost）
	 */
	private void showTab(int index) {
		// Tapping the tab that is already shown does nothing.
		if (index == current) {
			return;
		}
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		// Walks every tab so that exactly one fragment ends attached and only the chosen tab view
		// is selected. For example, going from tab 0 to tab 2 adds or attaches tab2, detaches
		// tab0, and leaves tab1 alone if it is already detached.
		for (int i = 0; i < tabs.getChildCount(); i++) {
			Fragment f = fm.findFragmentByTag("tab" + i);
			if (i == index) {
				if (f == null) {
					// The tag ties a fragment to its tab position, so findFragmentByTag finds it
					// again on later switches.
					f = Fragment.instantiate(this, InitConfig.mFragmentArray.get(i).getName());
					ft.add(R.id.realtabcontent, f, "tab" + i);
				} else {
					ft.attach(f);
				}
			} else if (f != null && !f.isDetached()) {
				// support-v4 r7 keeps each fragment's view in a frame of its own: the view leaves it,
				// so that the fragment gets it back without a parent, as from a tab host
				if (f.getView() instanceof ViewGroup) {
					((ViewGroup) f.getView()).removeAllViews();
				}
				ft.detach(f);
			}
			tabs.getChildAt(i).setSelected(i == index);
		}
		// The fragment manager runs the commit later, but current is updated now, so quick repeat
		// taps on the same tab are still ignored.
		ft.commit();
		current = index;
	}

	/**
	 * 通知跳转：intent 带 msgType 时打开对应的页面（不是本页面时）
	 */
	public void popuActivity(Intent intent) {
		// No extra means a normal launch, and nothing happens.
		String msgType = intent.getStringExtra(NotiConstants.NOTIFICATION_MSG_TYPE);
		if (msgType == null) {
			return;
		}
		Class<?> clz = InitConfig.NotifierActivitis.get(msgType);
		// Unknown types, and types mapped to this same class, are ignored, so no second copy of
		// this screen is started.
		if (clz == null || clz.equals(getClass())) {
			return;
		}
		Intent target = new Intent(this, clz);
		// All extras of the incoming intent are forwarded, so the target sees the same
		// notification data.
		target.putExtras(intent);
		startActivity(target);
	}
}
