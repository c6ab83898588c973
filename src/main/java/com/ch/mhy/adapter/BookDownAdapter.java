/*
 * Renders chapter rows for choosing downloads. A row with flag set gets the selected style, a
 * downloaded row gets the finished style, and the new marker stays unless the chapter is more than
 * 30 days old. Taps on rows not yet downloaded pass the position to the UpdateBg callback; taps on
 * downloaded rows do nothing.
 */
package com.ch.mhy.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ch.mhy.R;
import com.ch.mhy.entity.ComicsDetail;
import com.ch.mhy.interf.UpdateBg;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

public class BookDownAdapter extends BaseAdapter {
	private LayoutInflater inflater = null;
	private List<ComicsDetail> list;
	/**
	 * Callback told the tapped position; when null, taps are ignored.
	 */
	private UpdateBg ub;
	public BookDownAdapter(Context context, List<ComicsDetail> list, UpdateBg ub) {
		this.list = list;
		this.ub=ub;
		inflater = LayoutInflater.from(context);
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
		// A new row is inflated on every call; convertView is never reused.
		View cv = inflater.inflate(R.layout.book_down_item, null, false);
		FrameLayout ll_book_down = (FrameLayout) cv
				.findViewById(R.id.ll_book_down);
		TextView tv_bookselect_name = (TextView) cv
				.findViewById(R.id.tv_bookselect_name);
		ImageView iv_select = (ImageView) cv.findViewById(R.id.iv_select);
		ImageView iv_new = (ImageView) cv.findViewById(R.id.iv_new);
		String name = list.get(position).getmName();
		if (list.get(position).isFlag()) {
			iv_select.setVisibility(View.VISIBLE);
			tv_bookselect_name.setTextColor(0xFFFFFFFF);
			ll_book_down.setBackgroundResource(R.drawable.down_selected_item);
		}
		// The downloaded background is applied after the selected one, so it wins for items that
		// are both.
		if (list.get(position).isIsdown()) {
			ll_book_down.setBackgroundResource(R.drawable.down_over_item);
			tv_bookselect_name.setTextColor(0xFFFFFFFF);
		}
		tv_bookselect_name.setText(name);
		String createTime = list.get(position).getCreateTime();
		String sysDate = list.get(position).getSysDate();
		// A parse failure counts as 0 days, which keeps the marker visible.
		if(getDaysBetweenNow(createTime,sysDate)>30){
			iv_new.setVisibility(View.GONE);
		}
		cv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if(ub!=null){
					if(!list.get(position).isIsdown()){
						ub.update(position);
					}
				}
			}
		});
		return cv;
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
