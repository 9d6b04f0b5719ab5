/*
 * Contract for entities stored by BaseDAO: turning into ContentValues, filling one field from a
 * column name and string, and giving the unique column's value.
 */
package com.obreza.sdk.database;

import android.content.ContentValues;

import java.io.Serializable;

public interface IInfo extends Serializable{
	
	ContentValues getContentValues(IDBInfo dataInformation);//把实体变为ContentValues

	String getValue(IDBInfo dataInformation, String key);
	
	void initField(IDBInfo dataInformation,String key, String value);

	String getUniqueValue(IDBInfo dataInformation);
	
}
