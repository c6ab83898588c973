package com.ch.mhy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ch.mhy.R;
import com.ch.mhy.entity.ComicInfo;
import com.ch.mhy.util.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 搜索结果：封面、书名、作者、分类
 */
public class ComicResultAdapter extends BaseAdapter {

	private Context context;

	private List<ComicInfo> list;

	public ComicResultAdapter(Context context, List<ComicInfo> list) {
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
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.adapter_bookshow_item, null);
		ComicInfo info = list.get(position);
		ImageView iv_theme_topic = (ImageView) view
				.findViewById(R.id.iv_theme_topic);
		ImageLoader.getInstance().displayImage(
				Utils.getHttpUrl(info.getFacePicUrl()), iv_theme_topic);
		TextView tv_title_name = (TextView) view
				.findViewById(R.id.tv_title_name);
		tv_title_name.setText(info.getMTitle());
		TextView tv_subtitle = (TextView) view.findViewById(R.id.tv_subtitle);
		tv_subtitle.setText(info.getMDirector());
		TextView tv_hit = (TextView) view.findViewById(R.id.tv_hit);
		tv_hit.setText(info.getTypeName());
		TextView tv_line = (TextView) view.findViewById(R.id.tv_line);
		if (position == list.size() - 1) {
			tv_line.setVisibility(View.GONE);
		}
		return view;
	}
}
