/*
 * Generic table access for entity objects that implement IInfo. Each public method opens a
 * database from the shared helper and runs a query, delete, insert or update against the table
 * named by the current IDBInfo. It then closes what it opened in a finally block. Rows become
 * objects by reflection, one column at a time through initField, and objects become rows through
 * getContentValues. Records are matched by the IDBInfo's unique column, given as an escaped string
 * literal, and every call targets whichever IDBInfo was set last.
 */
package com.obreza.sdk.database;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class BaseDAO {
	
	protected Context context;
	protected SQLiteOpenHelper dbHelper;
	
	protected IDBInfo dbInfo;
	
	
	/**
	 * Builds one object from the cursor's current row, which needs a public no-arg constructor;
	 * every column is read as a string and passed to initField with its name. A reflection failure
	 * is printed and null is returned, so callers may get null entries.
	 */
	protected <T extends IInfo>T fromCursor(Class<T> clasz,Cursor cursor){
		T obj=null;
		try {
			obj = clasz.newInstance();
			int count=cursor.getColumnCount();
			for(int i=0;i<count;i++){
				obj.initField(dbInfo, cursor.getColumnName(i), cursor.getString(i));
			}
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		}
		return obj;
	}
	
	/**
	 * Hook that decides whether cleanDataBase picks a row; this version answers false for every
	 * value, so nothing is picked.
	 */
	protected boolean clear(String colum,String value){
		return false;
	}
	/**
	 * Copies every column like the two-argument version, but returns the object only if the column
	 * matching conditionColumn (case-insensitive) holds a value that clear accepts; otherwise
	 * null.
	 */
	private<T extends IInfo>T fromCursor(Class<T> clasz,Cursor cursor,String conditionColumn){
		try {
			boolean clearValue=false;
			T obj=clasz.newInstance();
			int count=cursor.getColumnCount();
			for(int i=0;i<count;i++){
				if(conditionColumn.equalsIgnoreCase(cursor.getColumnName(i))&&clear(conditionColumn, cursor.getString(i))){
					clearValue=true;
				}
				obj.initField(dbInfo, cursor.getColumnName(i), cursor.getString(i));
			}
			if(clearValue){
				return obj;
			}
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		}
		return null;
	}

	public BaseDAO(Context context,IDBInfo dbInfo, DatabaseDBHelper dbHelper){
		this.context=context;
		this.dbHelper=dbHelper;
		this.dbInfo=dbInfo;
	}
	
	public void setDBInfo(IDBInfo dbInfo){
		this.dbInfo=dbInfo;
	}

	/**
	 * Null or already closed handles are ignored and close errors only printed, so finally blocks
	 * can call these unconditionally.
	 */
	protected void closeCursor(Cursor cursor){
		if(cursor!=null&&!cursor.isClosed()){//关闭cursor
			try {
				cursor.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	protected void closeDB(SQLiteDatabase db){
		if(db!=null&&db.isOpen()){//关闭数据库
			try {
				db.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The value becomes a quoted SQL literal, e.g. O'Neil turns into 'O''Neil'; only the first
	 * matching row is read, and null comes back when none matches or an error occurs.
	 */
	public <T extends IInfo>T queryById(Class<T> infoClass,String value){
		SQLiteDatabase db=null;
		Cursor cursor=null;
		T result=null;
		try {
			db=dbHelper.getReadableDatabase();
			cursor=db.query(dbInfo.getTableName(), null, dbInfo.getUniqueColumn()+"="+DatabaseUtils.sqlEscapeString(String.valueOf(value)), null, null, null, null);
			if(cursor!=null&&cursor.moveToFirst()){
				result=fromCursor(infoClass, cursor);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			closeCursor(cursor);
			closeDB(db);
		}
		return result;
	}

	public <T extends IInfo>void deleteRecord(T info){
		this.delete(dbInfo.getUniqueColumn()+"="+DatabaseUtils.sqlEscapeString(String.valueOf(info.getUniqueValue(dbInfo))));
	}

	/**
	 * A null condition becomes 1=1 with no arguments, so every row is deleted; the count SQLite
	 * reports is printed.
	 */
	public void delete(String condition,String ...conditionValues){
		SQLiteDatabase db=null;
		try {
			db=dbHelper.getWritableDatabase();
			if(condition==null){
				condition="1=1";//删除所有
				conditionValues=null;
			}
			int counts=db.delete(dbInfo.getTableName(), condition, conditionValues);
			System.out.println("delete...counts:"+counts);
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			closeDB(db);
		}
	}

	public <T extends IInfo>void update(T info){
		update (info,dbInfo.getUniqueColumn()+"="+DatabaseUtils.sqlEscapeString(String.valueOf(info.getUniqueValue(dbInfo))));
	}

	public <T extends IInfo>void update(T info,String whereClause){
		SQLiteDatabase db=null;
		try {
			db = dbHelper.getWritableDatabase();
			db.update(dbInfo.getTableName(), info.getContentValues(dbInfo), whereClause, null);
		} catch (Exception e) {
		}finally{
			closeDB(db);
		}
	}

	public <T extends IInfo>void insertInfo(T info){
		SQLiteDatabase db=null;
		try {
			db=dbHelper.getWritableDatabase();
			db.insert(dbInfo.getTableName(), null, info.getContentValues(dbInfo));
		} catch (Exception e) {
			
		}finally{
			closeDB(db);
		}
	}

	/**
	 * Looks for a row with the same unique value on the writable connection, then updates that row
	 * or inserts a new one.
	 */
	public <T extends IInfo>void insertOrUpdateInfo(T info) {
		SQLiteDatabase db=null;
		Cursor cursor=null;
		try {
			db=dbHelper.getWritableDatabase();
			cursor=db.query(dbInfo.getTableName(), null, dbInfo.getUniqueColumn()+"="+DatabaseUtils.sqlEscapeString(String.valueOf(info.getUniqueValue(dbInfo))), null, null, null, null);
			if(cursor!=null&&cursor.moveToFirst()){
				db.update(dbInfo.getTableName(), info.getContentValues(dbInfo), dbInfo.getUniqueColumn()+"="+DatabaseUtils.sqlEscapeString(String.valueOf(info.getUniqueValue(dbInfo))), null);
			}else{
				db.insert(dbInfo.getTableName(), null, info.getContentValues(dbInfo));
			}
		} catch (Exception e) {
		}finally{
			closeCursor(cursor);
			closeDB(db);
		}
	}

	/**
	 * Judged through queryById with the object's runtime class, so a failed read also yields
	 * false.
	 */
	public <T extends IInfo>boolean exists(T info){
		IInfo object=queryById(info.getClass(), info.getUniqueValue(dbInfo));
		return object!=null;
	}

	/**
	 * All inserts share one open connection; an SQLException on one element is printed and the
	 * loop goes on with the next.
	 */
	public <T extends IInfo>void inserList(ArrayList<T> datas){
		SQLiteDatabase db=null;
		try {
			db = dbHelper.getWritableDatabase();
			for(T data:datas){
				try {
					db.insert(dbInfo.getTableName(), null, data.getContentValues(dbInfo));
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
		}finally{
			closeDB(db);
		}
	}

	/**
	 * condition may hold ? placeholders filled from bindArgs in order, and null selects every row;
	 * the result is empty, never null, when nothing matches or the query fails.
	 */
	public <T extends IInfo> ArrayList<T> queryBy(Class<T> clasz,String condition,String orderyBy,String... bindArgs){
		ArrayList<T> listData=new ArrayList<T>();
		SQLiteDatabase db=null;
		Cursor cursor=null;
		try {
			db=dbHelper.getReadableDatabase();
			cursor=db.query(dbInfo.getTableName(), null, condition, bindArgs, null, null, orderyBy);
			if(cursor!=null&&cursor.moveToFirst()){
				do {
					T info=fromCursor(clasz,cursor);
					listData.add(info);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			closeCursor(cursor);
			closeDB(db);
		}
		return listData;
	}

	public <T extends IInfo> ArrayList<T> queryAll(Class<T> clasz,String orderyBy){
		return queryBy(clasz,null,orderyBy);
	}

	/***
	 * 根据条件清空数据库
	 * @param conditionColumn
	 */
	public <T extends IInfo> void cleanDataBase(Class<T> clasz,String conditionColumn) {
		SQLiteDatabase db=null;
		Cursor cursor=null;
		try {
			ArrayList<T> listDelete = new ArrayList<T>();
			db = dbHelper.getWritableDatabase();
			// Reads the whole table and collects the rows the clear hook accepts, closing the
			// cursor before deleting them one by one by unique value.
			cursor = db.query(dbInfo.getTableName(), null, null, null, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				do {
				T info=fromCursor(clasz, cursor,conditionColumn);
				if(info!=null){
					listDelete.add(info);
				}
				} while (cursor.moveToNext());
			}
			closeCursor(cursor);
			for(T t:listDelete){
				db.delete(dbInfo.getTableName(), dbInfo.getUniqueColumn()+"="+DatabaseUtils.sqlEscapeString(String.valueOf(t.getUniqueValue(dbInfo))), null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			closeCursor(cursor);
			closeDB(db);
		}
	}
}
