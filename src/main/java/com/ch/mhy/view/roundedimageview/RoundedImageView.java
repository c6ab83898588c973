/*
 * An ImageView that clips its drawing to a rounded rectangle the size of the view. The 6 dp radius
 * is converted to pixels once, at construction. onDraw rebuilds the path from the current size, so
 * a resize needs nothing extra.
 */
package com.ch.mhy.view.roundedimageview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角 ImageView：绘制时裁掉四个角（圆角半径 6dp）
 */
public class RoundedImageView extends ImageView {
	private final Path path = new Path();
	private final RectF rect = new RectF();
	private float radius;

	public RoundedImageView(Context context) {
		this(context, null);
	}

	public RoundedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// At density 2.0 this gives 12 px.
		radius = 6 * context.getResources().getDisplayMetrics().density;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		rect.set(0, 0, getWidth(), getHeight());
		path.reset();
		path.addRoundRect(rect, radius, radius, Path.Direction.CW);
		int save = canvas.save();
		canvas.clipPath(path);
		super.onDraw(canvas);
		// Restoring to the saved count removes the clip, so later drawing on the same canvas is
		// not cut.
		canvas.restoreToCount(save);
	}
}
