/*
 * Reuses MsgFragment's loading and empty-state logic, with the join-list layout and endpoint.
 */
package com.ch.mhy.fragment;

import com.ch.mhy.R;

/**
 * 我参与的话题
 */
public class IJoinFragment extends MsgFragment {

	public IJoinFragment() {
		super(R.layout.fragment_ijoin, "http://comics.example/manhuaapp/remoting/msg/queryMyJoinList");
	}
}
