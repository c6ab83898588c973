/*
 * Carries one SQL statement and its parameter array as a DbUpdateTask. setSqlAndParams sets both
 * together, and the getters return the same references.
 */
package com.ch.mhy.db;

import com.ch.comm.localdb.DbUpdateTask;

public class UpdateComicInfoTask implements DbUpdateTask {
	private String sql;// 执行的语句

	private Object[] params;// 参数列表

	public String getSql() {
		return sql;
	}

	public Object[] getParams() {
		return params;
	}

	public void setSqlAndParams(String sql, Object[] params) {
		this.sql = sql;
		this.params = params;
	}
	
}
