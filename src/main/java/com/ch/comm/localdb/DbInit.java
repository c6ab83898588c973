package com.ch.comm.localdb;

import java.util.ArrayList;

/**
 * Describes the database for DbHelper: its name, version, create statements and upgrade
 * statements.
 */
public interface DbInit {

	/**
	 * 获取数据库名称
	 * @return
	 */
	public String getDbName();
	
	/**
	 * 获取数据库版本
	 * @return
	 */
	public int getVersion();
	
	/**
	 * 获取建表sql
	 * @return
	 */
	public ArrayList<String> getCreateTableSqls();
	
	/**
	 * 获取升级sql
	 * @return
	 */
	public ArrayList<String> getUpgradeSqls();
}
