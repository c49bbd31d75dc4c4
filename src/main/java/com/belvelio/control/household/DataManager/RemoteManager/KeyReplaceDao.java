/*
 * Records key replacements for a bound remote: each row links a bindId and an integer resId to a
 * remoteId and a key string. insertKeyReplace keeps at most one row per bindId and resId pair by
 * deleting matches before inserting. queryByRemoteId reads every replacement for a bindId, and
 * deleteRomteReplace drops them all. Each call opens a writable database and closes it through the
 * helper in finally.
 */
package com.belvelio.control.household.DataManager.RemoteManager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.belvelio.control.database.DBOpenHelper;
import com.belvelio.control.household.bean.KeyReplaceBean;
import com.belvelio.library.mvp.database.SqlUtils;

import java.util.ArrayList;

public class KeyReplaceDao {

    private final DBOpenHelper helper;
    private static final String KEY_REPLACE_TABLE = "KEYREPLACE";
    /**
     * Unlike the other DAOs, it builds its own DBOpenHelper from the Context instead of receiving
     * a shared one.
     */
    public KeyReplaceDao(Context context) {
        helper = new DBOpenHelper(context);
    }

    public static String getCreateTablekeyReplace() {
        return SqlUtils.createSqlCreate(KEY_REPLACE_TABLE, new String[]{
                "_id integer primary key autoincrement",
                "bindId text",
                "remoteId text",
                "key text",
                "resId integer",
        });
    }


    /**
     * 插入一条数据
     * @param bean 待插入的数据
     */
    public void insertKeyReplace(KeyReplaceBean bean) {
        if (bean != null){
            SQLiteDatabase db = null;
            Cursor cursor = null;
            try {
                db = helper.getWritableDatabase();
                // 给出了数据库表， 查询的列名 ， 相应的参数  ?相应对应的条件
                cursor = db.query(KEY_REPLACE_TABLE,null,
                        "bindId = ? and resId = ? "
                        ,new String[]{bean.getBindId(),String.valueOf(bean.getResId())},null,null,null);
                // When the pair already exists, it is removed before the new row goes in. Example:
                // with two rows for bindId "A" and resId 5, the first delete removes both, the
                // second pass deletes nothing, and exactly one A/5 row is inserted.
                if(cursor!=null && cursor.getCount()>0){

                    while (cursor.moveToNext()){
                        String bindId = cursor.getString(cursor.getColumnIndexOrThrow("bindId"));
                        int res = cursor.getInt(cursor.getColumnIndexOrThrow("resId"));
                        // 先删除重复的数据
                        db.delete(KEY_REPLACE_TABLE," bindId = ? and resId = ? ", new String[]{bindId, String.valueOf(res)});
                    }
                }
                ContentValues mValues = new ContentValues();
                mValues.put("bindId", bean.getBindId());
                mValues.put("remoteId", bean.getRemoteId());
                mValues.put("key", bean.getKey());
                mValues.put("resId", bean.getResId());
                // The insert runs whether or not anything was deleted, so the method also covers
                // the first save of a pair.
                db.insert(KEY_REPLACE_TABLE, null, mValues);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                if (db != null) {
                    helper.closeDb(db);
                }
            }
        }
    }


    /**
     * 根据遥控器id 查询所有替换按键
     */
    public ArrayList<KeyReplaceBean> queryByRemoteId(String bindId) {
        // Despite the method name, rows are matched on bindId.
        ArrayList<KeyReplaceBean> list = new ArrayList<>();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = helper.getWritableDatabase();
            cursor = db.query(KEY_REPLACE_TABLE,null,
                    "bindId = ? ",new String[]{bindId},null,null,null);
            if(cursor!=null && cursor.getCount()>0){

                while (cursor.moveToNext()){
                    String bind = cursor.getString(cursor.getColumnIndexOrThrow("bindId"));
                    String remote = cursor.getString(cursor.getColumnIndexOrThrow("remoteId"));
                    String key = cursor.getString(cursor.getColumnIndexOrThrow("key"));
                    int res = cursor.getInt(cursor.getColumnIndexOrThrow("resId"));
                    list.add(new KeyReplaceBean(bind,remote,key,res));
                }
            }else {
                // An empty result gives null, not an empty list, so callers must check for null; a
                // returned list always has at least one element.
                return null;
            }

        } catch (Exception e) {
            e.printStackTrace();
            // A failure also gives null, so callers cannot tell it apart from having no
            // replacements.
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                helper.closeDb(db);
            }
        }
        return list;
    }

    /**
     * 根据遥控器id删除表中的数据
     */

    public void deleteRomteReplace(String bindId){
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = helper.getWritableDatabase();
            // Removes every replacement for the bindId at once, whatever its resId; an unknown
            // bindId deletes nothing and raises no error.
            db.delete(KEY_REPLACE_TABLE,"bindId = ? ", new String[]{bindId});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                helper.closeDb(db);
            }
        }
    }
}
