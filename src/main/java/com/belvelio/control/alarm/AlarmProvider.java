/*
 * Exposes one SQLite table through the ContentProvider interface, so callers read and change alarm
 * rows by content URI instead of opening the database. query, update and delete pass the URI
 * through where and args, which turn a trailing row id into an "_id=?" condition whose argument is
 * placed first; insert does not look at the URI it gets. Each write notifies observers of the base
 * content URI, and each query cursor watches that same URI, so any write refreshes open cursors.
 */
package com.belvelio.control.alarm;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import com.belvelio.control.ControlApplication;
import com.belvelio.control.alarm.modelbean.AlarmBean;

/**
 * Serves the alarms table of DBOpenHelper under AlarmBean.Columns.CONTENT_URI (a trailing row id
 * selects one row).
 */
public class AlarmProvider extends ContentProvider {

	private static final String TABLE = "alarms";

	@Override
	public boolean onCreate() {
		// Nothing to set up here; the database is fetched by db() when a call needs it.
		return true;
	}

	/**
	 * Fetches the writable database from the application's open helper on every call instead of
	 * keeping it in a field.
	 */
	private SQLiteDatabase db() {
		return ControlApplication.from(getContext()).getOpenHelper().getWritableDatabase();
	}

	/** Adds "_id=?" for a uri with a row id. */
	private static String where(Uri uri, String selection) {
		// A base URI has one path segment; a row URI such as .../alarm/5 has two.
		if (uri.getPathSegments().size() < 2) {
			return TextUtils.isEmpty(selection) ? null : selection;
		}
		// The caller's selection is wrapped in parentheses so an OR inside it cannot widen the row
		// match: "a=1 OR b=2" becomes "_id=? AND (a=1 OR b=2)".
		return TextUtils.isEmpty(selection) ? "_id=?" : "_id=? AND (" + selection + ")";
	}

	private static String[] args(Uri uri, String[] selectionArgs) {
		if (uri.getPathSegments().size() < 2) {
			return selectionArgs;
		}
		int n = selectionArgs == null ? 0 : selectionArgs.length;
		String[] all = new String[n + 1];
		// The id goes first because its placeholder comes first in where's string: for .../alarm/5
		// with args {"0"} the result is {"5", "0"}.
		all[0] = String.valueOf(ContentUris.parseId(uri));
		if (n > 0) System.arraycopy(selectionArgs, 0, all, 1, n);
		return all;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		Cursor c = db().query(TABLE, projection, where(uri, selection), args(uri, selectionArgs), null, null, sortOrder);
		// Watches the base URI, which every write below notifies, so this cursor hears changes to
		// any row.
		c.setNotificationUri(getContext().getContentResolver(), AlarmBean.Columns.CONTENT_URI);
		return c;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long rowId = db().insert(TABLE, null, values);
		getContext().getContentResolver().notifyChange(AlarmBean.Columns.CONTENT_URI, null);
		return ContentUris.withAppendedId(AlarmBean.Columns.CONTENT_URI, rowId);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int count = db().delete(TABLE, where(uri, selection), args(uri, selectionArgs));
		getContext().getContentResolver().notifyChange(AlarmBean.Columns.CONTENT_URI, null);
		return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int count = db().update(TABLE, values, where(uri, selection), args(uri, selectionArgs));
		getContext().getContentResolver().notifyChange(AlarmBean.Columns.CONTENT_URI, null);
		return count;
	}
}
