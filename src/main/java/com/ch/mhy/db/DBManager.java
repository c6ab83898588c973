/*
 * Wraps one writable SQLite handle that the constructor opens through DBHelper and that every
 * method shares until closeDB. Rows map to ComicsDetail through toValues and toComic, which use
 * the same column names, and down rows add isdown and downs on top of those. Writes use
 * update-then-insert, keyed by mId for comic and by mId plus mNo for down.
 */
package com.ch.mhy.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ch.mhy.entity.ComicsDetail;
import com.ch.mhy.entity.Down;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地库操作：comic 表（阅读记录；库名为 DBUtil.CollectName 时是收藏）和 down 表（下载）。
 * 用完调用 closeDB()。
 */
public class DBManager {
	private DBHelper helper;
	private SQLiteDatabase db;

	public DBManager(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		helper = new DBHelper(context, name, factory, version);
		// The handle is opened once here and reused by every later call; if the file cannot be
		// opened, construction fails.
		db = helper.getWritableDatabase();
	}

	/**
	 * comic 表全部记录，最近的在前
	 */
	public List<ComicsDetail> query() {
		List<ComicsDetail> list = new ArrayList<ComicsDetail>();
		// ReadTime is stored as text, so it is cast to sort numerically; as text "999" would sort
		// above "1000", but as integers it sorts below.
		Cursor c = db.rawQuery("SELECT * FROM comic ORDER BY CAST(ReadTime AS INTEGER) DESC", null);
		while (c.moveToNext()) {
			// Columns absent from the result come back null from getInt and getString.
			list.add(toComic(c));
		}
		c.close();
		return list;
	}

	/**
	 * 每部漫画（mId）一行：有则更新，无则插入；ReadTime 记为当前时间
	 */
	public void addOrUpdateComicDetail(ComicsDetail cd) {
		ContentValues cv = toValues(cd);
		// The timestamp is added after toValues, so every save moves this comic to the top of
		// query().
		cv.put("ReadTime", String.valueOf(System.currentTimeMillis()));
		String[] args = new String[] { String.valueOf(cd.getmId()) };
		// update returns the number of rows it changed; 0 means no row exists for this mId yet, so
		// one is inserted. An existing row is rewritten with every column from toValues.
		if (db.update("comic", cv, "mId=?", args) == 0) {
			db.insert("comic", null, cv);
		}
	}

