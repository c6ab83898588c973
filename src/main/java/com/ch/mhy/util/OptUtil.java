/*
 * Walks a view tree depth-first, detaching each background and image drawable, then empties every
 * ViewGroup once its children have been handled.
 */
package com.ch.mhy.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

/**
 * 释放界面占用的图片
 */
public class OptUtil {

	/**
	 * 去掉整个 View 树的背景和图片回调，并清空其中的 ViewGroup
	 */
	public static void unbindDrawables(View view) {
		if (view == null) {
			return;
		}
		if (view.getBackground() != null) {
			view.getBackground().setCallback(null);
			view.setBackground(null);
		}
		if (view instanceof ImageView) {
			((ImageView) view).setImageDrawable(null);
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				unbindDrawables(group.getChildAt(i));
			}
			// AdapterView throws on removeAllViews, so its children are left attached.
			if (!(view instanceof AdapterView)) {
				group.removeAllViews();
			}
		}
	}
}
