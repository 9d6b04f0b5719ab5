/*
 * Describes one table: subclasses give its name, columns, unique column and entity, and the base
 * class derives the create statement and a list of field values from them.
 */
package com.obreza.sdk.database;

import java.lang.reflect.Field;

public abstract class IDBInfo {
	
	protected String createTableSql;
	public final String _ID="_ID";

	
	public abstract String getTableName();//获取数据库表名
	
	public abstract String [] getColumns();//获取用来创建数据库中表的字段名数组
	
	public abstract IInfo getInfo();
	
	/**
	 * Each column other than _ID becomes text, the unique one also unique; table items with
	 * columns name and code (unique) gives create table items(_ID integer primary key
	 * autoincrement,name text ,code text unique).
	 */
	public final String getCreateTableSql(){
		if(createTableSql==null){
			StringBuilder createBuilder=new StringBuilder();
			createBuilder.append("create table " + getTableName() + "(_ID integer primary key autoincrement");
			String[] columns=getColumns();
			String uniqueCol = getUniqueColumn();
			for(String column:columns){
				if(!_ID.equalsIgnoreCase(column)){
					createBuilder.append(",").append(column);
					createBuilder.append(" text ");
					if(uniqueCol.equals(column)){
						createBuilder.append("unique");
					}
				}
			}
			createBuilder.append(")");
			return createBuilder.toString();
		}
		return createTableSql;
	}
	/**
	 * Returns _ID, then the string form of each field this subclass declares, read from
	 * getInstance's object; a field whose read fails stays null.
	 */
	public final String[] getAllFieldValues(){
		Class clasz=getClass();
		Field[] fields=clasz.getDeclaredFields();
		String[] fieldValues=new String[fields.length+1];
		IDBInfo dbInfo=getInstance();
		fieldValues[0]=_ID;
		for(int i=0;i<fields.length;i++){
			try {
				Field field=fields[i];
				fieldValues[i+1]=field.get(dbInfo).toString();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		return fieldValues;
	}
	public abstract IDBInfo getInstance();
	public abstract String getUniqueColumn();
}
