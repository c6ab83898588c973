/*
 * Hosts a four-page ViewPager holding RecFragment, UpdateFragment, ListFragment and CateFragment,
 * in that order. Four FrameLayout tabs move the pager when clicked. Each page change recolours the
 * tabs through onPageSelected: setTextColor first resets all four, then the chosen tab's label and
 * bar are highlighted. The view is inflated once and reused, so the pager and its fragments are
 * built only on the first onCreateView. onResume and onPause report the page to Umeng analytics.
 */
package com.ch.mhy.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ch.mhy.R;
import com.ch.mhy.adapter.FragmentPagerAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class BookFrament extends Fragment implements View.OnClickListener{

	/**
	 * Each tab has a label TextView (tv_x) and a bar TextView (tv_xb). Selection is shown by the
	 * label's text colour and the bar's background.
	 */
	private View view;
	private FrameLayout fl_rc;
	private FrameLayout fl_list;
	private FrameLayout fl_update;
	private FrameLayout fl_cate;
	private TextView tv_cate;
	private TextView tv_rc;
	private TextView tv_update;
	private TextView tv_list;
	private TextView tv_cateb;
	private TextView tv_rcb;
	private TextView tv_updateb;
	private TextView tv_listb;
	private ViewPager mPager;// 页卡内容
	private ArrayList<Fragment> fragmentList;// Tab页面列表
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Reusing the cached view keeps the pager and its four fragments from being rebuilt.
		// Detaching it first avoids adding a view that still has a parent.
		if (view != null) {
			ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
		}else{
			view = inflater.inflate(R.layout.fragment_book, null);
			InitViewPager();
		}
		return view;
	}
	
	 /**
     * 初始化Viewpager页
     */
    public void InitViewPager() {
    	tv_cate = (TextView) view.findViewById(R.id.tv_cate);
		tv_rc = (TextView) view.findViewById(R.id.tv_rc);
		tv_update = (TextView) view.findViewById(R.id.tv_update);
		tv_list = (TextView) view.findViewById(R.id.tv_list);
		tv_cateb = (TextView) view.findViewById(R.id.tv_cateb);
		tv_rcb = (TextView) view.findViewById(R.id.tv_rcb);
		tv_updateb = (TextView) view.findViewById(R.id.tv_updateb);
		tv_listb = (TextView) view.findViewById(R.id.tv_listb);
		fl_rc = (FrameLayout) view.findViewById(R.id.fl_rc);
		fl_update = (FrameLayout) view.findViewById(R.id.fl_update);
		fl_list = (FrameLayout) view.findViewById(R.id.fl_list);
		fl_cate = (FrameLayout) view.findViewById(R.id.fl_cate);
		// All four tabs share this fragment's onClick, which tells them apart by view id.
		fl_rc.setOnClickListener(this);
		fl_list.setOnClickListener(this);
		fl_update.setOnClickListener(this);
		fl_cate.setOnClickListener(this);
    	
        mPager = (ViewPager) view.findViewById(R.id.vp_mall);
        // The order of fragmentList fixes the page indices 0 to 3. onClick and onPageSelected both
        // use these same indices, so reordering here means changing both.
        fragmentList = new ArrayList<Fragment>();
        Fragment btFragment = new RecFragment();
        Fragment secondFragment = new UpdateFragment();
        Fragment thirdFragment = new ListFragment();
        Fragment fourthFragment = new CateFragment();
        // 将fragment装进列表中
        fragmentList.add(btFragment);
        fragmentList.add(secondFragment);
        fragmentList.add(thirdFragment);
        fragmentList.add(fourthFragment);
        // The adapter is given the activity's fragment manager, not this fragment's child manager.
        FragmentPagerAdapter mAdapter = new FragmentPagerAdapter(getActivity().getSupportFragmentManager(),
                fragmentList);
        mPager.setAdapter(mAdapter);
        // 四页都保留在 ViewPager 中，onClick 的 getChildAt(2)/(3) 检查才能通过
        mPager.setOffscreenPageLimit(3);
        // 设置ViewPager的默认项
        mPager.setCurrentItem(0);
        // 设置监听事件，当切换页卡时，标签也会切换
        mPager.setOnPageChangeListener(new MyOnPageChangeListener());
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
        	// Resetting all tabs first leaves exactly one highlighted. For example, position 2
        	// greys every label, clears every bar, then gives tv_list text_color and tv_listb
        	// red_color.
        	setTextColor();
            switch (position) {
            case 0:
            	tv_rc.setTextColor(getResources().getColor(R.color.text_color));
            	tv_rcb.setBackgroundResource(R.color.red_color);
                break;
            case 1:
            	tv_update.setTextColor(getResources().getColor(R.color.text_color));
            	tv_updateb.setBackgroundResource(R.color.red_color);
                break;
            case 2:
            	tv_list.setTextColor(getResources().getColor(R.color.text_color));
            	tv_listb.setBackgroundResource(R.color.red_color);
                break;
            case 3:
            	tv_cate.setTextColor(getResources().getColor(R.color.text_color));
            	tv_cateb.setBackgroundResource(R.color.red_color);
                break;
            }
        }
    }

    /**
     * Puts all four labels back to title_mo and makes all four bars transparent.
     */
    private void setTextColor() {
    	tv_list.setTextColor(getResources().getColor(R.color.title_mo));
		tv_cate.setTextColor(getResources().getColor(R.color.title_mo));
		tv_update.setTextColor(getResources().getColor(R.color.title_mo));
		tv_rc.setTextColor(getResources().getColor(R.color.title_mo));
		tv_listb.setBackgroundResource(R.color.transparent);
		tv_cateb.setBackgroundResource(R.color.transparent);
		tv_updateb.setBackgroundResource(R.color.transparent);
		tv_rcb.setBackgroundResource(R.color.transparent);
	}
	@Override
	public void onClick(View v) {
		// Tab ids map to pages as fl_rc to 0, fl_update to 1, fl_list to 2 and fl_cate to 3. Pages
		// 0 and 1 are selected without any check.
		switch (v.getId()) {
		case R.id.fl_rc:
			mPager.setCurrentItem(0);
			break;
		case R.id.fl_update:
			mPager.setCurrentItem(1);
			break;
		case R.id.fl_list:
			if (mPager.getChildAt(2)!=null) {
				mPager.setCurrentItem(2);
			}
			break;
		case R.id.fl_cate:
			if (mPager.getChildAt(3)!=null) {
				mPager.setCurrentItem(3);
			}
			break;
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		// The page name must match the one passed to onPageEnd in onPause so the two calls pair
		// up.
		MobclickAgent.onPageStart("MainScreen"); // 统计页面
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MainScreen");
	}
}
