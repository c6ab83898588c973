/*
 * Adapter for the reading pager. Each page inflates view_look and hands its image view, loading
 * view and retry area to the ImageCycleViewListener along with that page's URL. A tap on the image
 * toggles the ReadingOperate bar for the owning activity.
 */
package com.ch.mhy.activity.read;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ch.mhy.R;

import java.util.List;

/**
 * 阅读页的图片适配器：每页交给 ImageCycleViewListener 显示，点击页面显示或隐藏操作栏
 */
public class SamplePagerAdapter extends PagerAdapter {

	public interface ImageCycleViewListener {
		public void displayImage(String imageURL, ImageView imageView, View loadingView, LinearLayout ll_update);
	}

	private Context context;
	private ImageCycleViewListener listener;
	private ReadingActivity ra;
	private List<String> urls;

	public SamplePagerAdapter(Context context, ImageCycleViewListener listener,
			ReadingActivity ra, List<String> urls) {
		this.context = context;
		this.listener = listener;
		this.ra = ra;
		this.urls = urls;
	}

	@Override
	public int getCount() {
		// The count follows the current size of the list each time the pager asks.
		return urls.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	// 数据变化（换话、点击重连）时所有页重新加载
	@Override
	public int getItemPosition(Object object) {
		// Because of POSITION_NONE, notifyDataSetChanged makes the pager destroy every live page
		// and call instantiateItem again, so each image is requested anew.
		return POSITION_NONE;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Every page gets a fresh view; nothing is recycled after destroyItem.
		View view = LayoutInflater.from(context).inflate(R.layout.view_look, container, false);
		ImageView pv_look = (ImageView) view.findViewById(R.id.pv_look);
		View fl_loading = view.findViewById(R.id.fl_loading);
		LinearLayout ll_update = (LinearLayout) view.findViewById(R.id.ll_update);
		pv_look.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ReadingOperate.changeView(ra);
			}
		});
		container.addView(view);
		// position indexes urls directly, so it must be below getCount.
		listener.displayImage(urls.get(position), pv_look, fl_loading, ll_update);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
