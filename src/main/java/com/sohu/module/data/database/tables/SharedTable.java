/*
 * Creates and drops the shared-status table, which the unique index limits to one row per article
 * ID; status and update time are stored as text, and upgrades change nothing.
 */
package com.sohu.module.data.database.tables;

import android.database.sqlite.SQLiteDatabase;

public final class SharedTable {
    public static void createTable(SQLiteDatabase db) {
        db.execSQL(" CREATE TABLE IF NOT EXISTS T_SHARED ( _ID INTEGER PRIMARY KEY AUTOINCREMENT , C_ARTICLE_ID TEXT ,C_ARTICLE_SHARED_STATUS TEXT ,C_UPDATE_TIME TEXT );");
        db.execSQL(" CREATE UNIQUE INDEX IF NOT EXISTS T_SHARED_INDEX  ON T_SHARED ( C_ARTICLE_ID ); ");
    }

    public static void dropTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS T_SHARED;");
        db.execSQL("DROP INDEX IF EXISTS T_SHARED_INDEX ;");
        // Resets the AUTOINCREMENT counter for a recreated table.
        db.execSQL("UPDATE sqlite_sequence SET seq=? WHERE name=?;", new String[]{"0", "T_SHARED"});
    }

    public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
