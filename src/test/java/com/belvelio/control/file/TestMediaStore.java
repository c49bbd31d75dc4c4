/*
 * Emulates the media content provider for Robolectric tests with one in-memory SQLite table of
 * files, separated by a media_type column. insert stamps each row with the type taken from the
 * URI's second path segment. query adds a matching media_type filter, so the images, audio and
 * video URIs each see only their own rows while any other URI sees them all. index walks a
 * directory tree, classifies files by extension, fills the columns a scanner would, reads an ID3v1
 * tag for music, and inserts each row through the context's content resolver.
 */
package com.belvelio.control.file;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;

import com.belvelio.control.file.utils.FileCategoryHelper;
import com.belvelio.control.file.utils.FileCategoryHelper.FileCategory;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Stands in for Android's media provider, which Robolectric lacks (authority "media"): one table of files; the images,
 * audio and video URIs see their own media type, content://media/external/file sees all. Tests insert rows; the start
 * command calls index() on the emulated storage, as the phone's media scanner would.
 */
public class TestMediaStore extends ContentProvider {
    /**
     * Every method here reads or writes its single files table.
     */
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        // Passing null opens an in-memory database, so each provider instance starts with an empty
        // table.
        db = SQLiteDatabase.create(null);
        db.execSQL("create table files(_id integer primary key, _data text, mime_type text, _size integer, date_added integer,"
                + " _display_name text, title text, artist text, album text, duration integer, bucket_display_name text, media_type integer)");
        return true;
    }

    private static int type(Uri uri) {
        switch (uri.getPathSegments().get(1)) {
            case "images": return 1;
            case "audio": return 2;
            case "video": return 3;
            default: return 0;
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        int type = type(uri);
        // Type 0 passes the selection through unchanged. Otherwise the type is ANDed with the
        // caller's selection, which is parenthesised so an OR inside cannot escape: selection "a
        // or b" on the audio URI becomes media_type=2 and (a or b).
        String where = type == 0 ? selection : "media_type=" + type + (selection == null ? "" : " and (" + selection + ")");
        return db.query("files", projection, where, args, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The type always comes from the URI and overwrites any media_type the caller put.
        // SQLiteDatabase.insert returns -1 on failure, which is then appended as the id.
        values.put("media_type", type(uri));
        return ContentUris.withAppendedId(uri, db.insert("files", null, values));
    }

    /**
     * Indexes every file under dir: pictures, audio and video by extension; title, artist and album from a song's ID3v1
     * tag, else (as Android's scanner) title = name, artist "<unknown>", album = folder.
     */
    public static void index(Context context, File dir) {
        File[] children = dir.listFiles();
        // listFiles gives null when dir cannot be listed, and the null check turns the loop into a
        // no-op.
        for (int i = 0; children != null && i < children.length; i++) {
            File f = children[i];
            if (f.isDirectory()) {
                index(context, f);
                continue;
            }
            FileCategory category = FileCategoryHelper.getCategoryFromPath(f.getName());
            Uri uri = category == FileCategory.Music ? MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                    : category == FileCategory.Video ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                    : category == FileCategory.Picture ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI : MediaStore.Files.getContentUri("external");
            ContentValues values = new ContentValues();
            values.put("_data", f.getPath());
            values.put("_size", f.length());
            values.put("date_added", f.lastModified() / 1000);
            values.put("_display_name", f.getName());
            // Strips only the last extension: song.mp3 gives song, a.b.c gives a.b, and a name
            // without a dot is kept whole.
            values.put("title", f.getName().replaceFirst("\\.[^.]*$", ""));
            values.put("artist", MediaStore.UNKNOWN_STRING);
            values.put("album", dir.getName());
            byte[] tag = new byte[128];
            try (RandomAccessFile in = new RandomAccessFile(f, "r")) {
                // An ID3v1 tag occupies the last 128 bytes. A file shorter than that is read from
                // its start, read returns fewer than 128 bytes, and the defaults stay.
                in.seek(Math.max(0, f.length() - 128));
                if (category == FileCategory.Music && in.read(tag) == 128 && new String(tag, 0, 3, UTF_8).equals("TAG")) {
                    // ID3v1 fields are fixed 30-byte slots at offsets 3, 33 and 63, padded with
                    // spaces or NULs. trim drops both, since NUL sorts below space.
                    values.put("title", new String(tag, 3, 30, UTF_8).trim());
                    values.put("artist", new String(tag, 33, 30, UTF_8).trim());
                    values.put("album", new String(tag, 63, 30, UTF_8).trim());
                }
            } catch (IOException e) {
                // A file that cannot be opened is still inserted with the name-based values.
                e.printStackTrace();
            }
            values.put("bucket_display_name", dir.getName());
            // The chosen URI decides the media_type this provider's insert stores for the row.
            context.getContentResolver().insert(uri, values);
        }
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
