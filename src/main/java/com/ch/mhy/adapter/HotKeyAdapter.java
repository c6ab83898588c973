/*
 * Adapter for hot search keywords stored as JSON rows; each row inflates the hot-key layout and
 * shows that row's searchKey.
 */
package com.ch.mhy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ch.mhy.R;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 热门搜索词
 */
public class HotKeyAdapter extends BaseAdapter {

	private Context context;

	private List<JSONObject> list;

	public HotKeyAdapter(Context context, List<JSONObject> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so callers can use it as an index into list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.adapter_hotkey_item, null);
		TextView tv_hotkey = (TextView) view.findViewById(R.id.tv_hotkey);
		try {
			// A row without searchKey logs the exception and keeps whatever text the inflated
			// layout already holds.
			tv_hotkey.setText(list.get(position).getString("searchKey"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return view;
	}
}
