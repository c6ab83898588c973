/*
 * Lists read comics from ComicsDetail objects: cover, title, subtitle, an update message, and a
 * continue button that opens ReadingActivity for that comic. Each item's flag decides whether the
 * selection area is shown, and its isselect value sets the checkbox. Changing those fields on the
 * items changes what the next getView draws. Rows are inflated anew on every call.
 */
package com.ch.mhy.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ch.mhy.R;
import com.ch.mhy.activity.read.ReadingActivity;
import com.ch.mhy.entity.ComicsDetail;
import com.ch.mhy.util.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ReadedAdapter extends BaseAdapter {

	private Context context;

	private List<ComicsDetail> list;

	public ReadedAdapter(Context context, List<ComicsDetail> list) {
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
		View view = LayoutInflater.from(context).inflate(
				R.layout.adapter_bookread_item, null);
		ImageView iv_theme_topic = (ImageView) view
				.findViewById(R.id.iv_theme_topic);
		ImageLoader.getInstance().displayImage(
				Utils.getHttpUrl(list.get(position).getmPic()), iv_theme_topic);

		TextView tv_title_name = (TextView) view
				.findViewById(R.id.tv_title_name);
		tv_title_name.setText(list.get(position).getmTitle());

		TextView tv_subtitle = (TextView) view.findViewById(R.id.tv_subtitle);
		tv_subtitle.setText(list.get(position).getmDirector());

		TextView tv_hit = (TextView) view.findViewById(R.id.tv_hit);
		// A null update message is shown as an empty string.
		tv_hit.setText(list.get(position).getUpdateMessage()==null?"":list.get(position).getUpdateMessage());

		TextView tv_line = (TextView) view.findViewById(R.id.tv_line);
		if (position == list.size() - 1) {
			tv_line.setVisibility(View.GONE);
		}

		LinearLayout ll_continue = (LinearLayout) view
				.findViewById(R.id.ll_continue);
		// position is final so the listener sends this row's ComicsDetail as the extra mh, which
		// requires ComicsDetail to be Serializable or Parcelable; comefrom is always the text 1.
		ll_continue.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ReadingActivity.class);
				intent.putExtra("mh", list.get(position));
				intent.putExtra("comefrom", "1");
				context.startActivity(intent);
			}
		});

		LinearLayout ll_check = (LinearLayout) view.findViewById(R.id.ll_check);
		CheckBox cb_read = (CheckBox) view.findViewById(R.id.cb_read);
		cb_read.setChecked(list.get(position).isIsselect());
		// When flag is true, ll_check is made visible. When it is false, only the checkbox is
		// hidden and ll_check keeps its layout visibility. The check state is set from isselect in
		// both cases.
		if (list.get(position).isFlag()) {
			ll_check.setVisibility(View.VISIBLE);
		} else {
			cb_read.setVisibility(View.GONE);
		}

		return view;

	}
}
