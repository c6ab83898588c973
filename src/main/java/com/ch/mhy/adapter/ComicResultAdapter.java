/*
 * Adapter for search results held as ComicInfo objects; its static bookRow builds the shared
 * book-row view that AlbumResultAdapter also uses, so both lists look the same.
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
import com.ch.mhy.entity.ComicInfo;
import com.ch.mhy.util.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 搜索结果：封面、书名、作者、分类
 */
public class ComicResultAdapter extends BaseAdapter {

	private Context context;

	private List<ComicInfo> list;

	public ComicResultAdapter(Context context, List<ComicInfo> list) {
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
		// The last row is the one at size - 1; for a list of 5, only position 4 hides the
		// separator line.
		ComicInfo info = list.get(position);
		return bookRow(context, position == list.size() - 1, info.getFacePicUrl(),
				info.getMTitle(), info.getMDirector(), info.getTypeName());
	}

	/**
	 * 一行：封面、书名、作者、分类；最后一行不显示分隔线
	 */
	static View bookRow(Context context, boolean last, String facePicUrl,
			String title, String director, String typeName) {
		// The view is inflated without a parent, so a new row is returned on every call and its
		// layout params come from the inflated layout alone.
		View view = LayoutInflater.from(context).inflate(
				R.layout.adapter_bookshow_item, null);
		// The cover URL goes through Utils.getHttpUrl and is loaded asynchronously with the shared
		// Utils.options.
		ImageLoader.getInstance().displayImage(Utils.getHttpUrl(facePicUrl),
				(ImageView) view.findViewById(R.id.iv_theme_topic), Utils.options);
		((TextView) view.findViewById(R.id.tv_title_name)).setText(title);
		((TextView) view.findViewById(R.id.tv_subtitle)).setText(director);
		((TextView) view.findViewById(R.id.tv_hit)).setText(typeName);
		if (last) {
			view.findViewById(R.id.tv_line).setVisibility(View.GONE);
		}
		return view;
	}
}
