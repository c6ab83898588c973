/*
 * Home recommendation screen with a banner pager and a topic list, each filled by its own server
 * request sent once when the view is first built. Both requests append into lists the adapters
 * already hold and then notify them, so init must create the adapters before either request
 * starts. Later onCreateView calls reuse the cached view and do not reload.
 */
package com.ch.mhy.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ch.comm.convenientbanner.CBPageAdapter;
import com.ch.comm.convenientbanner.CBViewHolderCreator;
import com.ch.comm.resquest.AbsResponseData;
import com.ch.comm.resquest.RequestDataUtil;
import com.ch.comm.view.MyListView;
import com.ch.mhy.R;
import com.ch.mhy.adapter.HomeTopicAdatper;
import com.ch.mhy.view.NetworkImageHolderView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 首页推荐：顶部轮播图 + 首页专题
 */
public class RecFragment extends Fragment {

	private View view;
	private ViewPager convenientBanner;
	private MyListView lv_main_topic;
	/** 轮播图，每项为一行banner的JSON字符串 */
	private List<String> banners = new ArrayList<String>();
	private List<JSONObject> topics = new ArrayList<JSONObject>();
	private CBPageAdapter<String> bannerAdapter;
	private HomeTopicAdatper topicAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (view != null) {
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null) {
				parent.removeView(view);
			}
		} else {
			view = inflater.inflate(R.layout.fragment_rec, null);
			init();
			getBanner();
			getTopic();
		}
		return view;
	}

	private void init() {
		convenientBanner = (ViewPager) view.findViewById(R.id.convenientBanner);
		bannerAdapter = new CBPageAdapter<String>(new CBViewHolderCreator<NetworkImageHolderView>() {
			@Override
			public NetworkImageHolderView createHolder() {
				return new NetworkImageHolderView();
			}
		}, banners);
		convenientBanner.setAdapter(bannerAdapter);
		lv_main_topic = (MyListView) view.findViewById(R.id.lv_main_topic);
		topicAdapter = new HomeTopicAdatper(getActivity(), topics);
		lv_main_topic.setAdapter(topicAdapter);
	}

	/**
	 * 获取轮播图
	 */
	private void getBanner() {
		HashMap<String, Object> param = new HashMap<String, Object>();
		// Asks for the first page of up to 10 banners; no further pages are ever requested.
		param.put("currentPage", 1);
		param.put("pageSize", 10);
		RequestDataUtil.requestJSONList(getActivity(), "http://api.example/manhuaapp/remoting/topic/queryBannerList", param, new AbsResponseData() {
			@SuppressWarnings("unchecked")
			@Override
			public void dataBusi(Object data) {
				// If the reply is not a list, nothing changes and the pager stays empty.
				if (data instanceof List) {
					for (JSONObject banner : (List<JSONObject>) data) {
						// Each banner object is kept as its JSON text to fit the String-typed
						// pager adapter.
						banners.add(banner.toString());
					}
					bannerAdapter.notifyDataSetChanged();
				}
			}
		});
	}

	/**
	 * 获取首页专题
	 */
	private void getTopic() {
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("currentPage", 1);
		// Up to 20 topics from the first page; there is no paging beyond it.
		param.put("pageSize", 20);
		RequestDataUtil.requestJSONList(getActivity(), "http://api.example/manhuaapp/remoting/topic/queryHomeTopicList", param, new AbsResponseData() {
			@SuppressWarnings("unchecked")
			@Override
			public void dataBusi(Object data) {
				if (data instanceof List) {
					// Appending keeps the adapter's list reference, and because the request runs
					// only once, rows are not duplicated.
					topics.addAll((List<JSONObject>) data);
					topicAdapter.notifyDataSetChanged();
				}
			}
		});
	}
}
