package com.ch.mhy.interf;

/**
 * ClassName: UpdateBg 
 * @Description: 更新界面背景颜色 
 */
public interface UpdateBg {
	/**
	 * Called with a display mode so the implementer can recolor its background.
	 */
	public void update(int mode);
}
