/*
 * Watches its own scroll offset and calls the registered OnLoadMoreDataListener once when the
 * bottom is reached. Callers must call canQry after loading so that the next time the bottom is
 * reached fires again.
 */
package com.ch.comm.view.scroll;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.ch.comm.view.scroll.listener.OnLoadMoreDataListener;

/**
 * 视图滚动
 */
public class ChScrollView extends ScrollView{

	 public final static int IS_TOP = 0; // 已滚动到顶部
	 public final static int IS_BOTTOM = 1; // 已滚动到底部
	private boolean isQry = false; // 是否已查询过
	private OnLoadMoreDataListener onLoadMoreDataListener;
	
	public ChScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ChScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ChScrollView(Context context) {
		super(context);
	}
	
	public int getVerticalScrollRange(){
		return computeVerticalScrollRange();
	}
	
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// Visible height plus offset reaching the content range means the bottom: height 800,
		// range 2000 and t 1200 give 2000, which fires.
		if(getHeight()+t >= computeVerticalScrollRange()){
			if(!isQry && onLoadMoreDataListener != null){
				isQry = true;
				onLoadMoreDataListener.loadMoreData();
			}
		}
	}
	
	public void onLoadMoreData(OnLoadMoreDataListener onLoadMoreDataListener) {
		this.onLoadMoreDataListener = onLoadMoreDataListener;
	}
	
	public void canQry(){
		isQry = false;
	}
}
