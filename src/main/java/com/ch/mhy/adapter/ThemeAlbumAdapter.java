/*
 * Fills the album grid cells of a home topic: each JSONObject gives a cover image and a subTitle
 * caption, and a tap opens ResultAlbumActivity for that album. HomeTopicAdatper builds it with
 * flag true for two-column albums and false for three-column ones.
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
import com.ch.mhy.activity.album.ResultAlbumActivity;
import com.ch.mhy.util.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 相册theme
 * 
 * 
 */
public class ThemeAlbumAdapter extends BaseAdapter {

	private Context context;

	private List<JSONObject> list;

	/**
	 * true selects theme_two2 cells and false selects theme_two cells; the value is set once, in
	 * the constructor.
	 */
	private boolean flag = false;

	public ThemeAlbumAdapter(Context context, List<JSONObject> list,
			boolean flag) {
		this.context = context;
		this.list = list;
		this.flag = flag;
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
		View view = null;
		if (flag) {
			view = LayoutInflater.from(context).inflate(
					R.layout.theme_two2, null);
		} else {
			view = LayoutInflater.from(context).inflate(
					R.layout.theme_two, null);
		}

		ImageView iv_theme_topic = (ImageView) view
				.findViewById(R.id.iv_theme_topic);
		TextView tv_comic_name = (TextView) view
				.findViewById(R.id.tv_comic_name);
		try {
			// Only the first entry of facePicUrl, before Utils.split, is loaded. A missing
			// facePicUrl also skips setting the caption.
			ImageLoader.getInstance().displayImage(Utils.getHttpUrl(list.get(position).getString("facePicUrl").split(Utils.split)[0]), iv_theme_topic, Utils.options);
			tv_comic_name.setText(list.get(position).getString("subTitle"));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Sends the same extras as the ALBUM tap in ImageListAdapter: the full facePicUrl,
				// relaId as typeId and title as name. A missing key still starts the activity with
				// the extras set before it.
				Intent intent = new Intent(context,ResultAlbumActivity.class);
				try {
					intent.putExtra("mpic", list.get(position).getString("facePicUrl"));
					intent.putExtra("typeId", list.get(position).getInt("relaId"));
					intent.putExtra("name", list.get(position).getString("title"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				context.startActivity(intent);
			}
		});
		return view;
	}

}
