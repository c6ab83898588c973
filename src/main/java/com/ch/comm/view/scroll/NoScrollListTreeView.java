/*
 * Lays out an adapter's rows as plain children of a LinearLayout, appending only rows past
 * lastCount on each notifyDataChange. Each item must be a BaseTreeEntity. When it has children,
 * the shared subAdapter is loaded with them and their views are added inside the row view, which
 * must therefore be a ViewGroup.
 */
package com.ch.comm.view.scroll;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ch.comm.adapter.BaseTreeAdapter;
import com.ch.comm.entity.BaseTreeEntity;

import java.util.ArrayList;

public class NoScrollListTreeView extends LinearLayout {
	protected int lastCount = 0;
	protected BaseAdapter adapter;
	private BaseTreeAdapter subAdapter;

	public NoScrollListTreeView(Context context) {
		super(context);
	}

	public NoScrollListTreeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NoScrollListTreeView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setAdapter(BaseAdapter adapter) {
		this.adapter = adapter;
	}

	public void setSubAdapter(BaseTreeAdapter subAdapter) {
		this.subAdapter = subAdapter;
	}

	/**
	 * Only zeroes the counter; views already added stay, so the next notifyDataChange appends from
	 * row 0.
	 */
	public void refresh() {
		lastCount = 0;
	}

	public void notifyDataChange() {
		int count = adapter.getCount();
		// For example, if 3 rows were added before and the adapter now holds 5, only rows 3 and 4
		// are built.
		int start = lastCount;
		for (int i = start; i < count; i++) {
			View view = adapter.getView(i, null, null);
			addView(view);
			BaseTreeEntity item = (BaseTreeEntity) adapter.getItem(i);
			ArrayList<Object> subList = item.getChildren();
			if(subList != null && subList.size() > 0){
				buildSubView(view,subList);
			}
		}
		lastCount = count;
	}
	
	private void buildSubView(View view,ArrayList<Object> subList){
		// The one subAdapter serves every parent, so its data is swapped before counting.
		subAdapter.setDataList(subList);
		int subCount = subAdapter.getCount();
		for (int i = 0; i < subCount; i++) {
			View subview = subAdapter.getView(i, null, null);
			((ViewGroup)view).addView(subview);
			// hide the trailing text view of the last child
			if(i == subCount - 1 && subview != null){
				ViewGroup vg = (ViewGroup)subview;
				View lineview = vg.getChildAt(vg.getChildCount()-1);
				if(lineview instanceof TextView){
					lineview.setVisibility(View.GONE);
				}
			}
		}
	}
}
