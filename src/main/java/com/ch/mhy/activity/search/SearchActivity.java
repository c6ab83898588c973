/*
 * Search entry screen. It lists recent keywords, accepts a typed keyword, opens ResultActivity
 * with it and posts the keyword to a remote insert endpoint. Recent keywords live in
 * MhyApplication.searchHistory, newest first, with no duplicates and at most ten entries. The
 * adapter shows a local copy taken in onCreate, so keywords added while this screen is open appear
 * only after it is created again. Clearing empties both lists and removes the history section from
 * the layout. All requests are JSON POSTs on the shared Volley queue with a 60 s timeout and one
 * retry.
 */
package com.ch.mhy.activity.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.ch.MhyApplication;
import com.ch.comm.resquest.NetUtil;
import com.ch.mhy.R;
import com.ch.mhy.adapter.SearchHistoryAdapter;
import com.ch.mhy.entity.SearchKeyword;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity extends Activity {
	EditText searchInput;
	String keyword;
	LinearLayout historyLayout;
	ImageView clearButton;
	int selectedIndex = 0;
	SearchHistoryAdapter historyAdapter;
	/**
	 * Snapshot of the shared history that the adapter displays.
	 */
	List<SearchKeyword> searchHistory = new ArrayList<SearchKeyword>();
	/**
	 * Set once the history section view has been removed from historyLayout.
	 */
	boolean historyEmpty = false;
	private ListView historyList;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_search);
		// Copied rather than shared, so later changes made in onclick to the application list do
		// not reach the adapter.
		searchHistory.addAll(MhyApplication.searchHistory);
		historyList = (ListView) findViewById(R.id.lv_keylist);
		clearButton = (ImageView) findViewById(R.id.iv_searchcanser);
		historyAdapter = new SearchHistoryAdapter(this, searchHistory);
		historyList.setAdapter(historyAdapter);
		historyList.setOnItemClickListener(new SearchItemClickListener(this));
		searchInput = (EditText) findViewById(R.id.et_search_key);
		historyLayout = (LinearLayout) findViewById(R.id.ll_search_main);
		// No saved keywords: drop the history section
		if (searchHistory.size() <= 0) {
			// Relies on the history section being child index 1 of ll_search_main.
			historyLayout.removeViewAt(1);
			historyEmpty = true;
		}
		searchInput.addTextChangedListener(new SearchTextWatcher(this));
		searchInput.setOnKeyListener(new SearchKeyListener(this));
	}

	/**
	 * keyword must already hold a non-empty value, as onclick ensures. It is passed under "key",
	 * the extra ResultActivity reads first, and is then sent to the server.
	 */
	final void startSearch() {
		Intent intent = new Intent(this, ResultActivity.class);
		intent.putExtra("key", keyword);
		intent.putExtra("eventId", "search_value");
		startActivity(intent);
		saveKeyword(keyword);
	}

	/**
	 * Posts the trimmed keyword as "object"; the keyword kept for display and history is not
	 * trimmed.
	 */
	private void saveKeyword(String keyword) {
		JSONObject param = new JSONObject();
		try {
			param.put("object", keyword.trim());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			new String(keyword.getBytes(), "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		InsertKeyRequest insertKeyRequest = new InsertKeyRequest(this,
				Request.Method.POST, "http://203.0.113.10:80/manhuaapp/remoting/search/insertKey", param,
				new InsertKeyResponseListener(this),
				new InsertKeyErrorListener(this));
		insertKeyRequest.setRetryPolicy(new DefaultRetryPolicy(60 * 1000, 1, 1.0f));
		NetUtil.rqueue.add(insertKeyRequest);
	}

	/**
	 * Posts the trimmed name to the by-name query endpoint. The result goes only to the listeners
	 * built with this activity.
	 */
	final void searchByName(String keyword) {
		JSONObject param = new JSONObject();
		try {
			param.put("object", keyword.trim());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			new String(keyword.getBytes(), "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		SearchByNameRequest searchByNameRequest = new SearchByNameRequest(this,
				Request.Method.POST, "http://203.0.113.10:80/manhuaapp/remoting/search/queryComicsByName", param,
				new SearchByNameResponseListener(this),
				new SearchByNameErrorListener(this));
		searchByNameRequest.setRetryPolicy(new DefaultRetryPolicy(60 * 1000, 1, 1.0f));
		NetUtil.rqueue.add(searchByNameRequest);
	}

	public void onclick(View v) {
		switch (v.getId()) {
		case R.id.btn_search_back:
			finish();
			break;
		case R.id.iv_searchcanser:
			searchInput.setText("");
			break;
		case R.id.btn_search_go:
			// A null editable becomes an empty string, so the length check below cannot fail on
			// null.
			keyword = searchInput.getEditableText() == null ? ""
					: searchInput.getEditableText().toString();
			// Only empty input is rejected; a keyword of spaces passes and is searched as typed.
			if (keyword.length() > 0) {
				startSearch();
				SearchKeyword searchKeyword = new SearchKeyword(keyword);
				// contains compares with SearchKeyword.equals. A keyword already present keeps its
				// position and is not moved to the front.
				if (!MhyApplication.searchHistory.contains(searchKeyword)) {
					MhyApplication.searchHistory.add(0, searchKeyword);
				}
				// Keep at most 10 recent keywords
				if (MhyApplication.searchHistory.size() > 10) {
					MhyApplication.searchHistory.remove(10);
				}
			} else {
				Toast.makeText(this, "请输入搜索关键字", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.btn_search_edit:
			// Clears the shared history and the local copy and refreshes the adapter, so both stay
			// empty until new searches are made.
			MhyApplication.searchHistory.clear();
			historyLayout.removeViewAt(1);
			historyEmpty = true;
			searchHistory.clear();
			historyAdapter.notifyDataSetChanged();
			break;
		}
	}

	/**
	 * Starts and ends the analytics session with this screen's lifecycle.
	 */
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
