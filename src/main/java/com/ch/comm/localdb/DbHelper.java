/*
 * Opens a SQLite database described by a DbInit. It runs the create-table statements when the
 * database is created and the upgrade statements when the version changes, skipping any ADD COLUMN
 * whose column already exists.
 */
package com.ch.comm.localdb;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class DbHelper extends SQLiteOpenHelper {

	private DbInit init;
	
	public DbHelper(Context context, DbInit init) {
		super(context, init.getDbName(), null, init.getVersion());
		this.init = init;
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		ArrayList<String> list = init.getCreateTableSqls();
		for(int i=0; i<list.size(); i++){
			db.execSQL(list.get(i));
		}
	}
	
	/**
	 * 先判断该升级字段在表中是否存在，如果不存在，则添加到表字段中，否则跳过该步骤
	 */
	@SuppressLint("DefaultLocale")
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Every upgrade statement runs whatever oldVersion is, so the column check is what lets a
		// repeated ADD COLUMN statement pass.
		ArrayList<String> list = init.getUpgradeSqls();
		for(int i=0; i<list.size(); i++){
			String sql = list.get(i).replaceAll("[ ]* ", " ");    //去掉sql添加字段的多余空格
			String sqlUp = sql.toUpperCase();
			if(sqlUp.indexOf("ADD COLUMN") > -1){
				// For "ALTER TABLE user ADD COLUMN age INTEGER", the table slice is " user " and
				// the column slice is " age"; both are trimmed to user and age.
				String tabName = sql.substring((sqlUp.indexOf("TABLE")+5), sqlUp.indexOf("ADD COLUMN"));   //切割出表名
				String colName = sql.substring(sqlUp.indexOf("ADD COLUMN")+10);
				colName = colName.substring(0, colName.trim().indexOf(" ")+1);  //切割出字段名
				if(!checkColumnExists(db, tabName.trim(), colName.trim()))
					db.execSQL(sql);
			} else {
				db.execSQL(sql);
			}
		}
	}
	
	/**
	 * 检查表中的字段是否存在
	 * @param tableName
	 * @param columnName
	 * @return
	 */
	public boolean checkColumnExists(SQLiteDatabase db, String tableName, String columnName) {
		boolean result = false ;
		Cursor cursor = null ;
		try{
			// With limit 0 the query returns no rows, but the cursor still lists the columns; any
			// error, such as a missing table, leaves the result false.
			cursor = db.rawQuery( "select * from " + tableName + " limit 0", null );
			result = cursor != null && cursor.getColumnIndex(columnName) != -1 ;
		} catch (Exception e) {
		} finally {
			if(null != cursor && !cursor.isClosed()){
				cursor.close();
			}
		}
		return result;
	}
}
