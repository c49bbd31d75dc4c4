package com.belvelio.control.notification.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.belvelio.control.database.DBOpenHelper;
import com.belvelio.control.utils.L;
import com.belvelio.control.utils.TimeUtils;
import com.belvelio.library.mvp.database.AbstractDao;
import com.belvelio.library.mvp.database.SqlUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class NotificationDao extends AbstractDao<NotificationBean> {


    @Override
    public int delete(NotificationBean entity) {
        return 0;
    }

    @Override
    public int update(NotificationBean entity) {
        return 0;
    }

    private static String TABLE_NAME = "NOTIFICATION";
    private static String name = "name ";
    private static String number = "number";
    private static String serialNum = "serialNum";
    private static String content = "content";
    private static String time = "time";
    private static String isread = "isread";
    private static String type = "type";
    private static String sender = "sender";
    private static String[] columns = new String[]{name, number, serialNum, content, time, isread, type, sender};

    SimpleDateFormat dateTimeFormat = new SimpleDateFormat("MM-dd\nHH:mm", Locale.CHINA);
    SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd", Locale.CHINA);
    SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.CHINA);
    SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy", Locale.CHINA);
    /**
     * Taken once when the DAO is built, so every later query compares row years with this value.
     */
    String currentYear = TimeUtils.getTime(System.currentTimeMillis(), yearFormat);
    /**
     * Holds the MM-dd days that already got a full label in the current queryAll; it is cleared
     * when queryAll starts.
     */
    HashMap<String, String> valueTimeMap = new HashMap<>();

    public NotificationDao(DBOpenHelper openHelp) {
        super(openHelp);

    }


    private ContentValues creatContentValues(NotificationBean insert) {

        if (insert == null) {
            return null;
        } else {
            ContentValues values = new ContentValues();
            // The order must match columns. isread is written inverted: a read bean stores 0, an
            // unread one stores 1.
            String[] mArrayString = {insert.name, insert.number, insert.serialNum, insert.content,
                    insert.time, String.valueOf(insert.isread ? 0 : 1), String.valueOf(insert.type), insert.sender
            };

            for (int i = 0; i < columns.length; i++) {
                values.put(columns[i], mArrayString[i]);
            }
            return values;
        }

    }
    @Override
    public long insert(NotificationBean insert) {
        if (insert == null) {
            return -1;
        }
        SQLiteDatabase database = mDBOpenHelp.getWritableDatabase();
        // No _id is put in the values, so each call adds a new row. replaceOrThrow throws
        // SQLException on failure instead of returning -1.
        return database.replaceOrThrow(TABLE_NAME, null, creatContentValues(insert));
    }


    @Override
    public void insertAll(List<NotificationBean> insert) {

        if (insert == null || insert.isEmpty()) {
            return;
        }

        SQLiteDatabase database = mDBOpenHelp.getWritableDatabase();
        SQLiteStatement statement = null;
        try {

            String sql = SqlUtils.createSqlInsert(TABLE_NAME, columns);
            statement = database.compileStatement(sql);
            // All rows commit together. An SQLException skips setTransactionSuccessful, so
            // endTransaction rolls back the whole batch.
            database.beginTransaction();

            for (NotificationBean not : insert) {
                statement.clearBindings();
                // Same order and inverted isread as creatContentValues; the statement binds them
                // by position against columns.
                String[] mArrayString = {not.name, not.number, not.serialNum, not.content,
                        not.time, String.valueOf(not.isread ? 0 : 1), String.valueOf(not.type), not.sender
                };
                statement.bindAllArgsAsStrings(mArrayString);
                long mLong = statement.executeInsert();
                L.d("insertAll", "insert:" + mLong);
            }
            database.setTransactionSuccessful();

        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            database.endTransaction();
            if (statement != null) {
                statement.close();
            }
        }
    }


    /**
     * Deletes by notifiID in one transaction. Any failure rolls back the whole batch and is only
     * logged. Beans not read from a cursor have id 0 and match no autoincrement row.
     */
    public void deleteAll(ArrayList<NotificationBean> deleteList) {

        if (deleteList == null || deleteList.isEmpty()) {
            return;
        }
        SQLiteDatabase db = null;
        try {
            db = mDBOpenHelp.getWritableDatabase();
            db.beginTransaction();
            int count = deleteList.size();
            for (int i = 0; i < count; i++) {
                db.delete(TABLE_NAME, BaseColumns._ID + " = ? ", new String[]{deleteList.get(i).notifiID + ""});
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != db) {
                db.endTransaction();
                ((DBOpenHelper) mDBOpenHelp).closeDb(db);
            }
        }

    }


    @Override
    public NotificationBean query(String id, String[] selectArgs) {
        return null;
    }

    /**
     * Rows come newest first, and each time field is replaced with a display label. On an
     * exception the rows read so far are returned, never null.
     */
    public List<NotificationBean> queryAll(String apps, String[] selectArgs) {
        valueTimeMap.clear();
        List<NotificationBean> beans = new ArrayList<NotificationBean>();
        SQLiteDatabase database = null;
        Cursor cursor = null;
        try {
            database = mDBOpenHelp.getWritableDatabase();
            cursor = this.queryTable(TABLE_NAME,
                    null,
                    apps,
                    selectArgs,
                    null,
                    null,
                    "time desc");
            while (cursor.moveToNext()) {
                NotificationBean be = new NotificationBean(cursor);
                be.time = getTime(be.time);

                beans.add(be);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {


            if (cursor != null) {
                cursor.close();
            }
            if (database != null) {
                ((DBOpenHelper) mDBOpenHelp).closeDb(database);
            }
        }
        return beans;
    }

    /**
     * Turns a stored minute timestamp into a list label. Rows from other years show only the year
     * plus 年. In the current year, the first row of each day gets "MM-dd\nHH:mm" and later rows of
     * that day get only "HH:mm"; this relies on the time desc order. For example, 03-05 10:20 then
     * 03-05 09:00 give "03-05\n10:20" and "09:00".
     */
    private String getTime(String time) {
        long longTime = TimeUtils.getLongTime(time, TimeUtils.DATE_FORMAT_TO_MINUTE);
        String year = TimeUtils.getTime(longTime, yearFormat);
        String extralTime;
        if (!year.equals(currentYear)) {
            extralTime = year + "年";
        } else {
            String currentData = TimeUtils.getTime(longTime, dateFormat);//MM-dd
            if (!valueTimeMap.containsKey(currentData)) {
                valueTimeMap.put(currentData, currentData);
                extralTime = TimeUtils.getTime(longTime, dateTimeFormat);
            } else {
                extralTime = TimeUtils.getTime(longTime, timeFormat);
            }
        }
        return extralTime;
    }

    @Override
    public List<NotificationBean> queryAll() {

        List<NotificationBean> beans = new ArrayList<NotificationBean>();

        Cursor cursor = this.queryTable(TABLE_NAME);

        while (cursor.moveToNext()) {
            NotificationBean be = new NotificationBean(cursor);

            beans.add(be);
        }
        cursor.close();

        return beans;
    }


    public static String getCreateTableSql() {
        List<String> mStringList = new ArrayList<>();
        mStringList.add(BaseColumns._ID + " integer primary key autoincrement");
        mStringList.add(name + " varchar(50)");
        mStringList.add(number + "  varchar(50) ");
        mStringList.add(serialNum + " varchar(50)");
        mStringList.add(content + " text");
        mStringList.add(time + " varchar(50)");
        mStringList.add(isread + " varchar(50)");
        mStringList.add(type + " int");
        mStringList.add(sender + " varchar(50)");
        return SqlUtils.createSqlCreate(TABLE_NAME, mStringList.toArray(new String[mStringList.size()]));
    }


    /**
     * Marks matching rows read by writing 0. An empty selection or argument list returns at once,
     * so this never updates the whole table.
     */
    public void updateReadState(String mString, String[] mStringArr) {
        if(TextUtils.isEmpty(mString) ||mStringArr == null || mStringArr.length == 0){
            return;
        }
         SQLiteDatabase database = mDBOpenHelp.getWritableDatabase();
         ContentValues cv = new ContentValues();
         cv.put(isread, 0);
         database.update(TABLE_NAME, cv, mString, mStringArr);

    }
    /**
     * Counts matching rows. Returns 0 for an empty selection or argument list, and when the query
     * fails.
     */
    public int queryUnReadCount(String mString, String[] mStringArr){
        int result = 0;
        if(TextUtils.isEmpty(mString) ||mStringArr == null || mStringArr.length == 0){
            return  result;
        }
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = mDBOpenHelp.getWritableDatabase();
            cursor = queryTable(TABLE_NAME,null,mString,mStringArr);
            if(null != cursor){
                result = cursor.getCount();
            }
        } catch (Exception e) {
           e.printStackTrace();
        }finally {
            if(null != cursor){
                cursor.close();
            }
            if(null != db){
                ((DBOpenHelper) mDBOpenHelp).closeDb(db);
            }

        }

        return result;
    }
}
