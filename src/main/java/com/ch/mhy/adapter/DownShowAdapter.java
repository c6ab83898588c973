/*
 * Renders download-queue rows with the chapter name, a progress bar, a percentage and a status
 * icon chosen by getIsdonw. A checkbox mirrors the chapter's isselect state and is hidden when its
 * flag is set.
 */
package com.ch.mhy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ch.mhy.R;
import com.ch.mhy.entity.Down;
import com.ch.mhy.util.Utils;

import java.text.NumberFormat;
import java.util.List;

public class DownShowAdapter extends BaseAdapter {
	private Context context;
	private List<Down> list;

	public DownShowAdapter(Context context, List<Down> list) {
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
		Down down = list.get(position);
		View view = LayoutInflater.from(context).inflate(
				R.layout.adapter_down_item, null, false);
		// Tagging the row with the chapter name makes it findable by that name in the list's view
		// tree.
		view.setTag(down.getCd().getmName());
		TextView tv_line = (TextView) view.findViewById(R.id.tv_line);
		// The divider is hidden on the last row only.
		if (position == list.size() - 1) {
			tv_line.setVisibility(View.GONE);
		}
		TextView tv_book_name = (TextView) view.findViewById(R.id.tv_book_name);
		tv_book_name.setText(down.getCd().getmName());
		ProgressBar progressBar = (ProgressBar) view
				.findViewById(R.id.progressBar);
		// Progress max is the number of URLs in mUrl split on Utils.split; progress is getDowns,
		// the count done so far.
		String[] downUrlArray = down.getCd().getmUrl().split(Utils.split);
		int max = downUrlArray.length;
		progressBar.setMax(max);
		progressBar.setProgress(down.getDowns());
		TextView tx_down_percentage = (TextView) view
				.findViewById(R.id.tv_book_downinfo);
		NumberFormat numberFormat = NumberFormat.getInstance();
		numberFormat.setMaximumFractionDigits(0);
		// Status 0 always shows 100%. Otherwise downs / max * 100 is formatted with no fraction
		// digits; e.g. 7 of 20 gives 35%.
		String result = down.getIsdonw()==0 ? "100%" : numberFormat.format((float) down
				.getDowns() / (float) max * 100) + "%";
		tx_down_percentage.setText(result);

		ImageView down_status_image = (ImageView) view
				.findViewById(R.id.iv_book_auth);

		// Status 0 hides the progress bar. Statuses 1, 2 and 3 show it, each with its own icon,
		// and any other value leaves the layout defaults.
		switch (down.getIsdonw()) {
		case 0:
			down_status_image.setBackgroundResource(R.drawable.downread);
			progressBar.setVisibility(View.GONE);
			break;
		case 1:
			down_status_image.setBackgroundResource(R.drawable.downstop);
			progressBar.setVisibility(View.VISIBLE);
			break;
		case 2:
			down_status_image.setBackgroundResource(R.drawable.downstart);
			progressBar.setVisibility(View.VISIBLE);
			break;
		case 3:
			down_status_image.setBackgroundResource(R.drawable.downwait);
			progressBar.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}

		CheckBox cb_donwd = (CheckBox) view.findViewById(R.id.cb_donwd);
		cb_donwd.setChecked(down.getCd().isIsselect());
		// Here the checkbox is hidden when flag is true.
		if (down.getCd().isFlag()) {
			cb_donwd.setVisibility(View.GONE);
		}
		return view;
	}
}
