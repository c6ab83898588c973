/*
 * Callback interface of three no-argument hooks, named for reads, collects and downloads.
 */
package com.ch.mhy.interf;

/**
 * ClassName: UpdateCollectInfo 
 * @Description: 更新本地的收藏信息 
 */
public interface UpdateCollectInfo {
	public void updateReads();

	public void updateCollects();
	
	public void updateDowns();
}
