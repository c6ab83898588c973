/*
 * Sorts a list of Down in place by getCd().getmNo(), ascending; Collections.sort is stable, so
 * entries with equal numbers keep their order.
 */
package com.ch.mhy.util;

import com.ch.mhy.entity.Down;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ListUtil {

	/**
	 * 按话数 mNo 升序排列（在原列表上排序并返回它）
	 */
	public static List<Down> doAscSortDown(List<Down> list) {
		Collections.sort(list, new Comparator<Down>() {
			@Override
			public int compare(Down a, Down b) {
				return Integer.compare(a.getCd().getmNo(), b.getCd().getmNo());
			}
		});
		return list;
	}
}
