/*
 * Lets a ListView sit inside a scrolling parent. Measuring asks for every row instead of a
 * scrollable window. Touch handling swallows every move, so the list never scrolls itself, and it
 * passes on a click only when the finger lifts over the row it went down on.
 */
package com.ch.comm.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class MyListView extends ListView {
	public MyListView(Context context) {
		super(context);
	}

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// An AT_MOST bound this large lets ListView measure every row, so the list reports the
		// height of its whole content.
		int extraSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, extraSpec + getDividerHeight());
	}

	private int mPosition;

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean result = true;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Kept for comparison with the lifting point; a touch off any row records
			// INVALID_POSITION.
			mPosition = pointToPosition((int) ev.getX(), (int) ev.getY());
			result = super.dispatchTouchEvent(ev);
			break;

		case MotionEvent.ACTION_MOVE:
			// moves are consumed without being dispatched
			break;

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// For example, down on row 2 and up on row 2 dispatches normally and clicks; up on row
			// 4 goes to the else branch instead.
			if (pointToPosition((int) ev.getX(), (int) ev.getY()) == mPosition) {
				result = super.dispatchTouchEvent(ev);
			} else {
				setPressed(false);
				invalidate();
				// Cancelled, so the pressed item and the touch target are released without a click.
				ev.setAction(MotionEvent.ACTION_CANCEL);
				super.dispatchTouchEvent(ev);
				return result;
			}
			break;

		default:
			result = super.dispatchTouchEvent(ev);
		}
		return result;
	}
}
