// Stand-in for the device's media store (the MediaStore provider is part of the host, and
// Robolectric has none): an in-memory SQLite table of the video files under external storage,
// brought up to date with the files on disk at each query, as the device's scanner keeps it.
package com.android.providers.media;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MediaProvider extends ContentProvider {

    private static final String[] VIDEO_EXTENSIONS = {"mp4", "3gp", "mkv", "webm", "avi", "mov"};
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE video (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT UNIQUE,"
                + " _display_name TEXT, _size INTEGER, duration INTEGER, date_added INTEGER, datetaken INTEGER)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The uri is never read, so every query hits the video table; the device's provider serves
        // images, audio and files under their own URIs.
        scan();
        return db.query("video", projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return db.delete("video", selection, selectionArgs);
    }

    /** Drops the rows of files that are gone and adds the video files that are new. */
    private void scan() {
        List<File> videos = new ArrayList<>();
        collect(Environment.getExternalStorageDirectory(), videos);
        List<String> gone = new ArrayList<>();
        try (Cursor rows = db.query("video", new String[]{"_data"}, null, null, null, null, null)) {
            while (rows.moveToNext()) {
                if (!new File(rows.getString(0)).isFile()) {
                    gone.add(rows.getString(0));
                }
            }
        }
        for (String path : gone) {
            db.delete("video", "_data = ?", new String[]{path});
        }
        for (File video : videos) {
            ContentValues values = new ContentValues();
            values.put("_data", video.getAbsolutePath());
            values.put("_display_name", video.getName());
            values.put("_size", video.length());
            values.put("date_added", video.lastModified() / 1000);
            values.put("datetaken", video.lastModified());
            // duration is never filled and reads as null, where the device's scanner stores each
            // video's length.
            db.insertWithOnConflict("video", null, values, SQLiteDatabase.CONFLICT_IGNORE);
        }
    }

    private static void collect(File dir, List<File> videos) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                collect(file, videos);
            } else {
                String name = file.getName().toLowerCase(Locale.ROOT);
                for (String extension : VIDEO_EXTENSIONS) {
                    if (name.endsWith("." + extension)) {
                        videos.add(file);
                    }
                }
            }
        }
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Stores nothing and gives null, where the device's provider adds the row and returns its
        // URI.
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
