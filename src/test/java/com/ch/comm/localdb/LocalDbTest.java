/*
 * Tests the local database layer on a single file, comm_test.db. It covers DbHelper's upgrades,
 * DbManager's queued background writes, and DbQuery's conversion of rows to a joined string, a
 * JSON array, a JSON object or a list of beans. Writes run on a worker thread with its own
 * connection, so the tests poll until rows appear before querying.
 */
package com.ch.comm.localdb;

import static org.junit.Assert.*;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocalDbTest {

	private final Context app = RuntimeEnvironment.getApplication();

	/**
	 * Builds a DbInit with one table whose name column is UNIQUE, so inserting the same name twice
	 * fails; the upgrades are the given SQL strings.
	 */
	private static DbInit init(final int version, final String... upgrades) {
		return new DbInit() {
			public String getDbName() { return "comm_test.db"; }
			public int getVersion() { return version; }
			public ArrayList<String> getCreateTableSqls() {
				return new ArrayList<String>(Arrays.asList("create table t (name TEXT UNIQUE, n INTEGER)"));
			}
			public ArrayList<String> getUpgradeSqls() { return new ArrayList<String>(Arrays.asList(upgrades)); }
		};
	}

	@Test
	public void helperCreatesAndAddsOnlyMissingColumns() {
		// Version 1 creates the table with columns name and n.
		new DbHelper(app, init(1)).getWritableDatabase().close();
		// Upgrading to 2 supplies an ADD COLUMN for n, which already exists, and one for memo. The
		// first is skipped rather than failing, despite its double space and upper case, and only
		// memo is added.
		SQLiteDatabase db = new DbHelper(app, init(2, "ALTER TABLE t  ADD COLUMN n INTEGER",
				"alter table t add column memo TEXT")).getWritableDatabase();
		Cursor c = db.rawQuery("select * from t limit 0", null);
		assertEquals("[name, n, memo]", Arrays.toString(c.getColumnNames()));
		c.close();
		db.close();
	}

	private static DbUpdateTask task(final String sql, final Object... args) {
		return new DbUpdateTask() {
			public String getSql() { return sql; }
			public Object[] getParams() { return args; }
		};
	}

	/**
	 * Bean for list queries; the test shows columns name and n filling the fields of the same
	 * names.
	 */
	public static class Row {
		private String name;
		private Integer n;
		public void setName(String name) { this.name = name; }
		public void setN(Integer n) { this.n = n; }
	}

	@SuppressWarnings("unchecked")
	@Test
	public void managerRunsQueueAndQueryGivesEachType() throws Exception {
		DbManager m = DbManager.getInstance().buider(app, init(1));
		m.getReadableDb(); // creates the table
		String sql = "insert into t (name, n) values (?, ?)";
		// The second insert repeats name a and fails on the UNIQUE column. Only a=1 and b=3
		// remain, which is why the wait below stops at a count of 2.
		m.addTask(task(sql, "a", 1)).addTask(task(sql, "a", 2)).addTask(task(sql, "b", 3)).execSql();
		// read through a connection of its own until the worker is done
		String path = app.getDatabasePath("comm_test.db").getPath();
		long count = 0;
		// Up to 250 tries, 20 ms apart, which is about 5 seconds.
		for (int i = 0; i < 250 && count < 2; i++) {
			Thread.sleep(20);
			SQLiteDatabase own = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
			Cursor c = own.rawQuery("select count(*) from t", null);
			c.moveToFirst();
			count = c.getLong(0);
			c.close();
			own.close();
		}
		Thread.sleep(300); // the worker closes its connection when idle
		String q = "select name, n from t order by name";
		// Given String.class and a column name, the column's values are returned joined by commas.
		assertEquals("a,b", DbQuery.query(q, null, String.class, "name"));
		JSONArray arr = (JSONArray) DbQuery.query(q, null, JSONArray.class);
		assertEquals(2, arr.length());
		assertEquals(3, arr.getJSONObject(1).getInt("n"));
		JSONObject first = (JSONObject) DbQuery.query(q, null, JSONObject.class);
		assertEquals(1, first.getInt("n"));
		// A query with no rows, asked for as a JSONObject, gives an empty object, not null.
		assertEquals(0, ((JSONObject) DbQuery.query("select * from t where n > 9", null, JSONObject.class)).length());
		List<Row> rows = (List<Row>) DbQuery.query(q, null, Row.class);
		assertEquals("b", rows.get(1).name);
		assertEquals(Integer.valueOf(3), rows.get(1).n);
	}

	@SuppressWarnings("unchecked")
	@Test
	public void queuedUpdateOutlivesAQueryAndRowsConvertWhole() throws Exception {
		DbManager m = DbManager.getInstance().buider(app, init(1));
		m.getReadableDb();
		final CountDownLatch first = new CountDownLatch(1);
		DbUpdateTask second = task("insert into t (name, n) values (?, ?)", "big", 1700000000000L);
		synchronized (second) {
			// the worker runs the first task, then holds the connection while it waits for the second
			m.addTask(new DbUpdateTask() {
				public String getSql() { first.countDown(); return "insert into t (name, n) values ('a', 1)"; }
				public Object[] getParams() { return new Object[0]; }
			}).addTask(second).execSql();
			// await returns once the worker has asked for the first task's SQL, so the query below
			// runs while the worker's connection is open.
			first.await();
			// This query must not end the queued work; the insert of big is still expected to land
			// once the lock is released.
			DbQuery.query("select * from t", null, JSONArray.class);
		}
		String q = "select * from t where name = 'big'";
		for (int i = 0; i < 250 && ((JSONArray) DbQuery.query(q, null, JSONArray.class)).length() == 0; i++) {
			Thread.sleep(20);
		}
		// 1700000000000 is beyond the int range, so getting it back intact shows that n is read as
		// a long.
		assertEquals(1700000000000L, ((JSONObject) DbQuery.query(q, null, JSONObject.class)).getLong("n"));
		// a field without a column is left unset
		List<Row> rows = (List<Row>) DbQuery.query("select name from t where name = 'big'", null, Row.class);
		assertEquals("big", rows.get(0).name);
		assertNull(rows.get(0).n);
	}
}
