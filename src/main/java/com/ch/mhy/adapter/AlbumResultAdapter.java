/*
 * Adapter for an album's comics stored as JSON rows; each row is built by
 * ComicResultAdapter.bookRow so it matches the search list, and a tap opens the detail screen for
 * that row's comicId.
 */
package com.ch.mhy.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ch.mhy.activity.read.ShowDetailActivity;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 专辑漫画列表，点击进入漫画详情
 */
public class AlbumResultAdapter extends BaseAdapter {
	private Context context;
	private List<JSONObject> list;

	public AlbumResultAdapter(Context context, List<JSONObject> list) {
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
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		JSONObject row = list.get(position);
		// optString never throws, so a row with missing keys still renders with blank fields; only
		// the row at size - 1 hides its separator.
		View view = ComicResultAdapter.bookRow(context, position == list.size() - 1,
				row.optString("facePicUrl"), row.optString("mTitle"),
				row.optString("mDirector"), row.optString("typeName"));
		// The click listener is set on the whole row view, so the list's own item-click callback
		// is not needed here.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ShowDetailActivity.class);
				try {
					// If comicId is missing, the detail screen still opens, but without a mid
					// extra.
					intent.putExtra("mid", list.get(position).getInt("comicId"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				context.startActivity(intent);
			}
		});
		return view;
	}
}
