/*
 * Swings each page about its bottom centre, like a card in a fanned hand.
 */
package com.ch.comm.convenientbanner.transforms;

import android.view.View;

/**
 * 
 * Rotate Down Transformer
 *
 */
public class RotateDownTransformer extends ABaseTransformer{

	private static final float ROT_MOD = -15f;
	
	@Override
	protected void onTransform(View view, float position) {
		final float width = view.getWidth();
		final float height = view.getHeight();
		// The two factors give 18.75 degrees per unit of position, so position 1 tilts the page
		// 18.75 degrees clockwise.
		final float rotation = ROT_MOD * position * -1.25f;

		view.setPivotX(width * 0.5f);
		view.setPivotY(height);
		view.setRotation(rotation);
	}

	@Override
	protected boolean isPagingEnabled() {
		return true;
	}
}
