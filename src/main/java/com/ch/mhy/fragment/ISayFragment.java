/*
 * Reuses MsgFragment unchanged, except for the say-list layout and endpoint it passes up.
 */
package com.ch.mhy.fragment;

import com.ch.mhy.R;

/**
 * 我发起的话题
 */
public class ISayFragment extends MsgFragment {

	public ISayFragment() {
		super(R.layout.fragment_isay, "http://comics.example/manhuaapp/remoting/msg/queryMySayList");
	}
}
