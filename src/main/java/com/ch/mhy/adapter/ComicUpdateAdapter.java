/*
 * Renders update notices for collected comics from JSON objects. Each row shows the mPic cover, a
 * sentence built from mTitle and mName, and mContent cut to a preview length. A fresh row is
 * inflated on every call.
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

public class ComicUpdateAdapter extends BaseAdapter {
	private Context context;
	private List<JSONObject> list;

	public ComicUpdateAdapter(Context context, List<JSONObject> list) {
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
				R.layout.comicupdate_adapter_item, null);
		ImageView iv_comm_item = (ImageView) view
				.findViewById(R.id.iv_comm_item);
		TextView tv_comm_title = (TextView) view
				.findViewById(R.id.tv_comm_title);
		TextView tv_comm_topic = (TextView) view
				.findViewById(R.id.tv_comm_topic);
		// A missing key throws JSONException and stops filling the row at that point. For example,
		// a missing mContent leaves the image and title set but the topic text empty.
		try {
			ImageLoader.getInstance().displayImage(
					Utils.getHttpUrl(list.get(position).getString("mPic")), iv_comm_item);
			tv_comm_title.setText("您收藏的漫画  《"
					+ list.get(position).getString("mTitle") + "》   更新到"
					+ list.get(position).getString("mName"));
			String mContent=list.get(position).getString("mContent");
			// Content longer than 80 characters is cut to its first 80 plus "...", so 100
			// characters display as 83. Shorter or exactly 80-character content is shown
			// unchanged.
			if(mContent!=null&&mContent.length()>80)
				mContent=mContent.substring(0, 80)+"...";
			tv_comm_topic.setText(mContent);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return view;
	}
}
