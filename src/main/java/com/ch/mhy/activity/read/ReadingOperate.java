/*
 * Builds the reader's control bar for one ReadingActivity and shows or hides it in that activity's
 * fl_operate_showinfo frame. A single static instance is kept; changeView rebuilds it when a
 * different activity asks, then toggles it based on whether its view currently has a parent.
 * updateShowMsg copies the title, the page index and the mode labels from the activity's fields.
 * Each click either hides the bar or refreshes its labels, around a call back into the activity.
 */
package com.ch.mhy.activity.read;

import android.view.View;
import android.widget.TextView;

import com.ch.mhy.R;

/**
 * 阅读操作栏：放在 fl_operate_showinfo 中，点击页面显示或隐藏；
 * 返回、目录、分享、横竖屏、翻页方向、夜间、截图，各调用 ReadingActivity 对应的方法
 */
public class ReadingOperate implements View.OnClickListener {

	/**
	 * Only one bar exists at a time, and it keeps a reference to the activity it was built for.
	 */
	private static ReadingOperate operate;

	private ReadingActivity ra;
	private View view;
	private TextView tv_operate_title;
	private TextView tv_book_operateindex;
	private TextView tv_screen_mode;
	private TextView tv_left;
	private TextView tv_light;
	private boolean isnight = false;

	private ReadingOperate(ReadingActivity ra) {
		this.ra = ra;
		// Inflated against the frame to get its layout params but not attached; changeView adds
		// it.
		view = ra.inflater.inflate(R.layout.activity_operate, ra.fl_operate_showinfo, false);
		tv_operate_title = (TextView) view.findViewById(R.id.tv_operate_title);
		tv_book_operateindex = (TextView) view.findViewById(R.id.tv_book_operateindex);
		tv_screen_mode = (TextView) view.findViewById(R.id.tv_screen_mode);
		tv_left = (TextView) view.findViewById(R.id.tv_left);
		tv_light = (TextView) view.findViewById(R.id.tv_light);
		view.findViewById(R.id.btn_operate_select).setOnClickListener(this);
		view.findViewById(R.id.iv_book_share).setOnClickListener(this);
		tv_screen_mode.setOnClickListener(this);
		tv_left.setOnClickListener(this);
		tv_light.setOnClickListener(this);
	}

	/**
	 * 显示或隐藏操作栏
	 */
	public static void changeView(ReadingActivity ra) {
		// Rebuilt whenever another ReadingActivity asks, so the bar is always inflated from, and
		// attached to, the calling activity's frame.
		if (operate == null || operate.ra != ra) {
			operate = new ReadingOperate(ra);
		}
		// A parent means the bar is showing, so this call hides it.
		if (operate.view.getParent() != null) {
			removeView();
			return;
		}
		ra.fl_operate_showinfo.addView(operate.view);
		ra.fl_operate_showinfo.setVisibility(View.VISIBLE);
		updateShowMsg();
	}

	/**
	 * 刷新章节名、页码 x/y 和各按钮文字
	 */
	public static void updateShowMsg() {
		if (operate == null) {
			return;
		}
		ReadingActivity ra = operate.ra;
		operate.tv_operate_title.setText(ra.mh.getmName());
		// The page index is shown 1-based; e.g. index 4 of 20 pages shows 5/20.
		operate.tv_book_operateindex.setText((ra.getCurrentPagerIdx() + 1) + "/" + ra.getAllPage());
		// Each label is chosen from the matching ReadingActivity flag, or from the bar's own
		// isnight.
		operate.tv_screen_mode.setText(ra.issp ? "横屏" : "竖屏");
		operate.tv_left.setText(ra.isleft ? "从右往左" : "从左往右");
		operate.tv_light.setText(operate.isnight ? "日间" : "夜间");
	}

	/**
	 * Removing a view that is not attached changes nothing, so this can be called whether or not
	 * the bar is showing.
	 */
	public static void removeView() {
		if (operate == null) {
			return;
		}
		operate.ra.fl_operate_showinfo.removeView(operate.view);
		operate.ra.fl_operate_showinfo.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_operate_select:
			removeView();
			ra.selectChapter();
			break;
		case R.id.iv_book_share:
			removeView();
			ra.openShare();
			break;
		case R.id.tv_screen_mode:
			// The bar stays open after a screen-mode switch, and its labels are refreshed.
			ra.changeLook();
			updateShowMsg();
			break;
		case R.id.tv_left:
			removeView();
			ra.changeLead();
			break;
		case R.id.tv_light:
			// The night state lives only in this instance, so a new instance built for another
			// activity starts with isnight false.
			isnight = !isnight;
			ra.changeLight(isnight);
			updateShowMsg();
			break;
		default:
			break;
		}
	}
}
