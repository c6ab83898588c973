/*
 * Fills the given LinearLayout with two equal-width buttons and makes it visible. The first button
 * sends content as plain text through the system chooser and then hides the bar; the second only
 * hides it. Earlier children are removed first, so calling this again rebuilds the bar instead of
 * adding more buttons.
 */
package com.ch.mhy.util;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.ch.mhy.R;

/**
 * 分享栏：“分享”用系统分享发送文字，“取消”收起分享栏
 */
public class ShareOperate {

	public static void ShowOperate(final LinearLayout ll, final Activity activity, final String content) {
		ll.removeAllViews();
		// Width 0 with weight 1 splits the bar evenly between the two buttons.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1);
		Button share = new Button(activity);
		share.setId(R.id.ll_share);
		share.setText("分享");
		share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_TEXT, content);
				activity.startActivity(Intent.createChooser(intent, "分享到"));
				ll.setVisibility(View.GONE);
			}
		});
		Button close = new Button(activity);
		close.setId(R.id.ll_shareno);
		close.setText("取消");
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ll.setVisibility(View.GONE);
			}
		});
		ll.addView(share, lp);
		// The second button gets its own params object instead of sharing the first one's.
		ll.addView(close, new LinearLayout.LayoutParams(lp));
		ll.setVisibility(View.VISIBLE);
	}
}
