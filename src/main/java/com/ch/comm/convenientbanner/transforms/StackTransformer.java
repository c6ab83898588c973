/*
 * Pages with a negative position keep their offset; the others shift left by width times position,
 * so position 0.5 moves a page half a width left.
 */
package com.ch.comm.convenientbanner.transforms;

import android.view.View;

/**
 * 
 * 堆栈变换器
 *
 */
public class StackTransformer extends ABaseTransformer{
	
	@Override
	protected void onTransform(View view, float position) {
        view.setTranslationX(position < 0 ? 0f : -view.getWidth() * position);
	}
}
