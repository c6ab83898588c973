/*
 * Flips each page about its horizontal centre line, turning it -180 degrees per unit of position.
 */
package com.ch.comm.convenientbanner.transforms;

import android.view.View;

/**
 * 
 * Flip Vertical Transformer
 *
 */
public class FlipVerticalTransformer extends ABaseTransformer {
	
	@Override
	protected void onTransform(View view, float position) {
        final float rotation = -180f * position;
        
        // A page turned past edge-on is hidden: position 0.6 gives -108 degrees, so its alpha is
        // 0.
        view.setAlpha(rotation > 90f || rotation < -90f ? 0f : 1f);
        view.setPivotX(view.getWidth() * 0.5f);
        view.setPivotY(view.getHeight() * 0.5f);
        view.setRotationX(rotation);
	}
}
