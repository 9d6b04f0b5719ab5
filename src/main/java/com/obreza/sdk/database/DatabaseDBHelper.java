/*
 * Opens the app's single SQLite file at schema version 1 and creates one table per IDBInfo passed
 * in, from each one's generated create statement. An upgrade runs the drop step for the tables in
 * lastInfos and then creates all tables again.
 */
package com.obreza.sdk.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseDBHelper extends SQLiteOpenHelper {

	private static final String DB_NAME="tdxx.db";

	private static final int VERSION=1;

	private IDBInfo[] dbInfos=null;
	
	public DatabaseDBHelper(Context context,IDBInfo[] dbInfos){
		super(context, DB_NAME, null,VERSION);
		this.dbInfos=dbInfos;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		createTable(db);
	}
	private void createTable(SQLiteDatabase db){
		for(IDBInfo dbInfo:dbInfos){
			db.execSQL(dbInfo.getCreateTableSql());
		}
	}
	private IDBInfo[] lastInfos=new IDBInfo[]{};
	private void deleteAllTable(SQLiteDatabase db){
		for(IDBInfo dbInfo:lastInfos){
			db.execSQL("drop table "+dbInfo.getTableName());
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		deleteAllTable(db);
		createTable(db);
	}

}
