/*
 * Supplies a DbInit setup: database name comics.db, schema version 2, one CREATE TABLE statement
 * for table test, and two ALTER TABLE statements as upgrade steps.
 */
package com.ch.mhy.db;

import com.ch.comm.localdb.DbInit;

import java.util.ArrayList;

public class CollectDbInit implements DbInit {
	public String getDbName() {
		return "comics.db";
	}

	@Override
	public int getVersion() {
		return 2;
	}

	@Override
	public ArrayList<String> getCreateTableSqls() {
		ArrayList<String> sqlList = new ArrayList<String>();
		sqlList.add("CREATE TABLE IF NOT EXISTS test(id INTEGER PRIMARY KEY AUTOINCREMENT,mId VARCHAR,mName VARCHAR, mNo long default '0')");
		return sqlList;
	}

	@Override
	public ArrayList<String> getUpgradeSqls() {
		ArrayList<String> sqlList = new ArrayList<String>();
		// Upgrade statements are added in this order and returned as one list, with url first and
		// mNo second.
		sqlList.add("ALTER TABLE test ADD COLUMN url BOLB");
		sqlList.add("ALTER TABLE test ADD COLUMN mNo long default '0'");
		return sqlList;
	}

}
