/*
 * Opens the app's SQLite database at schema version 2 through SQLiteOpenHelper. On first creation,
 * onCreate runs the create-table statements that the DAO classes return, in a fixed order.
 * onUpgrade from version 1 first deletes every row of ACVALUETABLE and then, for any old version,
 * runs the same create statements again. Android runs onCreate and onUpgrade inside a transaction,
 * so an SQLException from any statement rolls back the whole step.
 */
package com.belvelio.control.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.belvelio.control.alarm.Alarms;
import com.belvelio.control.household.DataManager.HouseHoldDao;
import com.belvelio.control.household.DataManager.RemoteManager.ControlDao;
import com.belvelio.control.household.DataManager.RemoteManager.ExtendDao;
import com.belvelio.control.household.DataManager.RemoteManager.KeyDao;
import com.belvelio.control.household.DataManager.RemoteManager.KeyReplaceDao;
import com.belvelio.control.household.DataManager.RemoteManager.RCKeyDao;
import com.belvelio.control.household.DataManager.RemoteManager.RemoteDao;
import com.belvelio.control.notification.data.NotificationDao;
import com.belvelio.control.robot.RobotDao;
import com.belvelio.control.video.cloudTags.data.CloudDao;

public class DBOpenHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "JIQIRENDB.db";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on an existing database, passing
     * the stored version and this one.
     */
    private static final int DB_VERSION = 2;
    private static boolean mainTmpDirSet = false;
    private static final String TAG = DBOpenHelper.class.getSimpleName();

    public DBOpenHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // Each table's SQL text is built by its DAO class; this helper only decides the order in
        // which the statements run.
        sqLiteDatabase.execSQL(Alarms.getCreateTableSql());
        sqLiteDatabase.execSQL(NotificationDao.getCreateTableSql());
        sqLiteDatabase.execSQL(RobotDao.getCreateTableSql());
        sqLiteDatabase.execSQL(CloudDao.getCreateTableSqlContent());
        sqLiteDatabase.execSQL(CloudDao.getCreateTableSqlTitle());
        sqLiteDatabase.execSQL(RobotDao.getCreateTableSql());
        sqLiteDatabase.execSQL(HouseHoldDao.getCreateTableBrand());
        sqLiteDatabase.execSQL(HouseHoldDao.getCreateTableProduct());
        sqLiteDatabase.execSQL(HouseHoldDao.getCreateTableModel());
        sqLiteDatabase.execSQL(HouseHoldDao.getCreateTableArea());
        sqLiteDatabase.execSQL(HouseHoldDao.getCreateTableSelected());
        sqLiteDatabase.execSQL(HouseHoldDao.getCreateTableRemote());
        sqLiteDatabase.execSQL(HouseHoldDao.getCreateTablePurifier());
        sqLiteDatabase.execSQL(ControlDao.getCreateTableControl());
        sqLiteDatabase.execSQL(RCKeyDao.getCreateTableRCkey());
        sqLiteDatabase.execSQL(ExtendDao.getCreateTableExts());
        sqLiteDatabase.execSQL(KeyDao.getCreateTable());
        sqLiteDatabase.execSQL(RemoteDao.getCreateTableRCkeyValue());
        sqLiteDatabase.execSQL(RemoteDao.getCreateTableACStateValue());
        sqLiteDatabase.execSQL(KeyReplaceDao.getCreateTablekeyReplace());
        sqLiteDatabase.execSQL(HouseHoldDao.getCreateTableBoxTvBind());
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase,
                          int oldVersion,
                          int newVersion) {
        // Only databases created at version 1 are cleared here; a null where clause deletes all
        // rows but keeps the table.
        if(1 == oldVersion){
            sqLiteDatabase.delete("ACVALUETABLE",null,null);
        }
        // Reusing onCreate means every create statement runs again against the upgraded database.
        onCreate(sqLiteDatabase);
    }

    @Override
    public SQLiteDatabase getReadableDatabase() {
        return super.getReadableDatabase();
    }


    public void closeDb(SQLiteDatabase sqLiteDatabase) {
    }

}
