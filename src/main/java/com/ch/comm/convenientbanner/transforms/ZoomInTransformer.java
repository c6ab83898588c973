/*
 * Scales each page about its centre by 1 minus its distance from position 0 and hides pages beyond
 * ±1.
 */
package com.ch.comm.convenientbanner.transforms;

import android.view.View;

/**
 * 
 * 放大变换器
 *
 */
public class ZoomInTransformer extends ABaseTransformer{

	@Override
	protected void onTransform(View view, float position) {
        // Position 0.25 and position -0.25 both give a scale of 0.75.
        final float scale = position < 0 ? position + 1f : Math.abs(1f - position);
        view.setScaleX(scale);
        view.setScaleY(scale);
        view.setPivotX(view.getWidth() * 0.5f);
        view.setPivotY(view.getHeight() * 0.5f);
        view.setAlpha((position < -1f || position > 1f) ? 0f : 1f - (scale - 1f));
	}
}
