/*
 * Maps an owning record, through an integer primaryId, to a key's id, name and display name in
 * KEYTABLE. getCreateTable supplies the create statement; get reads one mapping and insert adds
 * one. Each call opens a writable database and closes it through the helper in finally.
 */
package com.belvelio.control.household.DataManager.RemoteManager;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.belvelio.control.database.DBOpenHelper;
import com.belvelio.control.household.bean.KeyMap;
import com.belvelio.library.mvp.database.SqlUtils;

public class KeyDao {
    private final DBOpenHelper helper;

    /**
     * Not final, unlike the table names in the sibling DAOs; it is only read here.
     */
    private static String KEY_TABLE = "KEYTABLE";

    public KeyDao(DBOpenHelper helper) {
        this.helper = helper;
    }

    public static String getCreateTable(){
        String []filed = new String[]{
                "_id integer primary key autoincrement",
                "primaryId integer",
                "KeyId text",
                "KeyName text",
                "KeyDisplayName text"
        };
        return SqlUtils.createSqlCreate(KEY_TABLE,filed);
    }

    /**
     * Returns null only for -1. Any other id gets a new KeyMap, even when no row matches or the
     * query fails, and its fields are then left at their defaults.
     */
    public KeyMap get(int rcId){

        KeyMap map = null;
        if(rcId != -1){
            SQLiteDatabase db = null;
            Cursor cursor = null;
            map = new KeyMap();
            try{
                db = helper.getWritableDatabase();
                String sql = "select * from "+KEY_TABLE+" where primaryId = \""+rcId+"\"";
                cursor = db.rawQuery(sql,null);
                // Only the first row for the id is read; further rows with the same primaryId are
                // never returned.
                if(cursor != null && cursor.moveToFirst()){
                    map.setKeyDisplayName(cursor.getString(cursor.getColumnIndexOrThrow("KeyDisplayName")));
                    map.setKeyId(cursor.getString(cursor.getColumnIndexOrThrow("KeyId")));
                    map.setKeyName(cursor.getString(cursor.getColumnIndexOrThrow("KeyName")));
                    // The bean's foreKey field maps to the primaryId column.
                    map.setForeKey(cursor.getInt(cursor.getColumnIndexOrThrow("primaryId")));
                }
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

        return map;
    }

    public void insert(KeyMap rcKey){

        if(rcKey != null){
            SQLiteDatabase db = null;
            Cursor cursor = null;
            try{
                db = helper.getWritableDatabase();
                ContentValues mValues = new ContentValues();
                mValues.put("primaryId",rcKey.getForeKey());
                mValues.put("KeyId",rcKey.getKeyId());
                mValues.put("KeyName",rcKey.getKeyName());
                mValues.put("KeyDisplayName",rcKey.getKeyDisplayName());
                // No existing row is checked, so a second insert for the same id adds a row that
                // get never returns.
                db.insert(KEY_TABLE,null,mValues);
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
