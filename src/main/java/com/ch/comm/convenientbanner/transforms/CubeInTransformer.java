/*
 * Rotates each page about a vertical axis by -90 degrees per unit of position, pivoting at the top
 * edge. The hinge is the left edge when position is positive and the right edge otherwise.
 */
package com.ch.comm.convenientbanner.transforms;

import android.view.View;

/**
 * 
 * Cube In Transformer
 *
 */
public class CubeInTransformer extends ABaseTransformer{

	@Override
	protected void onTransform(View view, float position) {
        view.setPivotX(position > 0 ? 0 : view.getWidth());
        view.setPivotY(0);
        view.setRotationY(-90f * position);
	}

	@Override
	public boolean isPagingEnabled() {
		return true;
	}
}
