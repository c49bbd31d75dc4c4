/*
 * Keeps one row per remote in CONTROLTABLE, holding its frequency and type. getCreateTableControl
 * supplies the table's create statement. get and insert each open a writable database, do one
 * query or insert, then close the connection through the helper in finally, so no connection
 * outlives a call.
 */
package com.belvelio.control.household.DataManager.RemoteManager;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.belvelio.control.database.DBOpenHelper;
import com.belvelio.control.household.bean.Control;
import com.belvelio.library.mvp.database.SqlUtils;

public class ControlDao{

    private static final String CONTROL_TABLE = "CONTROLTABLE";

    private final DBOpenHelper helper;

    /**
     * Column names here must match the keys used in get and insert.
     */
    public static String getCreateTableControl(){

        String []filed = new String[]{
                "_id integer primary key autoincrement",
                "remoteID text",
                "frequency text",
                "type text",
        };
        return SqlUtils.createSqlCreate(CONTROL_TABLE,filed);
    }

    public ControlDao(DBOpenHelper helper) {
        this.helper = helper;
    }

    public Control get(int remoteID){
        // -1 means no remote: it returns null without opening the database.
        if(remoteID != -1){
            SQLiteDatabase db = null;
            Cursor cursor = null;
            Control mControl = null;
            try{
                db = helper.getWritableDatabase();
                String sql = "select * from "+CONTROL_TABLE+" where remoteID = \""+remoteID+"\"";
                cursor = db.rawQuery(sql,null);
                // Only the first matching row is read, so with duplicate remoteID rows get returns
                // one of them.
                if(cursor.moveToFirst()){
                    mControl = new Control();
                    // remoteID is a text column but is read back with getInt, which SQLite
                    // converts.
                    mControl.setRemoteID(cursor.getInt(cursor.getColumnIndexOrThrow("remoteID")));
                    mControl.setFrequency(cursor.getString(cursor.getColumnIndexOrThrow("frequency")));
                    mControl.setType(cursor.getString(cursor.getColumnIndexOrThrow("type")));
                }
            }catch (Exception e){
                // A failure is logged and the method returns null, the same result as no match.
                e.printStackTrace();
            }finally {
                if(cursor !=null){
                    cursor.close();
                }
                if(db != null){
                    // Closed through the helper rather than directly; every method here does this
                    // after its single statement.
                    helper.closeDb(db);
                }
            }
            return mControl;
        }
        return null;
    }

    public void insert(Control mControl){

        if(mControl != null){
            SQLiteDatabase db = null;
            Cursor cursor = null;
            try{
                db = helper.getWritableDatabase();
                ContentValues mValues = new ContentValues();
                mValues.put("remoteID",mControl.getRemoteID());
                mValues.put("frequency",mControl.getFrequency());
                mValues.put("type",mControl.getType());
                // No existing row is checked, so inserting the same remoteID twice leaves two
                // rows.
                db.insert(CONTROL_TABLE,null,mValues);
            }catch (Exception e){
                e.printStackTrace();
            }finally {
                if(cursor !=null){
                    cursor.close();
                }
                if(db != null){
                    helper.closeDb(db);
                }
            }

        }
    }
}
