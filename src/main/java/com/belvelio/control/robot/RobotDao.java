/*
 * Stores robot records in the SQLite "robot" table and reads them back as RobotBean objects.
 * Writes go through a fixed column list whose order must match getStrings. The default-robot and
 * binding operations read every row, change the flags in memory and then rewrite the whole table
 * through replaceAll. Query failures are printed and turned into null or an empty list rather than
 * thrown.
 */
package com.belvelio.control.robot;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.belvelio.control.utils.L;
import com.belvelio.library.mvp.database.AbstractDao;
import com.belvelio.library.mvp.database.SqlUtils;

import java.util.ArrayList;
import java.util.List;

public class RobotDao extends AbstractDao<RobotBean> {

	public RobotDao(SQLiteOpenHelper DBOpenHelp) {
		super(DBOpenHelp);
	}

	private static String TABLE_NAME = "robot";

	/**
	 * Builds the CREATE TABLE statement; number is unique, so replace-style inserts that share a
	 * number overwrite the earlier row, and the standby columns are never written by this class.
	 */
	public static String getCreateTableSql() {
		String[] fields = new String[] { "_id integer primary key autoincrement",
				"name varchar(50)", "number  varchar(50) unique","serialNum varchar(100) ", "bindstate integer",
				"isdefault integer", "hyId text", "hyValue text", "humidity varchar(50)", "oncheck varchar(50)", "pm varchar(50)",
				"temper varchar(50)", "airQuality varchar(50)", "smell varchar(50)", "strainer varchar(50)", "electricity varchar(50)",
				"robotState varchar(50)", "connection varchar(50)", "version varchar(50)", "configuration varchar(50)", "storage  varchar(50)",
				"showState varchar(50)", "actionState varchar(50)", "purifier varchar(50)", "purifierSetting varchar(50)", "projector varchar(50)",
				"control varchar(50)", "map varchar(50)", "standby1 varchar(50)", "standby2 varchar(50)", "standby3 varchar(50)",
				"standby4 varchar(100)", "standby5 varchar(100)", "standby6 varchar(100)", "standby7 varchar(100)", "robotGender varchar(50)",
				"robotHeight varchar(50)", "robotWeight varchar(50)", "robotMakeDate varchar(50)", "robotFactorybatch varchar(50)" };
		return SqlUtils.createSqlCreate(TABLE_NAME, fields);
	}

	/**
	 * Column names used for writes, paired by index with the values from getStrings; reordering
	 * one without the other stores values under the wrong columns.
	 */
	private static String[] columns = { "name", "number", "serialNum", "bindstate", "isdefault", "humidity", "oncheck", "pm", "temper", "airQuality",
			"electricity", "robotState", "connection", "version", "configuration", "storage", "showState", "actionState", "purifier", "projector",
			"robotGender", "robotHeight", "robotWeight", "robotMakeDate", "robotFactorybatch", "hyId", "hyValue", "control", "smell", "strainer", "map",
			"purifierSetting" };

	/**
	 * Uses replace semantics: a robot whose number already exists has its old row removed and a
	 * new one added, so its _id changes; failures surface as SQLException.
	 */
	@Override
	public long insert(RobotBean data) {
		SQLiteDatabase db = mDBOpenHelp.getWritableDatabase();
		return db.replaceOrThrow(TABLE_NAME, null, creatContentValues(data));
	}

	/**
	 * Null strings are put as null values, so unset bean fields become NULL columns.
	 */
	private ContentValues creatContentValues(RobotBean data) {
		ContentValues values = new ContentValues();
		String[] contents = getStrings(data);
		for (int i = 0; i < columns.length; i++) {
			values.put(columns[i], contents[i]);
		}
		return values;
	}

	/**
	 * isDefault is stored inverted: true becomes "0" and false "1", which is the encoding
	 * getDefaultInDB filters on with isdefault=0. bindstate is stored as its decimal string.
	 */
	private String[] getStrings(RobotBean data) {
		return new String[] { data.name, data.number, data.serialNum, String.valueOf(data.bindstate), String.valueOf(data.isDefault == true ? 0 : 1),
				data.humidity, data.oncheck, data.pm, data.temper, data.airQuality, data.electricity, data.robotState, data.connection, data.version,
				data.configuration, data.storage, data.showState, data.actionState, data.purifier, data.projector, data.robotGender, data.robotHeight, data.robotWeight,
				data.robotMakeDate, data.robotFactorybatch, data.hyid, data.hyvalue, data.control, data.smell, data.strainer, data.map,
				data.purifierSetting };
	}

