/*
 * Swings each page about its top centre by -15 degrees per unit of position, so position 1 tilts
 * the page 15 degrees anticlockwise.
 */
package com.ch.comm.convenientbanner.transforms;

import android.view.View;

/**
 * 
 * Rotate Up Transformer
 *
 */
public class RotateUpTransformer extends ABaseTransformer{
	
	private static final float ROT_MOD = -15f;
	
	@Override
	protected void onTransform(View view, float position) {
		final float width = view.getWidth();
		final float rotation = ROT_MOD * position;

		view.setPivotX(width * 0.5f);
		view.setPivotY(0);
		// Clears any horizontal offset so that only the rotation moves the page.
		view.setTranslationX(0);
		view.setRotation(rotation);
	}

	@Override
	protected boolean isPagingEnabled() {
		return true;
	}
}
