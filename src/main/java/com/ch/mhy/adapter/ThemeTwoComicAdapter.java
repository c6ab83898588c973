/*
 * Adapter for a themed set of comics laid out in several columns; getView fills the theme_two
 * layout, and the protected showCover and openDetailOnClick hold the cover and click logic that
 * ThemeoneComicAdapter reuses with its own layout.
 */
package com.ch.mhy.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ch.mhy.R;
import com.ch.mhy.activity.read.ShowDetailActivity;
import com.ch.mhy.util.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 漫画专题（多列），点击进入漫画详情
 */
public class ThemeTwoComicAdapter extends BaseAdapter {

	/**
	 * These are protected so the one-column subclass can read the same context and rows.
	 */
	protected Context context;

	protected List<JSONObject> list;

	public ThemeTwoComicAdapter(Context context, List<JSONObject> list) {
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
		View view = LayoutInflater.from(context).inflate(R.layout.theme_two, null);
		try {
			// showCover runs first, so a missing facePicUrl throws and leaves the title unset.
			showCover(view, list.get(position));
			((TextView) view.findViewById(R.id.tv_comic_name)).setText(list.get(position).getString("title"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The click handler is attached outside the try, so a row with bad data can still be
		// tapped.
		openDetailOnClick(view, position);
		return view;
	}

	/**
	 * 子项封面
	 */
	protected void showCover(View view, JSONObject child) throws JSONException {
		// facePicUrl can hold several parts joined by the Utils.split pattern, and only the first
		// part is loaded; for "a" + sep + "b", only a is shown.
		ImageLoader.getInstance().displayImage(Utils.getHttpUrl(child.getString("facePicUrl").split(Utils.split)[0]),
				(ImageView) view.findViewById(R.id.iv_theme_topic), Utils.options);
	}

	/**
	 * 点击进入漫画详情（mid = relaId）
	 */
	protected void openDetailOnClick(View view, final int position) {
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ShowDetailActivity.class);
				try {
					// The id comes from relaId, not from comicId as in AlbumResultAdapter; if it
					// is missing, the detail screen opens without a mid extra.
					intent.putExtra("mid", list.get(position).getInt("relaId"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				context.startActivity(intent);
			}
		});
	}
}
