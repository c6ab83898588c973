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
 * 漫画专题（单列），点击进入漫画详情
 */
public class ThemeoneComicAdapter extends BaseAdapter {

	private Context context;

	private List<JSONObject> list;

	public ThemeoneComicAdapter(Context context, List<JSONObject> list) {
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
		View view = LayoutInflater.from(context).inflate(R.layout.theme_one, null);
		ImageView iv_theme_topic = (ImageView) view
				.findViewById(R.id.iv_theme_topic);
		TextView tv_title_name = (TextView) view
				.findViewById(R.id.tv_title_name);
		TextView tv_subtitle = (TextView) view
				.findViewById(R.id.tv_subtitle);
		try {
			ImageLoader.getInstance().displayImage(Utils.getHttpUrl(list.get(position).getString("facePicUrl").split(Utils.split)[0]), iv_theme_topic, Utils.options);
			tv_title_name.setText(list.get(position).getString("title"));
			tv_subtitle.setText(list.get(position).getString("subTitle"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ShowDetailActivity.class);
				try {
					intent.putExtra("mid", list.get(position).getInt("relaId"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				context.startActivity(intent);
			}
		});
		return view;
	}
}
