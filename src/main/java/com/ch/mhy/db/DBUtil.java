/*
 * Holds shared, mutable static database settings: an int Code and two database file names.
 */
package com.ch.mhy.db;

public class DBUtil {
	public static int Code = 12;
	public static String ReadName = "readed.db";
	public static String CollectName = "collect.db";
}
