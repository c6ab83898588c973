/*
 * Builds one message row per JSONObject: comic cover, comic name, topic, formatted creation time,
 * discussion and approval counts, and an indicator driven by isRead. Each call inflates
 * msg_adapter_item anew and reads the caller's list by position.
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

public class MsgAdapter extends BaseAdapter {
	private Context context;
	private List<JSONObject> list;

	public MsgAdapter(Context context, List<JSONObject> list) {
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
		View view = LayoutInflater.from(context).inflate(R.layout.msg_adapter_item, null);
		ImageView iv_comm_item = (ImageView) view.findViewById(R.id.iv_comm_item);
		ImageView iv_msg = (ImageView) view.findViewById(R.id.iv_msg);
		TextView tv_comm_title = (TextView) view.findViewById(R.id.tv_comm_title);
		TextView tv_comm_topic = (TextView) view.findViewById(R.id.tv_comm_topic);
		TextView tv_comm_time = (TextView) view.findViewById(R.id.tv_comm_time);
		TextView tv_discussNum = (TextView) view.findViewById(R.id.tv_discussNum);
		TextView tv_approveNum = (TextView) view.findViewById(R.id.tv_approveNum);

		try {
			// If any key is missing, the exception skips every field after it, including the
			// isRead check, so iv_msg keeps the visibility the layout gives it.
			ImageLoader.getInstance().displayImage(Utils.getHttpUrl(list.get(position).getString("comicUrl")),
					iv_comm_item);
			tv_comm_title.setText(list.get(position).getString("comicName"));
			tv_comm_topic.setText(list.get(position).getString("topic"));
			// createTime must be numeric; it is read as a long and passed to DateUtil.paseFromStr
			// for display.
			tv_comm_time.setText(DateUtil.paseFromStr(list.get(position).getLong("createTime")));
			// A numeric count works here too, since getString returns numbers as text.
			tv_discussNum.setText(list.get(position).getString("discussNum"));
			tv_approveNum.setText(list.get(position).getString("approveNum"));
			// The indicator shows only when isRead is exactly 1. A missing key, a JSON null or any
			// other value hides it, so each branch sets visibility explicitly.
			if(!list.get(position).isNull("isRead")){
				if (list.get(position).getInt("isRead")==1) {
					iv_msg.setVisibility(View.VISIBLE);
				}else {
					iv_msg.setVisibility(View.GONE);
				}
			}else {
				iv_msg.setVisibility(View.GONE);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return view;
	}
}
