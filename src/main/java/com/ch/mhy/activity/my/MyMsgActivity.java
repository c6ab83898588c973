/*
 * Shows a two-page message screen: page 0 holds an ISayFragment and page 1 an IJoinFragment,
 * served by a FragmentPagerAdapter on the vp_mall ViewPager. Tapping a tab area or swiping moves
 * the pager, and its page-change listener recolours the matching label and indicator bar.
 * Lifecycle hooks report resume and pause to MobclickAgent and pass the activity to
 * RequestDataUtil.removeActivity on destroy.
 */
package com.ch.mhy.activity.my;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.ch.comm.resquest.RequestDataUtil;
import com.ch.mhy.R;
import com.ch.mhy.adapter.FragmentPagerAdapter;
import com.ch.mhy.fragment.IJoinFragment;
import com.ch.mhy.fragment.ISayFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class MyMsgActivity extends FragmentActivity {
	/** 第二页标签控件 */
	private TextView tv_update;
	/** 第二页指针 */
	private TextView tv_updateb;
	/** 第一页标签控件 */
	private TextView tv_rc;
	/** 第一页指针 */
	private TextView tv_rcb;
	/** 页面控件 */
	private ViewPager mPager;
	/** 装载页面的list */
	private ArrayList<Fragment> fragmentList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_msg);
		init();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		RequestDataUtil.removeActivity(this);
	}

	private void init() {
		tv_update = (TextView) findViewById(R.id.tv_update);
		tv_updateb = (TextView) findViewById(R.id.tv_updateb);
		tv_rc = (TextView) findViewById(R.id.tv_rc);
		tv_rcb = (TextView) findViewById(R.id.tv_rcb);
		mPager = (ViewPager) findViewById(R.id.vp_mall);

		// 将要分页显示的Fragment装入数组中
		fragmentList = new ArrayList<Fragment>();
		Fragment btFragment = new ISayFragment();
		Fragment secondFragment = new IJoinFragment();
		// List order fixes the page index, 0 ISayFragment and 1 IJoinFragment, which onclick and
		// onPageSelected both rely on.
		fragmentList.add(btFragment);
		fragmentList.add(secondFragment);
		// 填充ViewPager的数据适配器
		mPager.setAdapter(new FragmentPagerAdapter(
				getSupportFragmentManager(), fragmentList));
		mPager.setCurrentItem(0);
		// Attached after setCurrentItem(0), so that initial call does not reach onPageSelected.
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());
	} 

	/**
	 * 设置各指针为初始状态
	 */
	private void setTextColor() {
		// Puts both tabs back to white text and a titlebg bar, so onPageSelected only has to paint
		// the new tab and the previously chosen one loses its highlight.
		tv_update.setTextColor(getResources().getColor(R.color.white));
		tv_rc.setTextColor(getResources().getColor(R.color.white));
		tv_updateb.setBackgroundResource(R.color.titlebg);
		tv_rcb.setBackgroundResource(R.color.titlebg);
	}

	public void onclick(View v) {
		// The back button closes the activity, fl_update jumps to page 1 and fl_rc to page 0; any
		// other id is ignored.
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
			// Clears both tabs first, then paints the one at position in light_blue; a position
			// other than 0 or 1 leaves both cleared.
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
