/*
 * Gives screens one entry point for stored remote-control data. It builds the control, extend, RC
 * key and key DAOs on the single DBOpenHelper taken from the application. It also reads and writes
 * ACVALUETABLE itself, which keeps an air-conditioner state string per remoteId. getRemoteInfoById
 * chains those DAOs to assemble a full Control, and the insert methods pass non-null beans to the
 * matching DAO. Each method that uses the database directly opens a writable database, prints and
 * swallows exceptions, and returns the database through helper.closeDb in finally.
 */
package com.belvelio.control.household.DataManager.RemoteManager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.belvelio.control.ControlApplication;
import com.belvelio.control.database.DBOpenHelper;
import com.belvelio.control.household.bean.Control;
import com.belvelio.control.household.bean.Extend;
import com.belvelio.control.household.bean.KeyMap;
import com.belvelio.control.household.bean.RCKeyBean;
import com.belvelio.control.utils.L;
import com.belvelio.library.mvp.database.SqlUtils;

import java.util.ArrayList;

public class RemoteDao {

	private final DBOpenHelper helper;
	public static final String ACVALUE_TABLE = "ACVALUETABLE";//存储空调的状态。
	private static final String RCKEYVALUE_TABLE = "RCKEYVALUETABLE";

	private ControlDao mControlDao;
	private ExtendDao mExtendDao;
	private RCKeyDao irRCKeyDao;
	private KeyDao mKeyDao;



	public RemoteDao(Context context) {
		this.helper = ControlApplication.from(context).getOpenHelper();
		mControlDao = new ControlDao(helper);
		mExtendDao = new ExtendDao(helper);
		irRCKeyDao = new RCKeyDao(helper);

	    mKeyDao = new KeyDao(helper);
	}

	public static String getCreateTableRCkeyValue(){
		return SqlUtils.createSqlCreate(RCKEYVALUE_TABLE, new String[]{"_id integer primary key autoincrement","RCkeyID text", "name text","displayName text"});
	}
	//存储空调的属性值。
	public static String getCreateTableACStateValue(){
		// remoteId is unique, so the table holds at most one state per remote. That is why
		// getAcValue can keep the last row it reads.
		return SqlUtils.createSqlCreate(ACVALUE_TABLE, new String[]{"_id integer primary key autoincrement","remoteId text unique", "acState text"});
	}

	public void insertACValue(String remoteId,String acStateV2InString ) {
		SQLiteDatabase db = null;
		Cursor c = null;
		try {
			db = helper.getWritableDatabase();
			ContentValues mValues = new ContentValues();
			mValues.put("remoteId", remoteId);
			mValues.put("acState", acStateV2InString);
			c = db.rawQuery("select * from ACVALUETABLE where remoteId = ?", new String[]{String.valueOf(remoteId)});

			// Works as an upsert: if a row exists for remoteId it is updated in place, otherwise a
			// new row is written. For example, saving two states for "7" leaves one row holding
			// the second state.
			if(c != null && c.getCount() > 0){
				db.update(ACVALUE_TABLE, mValues, "remoteId = ?", new String[]{remoteId});
			}else {
				db.replaceOrThrow(ACVALUE_TABLE, null, mValues);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null)
				c.close();
			if (db != null)
				helper.closeDb(db);
		}
	}


	public String getAcValue(String remoteID){
		// An empty or null id returns "" without touching the database. "" is also the result when
		// no row matches or the query throws.
		if(TextUtils.isEmpty(remoteID))
			return "";
		SQLiteDatabase db = null;
		Cursor c = null;
		String st = "";
		try {
			db = helper.getWritableDatabase();
			c = db.rawQuery("select * from ACVALUETABLE where remoteId = ?", new String[]{remoteID});
			if(c != null) {
				while (c.moveToNext()) {
					st = c.getString(c.getColumnIndexOrThrow("acState"));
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
		return st;
	}



	public void deletDate(String bandId){
		SQLiteDatabase db = null ;
		try {
			db = helper.getWritableDatabase();
			L.e("","22222");

			db.delete(ACVALUE_TABLE," remoteId = ?",new String[]{bandId});
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(db != null){
				helper.closeDb(db);
			}
		}
	}







	/**
	 * Builds the remote in layers. It reads the Control row by id, then its extends and RC keys by
	 * primaryId, then each key's own extends and key map, looked up by that key's rcId.
	 */
	public Control getRemoteInfoById(int remoteID) {
		Control mControl = mControlDao.get(remoteID);
		mControl.setIrExts(mExtendDao.findByPrimaryId(remoteID));
		mControl.setIrRCKey(irRCKeyDao.findByPrimaryId(remoteID));
		for (RCKeyBean irRCKeyTable : mControl.getIrRCKey()) {
			irRCKeyTable.setRcIrExts(mExtendDao.findByPrimaryId(irRCKeyTable.getRcId()));
			irRCKeyTable.setRcIrKey(mKeyDao.get(irRCKeyTable.getRcId()));
		}
		return mControl;
	}

	public void insertControl(Control mIR) {
		if (mIR != null)
			mControlDao.insert(mIR);
	}

	public void insertExtend(Extend irExt) {
		if (irExt != null)
			mExtendDao.insert(irExt);
	}

	public void insertRcKey(RCKeyBean beans) {
		if (beans != null)
			irRCKeyDao.insert(beans);
	}
	public void insertKey(KeyMap irKeyTable) {
		if (irKeyTable != null)
			mKeyDao.insert(irKeyTable);
	}

    public RCKeyBean getRCKeyBean(int id){
        // Returns the first key row stored for this remote. It returns null for -1 or when the
        // remote has no rows.
        if (id == -1) return null;
        ArrayList<RCKeyBean> rcKeyBeans = irRCKeyDao.findByPrimaryId(id);
        return (rcKeyBeans != null && !rcKeyBeans.isEmpty()) ? rcKeyBeans.get(0) : null;
    }

}
