package com.ch.mhy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ch.mhy.R;
import com.ch.mhy.util.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分类：图片和分类名
 */
public class TypeShowAdapter extends BaseAdapter {

	private Context context;

	private List<JSONObject> list;

	public TypeShowAdapter(Context context, List<JSONObject> list) {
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
				R.layout.cate_type_item, null);
		ImageView iv_pic = (ImageView) view.findViewById(R.id.iv_pic);
		TextView tv_type = (TextView) view.findViewById(R.id.tv_type);
		try {
			ImageLoader.getInstance().displayImage(
					Utils.getHttpUrl(list.get(position).getString("facePicUrl")),
					iv_pic);
			tv_type.setText(list.get(position).getString("typeName"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return view;
	}
}