	public void delete(List<ComicsDetail> list) {
		// Everything runs in one transaction, so either all listed comics are removed or, if a
		// delete throws, none are; an empty list commits nothing.
		db.beginTransaction();
		try {
			for (ComicsDetail cd : list) {
				db.delete("comic", "mId=?", new String[] { String.valueOf(cd.getmId()) });
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * down 表的行，连同它的 ComicsDetail
	 */
	public List<Down> queryDown(String sql, String[] args) {
		List<Down> list = new ArrayList<Down>();
		// The caller's SQL must select the comic columns plus isdown and downs; any it omits read
		// as null.
		Cursor c = db.rawQuery(sql, args);
		while (c.moveToNext()) {
			Down down = new Down();
			down.setCd(toComic(c));
			down.setIsdonw(getInt(c, "isdown"));
			down.setDowns(getInt(c, "downs"));
			list.add(down);
		}
		c.close();
		return list;
	}

	/**
	 * 第一行，没有时为 null
	 */
	public ComicsDetail queryByMno(String sql, String[] args) {
		ComicsDetail cd = null;
		Cursor c = db.rawQuery(sql, args);
		// Only the first row is used, even when the query matches several.
		if (c.moveToFirst()) {
			cd = toComic(c);
		}
		c.close();
		return cd;
	}

	/**
	 * 一话一行（mId+mNo）：有则更新，无则插入
	 */
	public void addDown(Down down) {
		ContentValues cv = toValues(down.getCd());
		cv.put("isdown", down.getIsdonw());
		cv.put("downs", down.getDowns());
		// CreateTime is reset on every addDown, including when an existing row is updated.
		cv.put("CreateTime", String.valueOf(System.currentTimeMillis()));
		// The key is both mId and mNo, so each chapter of a comic gets its own row.
		if (db.update("down", cv, "mId=? and mNo=?", downArgs(down)) == 0) {
			db.insert("down", null, cv);
		}
	}

	/**
	 * 只改下载状态和已下页数
	 */
	public void updateDown(Down down) {
		ContentValues cv = new ContentValues();
		cv.put("isdown", down.getIsdonw());
		cv.put("downs", down.getDowns());
		// Unlike addDown, no insert follows, so when no row matches, nothing is written.
		db.update("down", cv, "mId=? and mNo=?", downArgs(down));
	}

	public void closeDB() {
		// The database handle is closed before its helper, and the manager cannot be used after
		// this.
		db.close();
		helper.close();
	}

	private String[] downArgs(Down down) {
		// The order matches the placeholders in the where clauses: mId first, then mNo.
		return new String[] { String.valueOf(down.getCd().getmId()),
				String.valueOf(down.getCd().getmNo()) };
	}

	private ContentValues toValues(ComicsDetail cd) {
		ContentValues cv = new ContentValues();
		cv.put("mQid", cd.getmQid());
		cv.put("mId", cd.getmId());
		cv.put("mName", cd.getmName());
		cv.put("mUrl", cd.getmUrl());
		cv.put("mNo", cd.getmNo());
		cv.put("mTitle", cd.getmTitle());
		cv.put("mDirector", cd.getmDirector());
		cv.put("mPic", cd.getmPic());
		cv.put("mLianzai", cd.getmLianzai());
		cv.put("rIndex", cd.getrIndex());
		cv.put("maxNo", cd.getMaxNo());
		cv.put("mContent", cd.getmContent());
		cv.put("localUrl", cd.getLocalUrl());
		cv.put("port", cd.getPort());
		cv.put("minNo", cd.getMinNo());
		cv.put("pmNo", cd.getPmNo());
		cv.put("nmNo", cd.getNmNo());
		cv.put("updateMessage", cd.getUpdateMessage());
		cv.put("typename", cd.getTypename());
		cv.put("bigbookId", cd.getBigbookId());
		return cv;
	}

	private ComicsDetail toComic(Cursor c) {
		ComicsDetail cd = new ComicsDetail();
		cd.setmQid(getInt(c, "mQid"));
		cd.setMId(getInt(c, "mId"));
		cd.setMName(getString(c, "mName"));
		cd.setmUrl(getString(c, "mUrl"));
		cd.setmNo(getInt(c, "mNo"));
		cd.setCreateTime(getString(c, "CreateTime"));
		cd.setmTitle(getString(c, "mTitle"));
		cd.setmDirector(getString(c, "mDirector"));
		cd.setmPic(getString(c, "mPic"));
		cd.setmLianzai(getString(c, "mLianzai"));
		Integer rIndex = getInt(c, "rIndex");
		// Only rIndex falls back to 0 when it is absent or NULL; the other numeric fields stay
		// null.
		cd.setrIndex(rIndex == null ? 0 : rIndex);
		cd.setMaxNo(getInt(c, "maxNo"));
		cd.setmContent(getString(c, "mContent"));
		cd.setLocalUrl(getString(c, "localUrl"));
		cd.setPort(getString(c, "port"));
		cd.setMinNo(getInt(c, "minNo"));
		cd.setPmNo(getInt(c, "pmNo"));
		cd.setNmNo(getInt(c, "nmNo"));
		cd.setUpdateMessage(getString(c, "updateMessage"));
		cd.setTypename(getString(c, "typename"));
		cd.setBigbookId(getString(c, "bigbookId"));
		Integer isdown = getInt(c, "isdown");
		// This is true only when isdown is present and equals 0; a missing or NULL column gives
		// false.
		cd.setIsdown(isdown != null && isdown == 0);
		return cd;
	}

	// 列不存在或为 NULL 时返回 null
	private Integer getInt(Cursor c, String col) {
		int i = c.getColumnIndex(col);
		// isNull is checked before getInt so that a NULL value comes back as null rather than as a
		// number.
		return i < 0 || c.isNull(i) ? null : c.getInt(i);
	}

	private String getString(Cursor c, String col) {
		int i = c.getColumnIndex(col);
		return i < 0 || c.isNull(i) ? null : c.getString(i);
	}
}
