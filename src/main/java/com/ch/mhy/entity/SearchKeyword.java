/*
 * Wraps one search-history keyword; equals and hashCode use only the text, so collections treat
 * two instances with the same text as one, and two null keywords count as equal.
 */
package com.ch.mhy.entity;

/**
 * 搜索历史的一个关键字，按关键字判断相等
 */
public class SearchKeyword {
	private String keyword;

	public SearchKeyword(String keyword) {
		this.keyword = keyword;
	}

	public String getKeyword() {
		return keyword;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (!(o instanceof SearchKeyword))
			return false;
		String other = ((SearchKeyword) o).keyword;
		return keyword == null ? other == null : keyword.equals(other);
	}

	@Override
	public int hashCode() {
		return keyword == null ? 0 : keyword.hashCode();
	}
}
