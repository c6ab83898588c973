/*
 * Feeds a banner ViewPager. For each position, a new Holder from holderCreator builds the page
 * view and fills it from mDatas at that index. The view is the page object, and destroyItem only
 * removes it from the container, so pages are never reused.
 */
package com.ch.comm.convenientbanner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 广告轮播适配器：每页由 holderCreator 创建的 Holder 生成并填充
 */
public class CBPageAdapter<T> extends PagerAdapter {

	protected List<T> mDatas;
	@SuppressWarnings("rawtypes")
	protected CBViewHolderCreator holderCreator;

	@SuppressWarnings("rawtypes")
	public CBPageAdapter(CBViewHolderCreator holderCreator, List<T> datas) {
		this.holderCreator = holderCreator;
		this.mDatas = datas;
	}

	@Override
	public int getCount() {
		// A null data list gives an empty pager instead of failing.
		return mDatas == null ? 0 : mDatas.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@SuppressWarnings("unchecked")
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Each page gets a fresh holder; createView runs before UpdateUI so the holder has its
		// views to fill.
		Holder<T> holder = (Holder<T>) holderCreator.createHolder();
		View view = holder.createView(container.getContext());
		// position is used directly as an index, so it must lie within mDatas.
		holder.UpdateUI(container.getContext(), position, mDatas.get(position));
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	/**
	 * Contract for one page: createView returns the page view, and UpdateUI binds one data item to
	 * it.
	 */
	public interface Holder<T> {
		View createView(Context context);

		void UpdateUI(Context context, int position, T data);
	}
}
