/*
 * Stores and reads remote-control key rows in RCKEYTABLE, where each row holds a key's format,
 * code and pulse strings plus a primaryId column that ties it to its remote. Each read or write
 * opens a writable database from the shared helper and returns it through helper.closeDb in a
 * finally block, so exceptions are printed and not passed to callers.
 */
package com.belvelio.control.household.DataManager.RemoteManager;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.belvelio.control.database.DBOpenHelper;
import com.belvelio.control.household.bean.RCKeyBean;
import com.belvelio.library.mvp.database.SqlUtils;

import java.util.ArrayList;

public class RCKeyDao  {

	private static final String RCKEY_TABLE = "RCKEYTABLE";
	private final DBOpenHelper helper;
	public RCKeyDao(DBOpenHelper helper) {
		this.helper = helper;
	}
	/**
	 * Builds the CREATE statement through SqlUtils. The column names must match the strings in
	 * findByPrimaryId and insert, because getColumnIndexOrThrow throws on a missing column.
	 */
	public static String getCreateTableRCkey(){

		return SqlUtils.createSqlCreate(RCKEY_TABLE, new String[]{"_id integer primary key autoincrement","RCkeyID text", "format text","systemCode text","dataCode text","fullCode text", "pulse text","primaryId integer"});
	}
	public RCKeyBean get(int remoteID) {
		return null;
	}
		public ArrayList<RCKeyBean> findByPrimaryId (int remoteID) {
			// An id of -1 returns null. A query with no matching rows, or one that throws, returns
			// an empty list, so callers must handle both results.
			if(remoteID == -1)
				return null;
			ArrayList<RCKeyBean> beans = new ArrayList<>();
			SQLiteDatabase db = null;
			Cursor c = null;
			try {
				db =  helper.getWritableDatabase();
				c = db.rawQuery("select * from RCKEYTABLE where primaryId = \""+remoteID+"\"", null);
			if(c != null) {
				// Each row becomes one bean. RCkeyID and primaryId are read as ints and the other
				// columns as strings.
				while (c.moveToNext()) {
					RCKeyBean bean = new RCKeyBean();
					bean.setRcId(c.getInt(c.getColumnIndexOrThrow("RCkeyID")));
					bean.setRcFormat(c.getString(c.getColumnIndexOrThrow("format")));
					bean.setRcSystemCode(c.getString(c.getColumnIndexOrThrow("systemCode")));
					bean.setRcDataCode(c.getString(c.getColumnIndexOrThrow("dataCode")));
					bean.setRcFullCode(c.getString(c.getColumnIndexOrThrow("fullCode")));
					bean.setRcPulse(c.getString(c.getColumnIndexOrThrow("pulse")));
					bean.setRemoteID(c.getInt(c.getColumnIndexOrThrow("primaryId")));
					beans.add(bean);
				}
			}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (c != null)
					c.close();
				if (db != null)
					helper.closeDb(db);
			}
			return beans;
		}
		public void insert(RCKeyBean bean){
			if(bean == null)
				return;
			SQLiteDatabase db = null;
			Cursor c = null;
			try {
				db =  helper.getWritableDatabase();
				ContentValues mValues = new ContentValues();
				mValues.put("primaryId", bean.getRemoteID());
				mValues.put("RCkeyID", bean.getRcId());
				mValues.put("format", bean.getRcFormat());
				mValues.put("systemCode", bean.getRcSystemCode());
				mValues.put("dataCode", bean.getRcDataCode());
				mValues.put("fullCode", bean.getRcFullCode());
				mValues.put("pulse", bean.getRcPulse());
				// The new row id that insert returns is not used.
				db.insert("RCKEYTABLE", null, mValues);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (c != null)
					c.close();
				if (db != null)
					helper.closeDb(db);
			}
		}
	}
