/*
 * Runs a read query through the DbManager helper and turns the cursor into the form picked by clz.
 * String gives one column joined with commas, JSONArray gives all rows as JSON objects, JSONObject
 * gives the first row, and any other class gives a list of instances filled through their setters.
 */
package com.ch.comm.localdb;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ch.comm.util.SysUtil;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DbQuery {

	public static Object query(String sql, String[] args, Class<?> clz, Object ... custome){
		
		Object o = null;
		SQLiteDatabase db = DbManager.getInstance().getReadableDb();
		// A null database gives a null result; exceptions from rawQuery or from the conversion
		// still propagate, after the finally block closes the cursor and the connection.
		if(null != db){
			// The helper's connection is shared with the DbManager worker: this query takes its own
			// reference, so the close below releases only that one.
			db.acquireReference();
			Cursor cur = null;
			try {
				cur = db.rawQuery(sql, args);
				String type = clz.getName();
				// For String, the extra argument custome[0] names the column to join.
				if("java.lang.String".equals(type))
					o = asString(cur, custome[0].toString());
				else if("org.json.JSONArray".equals(type))
					o = asJSONArray(cur);
				else if("org.json.JSONObject".equals(type))
					o = asJSONObject(cur);
				else
					o = asEntity(cur, clz);
			} finally {
				if(null != cur && !cur.isClosed())
					cur.close();
				if(db.isOpen())
					db.close();
			}
		}
		return o;
	}
	
	private static String asString(Cursor cur, String colName){
		
		StringBuffer bf = new StringBuffer(512);
		int colIndex = cur.getColumnIndex(colName);
		
		// Rows holding "a" and "b" in the column give "a,b"; no rows give an empty string.
		int cnt = 0;
		while(cur.moveToNext()){
			if(cnt == 0)
				bf.append(cur.getString(colIndex));
			else
				bf.append(",").append(cur.getString(colIndex));
			cnt ++;
		}
		return bf.toString();
	}
	
	private static JSONArray asJSONArray(Cursor cur){
		
		JSONArray arr = new JSONArray();
		String[] cols = cur.getColumnNames();
		while(cur.moveToNext()){
			arr.put(toJson(cur, cols));
		}
		return arr;
	}
	
	private static JSONObject asJSONObject(Cursor cur){
		
		// With no rows the result is an empty JSONObject; otherwise the first row is kept and the
		// remaining rows are read and dropped.
		JSONArray arr = asJSONArray(cur);
		JSONObject json = new JSONObject();
		if(arr.length() > 0){
			try {
				json = arr.getJSONObject(0);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return json;
	}
	
	private static JSONObject toJson(Cursor cur, String[] cols){
		
		JSONObject json = new JSONObject();
		Object o = null;
		int size = cols.length;
		int colIndex = -1;
		int type = -1;
		for(int i=0; i<size; i++){
			colIndex = cur.getColumnIndex(cols[i]);
			// Each value keeps its SQLite storage type: integers become long, reals become float,
			// blobs are decoded as text with the default charset, and NULL becomes an empty
			// string.
			type = cur.getType(colIndex);
			o = null;
			if(Cursor.FIELD_TYPE_INTEGER == type)
				o = cur.getLong(colIndex);
			else if(Cursor.FIELD_TYPE_FLOAT == type)
				o = cur.getFloat(colIndex);
			else if(Cursor.FIELD_TYPE_STRING == type)
				o = cur.getString(colIndex);
			else if(Cursor.FIELD_TYPE_BLOB == type){
				byte[] bt = cur.getBlob(colIndex);
				o = new String(bt);
			} else if(Cursor.FIELD_TYPE_NULL == type)
				o = "";
			try {
				json.put(cols[i], o);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return json;
	}
	
	private static Object asEntity(Cursor cur, Class<?> clz){
		
		ArrayList<Object> list = new ArrayList<Object>();
		// Only fields declared on clz itself are mapped, and each row yields a new instance, so
		// the result is always an ArrayList, even for a single row.
		Field[] fields = clz.getDeclaredFields();
		while(cur.moveToNext()){
			list.add(toEntity(cur, fields, clz));
		}
		return list;
	}
	
	private static Object toEntity(Cursor cur, Field[] fields, Class<?> clz){
		
		Object entity = null;
		try {
			// clz needs an accessible no-argument constructor; if creation fails, the row adds
			// null to the list.
			entity = clz.newInstance();
			String name = "";
			String type = "";
			String methodStr = "";
			int colIndex = -1;
			Method method = null;
			Object obj = null;
			for(int i=0; i<fields.length; i++){
				try {
					name = fields[i].getName();
					type = fields[i].getType().getSimpleName();
					// The setter must be declared on clz, named set plus the field name with its
					// first character upper-cased by SysUtil, and take exactly the field's type.
					methodStr = "set" + SysUtil.firstCharUpperCase(name);
					colIndex = cur.getColumnIndexOrThrow(name);
					obj = null;
					if("String".equals(type))
						obj = cur.getString(colIndex);
					else if("Long".equals(type) || "long".equals(type))
						obj = cur.getLong(colIndex);
					else if("Integer".equals(type) || "int".equals(type))
						obj = cur.getInt(colIndex);
					else if("Double".equals(type) || "double".equals(type))
						obj = cur.getDouble(colIndex);
					else if("Float".equals(type) || "float".equals(type))
						obj = cur.getFloat(colIndex);
					else if("Short".equals(type) || "short".equals(type))
						obj = cur.getShort(colIndex);
					// Fields of unlisted types such as boolean, and String columns holding NULL,
					// are skipped.
					if(null == obj)
						continue;
					// A missing column or setter, or a failing call, skips just this field.
					method = clz.getDeclaredMethod(methodStr, fields[i].getType());
					method.invoke(entity, obj);
				} catch (NoSuchMethodException | IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
				
				}
			}
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return entity;
	}
}
