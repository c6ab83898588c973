/*
 * Builds a search landing page with two grids, guessed recommendations and hot search keys, plus a
 * bar that opens the search screen. onCreateView inflates the layout once. init binds each adapter
 * to its list and sets the click handlers. getData then sends two requests with the same
 * parameters, and each callback replaces its own list's contents and refreshes that adapter. A
 * tapped recommendation opens the comic detail with its bigbookId, and a tapped key opens the
 * result screen in search mode. onResume and onPause report the page to Umeng analytics as
 * MainScreen.
 */
package com.ch.mhy.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.ch.comm.resquest.AbsResponseData;
import com.ch.comm.resquest.RequestDataUtil;
import com.ch.comm.view.MyGridView;
import com.ch.mhy.R;
import com.ch.mhy.activity.read.ShowDetailActivity;
import com.ch.mhy.activity.search.ResultActivity;
import com.ch.mhy.activity.search.SearchActivity;
import com.ch.mhy.adapter.HotKeyAdapter;
import com.ch.mhy.adapter.RecAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchFrament extends Fragment {

	/**
	 * Recommendation rows for gv_like, shared by reference with RecAdapter, so this list is only
	 * cleared and refilled.
	 */
	private List<JSONObject> gusslist = new ArrayList<JSONObject>();
	/**
	 * Hot-key rows for gv_key, shared by reference with HotKeyAdapter in the same way.
	 */
	private List<JSONObject> keylist = new ArrayList<JSONObject>();
	private RecAdapter radapter;
	private HotKeyAdapter hadapter;
	private MyGridView gv_like;
	private MyGridView gv_key;
	private View view;
	private LinearLayout ll_search;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// A reused view that has a parent is detached and returned without reloading. A reused
		// view without a parent falls through to init and getData, which rebind the adapters and
		// request both lists again.
		if (view != null) {
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null) {
				parent.removeView(view);
				return view;
			}
		} else {
			view = inflater.inflate(R.layout.fragment_search, null);
		}
		init();
		getData();
		return view;
	}

	private void getData() {

		// One map serves both requests: page 1, 6 items and an empty object.
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("pageSize", 6);
		param.put("currentPage", 1);
		param.put("object", "");
		RequestDataUtil.requestJSONList(getActivity(),
				"http://api.comics.example/manhuaapp/remoting/guess/queryGuessListPage", param, new AbsResponseData() {
			@SuppressWarnings("unchecked")
			@Override
			public void dataBusi(Object data) {
				// The list is cleared only when a list arrives, so any other response leaves the
				// previous recommendations on screen.
				if (data instanceof List<?>) {
					gusslist.clear();
					gusslist.addAll((List<JSONObject>) data);
					radapter.notifyDataSetChanged();
				}
			}
		});
		// Sent straight after the first request; each callback touches only its own list and
		// adapter, so the two results do not overwrite each other.
		RequestDataUtil.requestJSONList(getActivity(),
				"http://api.comics.example/manhuaapp/remoting/search/queryKeyListPage", param, new AbsResponseData() {
			@SuppressWarnings("unchecked")
			@Override
			public void dataBusi(Object data) {
				if (data instanceof List<?>) {
					keylist.clear();
					keylist.addAll((List<JSONObject>) data);
					hadapter.notifyDataSetChanged();
				}
			}
		});
	}

	private void init() {
		gv_like = (MyGridView) view.findViewById(R.id.gv_like);

		radapter = new RecAdapter(getActivity(), gusslist);
		gv_like.setAdapter(radapter);
		gv_like.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getActivity(),
						ShowDetailActivity.class);
				try {
					// Uses position directly as the index into gusslist; a missing bigbookId is
					// printed and the detail screen opens without mid.
					intent.putExtra("mid",
							gusslist.get(position).getInt("bigbookId"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				getActivity().startActivity(intent);
			}
		});

		ll_search = (LinearLayout) view.findViewById(R.id.ll_search);
		ll_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), SearchActivity.class);
				getActivity().startActivity(intent);
			}
		});

		gv_key = (MyGridView) view.findViewById(R.id.gv_key);
		hadapter = new HotKeyAdapter(getActivity(), keylist);
		gv_key.setAdapter(hadapter);
		gv_key.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getActivity(), ResultActivity.class);
				try {
					// type is set before the lookup, so if searchKey is missing the result screen
					// still opens with type but no name.
					intent.putExtra("type", "search");
					intent.putExtra("name", keylist.get(position)
							.getString("searchKey"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				getActivity().startActivity(intent);
			}
		});

	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause, so each visible period of this page is counted under
		// the same name.
		MobclickAgent.onPageStart("MainScreen"); // 统计页面
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MainScreen");
	}

}
