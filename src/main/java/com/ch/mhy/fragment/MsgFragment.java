/*
 * Loads one page of message rows for this device from a server endpoint and shows them in a list,
 * with a placeholder when the list ends up empty. The layout and endpoint come from the
 * constructor, so subclasses change only those two. The view is inflated and the request sent
 * once; later onCreateView calls reuse the cached view without reloading.
 */
package com.ch.mhy.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ch.comm.resquest.AbsResponseData;
import com.ch.comm.resquest.RequestDataUtil;
import com.ch.comm.util.TelPhoneInfo;
import com.ch.mhy.R;
import com.ch.mhy.adapter.MsgAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 通知消息；ISayFragment、IJoinFragment 只换布局和接口
 */
public class MsgFragment extends Fragment {

	private View view;
	private LinearLayout no_comment;
	private ListView lv_isay;
	private List<JSONObject> list = new ArrayList<JSONObject>();
	private MsgAdapter madapter;
	private int layout;
	private String url;

	public MsgFragment() {
		this(R.layout.fragment_msg, "http://comics.example/manhuaapp/remoting/msg/queryMsgList");
	}

	/**
	 * Package-private, so only classes in this package choose a layout and URL; the public
	 * no-argument constructor keeps the fragment creatable by the system.
	 */
	MsgFragment(int layout, String url) {
		this.layout = layout;
		this.url = url;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (view != null) {
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null) {
				parent.removeView(view);
			}
		} else {
			view = inflater.inflate(layout, null);
			no_comment = (LinearLayout) view.findViewById(R.id.no_comment);
			lv_isay = (ListView) view.findViewById(R.id.lv_isay);
			madapter = new MsgAdapter(getActivity(), list);
			lv_isay.setAdapter(madapter);
			getData();
		}
		return view;
	}

	/**
	 * 获取数据
	 */
	private void getData() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		// Only the first 15 rows are requested, and nothing here asks for later pages.
		map.put("pageSize", 15);
		map.put("currentPage", 1);
		map.put("object", TelPhoneInfo.getDeviceId() + "@@android");
		RequestDataUtil.requestJSONList(getActivity(), url, map, new AbsResponseData(null) {
			@SuppressWarnings("unchecked")
			@Override
			public void dataBusi(Object data) {
				// A non-list result skips the add but still reaches the visibility check below, so
				// the placeholder shows whenever nothing has been loaded.
				if (data instanceof List) {
					list.addAll((List<JSONObject>) data);
					madapter.notifyDataSetChanged();
				}
				// 没有数据时显示占位图
				no_comment.setVisibility(list.size() == 0 ? View.VISIBLE : View.GONE);
			}
		});
	}
}
