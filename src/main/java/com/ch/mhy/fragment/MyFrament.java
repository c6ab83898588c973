/*
 * Menu screen whose four rows each open a separate activity; one click handler maps the tapped
 * view's id to the activity class. The view is inflated and wired once, then reused across
 * onCreateView calls.
 */
package com.ch.mhy.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ch.mhy.R;
import com.ch.mhy.activity.my.MianZeShengMingActivity;
import com.ch.mhy.activity.my.MyMsgActivity;
import com.ch.mhy.activity.my.SysMsgActivity;
import com.ch.mhy.activity.my.SysSetActivity;

/**
 * 我的：系统消息、我的消息、设置、免责声明
 */
public class MyFrament extends Fragment implements View.OnClickListener {

	private View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Detached from its old parent before it is returned again, because a view can have only
		// one parent.
		if (view != null) {
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null) {
				parent.removeView(view);
			}
		} else {
			view = inflater.inflate(R.layout.fragment_my, null);
			view.findViewById(R.id.ll_sys_msg).setOnClickListener(this);
			view.findViewById(R.id.ll_my_comm).setOnClickListener(this);
			view.findViewById(R.id.ll_sys_set).setOnClickListener(this);
			view.findViewById(R.id.ll_about_us).setOnClickListener(this);
		}
		return view;
	}

	@Override
	public void onClick(View v) {
		// Stays null for any id not in the switch, and the null check below then ignores the
		// click.
		Class<?> clz = null;
		switch (v.getId()) {
		case R.id.ll_sys_msg:// 系统消息
			clz = SysMsgActivity.class;
			break;
		case R.id.ll_my_comm:// 我的消息
			clz = MyMsgActivity.class;
			break;
		case R.id.ll_sys_set:// 设置
			clz = SysSetActivity.class;
			break;
		case R.id.ll_about_us:// 免责声明
			clz = MianZeShengMingActivity.class;
			break;
		}
		if (clz != null) {
			startActivity(new Intent(getActivity(), clz));
		}
	}
}
