/*
 * FrameLayout that holds one child made by createRefreshableView and turns a horizontal drag past
 * that child's start or end into a pull. onInterceptTouchEvent uses the subclass's isReady checks
 * to decide whether to take over the gesture. onTouchEvent then scrolls the frame with friction
 * and, on a release past the threshold, calls the listener. mRefreshing blocks new pulls until
 * onRefreshComplete resets it, and direction tells the listener which end was pulled.
 */
package com.ch.comm.pulltorefresh.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * 横向拉动刷新：到第一页后继续右拉（方向"L"）或到最后一页后继续左拉（方向"R"），松开时回调 OnRefreshListener
 */
public abstract class PullToRefreshBase<T extends View> extends FrameLayout {

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	// 拉动阻力
	private static final float FRICTION = 2.0f;
	// 触发刷新的拉动距离（dp）
	private static final int PULL_DISTANCE = 50;

	private T mRefreshableView;
	private OnRefreshListener<T> mOnRefreshListener;
	private String direction;
	private boolean mRefreshing = false;
	private boolean mBeingDragged = false;
	private float mInitX, mInitY;
	private int mTouchSlop;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The slop is scaled to the screen so that a small finger wobble does not start a pull.
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mRefreshableView = createRefreshableView(context, attrs);
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * 创建被拉动的View
	 */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/**
	 * 是否已在开头（可向右拉）
	 */
	protected abstract boolean isReadyForPullStart();

	/**
	 * 是否已在末尾（可向左拉）
	 */
	protected abstract boolean isReadyForPullEnd();

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
	}

	/**
	 * 最近一次拉动的方向："L" 第一页之前，"R" 最后一页之后
	 */
	public String getDirection() {
		return direction;
	}

	public void onRefreshComplete() {
		mRefreshing = false;
		scrollTo(0, 0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// While refreshing or disabled, every touch passes through to the child.
		if (mRefreshing || !isEnabled()) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mInitX = ev.getX();
			mInitY = ev.getY();
			mBeingDragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - mInitX;
			float dy = ev.getY() - mInitY;
			// Takes over only once per gesture, after a move larger than the slop that is more
			// horizontal than vertical; e.g. dx 30 and dy 10 with a slop of 16 qualifies.
			if (!mBeingDragged && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
				if (dx > 0 && isReadyForPullStart()) {
					direction = "L";
					mBeingDragged = true;
				} else if (dx < 0 && isReadyForPullEnd()) {
					direction = "R";
					mBeingDragged = true;
				}
			}
			break;
		}
		// Returning true takes the rest of the gesture away from the child pager.
		return mBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!mBeingDragged) {
			return false;
		}
		// The pull is half the finger travel and is positive when the finger moved left; e.g. a
		// 120px move to the left gives 60.
		int pull = Math.round((mInitX - ev.getX()) / FRICTION);
		// 只允许朝拉动方向移动
		pull = "R".equals(direction) ? Math.max(pull, 0) : Math.min(pull, 0);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			scrollTo(pull, 0);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mBeingDragged = false;
			// The frame snaps back on release or cancel before the listener runs.
			scrollTo(0, 0);
			// Only a real release counts, and only beyond PULL_DISTANCE dp of pull. At density 2
			// that is 100px of pull, which is 200px of finger travel.
			if (ev.getActionMasked() == MotionEvent.ACTION_UP && mOnRefreshListener != null
					&& Math.abs(pull) >= PULL_DISTANCE * getResources().getDisplayMetrics().density) {
				// Set before the call so the listener can end the refresh with onRefreshComplete,
				// even from inside onRefresh.
				mRefreshing = true;
				mOnRefreshListener.onRefresh(this);
			}
			break;
		}
		// Consumes every event of a pull that is in progress.
		return true;
	}
}
