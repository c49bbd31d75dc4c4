package com.belvelio.library.mvp.database;

import android.text.TextUtils;

import java.util.Collections;

/**
 * SQL text builders. CREATE uses IF NOT EXISTS: DBOpenHelper creates some tables twice and
 * onUpgrade runs every CREATE again.
 */
public class SqlUtils {

    /**
     * @param columns column definitions, e.g. "name varchar(50)"
     */
    public static String createSqlCreate(String table, String[] columns) {
        return "CREATE TABLE IF NOT EXISTS " + table + " (" + TextUtils.join(", ", columns) + ")";
    }

    /**
     * INSERT INTO t (a, b) VALUES (?, ?)
     */
    public static String createSqlInsert(String table, String[] columns) {
        return "INSERT INTO " + table + " (" + TextUtils.join(", ", columns) + ") VALUES ("
                + TextUtils.join(", ", Collections.nCopies(columns.length, "?")) + ")";
    }

    /**
     * DELETE FROM t WHERE a=? AND b=?
     */
    public static String createSqlDelete(String table, String[] whereColumns) {
        return "DELETE FROM " + table + " WHERE " + TextUtils.join("=? AND ", whereColumns) + "=?";
    }
}