	/**
	 * Plain inserts in one transaction; a robot whose number already exists raises a constraint
	 * SQLException, which is printed and ends the transaction unsuccessfully, so the whole batch
	 * is rolled back.
	 */
	@Override
	public void insertAll(List<RobotBean> datas) {
		SQLiteDatabase db = null;
		try {
			db = mDBOpenHelp.getWritableDatabase();
			// Values are bound by position i + 1, so the placeholders follow the order of columns.
			String sql = SqlUtils.createSqlInsert(TABLE_NAME, columns);
			SQLiteStatement statement = db.compileStatement(sql);
			db.beginTransaction();
			for (RobotBean data : datas) {
				statement.clearBindings();
				String[] contents = getStrings(data);
				// Unset fields stay NULL after clearBindings; bindString refuses a null.
				for (int i = 0; i < contents.length; i++) {
					if (contents[i] != null) {
						statement.bindString(i + 1, contents[i]);
					}
				}
				long insert = statement.executeInsert();
				L.d("insertAll", "insert:" + insert);
			}
			db.setTransactionSuccessful();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.endTransaction();
			}
		}

	}

	/**
	 * Deletes by number only; the other bean fields are ignored.
	 */
	@Override
	public int delete(RobotBean data) {
		return deleteByNumber(data.number);
	}

	/**
	 * 根据number删除一个robot数据
	 * 
	 * @param Number
	 * @return
	 */
	public int deleteByNumber(String Number) {
		// Number must be non-null, because bindString rejects null; the result is the count of
		// rows removed, 0 when none match.
		SQLiteDatabase db = mDBOpenHelp.getWritableDatabase();
		String sql = SqlUtils.createSqlDelete(TABLE_NAME,
				new String[] { "number" });
		SQLiteStatement statement = db.compileStatement(sql);
		statement.bindString(1, Number);

		int update = statement.executeUpdateDelete();
		L.e("====>>", "删除的数目是" + update);
		return update;
	}

	/**
	 * Goes through insert, so the row is replaced by its number and the value returned is the new
	 * row id cast to int, not a count of changed rows.
	 */
	@Override
	public int update(RobotBean data) {
		
		return (int) insert(data);
	}

	/**
	 * Marks the robot with this number as bound (bindstate 0) and default, clears the default flag
	 * on every other robot, then rewrites the table. If no row matches, every robot ends up
	 * non-default; exceptions are printed and swallowed.
	 */
	public void updateBindState(String robotnumber) {
		try {
			List<RobotBean> listDatas = queryAll();

			if (listDatas != null && !listDatas.isEmpty() && !TextUtils.isEmpty(robotnumber)) {
				int len = listDatas.size();
				for (int i = 0; i < len; i++) {
					RobotBean bt = listDatas.get(i);
					if (robotnumber.equals(bt.number)) {
						listDatas.get(i).bindstate = 0;
						listDatas.get(i).isDefault = true;
					} else {
						listDatas.get(i).isDefault = false;
					}
				}
				replaceAll(listDatas);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Makes vo the only default robot; vo.number must be non-null. Binding states are kept as
	 * read.
	 */
	public void setDefaultInDB(RobotBean vo) {
		List<RobotBean> datasList = queryAll();
		if (!datasList.isEmpty()) {
			int len = datasList.size();
			for (int i = 0; i < len; i++) {
				RobotBean data = datasList.get(i);
				datasList.get(i).setDefault(vo.number.equals(data.number));
				L.e("===>>>", "setDefaultInDB  data  id=" + datasList.get(i).number + "    default=" + datasList.get(i).isDefault);
			}
		}
		// Runs even for an empty list, where it deletes nothing and inserts nothing.
		replaceAll(datasList);
	}

	@Override
	public RobotBean query(String selection, String[] selectionArgs) {
		return query(selection, selectionArgs, null);
	}

	public RobotBean query(String selection, String[] selectionArgs, String groupBy) {
		return query(selection, selectionArgs, groupBy, null);
	}

	public RobotBean query(String selection, String[] selectionArgs, String groupBy, String having) {
		return query(selection, selectionArgs, groupBy, having, null);
	}

	public RobotBean query(String selection, String[] selectionArgs, String groupBy, String having, String orderBy) {
		return query(selection, selectionArgs, groupBy, having, orderBy, null);
	}

	/**
	 * If several rows match, each one overwrites data, so the last row read is returned; null when
	 * nothing matches or the query throws.
	 */
	public RobotBean query(String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit) {
		RobotBean data = null;
		Cursor cursor = null;
		try {
			cursor = queryTable(TABLE_NAME, null, selection, selectionArgs, groupBy, having, orderBy, limit);
			while (cursor.moveToNext()) {
				data = new RobotBean(cursor);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return data;
	}

	/**
	 * Ordered by number descending; an exception is printed and whatever rows were read so far are
	 * returned.
	 */
	@Override
	public List<RobotBean> queryAll() {
		List<RobotBean> mList = new ArrayList<RobotBean>();
		try {
			Cursor mCursor = queryTable(TABLE_NAME, null, null, null, null, null, "number desc");
			if (mCursor != null) {
				while (mCursor.moveToNext()) {
					mList.add(new RobotBean(mCursor));
				}
				mCursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mList;
	}

	/**
	 * 获取所有已经绑定的机器人
	 * 
	 * @return
	 */
	public List<RobotBean> getRobotBindList() {
		List<RobotBean> mList = new ArrayList<RobotBean>();
		try {
			// bindstate 0 is the bound state, the same value updateBindState sets.
			Cursor mCursor = queryTable(TABLE_NAME, null, "bindstate= ?", new String[] { "0" });
			if (mCursor != null) {
				while (mCursor.moveToNext()) {
					mList.add(new RobotBean(mCursor));
				}
				mCursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mList;
	}

	/**
	 * Deletes every row and inserts datas. Both commit together, so a failed insert keeps the old
	 * rows.
	 */
	private void replaceAll(List<RobotBean> datas) {
		SQLiteDatabase db = mDBOpenHelp.getWritableDatabase();
		db.beginTransaction();
		try {
			deleteAll();
			insertAll(datas);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * 删除表中所有内容
	 */
	public void deleteAll() {
		SQLiteDatabase db = mDBOpenHelp.getWritableDatabase();
		db.delete(TABLE_NAME, null, null);
	}

}
