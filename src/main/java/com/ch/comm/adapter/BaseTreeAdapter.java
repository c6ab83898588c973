/*
 * Adapter base class whose subclasses must accept a replacement list of data items.
 */
package com.ch.comm.adapter;

import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * 
 * BaseTreeAdapter
 * 
 */

public abstract class BaseTreeAdapter extends BaseAdapter {
	public abstract void setDataList(ArrayList<Object> list);
}
