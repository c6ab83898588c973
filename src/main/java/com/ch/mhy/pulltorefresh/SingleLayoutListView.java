/*
 * A ListView with a pull-down header that asks for a refresh and a footer that asks for more rows.
 * onScroll records which positions are visible. onTouchEvent moves the header through the states
 * DONE, PULL, RELEASE and REFRESHING, shifting its top padding by a third of the drag distance,
 * and releasing in RELEASE calls onRefresh. onScrollStateChanged starts a load when the last data
 * row is visible and scrolling has stopped, setting footState to LOADING. Callers end each cycle
 * with onRefreshComplete or onLoadMoreComplete. The header and the footer each take a list
 * position, which the position arithmetic subtracts.
 */
package com.ch.mhy.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ch.mhy.R;

public class SingleLayoutListView extends ListView implements
		AbsListView.OnScrollListener {
	private String label;
	private LayoutInflater inflater;
	private LinearLayout headView;
	private TextView headTipsText;
	private ImageView arrowImage;
	private ProgressBar headProgress;
	private View footView;
	private ProgressBar footProgress;
	private TextView footText;
	/**
	 * Becomes true once a gesture is seen with position 0 visible, and startY is taken then; it is
	 * reset on finger up and by triggerRefresh.
	 */
	private boolean touchStarted;
	private int firstVisibleItem;
	private int lastVisibleItem;
	/**
	 * Compared with lastVisibleItem to detect that the last data row is on screen.
	 */
	private int lastItemIndex;
	private boolean hasMoreBelow;
	/**
	 * Set on entering RELEASE, so that a drag back into PULL plays the flip-down animation once.
	 */
	private boolean flipped;
	/**
	 * Natural header height from measureView; a top padding of minus this value hides the header.
	 */
	private int headerHeight;
	private int headerWidth;
	private int startY;
	private RotateAnimation flipUpAnimation;
	private RotateAnimation flipDownAnimation;
	private OnRefreshListener refreshListener;
	private OnLoadMoreListener loadListener;
	boolean canLoadMore = false;
	boolean canRefresh = false;
	private boolean autoLoadMore = false;
	private boolean moveToFirstItemAfterRefresh = false;
	private boolean doRefreshOnUIChanged = false;
	/**
	 * When false and refresh is enabled, reaching the end shows the no-more text instead of
	 * calling onLoadMore.
	 */
	private boolean isMore = true;
	/**
	 * Set to 1 when a pull is released short of refreshing. While it is 1, notifyLoadMore leaves
	 * the footer views as they are, and the LOADING branch of updateFooter skips showing the text
	 * and progress and resets the flag to 0.
	 */
	private int footLoadFlag = 0;
	int headState;
	/**
	 * Holds a FOOT_STATE_* value once the footer exists, and 0 before that.
	 */
	int footState;
	/**
	 * For example, a 150 px drag moves the header 50 px. With a 60 px header, RELEASE is reached
	 * at a 180 px drag, because integer division gives 179 / 3 = 59.
	 */
	private static final int PULL_DIVISOR = 3;
	private static final int STATE_RELEASE = 0;
	private static final int STATE_PULL = 1;
	private static final int STATE_REFRESHING = 2;
	private static final int STATE_DONE = 3;
	private static final int FOOT_STATE_LOADING = 1;
	private static final int FOOT_STATE_CLICK = 2;
	private static final int FOOT_STATE_HIDDEN = 3;

	public SingleLayoutListView(Context context) {
		super(context);
		init(context);
	}

	public SingleLayoutListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public SingleLayoutListView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * Read only when autoLoadMore and canRefresh are both true.
	 */
	public void setmIsMore(boolean isMore) {
		this.isMore = isMore;
	}

	public boolean isCanLoadMore() {
		return canLoadMore;
	}

	/**
	 * Enabling builds the footer once. Disabling keeps it, and onScrollStateChanged removes it the
	 * next time it is visible.
	 */
	public void setCanLoadMore(boolean canLoadMore) {
		this.canLoadMore = canLoadMore;
		if (canLoadMore && getFooterViewsCount() == 0) {
			initFooter();
		}
	}

	public boolean isCanRefresh() {
		return this.canRefresh;
	}

	/**
	 * While false, onTouchEvent passes straight to ListView. setOnRefreshListener sets it true
	 * again, so the order of these calls matters.
	 */
	public void setCanRefresh(boolean canRefresh) {
		this.canRefresh = canRefresh;
	}

	public boolean isAutoLoadMore() {
		return this.autoLoadMore;
	}

	public void setAutoLoadMore(boolean autoLoadMore) {
		this.autoLoadMore = autoLoadMore;
	}

	public boolean isMoveToFirstItemAfterRefresh() {
		return this.moveToFirstItemAfterRefresh;
	}

	public void setMoveToFirstItemAfterRefresh(
			boolean moveToFirstItemAfterRefresh) {
		this.moveToFirstItemAfterRefresh = moveToFirstItemAfterRefresh;
	}

	public boolean isDoRefreshOnUIChanged() {
		return this.doRefreshOnUIChanged;
	}

	/**
	 * When true, every gain of window focus starts a refresh, including a return from another
	 * activity.
	 */
	public void setDoRefreshOnUIChanged(boolean doRefreshOnUIChanged) {
		this.doRefreshOnUIChanged = doRefreshOnUIChanged;
	}

	public String getLabel() {
		return this.label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	/**
	 * The header is added here, before any adapter can be set, so it is always position 0. The
	 * list is its own scroll listener, and replacing that listener would stop end-of-list
	 * detection.
	 */
	private void init(Context context) {
		setCacheColorHint(context.getResources().getColor(
				R.color.transparent));
		setOnLongClickListener(null);
		inflater = LayoutInflater.from(context);
		initHeader();
		setOnScrollListener(this);
		// 0 selects the 250 ms default.
		initAnimations(0);
	}

	private void initHeader() {
		headView = (LinearLayout) inflater.inflate(
				R.layout.pull_to_refresh_head, null);
		arrowImage = (ImageView) headView
				.findViewById(R.id.head_arrowImageView);
		arrowImage.setMinimumWidth(70);
		arrowImage.setMinimumHeight(50);
		headProgress = ((ProgressBar) headView
				.findViewById(R.id.head_progressBar));
		headTipsText = ((TextView) headView
				.findViewById(R.id.head_tipsTextView));
		measureView(headView);
		headerHeight = headView.getMeasuredHeight();
		headerWidth = headView.getMeasuredWidth();
		// For example, a 60 px header gets a top padding of -60 and sits fully above the list top.
		headView.setPadding(0, -1 * headerHeight, 0, 0);
		headView.invalidate();
		Log.v("size", "width:" + headerWidth + " height:" + headerHeight);
		// Passing false makes the header non-selectable; it carries no data.
		addHeaderView(headView, null, false);
		headState = STATE_DONE;
		updateHeader();
	}

	/**
	 * The first footer starts INVISIBLE and its text GONE; it appears only when a load or prompt
	 * shows it.
	 */
	private void initFooter() {
		if (getFooterViewsCount() == 0) {
			footView = inflater.inflate(R.layout.pull_to_refresh_load_more,
					null);
			footView.setVisibility(View.INVISIBLE);
		} else {
			footView = inflater.inflate(R.layout.pull_to_refresh_load_more,
					null);
			footView.setVisibility(View.VISIBLE);
		}
		footProgress = (ProgressBar) footView
				.findViewById(R.id.pull_to_refresh_progress);
		footText = (TextView) footView.findViewById(R.id.load_more);
		footText.setVisibility(View.GONE);
		footView.setOnClickListener(new FooterClickListener(this));
		addFooterView(footView);
		// footState follows autoLoadMore as it is when the footer is built. A later
		// setAutoLoadMore only takes effect at the next onLoadMoreComplete.
		if (autoLoadMore) {
			footState = FOOT_STATE_HIDDEN;
		} else {
			footState = FOOT_STATE_CLICK;
		}
	}

	/**
	 * A non-positive duration falls back to 250 ms. Pivots of 0.5 rotate the arrow about its centre.
	 * fillAfter keeps the final angle.
	 */
	private void initAnimations(int duration) {
		if (duration <= 0) {
			duration = 250;
		}
		LinearInterpolator li = new LinearInterpolator();
		// Flip-up turns the arrow from 0 to -180 degrees on entering RELEASE; flip-down turns it
		// back.
		flipUpAnimation = new RotateAnimation(0.0F, -180.0F, Animation.RELATIVE_TO_SELF, 0.5F,
				Animation.RELATIVE_TO_SELF, 0.5F);
		flipUpAnimation.setInterpolator(li);
		flipUpAnimation.setDuration(duration);
		flipUpAnimation.setFillAfter(true);
		flipDownAnimation = new RotateAnimation(-180.0F, 0.0F, Animation.RELATIVE_TO_SELF, 0.5F,
				Animation.RELATIVE_TO_SELF, 0.5F);
		flipDownAnimation.setInterpolator(li);
		flipDownAnimation.setDuration(duration);
		flipDownAnimation.setFillAfter(true);
	}

	/**
	 * Measures the header before layout so its height is known for hiding. A fixed positive height
	 * is measured EXACTLY; otherwise it is UNSPECIFIED, giving the natural height.
	 */
	private void measureView(View view) {
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		if (lp == null) {
			lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		// A parent spec of 0 is UNSPECIFIED with size 0, so a MATCH_PARENT or WRAP_CONTENT width
		// gives an UNSPECIFIED child spec, and only a fixed width is EXACTLY.
		int widthSpec = ViewGroup.getChildMeasureSpec(0, 0, lp.width);
		int h = lp.height;
		view.measure(widthSpec, h > 0 ? MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
	}

	public void onScroll(AbsListView view, int firstItem, int visibleCount,
			int totalCount) {
		// Subtract the header and footer views from the positions
		this.firstVisibleItem = firstItem;
		// For example, 20 data rows give totalCount 22 and lastItemIndex 20. With firstItem 12 and
		// visibleCount 10, the footer at position 21 is on screen and lastVisibleItem is 20, so
		// the end counts as reached.
		this.lastVisibleItem = firstItem + visibleCount - 2;
		this.lastItemIndex = (totalCount - 2);
		// totalCount includes the header and footer rows.
		if (totalCount > visibleCount) {
			this.hasMoreBelow = true;
		} else {
			this.hasMoreBelow = false;
		}
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (canLoadMore) {
			// A load starts only when the last data row is visible, scrolling has stopped and no
			// load is running. footState leaves LOADING only through onLoadMoreComplete, so callers
			// must call it after every load, whether it succeeds or fails.
			if ((lastVisibleItem != lastItemIndex)
					|| (scrollState != OnScrollListener.SCROLL_STATE_IDLE)
					|| (footState == FOOT_STATE_LOADING))
				return;
			if (autoLoadMore) {
				if (canRefresh) {
					// While the header is refreshing, or once isMore is false, the footer shows
					// the no-more text and onLoadMore is not called. footState is unchanged, so
					// each later stop at the end repeats this.
					if ((headState == STATE_REFRESHING) || (!isMore)) {
						footView.setVisibility(View.VISIBLE);
						footText.setText("没有更多了");
						footText.setVisibility(View.VISIBLE);
						footProgress.setVisibility(View.GONE);
					} else {
						footState = FOOT_STATE_LOADING;
						footView.setVisibility(View.VISIBLE);
						notifyLoadMore();
						updateFooter();
					}
				} else {
					// Without refresh enabled, isMore is ignored and every stop at the end loads.
					footState = FOOT_STATE_LOADING;
					notifyLoadMore();
					updateFooter();
				}
			} else {
				// Manual mode only shows the click prompt at the end of the list.
				footState = FOOT_STATE_CLICK;
				updateFooter();
			}
		} else if ((footView != null)
				&& (footView.getVisibility() == View.VISIBLE)) {
			footView.setVisibility(View.GONE);
			removeFooterView(footView);
		}
	}

	/**
	 * Does nothing while load-more is disabled. HIDDEN hides the whole footer, and CLICK shows the
	 * prompt without progress.
	 */
	private void updateFooter() {
		if (canLoadMore) {
			switch (footState) {
			case FOOT_STATE_LOADING:
				if (!footText.getText().equals(R.string.p2refresh_doing_end_refresh)) {
					footText.setText(R.string.p2refresh_doing_end_refresh);
					if (footLoadFlag != 1) {
						footText.setVisibility(View.VISIBLE);
						footProgress.setVisibility(View.VISIBLE);
					} else {
						footLoadFlag = 0;
					}
				}
				break;
			case FOOT_STATE_CLICK:
				footText.setText(R.string.p2refresh_end_click_load_more);
				footText.setVisibility(View.VISIBLE);
				footProgress.setVisibility(View.GONE);
				footView.setVisibility(View.VISIBLE);
				break;
			case FOOT_STATE_HIDDEN:
				footText.setText(R.string.p2refresh_head_load_more);
				footText.setVisibility(View.GONE);
				footProgress.setVisibility(View.GONE);
				footView.setVisibility(View.GONE);
				break;
			default:
				if (this.hasMoreBelow) {
					footView.setVisibility(View.GONE);
				} else {
					footView.setVisibility(View.GONE);
				}
				break;
			}
		}
	}

	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
		if (doRefreshOnUIChanged && hasWindowFocus)
			triggerRefresh();
	}

	/**
	 * Starts a refresh from code: the header is shown at full height with a spinner and onRefresh
	 * runs. The header stays open until onRefreshComplete.
	 */
	public void triggerRefresh() {
		headState = STATE_REFRESHING;
		updateHeader();
		notifyRefresh();
		touchStarted = false;
		flipped = false;
	}

	public boolean onTouchEvent(MotionEvent event) {
		if (!canRefresh) {
			return super.onTouchEvent(event);
		}
		// Pulls are ignored while a load is running. Every path still hands the event to ListView,
		// so normal scrolling goes on.
		if ((canLoadMore) && (footState == FOOT_STATE_LOADING)) {
			return super.onTouchEvent(event);
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A pull is measured only from a touch made while position 0 is visible. A repeat down
			// in that case takes a new startY.
			if ((firstVisibleItem == 0) && (!touchStarted)) {
				touchStarted = true;
				startY = ((int) event.getY());
			} else {
				if ((firstVisibleItem != 0) || (!touchStarted))
					break;
				startY = ((int) event.getY());
			}
			break;
		case MotionEvent.ACTION_UP:
			// Releasing in PULL, short of the threshold, hides the header again; releasing in
			// RELEASE starts the refresh. A refresh already running is left alone.
			if (headState != STATE_REFRESHING) {
				if (headState == STATE_PULL) {
					headState = STATE_DONE;
					footLoadFlag = 1;
					updateHeader();
				}
				if (headState == STATE_RELEASE) {
					headState = STATE_REFRESHING;
					updateHeader();
					notifyRefresh();
				}
			}
			touchStarted = false;
			flipped = false;
			break;
		case MotionEvent.ACTION_MOVE:
			int tmpY = (int) event.getY();
			// A drag that scrolls the list back to the top starts the pull there, measured from
			// the current finger position.
			if ((!touchStarted) && (firstVisibleItem == 0)) {
				touchStarted = true;
				startY = tmpY;
			}
			if ((headState == STATE_REFRESHING) || (!touchStarted))
				break;
			// The header follows the finger at a third of the drag distance
			if (headState == STATE_RELEASE) {
				// Keeps the list pinned at the top while the header is dragged.
				setSelection(0);
				if (((tmpY - startY) / PULL_DIVISOR < headerHeight)
						&& (tmpY - startY > 0)) {
					headState = STATE_PULL;
					updateHeader();
				} else if (tmpY - startY <= 0) {
					headState = STATE_DONE;
					updateHeader();
				}
			}
			if (headState == STATE_PULL) {
				setSelection(0);
				if ((tmpY - startY) / PULL_DIVISOR >= headerHeight) {
					headState=STATE_RELEASE;
					flipped = true;
					updateHeader();
				} else if (tmpY - startY <= 0) {
					headState = STATE_DONE;
					updateHeader();
				}
			}
			// Any downward move from DONE starts a new pull.
			if ((headState == STATE_DONE) && (tmpY - startY > 0)) {
				headState = STATE_PULL;
				updateHeader();
			}
			if (headState == STATE_PULL) {
				// For example, with a 60 px header a 150 px drag gives -60 + 50 = -10, so 50 px of
				// the header show.
				headView.setPadding(0, -1 * headerHeight
						+ (tmpY - startY) / PULL_DIVISOR, 0, 0);
			}
			if (headState != STATE_RELEASE)
				break;
			// Past the threshold the padding becomes positive; for example, a 240 px drag gives 80
			// - 60 = 20 px of space above the header.
			headView.setPadding(0, (tmpY - startY) / PULL_DIVISOR - headerHeight, 0, 0);
		}

		return super.onTouchEvent(event);
	}

	/**
	 * Applies the look of the current headState. RELEASE replays the flip-up animation each time
	 * it is entered.
	 */
	private void updateHeader() {
		switch (headState) {
		case STATE_RELEASE:
			arrowImage.setVisibility(View.VISIBLE);
			headProgress.setVisibility(View.GONE);
			headTipsText.setVisibility(View.VISIBLE);
			arrowImage.clearAnimation();
			arrowImage.startAnimation(flipUpAnimation);
			headTipsText.setText(R.string.p2refresh_release_refresh);
			break;
		case STATE_PULL:
			headProgress.setVisibility(View.GONE);
			headTipsText.setVisibility(View.VISIBLE);
			arrowImage.clearAnimation();
			arrowImage.setVisibility(View.VISIBLE);
			// flipped true means the drag came back from RELEASE, so the arrow turns back down.
			if (flipped) {
				flipped = false;
				arrowImage.clearAnimation();
				arrowImage.startAnimation(flipDownAnimation);
				headTipsText.setText(R.string.p2refresh_pull_to_refresh);
			} else {
				headTipsText.setText(R.string.p2refresh_pull_to_refresh);
			}
			// Hides the footer, when there is one, while the header is pulled.
			if (footView != null)
				footView.setVisibility(View.INVISIBLE);
			break;
		case STATE_REFRESHING:
			showHeadRefreshing();
			break;
		case STATE_DONE:
			// Hides the header again and restores the arrow image.
			headView.setPadding(0, -1 * headerHeight, 0, 0);
			headProgress.setVisibility(View.GONE);
			arrowImage.clearAnimation();
			arrowImage.setImageResource(R.drawable.arrow);
			headTipsText.setText(R.string.p2refresh_pull_to_refresh);
		}
	}

	private void showHeadRefreshing() {
		// A padding of 0 shows the header at its natural height.
		headView.setPadding(0, 0, 0, 0);
		headProgress.setVisibility(View.VISIBLE);
		arrowImage.clearAnimation();
		arrowImage.setVisibility(View.GONE);
		headTipsText.setText(R.string.p2refresh_doing_head_refresh);
	}

	public void setOnRefreshListener(OnRefreshListener refreshListener) {
		// A null listener is ignored and does not turn refresh off.
		if (refreshListener != null) {
			this.refreshListener = refreshListener;
			canRefresh = true;
		}
	}

	public void setOnLoadListener(OnLoadMoreListener onLoadListener) {
		if (onLoadListener != null) {
			loadListener = onLoadListener;
			canLoadMore = true;
			// Also builds the footer when none exists yet.
			if (canLoadMore && getFooterViewsCount() == 0)
				initFooter();
		}
	}

	private void notifyRefresh() {
		if (refreshListener != null)
			refreshListener.onRefresh();
	}

	/**
	 * Must follow every refresh. Otherwise headState stays REFRESHING, pulls are ignored, and with
	 * auto-load the footer keeps showing the no-more text.
	 */
	public void onRefreshComplete() {
		headState = STATE_DONE;
		updateHeader();
		if (moveToFirstItemAfterRefresh) {
			firstVisibleItem = 0;
			setSelection(0);
		}
	}

	/**
	 * Shows progress and then calls the listener synchronously on the UI thread; the caller
	 * updates the footer after it returns.
	 */
	final void notifyLoadMore() {
		if (loadListener != null) {
			footText.setText(R.string.p2refresh_doing_end_refresh);
			if (footLoadFlag != 1) {
				footText.setVisibility(View.GONE);
				footProgress.setVisibility(View.VISIBLE);
			}
			loadListener.onLoadMore();
		}
	}

	/**
	 * Leaves LOADING, which lets the next end-of-list stop start another load; the state chosen
	 * follows the current autoLoadMore.
	 */
	public void onLoadMoreComplete() {
		if (autoLoadMore) {
			footState = FOOT_STATE_HIDDEN;
		} else {
			footState = FOOT_STATE_CLICK;
		}
		updateFooter();
	}

	public void setAdapter(BaseAdapter adapter) {
		super.setAdapter(adapter);
	}

	 /**
	  * Called on the UI thread after a release in RELEASE, from triggerRefresh, or on window
	  * focus.
	  */
	 public interface OnRefreshListener
	  {
	    public abstract void onRefresh();
	  }

	  /**
	   * Called through notifyLoadMore when the end of the list is reached.
	   */
	  public interface OnLoadMoreListener
	  {
	    public abstract void onLoadMore();
	  }
}
