/*
 * Abstract base for page transformers: transformPage forwards to onTransform with the page's
 * offset from the current page, and isPagingEnabled returns false unless a subclass overrides it.
 */
package com.ch.comm.convenientbanner.transforms;

import android.view.View;

/**
 * 翻页变换器基类（support-v4 r7 没有 ViewPager.PageTransformer）
 */
public abstract class ABaseTransformer {

	/**
	 * 变换页面
	 * @param view 页面
	 * @param position 相对当前页的位置，-1 到 1
	 */
	protected abstract void onTransform(View view, float position);

	/**
	 * 是否为翻页效果
	 */
	protected boolean isPagingEnabled() {
		return false;
	}

	public void transformPage(View view, float position) {
		onTransform(view, position);
	}
}
