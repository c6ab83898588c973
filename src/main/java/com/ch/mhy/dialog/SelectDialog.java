/*
 * Shows a grid of chapter rows as a dialog: the constructor takes the JSON rows, a callback and
 * the current chapter number, and onCreate binds them to the grid. A tap closes the dialog and
 * hands the tapped row to the callback. The inner adapter reads the same list and number, so both
 * must be set before the dialog is shown.
 */
package com.ch.mhy.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.ch.mhy.R;

import java.util.List;

import org.json.JSONObject;

/**
 * 章节选择：网格列出章节，当前话标出，点选后回调并关闭
 */
public class SelectDialog extends Dialog {
	private List<JSONObject> list;
	private UtilDialogListener listener;
	/**
	 * Chapter number to highlight; null means no row is highlighted.
	 */
	private Integer mNo;

	public SelectDialog(Context context, int theme, List<JSONObject> list,
			UtilDialogListener listener, Integer mNo) {
		super(context, theme);
		this.list = list;
		this.listener = listener;
		this.mNo = mNo;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_select);
		GridView gv_chapterselect = (GridView) findViewById(R.id.gv_chapterselect);
		gv_chapterselect.setAdapter(new SelectAdapter());
		gv_chapterselect.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The dialog is dismissed before the callback runs, so the listener gets the row
				// once the dialog has already been asked to close.
				dismiss();
				listener.dialogToActivity(list.get(position));
			}
		});
	}

	class SelectAdapter extends BaseAdapter {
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
			// A new row is inflated on every call and convertView is ignored, so colours set below
			// never carry over to another position.
			View view = LayoutInflater.from(getContext()).inflate(
					R.layout.adapter_chapterselect_item, null);
			TextView tv_adapter_select = (TextView) view.findViewById(R.id.tv_adapter_select);
			JSONObject jo = list.get(position);
			tv_adapter_select.setText(jo.optString("mName"));
			// 当前话
			if (mNo != null && mNo.intValue() == jo.optInt("mNo", -1)) {
				tv_adapter_select.setBackgroundColor(0xFFFF6A6A);
				tv_adapter_select.setTextColor(0xFFFFFFFF);
			}
			return view;
		}
	}
}
