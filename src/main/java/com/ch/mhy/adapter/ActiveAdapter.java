/*
 * Adapter for an activity list backed by raw JSON objects: each row inflates the item layout,
 * loads the cover from facePicUrl with the shared image options, and shows the title and the
 * createTime formatted by DateUtil.
 */
package com.ch.mhy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ch.comm.util.DateUtil;
import com.ch.mhy.R;
import com.ch.mhy.util.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活动列表
 */
public class ActiveAdapter extends BaseAdapter {
	private Context context;
	private List<JSONObject> list;

	public ActiveAdapter(Context context, List<JSONObject> list) {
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
		// The id is the position, so a click's id indexes list directly.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(context).inflate(R.layout.adapter_wonrec_item, null);
		ImageView iv_pic = (ImageView) view.findViewById(R.id.iv_pic);
		TextView tv_wonname = (TextView) view.findViewById(R.id.tv_wonname);
		TextView tv_time = (TextView) view.findViewById(R.id.tv_time);
		// The three fields are read in order, and the first missing key skips the rest; for
		// example, a row without title keeps its cover but shows no time either.
		try {
			ImageLoader.getInstance().displayImage(
					Utils.getHttpUrl(list.get(position).getString("facePicUrl")), iv_pic, Utils.options);
			tv_wonname.setText(list.get(position).getString("title"));
			tv_time.setText(DateUtil.paseFromStr(list.get(position).getLong("createTime")));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return view;
	}
}
