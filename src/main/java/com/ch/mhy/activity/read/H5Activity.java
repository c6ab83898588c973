/*
 * Shows the page from the webUrl extra in a WebView with JavaScript turned on, sets the header
 * text from the extras, and sends resume and pause calls to the analytics agent.
 */
package com.ch.mhy.activity.read;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.ch.comm.activity.BaseActivity;
import com.ch.mhy.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 网页活动页：显示 webUrl，标题取 title，没有则取 name
 */
public class H5Activity extends BaseActivity {

	private WebView wv_showinfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_h5);
		String title = getIntent().getStringExtra("title");
		// If both title and name are missing, the header is set to null, which shows as empty
		// text.
		if (title == null) {
			title = getIntent().getStringExtra("name");
		}
		((TextView) findViewById(R.id.tv_title)).setText(title);
		wv_showinfo = (WebView) findViewById(R.id.wv_showinfo);
		// Pages that rely on scripts need this setting.
		wv_showinfo.getSettings().setJavaScriptEnabled(true);
		// 链接在本页内打开
		wv_showinfo.setWebViewClient(new WebViewClient());
		String webUrl = getIntent().getStringExtra("webUrl");
		// Without webUrl the view stays blank.
		if (webUrl != null) {
			wv_showinfo.loadUrl(webUrl);
		}
	}

	public void onclick(View view) {
		switch (view.getId()) {
		case R.id.btn_show_back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The analytics resume and pause calls are paired in onResume and onPause.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
