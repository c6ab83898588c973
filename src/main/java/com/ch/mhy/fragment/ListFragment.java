/*
 * Shows a paged ranking list of comics and opens a comic's detail screen on tap. onCreateView
 * inflates the layout once, and on that first pass calls initView and then getData(0). A reused
 * view is detached from its old parent and returned without a new request. getData either clears
 * the rows and restarts at page 1 (mode 0) or advances the page, then the callback appends the
 * fetched page and ends the refresh or load-more state.
 */
package com.ch.mhy.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.ch.mhy.pulltorefresh.SingleLayoutListView;
import com.ch.comm.resquest.AbsResponseData;
import com.ch.comm.resquest.RequestDataUtil;
import com.ch.mhy.R;
import com.ch.mhy.activity.read.ShowDetailActivity;
import com.ch.mhy.adapter.ListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ListFragment extends Fragment {

	private SingleLayoutListView lv_result;
	private List<JSONObject> list = new ArrayList<JSONObject>();
	private ListAdapter ladapter;
	private int current = 1;
	/**
	 * Request parameters kept as a field and overwritten on each call, so every request sends the
	 * current page, a page size of 15 and an empty orderBy.
	 */
	private HashMap<String, Object> param = new HashMap<String, Object>();
	private View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		if (view != null) {
			ViewGroup vg = (ViewGroup) view.getParent();
			if (vg != null) {
				vg.removeView(view);
			}
			return view;
		} else {
			view=inflater.inflate(R.layout.fragment_list, null);
		}
		
		initView();
		getData(0);
		return view;
	}

	private void initView() {
		lv_result = (SingleLayoutListView) view.findViewById(R.id.lv_result);
		ladapter = new ListAdapter(getActivity(), list);
		lv_result.setAdapter(ladapter);
		lv_result.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getActivity(),
						ShowDetailActivity.class);
				// Header and footer rows report negative ids and open nothing; for data rows the
				// id is used as the index into list.
				if (id >= 0) {
					try {
						// comicId becomes mid; a missing key is printed and the detail screen
						// opens without it.
						intent.putExtra("mid",
								list.get((int) id).getInt("comicId"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					getActivity().startActivity(intent);
				}

			}
		});

		lv_result
				.setOnRefreshListener(new SingleLayoutListView.OnRefreshListener() {
					@Override
					public void onRefresh() {
						getData(0);
					}
				});

		lv_result
				.setOnLoadListener(new SingleLayoutListView.OnLoadMoreListener() {

					@Override
					public void onLoadMore() {
						getData(1);
					}
				});
		lv_result.setCanLoadMore(true);
		lv_result.setCanRefresh(true);
		lv_result.setAutoLoadMore(true);

	}

	/**
	 * 加载排行版列表
	 */
	private void getData(final int mode) {
		// Refresh clears the rows immediately and restarts at page 1; load-more moves to the next
		// page, e.g. from 2 to 3.
		if (mode == 0) {
			list.clear();
			ladapter.notifyDataSetChanged();
			current = 1;
		} else {
			current = current + 1;
		}
		
		param.put("currentPage", current);
		param.put("pageSize", 15);
		param.put("orderBy", "");
		RequestDataUtil.requestJSONList(getActivity(),
				"http://api.comics.example/manhuaapp/remoting/book/queryRankingItemList", param, new AbsResponseData() {
			@SuppressWarnings("unchecked")
			@Override
			public void dataBusi(Object data) {
				if (data instanceof List<?>) {
					list.addAll((List<JSONObject>) data);
					ladapter.notifyDataSetChanged();
				}
				// Runs whenever this callback runs, even when data is not a list, so the pull or
				// load indicator is released on such responses too.
				if (mode == 0) {
					lv_result.onRefreshComplete();
				} else {
					lv_result.onLoadMoreComplete();
				}
			}
		});

	}

}
