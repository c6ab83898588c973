/*
 * Opens the app's SQLite database through Android's SQLiteOpenHelper. It keeps two tables, comic
 * and down; down holds comic's columns plus isdown and downs. onCreate builds both tables at their
 * full current layout. onUpgrade brings older files up to that layout and picks its steps only by
 * oldVersion. The file name, cursor factory and version come from the constructor's caller, so the
 * version number they pass decides whether onCreate or an upgrade branch runs.
 */
package com.ch.mhy.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {

	public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}
	@Override
	public void onCreate(SQLiteDatabase db) {
		// A fresh comic table has 26 columns: an autoincrement id, then mQid through bigbookId.
		// Each upgrade branch below ends at this same column order.
		db.execSQL("CREATE TABLE IF NOT EXISTS comic(id INTEGER PRIMARY KEY AUTOINCREMENT,mQid INTEGER,mId INTEGER,mName VARCHAR, mUrl TEXT,mNo INTEGER,CreateTime TEXT,mTitle VARCHAR,mDirector VARCHAR,mPic TEXT, mTotal INTEGER,mLianzai VARCHAR,rIndex INTEGER,maxNo INTEGER,mContent VARCHAR,mType1 INTEGER,mFenAll INTEGER,localUrl TEXT,port VARCHAR,ReadTime VARCHAR,minNo INTEGER,pmNo INTEGER,nmNo INTEGER,updateMessage VARCHAR,typename VARCHAR,bigbookId VARCHAR)");
		// down has 28 columns, because isdown and downs sit after maxNo, and mType1 comes before
		// mContent. Its column order therefore differs from comic's.
		db.execSQL("CREATE TABLE IF NOT EXISTS down(id INTEGER PRIMARY KEY AUTOINCREMENT,mQid INTEGER,mId INTEGER,mName VARCHAR, mUrl TEXT,mNo INTEGER,CreateTime TEXT,mTitle VARCHAR,mDirector VARCHAR,mPic TEXT, mTotal INTEGER,mLianzai VARCHAR,rIndex INTEGER,maxNo INTEGER,isdown INTEGER,downs INTEGER,mType1 INTEGER,mContent VARCHAR,mFenAll INTEGER,localUrl TEXT,port VARCHAR,ReadTime VARCHAR,minNo INTEGER,pmNo INTEGER,nmNo INTEGER,updateMessage VARCHAR,typename VARCHAR,bigbookId VARCHAR)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Version 7 rebuilds both tables to put a new autoincrement id ahead of mQid. Rows are
		// copied out with select *, so each temp table must list the old columns in the same count
		// and order, which is 20 for tempcomic.
		if (7==oldVersion) {
			db.execSQL("CREATE TABLE IF NOT EXISTS tempcomic(mQid INTEGER PRIMARY KEY AUTOINCREMENT,mId INTEGER,mName VARCHAR, mUrl TEXT,mNo INTEGER,CreateTime TEXT,mTitle VARCHAR,mDirector VARCHAR,mPic TEXT, mTotal INTEGER,mLianzai VARCHAR,rIndex INTEGER,maxNo INTEGER,mContent VARCHAR,mType1 INTEGER,mFenAll INTEGER,localUrl TEXT,port VARCHAR,ReadTime VARCHAR,minNo INTEGER )");
			db.execSQL("CREATE TABLE IF NOT EXISTS tempdown(mQid INTEGER PRIMARY KEY AUTOINCREMENT,mId INTEGER,mName VARCHAR, mUrl TEXT,mNo INTEGER,CreateTime TEXT,mTitle VARCHAR,mDirector VARCHAR,mPic TEXT, mTotal INTEGER,mLianzai VARCHAR,rIndex INTEGER,maxNo INTEGER,isdown INTEGER,downs INTEGER,mType1 INTEGER,mContent VARCHAR,mFenAll INTEGER,localUrl TEXT,port VARCHAR,ReadTime VARCHAR,minNo INTEGER)");
			db.execSQL("insert into tempcomic select * from comic");
			db.execSQL("insert into tempdown select * from down");
			// The originals are dropped before they are recreated, because the CREATE below uses
			// IF NOT EXISTS and would otherwise keep the old layout.
			db.execSQL("drop table comic");
			db.execSQL("drop table down");
			db.execSQL("CREATE TABLE IF NOT EXISTS comic(id INTEGER PRIMARY KEY AUTOINCREMENT,mQid INTEGER,mId INTEGER,mName VARCHAR, mUrl TEXT,mNo INTEGER,CreateTime TEXT,mTitle VARCHAR,mDirector VARCHAR,mPic TEXT, mTotal INTEGER,mLianzai VARCHAR,rIndex INTEGER,maxNo INTEGER,mContent VARCHAR,mType1 INTEGER,mFenAll INTEGER,localUrl TEXT,port VARCHAR,ReadTime VARCHAR,minNo INTEGER )");
			db.execSQL("CREATE TABLE IF NOT EXISTS down(id INTEGER PRIMARY KEY AUTOINCREMENT,mQid INTEGER,mId INTEGER,mName VARCHAR, mUrl TEXT,mNo INTEGER,CreateTime TEXT,mTitle VARCHAR,mDirector VARCHAR,mPic TEXT, mTotal INTEGER,mLianzai VARCHAR,rIndex INTEGER,maxNo INTEGER,isdown INTEGER,downs INTEGER,mType1 INTEGER,mContent VARCHAR,mFenAll INTEGER,localUrl TEXT,port VARCHAR,ReadTime VARCHAR,minNo INTEGER)");
			// The leading null makes SQLite assign a fresh id to each copied row, while t.* fills
			// mQid onward in the temp table's column order.
			db.execSQL("insert into comic select null,t.* from tempcomic t");
			db.execSQL("insert into down select null,t.* from tempdown t");
			db.execSQL("drop table tempcomic");
			db.execSQL("drop table tempdown");
			// The five columns added after the rebuild start out NULL in every copied row.
			db.execSQL("ALTER TABLE comic ADD COLUMN pmNo INTEGER");
			db.execSQL("ALTER TABLE down ADD COLUMN pmNo INTEGER");
			db.execSQL("ALTER TABLE comic ADD COLUMN nmNo INTEGER");
			db.execSQL("ALTER TABLE down ADD COLUMN nmNo INTEGER");
			db.execSQL("ALTER TABLE comic ADD COLUMN updateMessage VARCHAR");
			db.execSQL("ALTER TABLE down ADD COLUMN updateMessage VARCHAR");
			db.execSQL("ALTER TABLE comic ADD COLUMN typename VARCHAR");
			db.execSQL("ALTER TABLE down ADD COLUMN typename VARCHAR");
			db.execSQL("ALTER TABLE comic ADD COLUMN bigbookId VARCHAR");
			db.execSQL("ALTER TABLE down ADD COLUMN bigbookId VARCHAR");
		}else if (8 == oldVersion) {
			db.execSQL("ALTER TABLE comic ADD COLUMN updateMessage VARCHAR");
			db.execSQL("ALTER TABLE down ADD COLUMN updateMessage VARCHAR");
			db.execSQL("ALTER TABLE comic ADD COLUMN typename VARCHAR");
			db.execSQL("ALTER TABLE down ADD COLUMN typename VARCHAR");
			db.execSQL("ALTER TABLE comic ADD COLUMN bigbookId VARCHAR");
			db.execSQL("ALTER TABLE down ADD COLUMN bigbookId VARCHAR");
		}else if (10 == oldVersion) {
			db.execSQL("ALTER TABLE comic ADD COLUMN typename VARCHAR");
			db.execSQL("ALTER TABLE down ADD COLUMN typename VARCHAR");
			db.execSQL("ALTER TABLE comic ADD COLUMN bigbookId VARCHAR");
			db.execSQL("ALTER TABLE down ADD COLUMN bigbookId VARCHAR");
		}
	}

}
