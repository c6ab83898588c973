package com.ch.comm.view;

/**
 * 翻页回调
 *
 */
public interface PageSelectedCallback {
	/**上一页**/
	public void prev();
	/**下一页**/
	public void next();
}
