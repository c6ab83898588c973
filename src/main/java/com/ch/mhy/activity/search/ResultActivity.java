/*
 * Shows the comic search results for one keyword and pages through them from a remote search
 * endpoint. onCreate takes the keyword from the intent, shows it as the title and wires the
 * pull-to-refresh list to listener objects built with this activity. If a network is present, it
 * posts the first page request. Requests are JSON POSTs added to the shared Volley queue in
 * NetUtil, with the response and error listeners built around this activity. loadMoreResults is
 * the paging entry, and updateHasMore tells the list whether another page may exist. Resume and
 * pause are reported to the analytics agent.
 */
package com.ch.mhy.activity.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.ch.comm.receiver.NetReceiver;
import com.ch.comm.receiver.NetReceiver.NetState;
import com.ch.comm.resquest.NetUtil;
import com.ch.comm.util.SysUtil;
import com.ch.mhy.R;
import com.ch.mhy.adapter.ComicResultAdapter;
import com.ch.mhy.activity.my.PersonReturn;
import com.ch.mhy.entity.ComicInfo;
import com.ch.mhy.pulltorefresh.SingleLayoutListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResultActivity extends Activity {
	SingleLayoutListView listView;
	ComicResultAdapter adapter;
	FrameLayout backLayout;
	/**
	 * The adapter is built over this list instance, so it is cleared in place rather than
	 * replaced.
	 */
	List<ComicInfo> results = new ArrayList<ComicInfo>();
	private TextView titleView;
	private String keyword;
	/**
	 * Page number sent as currentPage, starting at 1. loadMoreResults resets it or advances it;
	 * requestResults sends whatever value it holds.
	 */
	private int page = 1;
	private static final int PAGE_SIZE = 10;
	int loadCount = 0;
	Handler loadHandler = new ResultHandler(this);
	private static final int REQUEST_CODE_SEARCH = 11;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_searchresult);
		backLayout = (FrameLayout) findViewById(R.id.fl_return);
		listView = (SingleLayoutListView) findViewById(R.id.mListView);
		titleView = (TextView) findViewById(R.id.tv_searchresutl_title);
		// The "key" extra is tried first and the "name" extra second. One of them must be present,
		// because the title step below dereferences keyword.
		keyword = (String) getIntent().getSerializableExtra("key");
		if (keyword == null) {
			keyword = getIntent().getStringExtra("name");
		}
		// Shows at most six characters of the keyword; a nine-character keyword shows its first
		// six.
		titleView.setText(keyword.length() > 6 ? keyword.substring(0, 6)
				: keyword);
		adapter = new ComicResultAdapter(this, results);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new ResultItemClickListener(this));
		listView.setOnRefreshListener(new ResultRefreshListener(this));
		listView.setOnLoadListener(new ResultLoadListener(this));
		listView.setCanLoadMore(true);
		listView.setCanRefresh(true);
		// setOnLoadListener has already built the footer while autoLoadMore was still false, so
		// footState starts as the click prompt. Auto mode then applies from the first end-of-list
		// stop, and the footer goes to hidden after the first onLoadMoreComplete.
		listView.setAutoLoadMore(true);
		// When the network state is NET_NO, no request is sent, a short toast is shown and the
		// list stays empty.
		if (NetReceiver.isConnected(this) != NetState.NET_NO) {
			requestResults();
		} else {
			SysUtil.makeText(this, "没联网...", Toast.LENGTH_SHORT);
		}
	}

	private void requestResults() {
		results.clear();
		JSONObject param = new JSONObject();
		try {
			param.put("pageSize", PAGE_SIZE);
			param.put("currentPage", page);
			param.put("orderBy", "");
			param.put("object", keyword);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ResultRequest resultRequest = new ResultRequest(this, Request.Method.POST,
				"http://203.0.113.10:80/manhuaapp/remoting/search/queryComicsList", param,
				new ResultResponseListener(this),
				new ResultErrorListener(this));
		// 60 s timeout, one retry and backoff multiplier 1.0, so a failing request can take two 60
		// s attempts before the error listener runs.
		resultRequest.setRetryPolicy(new DefaultRetryPolicy(60 * 1000, 1, 1.0f));
		NetUtil.rqueue.add(resultRequest);
	}

	/**
	 * An empty page sets isMore false. With refresh and auto-load both enabled, the next stop at
	 * the list end then shows the no-more text instead of loading.
	 */
	final void updateHasMore(JSONArray array) {
		if (array.length() == 0) {
			listView.setmIsMore(false);
		} else {
			listView.setmIsMore(true);
		}
	}

	public void onclick(View v) {
		switch (v.getId()) {
		case R.id.btn_show_back:
			this.finish();
			break;
		case R.id.tv_return:
			startActivity(new Intent(this, PersonReturn.class));
			break;
		}
	}

	/**
	 * An indexOffset of 0 means reload from page 1; any other value moves to the next page, for
	 * example from page 3 to page 4. The response listener receives the same indexOffset.
	 */
	final void loadMoreResults(SingleLayoutListView refreshView,
			int indexOffset) {
		if (indexOffset == 0) {
			page = 1;
		} else {
			page++;
		}
		JSONObject param = new JSONObject();
		try {
			param.put("pageSize", PAGE_SIZE);
			param.put("currentPage", page);
			param.put("orderBy", "");
			param.put("object", keyword);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		LoadMoreRequest loadMoreRequest = new LoadMoreRequest(this,
				Request.Method.POST, "http://203.0.113.10:80/manhuaapp/remoting/search/queryComicsList", param,
				new LoadMoreResponseListener(this, indexOffset),
				new LoadMoreErrorListener(this));
		loadMoreRequest.setRetryPolicy(new DefaultRetryPolicy(60 * 1000, 1, 1.0f));
		NetUtil.rqueue.add(loadMoreRequest);
	}

	/**
	 * Each resume, including a return from another screen, sends a "search_value" event with the
	 * keyword and a value of 1.
	 */
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("type", "search_value");
		map.put("searchValue", keyword);
		MobclickAgent.onEventValue(this, "search_value", map, 1);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
