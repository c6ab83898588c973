/*
 * Rotates each page about a vertical axis through its vertical centre by +90 degrees per unit of
 * position. The hinge is the right edge for negative positions and the left edge otherwise, so
 * position -0.5 gives -45 degrees.
 */
package com.ch.comm.convenientbanner.transforms;

import android.view.View;

/**
 * 
 * Cube Out Transformer
 *
 */
public class CubeOutTransformer extends ABaseTransformer {
    @Override
    protected void onTransform(View view, float position) {
        view.setPivotX(position < 0f ? view.getWidth() : 0f);
        view.setPivotY(view.getHeight() * 0.5f);
        view.setRotationY(90f * position);
    }

	@Override
	public boolean isPagingEnabled() {
		return true;
	}
}
