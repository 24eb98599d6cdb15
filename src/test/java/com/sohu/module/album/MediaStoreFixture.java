/*
 * Stands in for the system photo store in tests, using an in-memory SQLite table whose columns use
 * MediaStore's image column names. install registers it under the "media" authority. put writes a
 * real JPEG under the app's external DCIM folder and inserts a matching row through the content
 * resolver. query and insert go to the table, whatever the URI; delete and update change nothing
 * and return 0.
 */
package com.sohu.module.album;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore.Images.Media;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/** The system's photo store (MediaStore's images table) for the tests: photos are real JPEG files. */
public class MediaStoreFixture extends ContentProvider {
    /**
     * Created in onCreate and lost with the provider, so each install starts empty.
     */
    private SQLiteDatabase db;

    public static void install() {
        Robolectric.setupContentProvider(MediaStoreFixture.class, "media");
    }

    /** Writes a w x h JPEG into the album's folder and records it in MediaStore; returns its path. */
    public static String put(String album, String name, int w, int h) throws Exception {
        // The album name becomes a subfolder, for example DCIM/Trip/a.jpg.
        File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_DCIM), album + "/" + name);
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // The colour comes from the size. For example, 300x200 gives rgb(44, 200, 90), so photos
        // of different sizes are told apart.
        bitmap.eraseColor(Color.rgb(w % 256, h % 256, 90));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ContentValues values = new ContentValues();
        values.put(Media.DISPLAY_NAME, name);
        values.put(Media.DATA, file.getPath());
        values.put(Media.SIZE, file.length());
        values.put(Media.BUCKET_DISPLAY_NAME, album);
        // Album names that are equal give the same bucket id, so their photos group into one
        // album.
        values.put(Media.BUCKET_ID, String.valueOf(album.hashCode()));
        // nanoTime grows between calls in one run, so later puts have larger modified values.
        values.put(Media.DATE_MODIFIED, System.nanoTime());
        RuntimeEnvironment.getApplication().getContentResolver().insert(Media.EXTERNAL_CONTENT_URI, values);
        return file.getPath();
    }

    @Override
    public boolean onCreate() {
        // Passing null creates an in-memory database.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _display_name TEXT, _data TEXT, _size INTEGER,"
                + " bucket_display_name TEXT, bucket_id TEXT, date_modified INTEGER)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        // The URI is ignored. Projection, selection and sort order go straight to the images
        // table, with no grouping.
        return db.query("images", projection, selection, args, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The returned URI ends with the new row id, for example .../media/3.
        return ContentUris.withAppendedId(uri, db.insert("images", null, values));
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
