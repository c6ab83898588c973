/*
 * Grid adapter for JSON rows that shows a cover and one text field; the public constructor fixes
 * the recommendation layout and mTitle, while the protected one lets subclasses such as
 * TypeShowAdapter pick another layout, text view id and JSON key.
 */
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
 * 猜你喜欢：封面和书名
 */
public class RecAdapter extends BaseAdapter {

	private Context context;

	private List<JSONObject> list;

	private int layout;

	private int nameId;

	/**
	 * This is the JSON key read for the text of every cell; it is the same for all rows.
	 */
	private String nameKey;

	public RecAdapter(Context context, List<JSONObject> list) {
		this(context, list, R.layout.adapter_guss_item, R.id.tv_bookname, "mTitle");
	}

	/** 一格：封面和 nameKey 的文字，行布局 layout 中的 iv_pic 和 nameId */
	protected RecAdapter(Context context, List<JSONObject> list, int layout, int nameId, String nameKey) {
		this.context = context;
		this.list = list;
		this.layout = layout;
		this.nameId = nameId;
		this.nameKey = nameKey;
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
		// Each cell is inflated fresh from the chosen layout.
		View view = LayoutInflater.from(context).inflate(layout, null);
		ImageView iv_pic = (ImageView) view.findViewById(R.id.iv_pic);
		TextView tv_name = (TextView) view.findViewById(nameId);
		try {
			// No display options are passed, so the image loader's default options apply, unlike
			// the adapters that pass Utils.options.
			ImageLoader.getInstance().displayImage(
					Utils.getHttpUrl(list.get(position).getString("facePicUrl")),
					iv_pic);
			// The cover is requested first, so a row missing facePicUrl throws before this line
			// and shows no name either.
			tv_name.setText(list.get(position).getString(nameKey));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return view;
	}
}
