package com.belvelio.control.notification.data;

import android.database.Cursor;
import android.provider.BaseColumns;

public class NotificationBean {

    /**
     * Values stored in the type column; the DAO filters system and user messages by them.
     */
    public static int NOTIFI_TYPE_SYSTEM = 0;
    public static int NOTIFI_TYPE_USER = 1;

    public String name;
    public String content;
    public String number;
    public String serialNum;
    public String time;
    public int type;
    public boolean isread;
    public String sender;
    /**
     * Row id. Only the Cursor constructor fills it, and deletion matches rows by it, so other
     * beans keep 0.
     */
    public int notifiID;
    public boolean isSelect = false;



    public NotificationBean() {

    }

    public NotificationBean(int type, String name, String number, String serialNum, String content,
                            String time, boolean isread, String sender) {
        this.type = type;
        this.name = name;
        this.number = number;
        this.serialNum = serialNum;
        this.content = content;
        this.time = time;
        this.isread = isread;
        this.sender = sender;

    }

    public NotificationBean(Cursor mCursor) {

        notifiID = mCursor.getInt(mCursor.getColumnIndexOrThrow(BaseColumns._ID));
        type = mCursor.getInt(mCursor.getColumnIndexOrThrow("type"));
        name = mCursor.getString(mCursor.getColumnIndexOrThrow("name"));
        number = mCursor.getString(mCursor.getColumnIndexOrThrow("number"));
        serialNum = mCursor.getString(mCursor.getColumnIndexOrThrow("serialNum"));
        content = mCursor.getString(mCursor.getColumnIndexOrThrow("content"));
        time = mCursor.getString(mCursor.getColumnIndexOrThrow("time"));
        sender = mCursor.getString(mCursor.getColumnIndexOrThrow("sender"));
        // The column is inverted: 0 means read and 1 means unread, so a stored 0 gives true.
        isread = mCursor.getInt(mCursor.getColumnIndexOrThrow("isread")) == 0;
    }

}
