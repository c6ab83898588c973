/*
 * Adapter for the keyword list on the search screen; the activity's listeners swap the contents of
 * the shared list between history and matching titles, and each row shows one keyword.
 */
package com.ch.mhy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ch.mhy.R;
import com.ch.mhy.entity.SearchKeyword;

import java.util.List;

/**
 * 搜索历史（输入时为匹配的书名）
 */
public class SearchHistoryAdapter extends BaseAdapter {

	private Context context;

	private List<SearchKeyword> list;

	public SearchHistoryAdapter(Context context, List<SearchKeyword> list) {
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
		// The id is the position, which SearchItemClickListener uses to index the same list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.adapter_hiskey_item, null);
		TextView search_text = (TextView) view.findViewById(R.id.search_text);
		// No lookup can fail here, because the list already holds built SearchKeyword objects.
		search_text.setText(list.get(position).getKeyword());
		return view;
	}
}
