/*
 * Holds the SQLite file name, schema version, and the table and column names that the open helper
 * uses to build its table.
 */
package com.belvelio.control.map.db;

import android.provider.BaseColumns;

public class MapBase implements BaseColumns {
	
	public final static String DATABASE_NAME = "robot_map.db";
	public final static int DATABASE_VERSION = 1;
	public final static String DEFAULT_TABLE_NAME = "map_table_name";
	public final static String MAP_X = "locationx";
	public final static String MAP_Y = "locationy";
	public final static String MAP_VALUE = "value";
}
