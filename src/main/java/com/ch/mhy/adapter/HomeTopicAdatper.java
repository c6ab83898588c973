/*
 * Turns each home-page topic (a JSONObject with typeCode, showCols, children, isShowTitle and
 * topicTitle) into one row whose body is a nested list or grid filled by a child adapter. getView
 * parses the topic, picks a layout and a child adapter from typeCode and showCols, then sets or
 * hides the title. The child adapters handle taps on their own cells. ImageListAdapter also
 * receives typeCode so it can tell album, H5 and APK entries apart. A new row is inflated on every
 * call.
 */
package com.ch.mhy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ch.comm.view.MyGridView;
import com.ch.comm.view.MyListView;
import com.ch.mhy.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeTopicAdatper extends BaseAdapter {

	private Context context;

	/**
	 * Topics in display order; the caller's list object itself is kept, not a copy, so later
	 * changes to it show when the list redraws.
	 */
	private List<JSONObject> list;

	private LayoutInflater inflater;

	public HomeTopicAdatper(Context context, List<JSONObject> list) {
		this.context = context;
		this.list = list;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		JSONObject jsonObject = list.get(position);
		List<JSONObject> childrens = new ArrayList<JSONObject>();
		// One column is the default and is kept when showCols is absent.
		int showCols = 1;
		String typeCode = null;
		try {
			showCols = jsonObject.optInt("showCols", showCols);
			// getString throws when typeCode is missing, which also skips reading children;
			// typeCode stays null, no branch below matches and an empty View is returned. A
			// missing children array leaves childrens empty, so the nested adapter shows nothing.
			typeCode = jsonObject.getString("typeCode");

			JSONArray array = jsonObject.getJSONArray("children");
			for (int i = 0; i < array.length(); i++) {
				childrens.add(array.getJSONObject(i));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if ("COMIC".equals(typeCode)) {
			// Any column count other than 1, such as 2 or 3, gets the grid; only 1, or an absent
			// showCols, gets the single-column list.
			if (showCols != 1) {
				view = inflater.inflate(R.layout.view_topic_two, null);
				MyGridView gv_theme2 = (MyGridView) view
						.findViewById(R.id.gv_theme2);
				ThemeTwoComicAdapter adapterTwo = new ThemeTwoComicAdapter(
						context, childrens);
				gv_theme2.setAdapter(adapterTwo);
			} else {
				view = inflater.inflate(R.layout.view_topic_one, null);
				MyListView lv_theme1 = (MyListView) view
						.findViewById(R.id.lv_theme1);
				ThemeoneComicAdapter adapterTone = new ThemeoneComicAdapter(
						context, childrens);
				lv_theme1.setAdapter(adapterTone);
			}

		}

		if ("ALBUM".equals(typeCode)) {
			// Albums have three cases: 3 columns use view_topic_two with theme_two cells (flag
			// false), 2 columns use view_topic_two2 with theme_two2 cells (flag true), and any
			// other value, including the default 1, falls back to full-width images.
			if (showCols == 3) {
				view = inflater.inflate(R.layout.view_topic_two, null);
				MyGridView gv_theme2 = (MyGridView) view
						.findViewById(R.id.gv_theme2);
				ThemeAlbumAdapter adapterTwo = new ThemeAlbumAdapter(context,
						childrens, false);
				gv_theme2.setAdapter(adapterTwo);
			} else if (showCols == 2) {
				view = inflater.inflate(R.layout.view_topic_two2, null);
				MyGridView gv_theme2 = (MyGridView) view
						.findViewById(R.id.gv_theme2);
				ThemeAlbumAdapter adapterTwo = new ThemeAlbumAdapter(context,
						childrens, true);
				gv_theme2.setAdapter(adapterTwo);
			} else {
				view = inflater.inflate(R.layout.view_topic_three, null);
				MyListView lv_img = (MyListView) view.findViewById(R.id.lv_img);
				ImageListAdapter iladapter = new ImageListAdapter(
							context, childrens, typeCode);
				lv_img.setAdapter(iladapter);
			}
		}
		
		/**
		 * H5
		 */
		if("H5".equals(typeCode)) {
			// H5 and APK topics always use the full-width image list whatever showCols says; the
			// typeCode passed along decides what a tap does.
			view = inflater.inflate(R.layout.view_topic_three, null);
			MyListView lv_img = (MyListView) view.findViewById(R.id.lv_img);
			ImageListAdapter iladapter = new ImageListAdapter(
						context, childrens, typeCode);
			lv_img.setAdapter(iladapter);
		}
		if("APK".equals(typeCode)) {
			view = inflater.inflate(R.layout.view_topic_three, null);
			MyListView lv_img = (MyListView) view.findViewById(R.id.lv_img);
			ImageListAdapter iladapter = new ImageListAdapter(
						context, childrens, typeCode);
			lv_img.setAdapter(iladapter);
		}
		// A topic of a type not shown here takes no room.
		if (view == null) {
			return new View(context);
		}
		// Every layout inflated above must hold tv_title directly inside a LinearLayout, because
		// hiding the title casts its parent.
		TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		try {
			// Only the value 1 shows topicTitle; any other value hides the whole title bar. If
			// isShowTitle is missing, the exception leaves the title as the layout defines it.
			int isShowTitle = jsonObject.getInt("isShowTitle");
			if (isShowTitle == 1) {
				tv_title.setText(jsonObject.getString("topicTitle"));
			} else {
				((LinearLayout) tv_title.getParent()).setVisibility(View.GONE);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return view;
	}
}
