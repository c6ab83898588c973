/*
 * Supplies a DbInit setup for comics.db at version 2. It returns the same name, version, CREATE
 * statement and two ALTER statements as CollectDbInit.
 */
package com.ch.mhy.db;

import com.ch.comm.localdb.DbInit;

import java.util.ArrayList;

public class ComicDbInit implements DbInit {
	@Override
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
		// These are the upgrade steps, returned in list order: url is added first, then mNo.
		sqlList.add("ALTER TABLE test ADD COLUMN url BOLB");
		sqlList.add("ALTER TABLE test ADD COLUMN mNo long default '0'");
		return sqlList;
	}
}
