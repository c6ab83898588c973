/*
 * Renders collected comics as rows with a cover image, title, mDirector text, update message and a
 * selection checkbox. The checkbox is shown only for items whose flag is set and is checked
 * according to isselect.
 */
package com.ch.mhy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ch.mhy.R;
import com.ch.mhy.entity.ComicsDetail;
import com.ch.mhy.util.Utils;
import com.ch.mhy.view.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CollectAdapter extends BaseAdapter {
	private Context context;
	private List<ComicsDetail> list;

	public CollectAdapter(Context context, List<ComicsDetail> list) {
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
		// A new row is inflated on every call; convertView is not reused.
		View view = LayoutInflater.from(context).inflate(
				R.layout.adapter_bookcollect_item, null);
		RoundedImageView iv_theme_topic = (RoundedImageView) view
				.findViewById(R.id.iv_theme_topic);
		// The image loader fetches the cover into the view from the URL built by Utils.getHttpUrl.
		ImageLoader.getInstance().displayImage(
				Utils.getHttpUrl(list.get(position).getmPic()), iv_theme_topic);
		TextView tv_title_name = (TextView) view
				.findViewById(R.id.tv_title_name);
		tv_title_name.setText(list.get(position).getmTitle());
		TextView tv_subtitle = (TextView) view.findViewById(R.id.tv_subtitle);
		tv_subtitle.setText(list.get(position).getmDirector());
		TextView tv_hit = (TextView) view.findViewById(R.id.tv_hit);
		// A null update message is shown as empty text instead of being passed to setText.
		tv_hit.setText(list.get(position).getUpdateMessage()==null?"":list.get(position).getUpdateMessage());
		CheckBox cb_read = (CheckBox) view.findViewById(R.id.cb_read);
		cb_read.setChecked(list.get(position).isIsselect());
		// The checkbox keeps the checked state from isselect but is hidden unless the item's flag
		// is set.
		if(!list.get(position).isFlag()){
			cb_read.setVisibility(View.GONE);
		}
		TextView tv_line=(TextView) view.findViewById(R.id.tv_line);
		// The divider is hidden on the last row only.
		if(position==list.size()-1){
			tv_line.setVisibility(View.GONE);
		}
		return view;
	}
}
