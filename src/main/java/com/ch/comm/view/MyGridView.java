/*
 * Meant to sit inside another scrolling parent. onMeasure lets a wrap_content height grow as large
 * as its rows need. dispatchTouchEvent passes only down, up and cancel through, and turns a
 * release into a cancel when it lands on a different item than the press; mPosition carries the
 * pressed item from down to up.
 */
package com.ch.comm.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

/**
 * Grid that, when its height is wrap_content, measures tall enough to show every row, and that
 * drops move events so it never scrolls itself.
 */
public class MyGridView extends GridView {

	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyGridView(Context context) {
		super(context);
	}

	public MyGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int expandSpec = heightMeasureSpec;
		// Only wrap_content heights are expanded; fixed or match_parent heights keep the parent's
		// spec.
		if (getLayoutParams().height == LayoutParams.WRAP_CONTENT) {
			// Shifting by 2 keeps the size inside the bits a MeasureSpec has for size, since the
			// top two bits hold the mode.
			expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
					MeasureSpec.AT_MOST);
		}
		// Width is measured normally; with AT_MOST and a very large bound, the grid reports the
		// full height of all its rows.
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

	/**
	 * Holds INVALID_POSITION when the press landed between items.
	 */
	private int mPosition;

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Stays true for moves, so the grid still claims the gesture and keeps receiving the later
		// events.
		boolean result = true;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Item under the finger at press time, compared again on release.
			mPosition = pointToPosition((int) ev.getX(), (int) ev.getY());
			result = super.dispatchTouchEvent(ev);
			break;

		case MotionEvent.ACTION_MOVE:
			// moves are consumed without being dispatched
			break;

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Releasing over the same item lets the normal click happen; a press and release both
			// between items also match, since both are INVALID_POSITION.
			if (pointToPosition((int) ev.getX(), (int) ev.getY()) == mPosition) {
				result = super.dispatchTouchEvent(ev);
			} else {
				setPressed(false);
				invalidate();
				// Cancelled, so the pressed item and the touch target are released without a click.
				ev.setAction(MotionEvent.ACTION_CANCEL);
				super.dispatchTouchEvent(ev);
				// Returns true even though the event was rewritten to a cancel.
				return result;
			}
			break;

		default:
			// Other actions, such as pointer down and up, pass through unchanged.
			result = super.dispatchTouchEvent(ev);
		}

		return result;
	}
}
