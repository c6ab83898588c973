/*
 * Stand-in for the update-check SDK (not part of this build): the listener that
 * UmengUpdateAgent.update answers.
 */
package com.umeng.update;

public interface UmengUpdateListener {
	/**
	 * updateStatus: 0 update, 1 no update, 2 no wifi, 3 time out
	 */
	void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
