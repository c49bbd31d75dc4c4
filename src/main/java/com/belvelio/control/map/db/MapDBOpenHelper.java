/*
 * Opens the map database through SQLiteOpenHelper. The helper calls onCreate only when the
 * database file does not yet exist, and it builds one table with an autoincrement id plus integer
 * x, y and value columns.
 */
package com.belvelio.control.map.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class MapDBOpenHelper extends SQLiteOpenHelper {

	public MapDBOpenHelper(Context context) {
		super(context, MapBase.DATABASE_NAME, null, MapBase.DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		
		Log.i("db", "db create");
		// _ID comes from BaseColumns, which MapBase implements.
		String sql = "CREATE TABLE " + MapBase.DEFAULT_TABLE_NAME + " (" + MapBase._ID
				+ " integer primary key autoincrement, " + MapBase.MAP_X
				+ " integer, " + MapBase.MAP_Y + " integer, " + MapBase.MAP_VALUE +" integer)";
		db.execSQL(sql);
		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}
	

}
