/*
 * Stores tag/value pairs in EXTSTABLE, each tied to an owning record through an integer primaryId,
 * so one owner can have any number of pairs. getCreateTableExts supplies the create statement.
 * findByPrimaryId reads every pair for one owner, and insert adds one. Each call opens a writable
 * database and closes it through the helper in finally.
 */
package com.belvelio.control.household.DataManager.RemoteManager;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.belvelio.control.database.DBOpenHelper;
import com.belvelio.control.household.bean.Extend;
import com.belvelio.library.mvp.database.SqlUtils;

import java.util.ArrayList;

public class ExtendDao {

    private static final String EXTS_TABLE = "EXTSTABLE";

    private final DBOpenHelper helper;

    public ExtendDao(DBOpenHelper helper) {
        this.helper = helper;
    }

    public static String getCreateTableExts(){
        String []filed = new String[]{
                "_id integer primary key autoincrement",
                "primaryId integer",
                "tag text",
                "value text",
        };
        return SqlUtils.createSqlCreate(EXTS_TABLE,filed);
    }

    /**
     * Returns null for -1 and otherwise a list, which is empty when nothing matches or the query
     * fails; callers must handle both cases.
     */
    public ArrayList<Extend> findByPrimaryId(int primaryId){

        if(primaryId != -1){
            SQLiteDatabase db = null;
            Cursor cursor = null;
            ArrayList<Extend> list = new ArrayList<>();
            try{
                db = helper.getWritableDatabase();
                String sql = "select * from "+EXTS_TABLE+" where primaryId = \""+primaryId+"\"";
                cursor = db.rawQuery(sql,null);
                if(cursor!=null){
                    // Unlike ControlDao.get, every matching row is collected, in cursor order.
                    while (cursor.moveToNext()){
                        Extend bean = new Extend();
                        // The bean's forkey field is stored in the primaryId column, both here and
                        // in insert.
                        bean.setForkey(cursor.getInt(cursor.getColumnIndexOrThrow("primaryId")));
                        bean.setTag(cursor.getString(cursor.getColumnIndexOrThrow("tag")));
                        bean.setValue(cursor.getString(cursor.getColumnIndexOrThrow("value")));
                        list.add(bean);
                    }
                }
            }catch (Exception e){
                // A failure is logged and the rows read before it stay in the returned list.
                e.printStackTrace();
            }finally {
                if(cursor !=null){
                    cursor.close();
                }
                if(db != null){
                    helper.closeDb(db);
                }
            }
            return list;
        }

        return null;

    }

    public void insert(Extend bean){
        if(bean != null){
            SQLiteDatabase db = null;
            Cursor cursor = null;
            try{
                db = helper.getWritableDatabase();
                ContentValues mValues = new ContentValues();
                mValues.put("primaryId",bean.getForkey());
                mValues.put("tag",bean.getTag());
                mValues.put("value",bean.getValue());
                // Nothing is checked before inserting, so repeating a tag for the same owner adds
                // a second row that findByPrimaryId also returns.
                db.insert(EXTS_TABLE,null,mValues);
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
