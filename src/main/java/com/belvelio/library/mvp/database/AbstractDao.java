/*
 * Subclasses implement the CRUD methods for one table and read it through the queryTable
 * overloads. Each overload fills its missing arguments with null and passes them on to the
 * eight-argument form, which runs SQLiteDatabase.query on the helper's readable database.
 */
package com.belvelio.library.mvp.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.List;

/**
 * Base of the app's table DAOs: CRUD to implement, and query helpers over the readable database.
 */
public abstract class AbstractDao<T> {
    /**
     * Shared with subclasses, which use it to get a writable database for their inserts, updates
     * and deletes.
     */
    protected SQLiteOpenHelper mDBOpenHelp;

    public AbstractDao(SQLiteOpenHelper openHelper) {
        mDBOpenHelp = openHelper;
    }

    public abstract long insert(T data);

    public abstract void insertAll(List<T> datas);

    public abstract int delete(T data);

    public abstract int update(T data);

    public abstract T query(String selection, String[] selectionArgs);

    public abstract List<T> queryAll();

    protected Cursor queryTable(String table) {
        return queryTable(table, null, null, null);
    }

    protected Cursor queryTable(String table, String[] columns, String selection, String[] selectionArgs) {
        return queryTable(table, columns, selection, selectionArgs, null, null, null);
    }

    protected Cursor queryTable(String table, String[] columns, String selection, String[] selectionArgs,
                                String groupBy, String having, String orderBy) {
        return queryTable(table, columns, selection, selectionArgs, groupBy, having, orderBy, null);
    }

    protected Cursor queryTable(String table, String[] columns, String selection, String[] selectionArgs,
                                String groupBy, String having, String orderBy, String limit) {
        // Null columns returns every column, null selection returns every row, and a null limit
        // means no limit. getReadableDatabase opens the database on first use, which can run the
        // helper's onCreate or onUpgrade. The caller owns the returned Cursor and must close it.
        return mDBOpenHelp.getReadableDatabase().query(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
    }
}
