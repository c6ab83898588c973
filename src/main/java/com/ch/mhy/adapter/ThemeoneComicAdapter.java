/*
 * One-column variant of the theme adapter: it takes the cover and click behaviour from
 * ThemeTwoComicAdapter but inflates theme_one and also shows subTitle.
 */
package com.ch.mhy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ch.mhy.R;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 漫画专题（单列）：封面、标题和副标题，点击进入漫画详情
 */
public class ThemeoneComicAdapter extends ThemeTwoComicAdapter {

	public ThemeoneComicAdapter(Context context, List<JSONObject> list) {
		super(context, list);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(context).inflate(R.layout.theme_one, null);
		try {
			JSONObject child = list.get(position);
			// The cover, title and subTitle are filled in that order, and the first missing key
			// stops the rest; the click is still attached after the catch.
			showCover(view, child);
			((TextView) view.findViewById(R.id.tv_title_name)).setText(child.getString("title"));
			((TextView) view.findViewById(R.id.tv_subtitle)).setText(child.getString("subTitle"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		openDetailOnClick(view, position);
		return view;
	}
}
