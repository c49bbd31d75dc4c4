/*
 * Stores tag-cloud categories in two SQLite tables: each title row gets an autoincrement titleId,
 * and each tag row in the content table points back to it through its titleId column. Every write
 * path builds its tag rows with creatContentValues. Reads start at queryAll or
 * getCloudBeanByTitleID and fill each CloudBean's tags with one extra content query per title. The
 * create-table statements at the end define the column names that the value builders and cursor
 * readers depend on.
 */
package com.belvelio.control.video.cloudTags.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Color;

import com.belvelio.library.mvp.database.AbstractDao;
import com.belvelio.library.mvp.database.SqlUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class CloudDao extends AbstractDao<CloudBean> {

    private static String   TABLE_NAME_TITLE = "cloudTitle";
    private static String   TABLE_NAME_CONTENT = "cloudContent";

    private static String[] COLUMNS_TITLE   = new String[]{
            "title"
    };

    /**
     * The order here must match the value array in creatContentValues, since columns and values
     * are paired by index.
     */
    private static String[] COLUMNS_CONTENT   = new String[]{
            "titleId ",
            "subtitle",
            "content",
            "popularity",
            "type"
    };

    public CloudDao(SQLiteOpenHelper mDBOpenHelp) {
        super(mDBOpenHelp);
    }

    /**
     * Builds one content row for a tag under title id row. The popularity column does not get the
     * tag's popularity; it gets a random opaque colour with r in 60–139, g in 70–139 and b in
     * 80–139. For r=60, g=70, b=80 the packed int is 0xFF3C4650, stored as the string -12827056.
     */
    private ContentValues creatContentValues(long row,TagBean entity) {
        ContentValues values = new ContentValues();
        // 随机颜色，存入 popularity 列

        Random random = new Random();
        int r= random.nextInt(80)+60;
        int g= random.nextInt(70)+70;
        int b= random.nextInt(60)+80;
        int c= Color.argb(255, r, g, b);
        String value[] = new String[]{
                String.valueOf(row),
                entity.getSubTitle(),
                entity.getContent(),
                String.valueOf(c),
                String.valueOf(entity.getType())
        };

        for (int i = 0; i < COLUMNS_CONTENT.length; i++) {
            values.put(COLUMNS_CONTENT[i], value[i]);
        }
        return values;
    }

    private ContentValues creatTitleValues(CloudBean entity) {
        ContentValues values = new ContentValues();

        String value[] = new String[]{
                entity.title
        };

        for (int i = 0; i < COLUMNS_TITLE.length; i++) {
            values.put(COLUMNS_TITLE[i], value[i]);
        }
        return values;
    }
    /**
     * Title is unique, so a row with the same title is deleted and rewritten with a fresh titleId.
     * That new id keys the tag rows and is returned.
     */
    @Override
    public long insert(CloudBean entity) {

        SQLiteDatabase writableDatabase = mDBOpenHelp.getWritableDatabase();

        long primaryKeyId = -1;
        primaryKeyId = writableDatabase.replaceOrThrow(TABLE_NAME_TITLE, null,
            creatTitleValues(entity));

        if (primaryKeyId != -1 && entity.tagList != null && !entity.tagList.isEmpty()) {

            int len = entity.tagList.size();
            for (int i = 0; i < len; i++) {
                writableDatabase.replaceOrThrow(TABLE_NAME_CONTENT, null, creatContentValues(primaryKeyId,entity.tagList.get(i)));
            }
        }

        return primaryKeyId;
    }

    /**
     * Adds tag rows under the bean's existing titleID without writing a title row, so the title
     * must already exist for title-based reads to find them. A titleID of -1, or a null or empty
     * list, writes nothing.
     */
    public long insertTagList(CloudBean entity) {

        SQLiteDatabase writableDatabase = mDBOpenHelp.getWritableDatabase();

        if (entity.titleID != -1 && entity.tagList != null && !entity.tagList.isEmpty()) {

            int len = entity.tagList.size();
            for (int i = 0; i < len; i++) {
                writableDatabase.replaceOrThrow(TABLE_NAME_CONTENT, null, creatContentValues(entity.titleID,entity.tagList.get(i)));
            }
        }

        return entity.titleID;
    }

    /**
     * All categories go in one transaction. If any replaceOrThrow throws SQLException, the stack
     * trace is printed, setTransactionSuccessful is skipped, and endTransaction rolls back every
     * row written so far.
     */
    @Override
    public void insertAll(List<CloudBean> entities) {
        SQLiteDatabase writableDatabase = mDBOpenHelp.getWritableDatabase();
        writableDatabase.beginTransaction();
        // 开启事务
        try {

            if (!entities.isEmpty()) {

                int lenSize = entities.size();
                long primaryKeyId;

                for (int j = 0; j < lenSize; j++) {

                    CloudBean entity = entities.get(j);

                    primaryKeyId = writableDatabase.replaceOrThrow(TABLE_NAME_TITLE, null,
                        creatTitleValues(entity));

                    if (primaryKeyId != -1 && entity.tagList != null && !entity.tagList.isEmpty()) {

                        int len = entity.tagList.size();
                        for (int i = 0; i < len; i++) {
                            writableDatabase.replaceOrThrow(TABLE_NAME_CONTENT, null, creatContentValues(primaryKeyId,entity.tagList.get(i)));
                        }
                    }
                }
            }
            writableDatabase.setTransactionSuccessful();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            writableDatabase.endTransaction();// 处理完成
        }
    }
    /**
     * Empties both tables. Autoincrement ids keep rising afterwards, because SQLite does not reuse
     * them after a DELETE.
     */
    public void deleteAllDefault(){
        SQLiteDatabase writableDatabase = mDBOpenHelp.getWritableDatabase();
        writableDatabase.delete(TABLE_NAME_TITLE, null, null);
        writableDatabase.delete(TABLE_NAME_CONTENT, null, null);
    }

    /**
     * Removes only this title's tag rows, keeps the title row, and returns how many tag rows were
     * deleted.
     */
    @Override
    public int delete(CloudBean entity) {
        SQLiteDatabase writableDatabase = mDBOpenHelp.getWritableDatabase();
        int id = writableDatabase.delete(TABLE_NAME_CONTENT, "titleID=?",
            new String[]{ "" + entity.titleID });

        return id;
    }
    @Override
    public int update(CloudBean entity) {
        return 0;
    }

    @Override
    public CloudBean query(String selection, String[] selectionArgs) {
        return null;
    }

    /**
     * Reads every title row, then runs one content query per title, so n titles cost n+1 queries.
     */
    @Override
    public List<CloudBean> queryAll() {
        List<CloudBean> list = new ArrayList<CloudBean>();
        Cursor cursor = queryTable(TABLE_NAME_TITLE);//查询所有标题

        while(cursor.moveToNext()){//查询遍历游标
            final int titleId = cursor.getInt(cursor.getColumnIndexOrThrow("titleId"));//获取当前标题ID
            String title=cursor.getString(cursor.getColumnIndexOrThrow("title"));//当前标题
            list.add(new CloudBean(title,titleId,getTagBeanListByTitleId(titleId)));//获取当前标题下的内容
        }
        cursor.close();
        return list;
    }
    private ArrayList<TagBean> getTagBeanListByTitleId(int titleId){
        ArrayList<TagBean> tagList = new ArrayList<TagBean>();
        Cursor subCursor =  queryTable(TABLE_NAME_CONTENT, null, "titleID=?",
            new String[]{ String.valueOf(titleId) });

        while(subCursor.moveToNext()){//查询遍历游标
            tagList.add(new TagBean(subCursor));

        }
        subCursor.close();
        return tagList;
    }

    /**
     * Returns null when no title row has this id. titleId is the primary key, so the loop sees at
     * most one row.
     */
    public CloudBean getCloudBeanByTitleID(int titleID) {
        Cursor cursor = queryTable(TABLE_NAME_TITLE, null, "titleID=?",
            new String[]{ String.valueOf(titleID) });
        CloudBean cloudBean= null;
        while(cursor.moveToNext()){
            final String title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
            cloudBean=   new CloudBean(title,titleID,getTagBeanListByTitleId(titleID));
        }
        cursor.close();
        return cloudBean;
    }

    /**
     * Deletes one tag row by _id and reports whether a row was removed. An id of 0 matches
     * nothing, since autoincrement ids start at 1.
     */
    public boolean deleteTagBean(TagBean bean) {
        SQLiteDatabase writableDatabase = mDBOpenHelp.getWritableDatabase();
        int id = writableDatabase.delete(TABLE_NAME_CONTENT, "_id=?",
            new String[]{ "" + bean.getId() });
        return id>0;
    }

    /**
     * Adds one tag row under titleID. The bean's id is not set to the new _id.
     */
    public void saveTagBeanForTitleID(int titleID, TagBean bean) {
        SQLiteDatabase writableDatabase = mDBOpenHelp.getWritableDatabase();
        writableDatabase.replaceOrThrow(TABLE_NAME_CONTENT, null, creatContentValues(titleID,bean));
    }

    /**
     * The unique constraint on title is what makes replaceOrThrow replace a row with the same
     * title.
     */
    public static String getCreateTableSqlTitle(){
        String values[] = new String[]{
                "titleId integer primary key autoincrement",
                "title varchar(50) unique"
        };

        return SqlUtils.createSqlCreate(TABLE_NAME_TITLE,values);
    }
    public static String getCreateTableSqlContent(){
        String values[] = new String[]{
                "_id integer primary key autoincrement",
                "titleId Long",
                "subtitle varchar(50)",
                "content text",
                "popularity integer",
                "type integer"
        };
        return SqlUtils.createSqlCreate(TABLE_NAME_CONTENT,values);
    }

}
