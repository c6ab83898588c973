/*
 * Shows a three-page system message screen, with pages 0 to 2 holding MsgFragment,
 * ComicUpdateFragment and ActiveFragment. The starting page comes from the launching Intent's
 * msgType extra through selectPage, which also hands a businissFlag argument to the comic-update
 * page. Tab clicks and swipes both move the ViewPager, whose listener recolours the three labels
 * and indicator bars. The public static activity field gives other classes a reference to the
 * current instance, and lifecycle hooks report to MobclickAgent.
 */
package com.ch.mhy.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.ch.comm.resquest.RequestDataUtil;
import com.ch.mhy.R;
import com.ch.mhy.adapter.FragmentPagerAdapter;
import com.ch.mhy.fragment.ActiveFragment;
import com.ch.mhy.fragment.ComicUpdateFragment;
import com.ch.mhy.fragment.MsgFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class SysMsgActivity extends FragmentActivity {
	/** 活动 */
	private TextView tv_active;
	/** 活动背景 */
	private TextView tv_activebg;
	/** 漫画更新 */
	private TextView tv_update;
	/** 漫画更新背景 */
	private TextView tv_updateb;
	/** 通知消息 */
	private TextView tv_rc;
	/** 通知消息背景 */
	private TextView tv_rcb;
	/** 页面控件 */
	private ViewPager mPager;
	/** 装载页面的list */
	private ArrayList<Fragment> fragmentList;
	/**
	 * Holds the most recently created instance: assigned in onCreate, cleared in its onDestroy.
	 */
	public static SysMsgActivity activity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sys_msg);
		activity=this;
		init();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		RequestDataUtil.removeActivity(this);
		// Clears the static only if it still points here, so a newer instance created before this
		// one was destroyed keeps its reference.
		if (activity == this)
			activity = null;
	}

	private void init() {
		tv_active=(TextView)findViewById(R.id.tv_active);
		tv_update = (TextView) findViewById(R.id.tv_update);
		tv_updateb = (TextView) findViewById(R.id.tv_updateb);
		tv_activebg=(TextView)findViewById(R.id.tv_activebg);
		tv_rc = (TextView) findViewById(R.id.tv_rc);
		tv_rcb = (TextView) findViewById(R.id.tv_rcb);
		mPager = (ViewPager) findViewById(R.id.vp_mall);

		// 将要分页显示的Fragment装入数组中
		fragmentList = new ArrayList<Fragment>();
		Fragment btFragment = new MsgFragment();
		Fragment  secondFragment= new ComicUpdateFragment();
		Fragment threeFragment = new ActiveFragment();
		// Index order 0 Msg, 1 ComicUpdate, 2 Active is what selectPage, onclick and
		// onPageSelected rely on.
		fragmentList.add(btFragment);
		fragmentList.add(secondFragment);
		fragmentList.add(threeFragment);
		// 填充ViewPager的数据适配器
		mPager.setAdapter(new FragmentPagerAdapter(
				getSupportFragmentManager(), fragmentList));
		mPager.setCurrentItem(0);
		// Attached after setCurrentItem(0), so that call fires no recolouring; selectPage then
		// runs with the listener in place, so starting on page 1 or 2 highlights that tab.
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());
		selectPage(getIntent());
	}

	/**
	 * 根据消息类型切换到对应页面
	 */
	public void selectPage(Intent intent){
		// Stays 0 when the extra is missing or unknown. Example: msgType "CU" gives page 1 and
		// puts businissFlag 0 into the ComicUpdateFragment's arguments, "H5" gives page 2, and
		// "SYS" or any other value keeps page 0.
		int page = 0;
		if(intent.hasExtra("msgType")){ 
			String msgType=intent.getStringExtra("msgType");
			if("SYS".equals(msgType))
				page=0;
			else if("CU".equals(msgType)){
				page=1;  
				Bundle bundle=new Bundle();
	 			bundle.putInt("businissFlag", 0);
	      		// Reads fragmentList, so this must run after init has filled it.
	      		fragmentList.get(1).setArguments(bundle);
				
			}else if("H5".equals(msgType)) 
				page=2;
		} 
		mPager.setCurrentItem(page); 
	}

	/**
	 * 设置各指针为初始状态
	 */
	private void setTextColor() {
		// Resets all three tabs to white text and a titlebg bar before onPageSelected paints the
		// chosen one.
		tv_active.setTextColor(getResources().getColor(R.color.white));
		tv_update.setTextColor(getResources().getColor(R.color.white));
		tv_rc.setTextColor(getResources().getColor(R.color.white));
		tv_updateb.setBackgroundResource(R.color.titlebg);
		tv_rcb.setBackgroundResource(R.color.titlebg);
		tv_activebg.setBackgroundResource(R.color.titlebg);
	}

	public void onclick(View v) {
		// fl_rc, fl_update and fl_active jump to pages 0, 1 and 2, matching the fragment order
		// built in init; the back button closes the activity.
		switch (v.getId()) {
		case R.id.btn_show_back:
			finish();
			break; 
		case R.id.fl_update:
			mPager.setCurrentItem(1);
			break;
		case R.id.fl_rc:
			mPager.setCurrentItem(0);
			break;
		case R.id.fl_active:
			mPager.setCurrentItem(2);
			break;
		}
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener { 

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			// Positions 0, 1 and 2 map to the notice, comic update and activity tabs; any other
			// position leaves all three cleared.
			setTextColor();
			switch (position) {
			case 0:
				tv_rc.setTextColor(getResources().getColor(R.color.light_blue));
				tv_rcb.setBackgroundResource(R.color.light_blue);
				break;
			case 1:
				tv_update.setTextColor(getResources()
						.getColor(R.color.light_blue));
				tv_updateb.setBackgroundResource(R.color.light_blue);
				break;
			case 2:
				tv_active.setTextColor(getResources().getColor(R.color.light_blue));
				tv_activebg.setBackgroundResource(R.color.light_blue);
				break;
			}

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

}
