package com.ch.mhy.interf;

/**
 * ClassName: UpdateBg 
 * @Description: 更新界面背景颜色 
 */
public interface UpdateBg {
	/**
	 * Called with the position of the tapped chapter row.
	 */
	public void update(int position);
}
