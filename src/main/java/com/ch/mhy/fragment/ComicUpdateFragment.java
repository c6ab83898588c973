/*
 * Shows a paged list of new-chapter messages for this device, fetched from a push endpoint, and
 * opens a comic's detail screen when a row is tapped. onCreateView inflates the layout once, reads
 * an optional businissFlag argument, wires the list in init and requests the first page with
 * getData(null, 0). Pull-to-refresh calls getData with mode 0 and load-more calls it with mode 1.
 * Both share list, currentPage and the adapter. The response callback appends rows, shows or hides
 * the empty view, and through mHandler ends the list's refresh or load-more state.
 */
package com.ch.mhy.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.ch.mhy.pulltorefresh.SingleLayoutListView;
import com.ch.comm.resquest.AbsResponseData;
import com.ch.comm.resquest.RequestDataUtil;
import com.ch.comm.util.TelPhoneInfo;
import com.ch.mhy.R;
import com.ch.mhy.activity.read.ShowDetailActivity;
import com.ch.mhy.adapter.ComicUpdateAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户最新消息
 */
public class ComicUpdateFragment extends Fragment {

	private SingleLayoutListView lv_isay;
	private ComicUpdateAdapter madapter;
	/**
	 * Rows backing the adapter; the same object is handed to ComicUpdateAdapter, so it is cleared
	 * and filled in place and never replaced.
	 */
	private List<JSONObject> list = new ArrayList<JSONObject>();
	private LinearLayout no_comment;
	/**
	 * Sent as businessFlag in each request; it stays 1 unless the fragment arguments carry an int
	 * under businissFlag.
	 */
	private int businissFlag = 1;
	private View view;
	private static final int LOAD_DATA_FINISH = 10;
	private static final int REFRESH_DATA_FINISH = 11;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		// The inflated view is kept across view recreation; a reused view is detached from its old
		// parent so the new container can add it, and no new request is made.
		if (view != null) {
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null) {
				parent.removeView(view);
			}
		} else {
			view = inflater.inflate(R.layout.fragment_coimc_update, null);
			Bundle arguments = getArguments();
			
			if(null!=arguments && arguments.containsKey("businissFlag")){
				businissFlag = arguments.getInt("businissFlag");
			}
			init();
			// Passing null as the list view means this first load posts no completion message,
			// since no pull or load gesture is running.
			getData(null, 0);
		}
		return view;
	}

	/**
	 * Ends the list's refresh or load-more state when getData's callback posts one of the two
	 * message codes; other codes are ignored.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOAD_DATA_FINISH:
				lv_isay.onLoadMoreComplete();
				break;
			case REFRESH_DATA_FINISH:
				lv_isay.onRefreshComplete();
				break;
			default:
				break;
			}
		}
	};
	/**
	 * 1-based page number, reset to 1 by a refresh and advanced by each load-more; e.g. first load
	 * 1, two load-mores later 3.
	 */
	private int currentPage = 1;

	private void getData(final SingleLayoutListView listView,
			final int mode) {

		// Mode 0 clears the rows at once so the emptied list shows while the request runs; any
		// other mode moves to the next page.
		if (mode == 0) {
			currentPage = 1;
			list.clear();
			madapter.notifyDataSetChanged();
		} else {
			currentPage++;
		}
		HashMap<String, Object> object = new HashMap<String, Object>();
		HashMap<String, Object> param = new HashMap<String, Object>();
		object.put("mechineId", TelPhoneInfo.getDeviceId());
		object.put("phoneType", "android");
		object.put("businessFlag", businissFlag);
		param.put("object", object);
		param.put("pageSize", 15);
		param.put("currentPage", currentPage);


		RequestDataUtil.requestJSONList(getActivity(),
				"http://api.comics.example/manhuaapp/remoting/push/pushUserNewComicChapterMessageDetail",
				param, new AbsResponseData(null) {

					@SuppressWarnings("unchecked")
					@Override
					public void dataBusi(Object data) {
						// Cleared again on refresh so the new first page replaces whatever the
						// list holds when the response arrives.
						if (mode == 0) {
							list.clear();
						}
						if (data instanceof List<?>) {
							list.addAll((List<JSONObject>) data);
							madapter.notifyDataSetChanged();
						}
						// The empty view shows when no rows are held after this response, e.g. a
						// refresh that returns an empty list.
						if (null!=list && list.size()!=0) {
							no_comment.setVisibility(View.GONE);
						} else {
							no_comment.setVisibility(View.VISIBLE);
						}

						// Only gesture-started loads pass the list view, so only they post a
						// completion message: mode 0 posts REFRESH_DATA_FINISH and mode 1 posts
						// LOAD_DATA_FINISH.
						if (null!=listView) {
							if (mode == 0) {
								mHandler.sendMessage(mHandler.obtainMessage(REFRESH_DATA_FINISH, 0));
							} else if (mode == 1) {
								mHandler.sendMessage(mHandler.obtainMessage(LOAD_DATA_FINISH, 0));
							}
						}
					}
				});

	}

	private void init() {

		no_comment = (LinearLayout) view.findViewById(R.id.no_comment);

		madapter = new ComicUpdateAdapter(getActivity(), list);
		lv_isay = (SingleLayoutListView) view.findViewById(R.id.lv_isay);
		lv_isay.setAdapter(madapter);
		lv_isay.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The row is looked up by id, which assumes the adapter's id equals the index in
				// list. The pull header and the footer have negative ids and open nothing.
				if (id < 0) {
					return;
				}
				// bigbookId from the row is passed as mid; if the key is missing, the exception is
				// printed and the detail screen still opens without mid.
				JSONObject json = list.get((int) id);
				Intent intent = new Intent();
				intent.setClass(getActivity(), ShowDetailActivity.class);
				try {
					intent.putExtra("mid", json.getInt("bigbookId"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				startActivity(intent);
			}
		});

		lv_isay.setOnRefreshListener(new SingleLayoutListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				getData(lv_isay, 0);
			}
		});

		lv_isay.setOnLoadListener(new SingleLayoutListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				getData(lv_isay, 1);
			}
		});
		// Turns on pull-to-refresh and automatic loading of the next page, which drive getData
		// through the two listeners above.
		lv_isay.setCanLoadMore(true);
		lv_isay.setCanRefresh(true);
		lv_isay.setAutoLoadMore(true);
	}

}
