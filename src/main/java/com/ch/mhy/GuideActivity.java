/*
 * Shows the first-launch guide: a ViewPager of pages inflated from InitConfig.guidIds, a row of
 * dots that follows the current page, and a button on the last page that opens MainActivity. An
 * "isfirst" flag in the "userinfo" preferences decides whether the guide appears at all. Once the
 * flag is cleared, startup goes straight to MainActivity.
 */
package com.ch.mhy;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ch.comm.activity.BaseActivity;
import com.ch.comm.adapter.TabPagerAdapter;
import com.ch.comm.util.InitConfig;
import com.ch.mhy.util.OptUtil;

import java.util.ArrayList;

public class GuideActivity extends BaseActivity{
	public ImageView[] mImageViews = null;
	private Button guideBtn;
	private LinearLayout dotGroup;
	private float mScale;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guid);
		SharedPreferences sp = getSharedPreferences("userinfo",MODE_PRIVATE);
		boolean isFirst = sp.getBoolean("isfirst", true);
		// Later launches skip the guide, unbinding the guide layout's drawables before leaving.
		if (!isFirst) {
			Intent intent = new Intent();
			intent.setClass(this, MainActivity.class);
			OptUtil.unbindDrawables(findViewById(R.id.fl_guid));
			startActivity(intent);
			this.finish();
		} else {
			
			// The flag is cleared before the guide is built, so a guide that is left early is
			// still not shown again.
			SharedPreferences.Editor editor = sp.edit();
			editor.putBoolean("isfirst", false);
			editor.commit();
			initGuideViewPager();
		}
		}

	private void initGuideViewPager(){
		mScale = this.getResources().getDisplayMetrics().density;
		dotGroup=(LinearLayout)findViewById(R.id.dotGroup);

		ViewPager guideViewPager = (ViewPager) findViewById(R.id.guid_viewpager);
		ArrayList<View> viewList = new ArrayList<View>();
		// One page per layout id, so the number of dots built below matches the number of pages.
		for(int layoutId : InitConfig.guidIds){
			viewList.add(LayoutInflater.from(GuideActivity.this).inflate(layoutId,null));
		}
		//加载小圆点
		mImageViews =new ImageView[viewList.size()];
		for(int i = 0;i < viewList.size(); i++){
			ImageView mImageView = new ImageView(GuideActivity.this);
			// Converts dips to pixels with rounding: at density 1.5 the dot is 15.5, truncated to
			// 15 px, and the padding is 8 px.
			int dotSize=(int) (10*mScale + 0.5f);
			int padding=(int) (5*mScale + 0.5f);
			LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(dotSize,dotSize);
			lp.gravity=Gravity.CENTER;
			mImageView.setLayoutParams(lp);
			mImageView.setPadding(padding,padding,padding,padding);
			mImageViews[i]=mImageView;
			// Page 0 is shown first, so its dot starts selected.
			if (i == 0) {
				mImageViews[i].setBackgroundResource(R.drawable.dot_selected);
			} else {
				mImageViews[i].setBackgroundResource(R.drawable.dot_default);
			}
			dotGroup.addView(mImageViews[i]);
		}

		//导航引导页//
		TabPagerAdapter mAdapter = new TabPagerAdapter(viewList);
		guideViewPager.setAdapter(mAdapter);
		guideViewPager.setOnPageChangeListener(new MyPageChangeListener(viewList));
		initButton();
	}
	/**
	 * Holds the page list only to know which position is the last page.
	 */
	class MyPageChangeListener implements OnPageChangeListener{
		ArrayList<View> viewList;
		public MyPageChangeListener(ArrayList<View> viewList){
			this.viewList = viewList;
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}

		/**
		 * The selected page's dot gets the selected drawable and every other dot the default one;
		 * the button is visible only while the last page is selected.
		 */
		@Override
		public void onPageSelected(int position) {
			//改变数据指示状态//
			mImageViews[position].setBackgroundResource(R.drawable.dot_selected);
			for (int i = 0; i < mImageViews.length; i++) {
				if(position != i)
				{
					mImageViews[i].setBackgroundResource(R.drawable.dot_default);
				}
				if(position == viewList.size() -1){
					dotGroup.getChildAt(position -1).setBackgroundResource(R.drawable.dot_default);
					guideBtn.setVisibility(View.VISIBLE);
				}else{
					guideBtn.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * 初始化操作按钮
	 */
	private void initButton()
	{
		// 初始化guideBtn控件
		guideBtn = (Button) findViewById(R.id.guideBtn);
		// Opens MainActivity without finishing this activity.
		guideBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent();
				intent.setClass(GuideActivity.this,MainActivity.class);
				OptUtil.unbindDrawables(findViewById(R.id.fl_guid));
				startActivity(intent);
			}
		});
	}
	
}
