/*
 * Renders chapter JSON objects as rows that show mName and turn on the new marker when mDate is
 * within 30 days of sysDate. A fresh row is inflated on every call, and convertView is unused.
 */
package com.ch.mhy.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ch.mhy.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ChapterAdapter extends BaseAdapter {
	private Context context;
	private List<JSONObject> list;

	public ChapterAdapter(Context context, List<JSONObject> list) {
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
				R.layout.book_select_item, null);
		TextView tv_bookselect_name = (TextView) view
				.findViewById(R.id.tv_bookselect_name);
		ImageView imgView=(ImageView) view.findViewById(R.id.iv_new);
		// A missing key throws at that point and later fields are skipped. For example, a missing
		// sysDate leaves the name set and the marker in its layout state.
		try {
			tv_bookselect_name.setText(list.get(position).getString("mName"));
			String createTime = list.get(position).getString("mDate");
			String sysDate = list.get(position).getString("sysDate");
			// The marker is switched on for gaps of 30 days or less. A parse failure counts as 0
			// days and so also shows it.
			if(getDaysBetweenNow(createTime,sysDate)<=30){
				imgView.setVisibility(View.VISIBLE);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return view;
	}

	@SuppressLint("SimpleDateFormat")
	private long getDaysBetweenNow(String strDate, String sysDate) {
		long days = 0;
		try {
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
			long strDateTime;
			if (strDate.indexOf("-") > -1) {
				java.util.Date strtodate = formatter.parse(strDate);
				strDateTime = strtodate.getTime();
			} else {
				strDateTime = Long.valueOf(strDate);
			}
			long sysDateTime;
			if (sysDate.indexOf("-") > -1) {
				java.util.Date sysdate = formatter.parse(sysDate);
				sysDateTime = sysdate.getTime();
			} else {
				sysDateTime = Long.valueOf(sysDate);
			}
			days = (sysDateTime - strDateTime) / DateUtils.DAY_IN_MILLIS;
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return days;
	}
}
