/*
 * Creates and drops the media table; the unique index lets each image group hold one row per
 * C_IMAGE_LEVEL, which defaults to 2. Upgrades change nothing here.
 */
package com.sohu.module.data.database.tables;

import android.database.sqlite.SQLiteDatabase;

public final class MediaTable {
    public static void createTable(SQLiteDatabase db) {
        db.execSQL(" CREATE TABLE IF NOT EXISTS T_MEDIA ( _ID INTEGER PRIMARY KEY AUTOINCREMENT , C_IMAGE_GROUP_UUID TEXT ,C_IMAGE_URL TEXT ,C_IMAGE_UUID TEXT ,C_IMAGE_LEVEL INTEGER DEFAULT 2 ,C_IMAGE_NATIVE_URL TEXT ,C_CREATE_TIME INTEGER ,C_UPDATE_TIME INTEGER );");
        db.execSQL(" CREATE UNIQUE INDEX IF NOT EXISTS T_MEDIA_INDEX  ON T_MEDIA ( C_IMAGE_GROUP_UUID , C_IMAGE_LEVEL ); ");
    }

    public static void dropTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS T_MEDIA;");
        db.execSQL("DROP INDEX IF EXISTS T_MEDIA_INDEX ;");
        // Resets the AUTOINCREMENT counter so a recreated table starts _ID at 1.
        db.execSQL("UPDATE sqlite_sequence SET seq=? WHERE name=?;", new String[]{"0", "T_MEDIA"});
    }

    public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
