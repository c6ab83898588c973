/*
 * Checks one page position for each banner transformer on a 100 by 200 view, reading the pivot,
 * rotation, translation, scale or alpha each one sets.
 */
package com.ch.comm.convenientbanner;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.ch.comm.convenientbanner.transforms.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TransformersTest {

	private View page(ABaseTransformer t, float position) {
		View v = new View(RuntimeEnvironment.getApplication());
		// layout gives the view its size; the transformers use width and height for their pivots
		// and offsets.
		v.layout(0, 0, 100, 200);
		t.transformPage(v, position);
		return v;
	}

	@Test
	public void eachTransformerChangesThePage() {
		View v = page(new CubeInTransformer(), 0.5f);
		assertEquals(0f, v.getPivotX(), 0);
		// Half a page to the right turns the cube face by -45 degrees about its left edge.
		assertEquals(-45f, v.getRotationY(), 0.01);
		v = page(new CubeOutTransformer(), -0.5f);
		assertEquals(100f, v.getPivotX(), 0);
		assertEquals(-45f, v.getRotationY(), 0.01);
		v = page(new FlipVerticalTransformer(), 0.6f);
		assertEquals(0f, v.getAlpha(), 0);
		assertEquals(-108f, v.getRotationX(), 0.01);
		v = page(new RotateDownTransformer(), 1f);
		assertEquals(18.75f, v.getRotation(), 0.01);
		assertEquals(200f, v.getPivotY(), 0);
		v = page(new RotateUpTransformer(), 1f);
		assertEquals(-15f, v.getRotation(), 0.01);
		assertEquals(0f, v.getPivotY(), 0);
		v = page(new StackTransformer(), 0.5f);
		// A page half a page to the right is shifted back by 100 × 0.5 = 50 px, while a page
		// leaving to the left is not moved.
		assertEquals(-50f, v.getTranslationX(), 0.01);
		assertEquals(0f, page(new StackTransformer(), -0.5f).getTranslationX(), 0);
		v = page(new ZoomInTransformer(), -0.25f);
		assertEquals(0.75f, v.getScaleX(), 0.001);
		// A page a quarter off to the left shrinks to 0.75 while its alpha rises to 1.25; beyond a
		// whole page, alpha is 0.
		assertEquals(1.25f, v.getAlpha(), 0.001);
		assertEquals(0f, page(new ZoomInTransformer(), 1.5f).getAlpha(), 0);
	}
}
