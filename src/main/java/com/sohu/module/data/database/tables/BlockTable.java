/*
 * Creates, drops and upgrades the block table, in which the unique index on article ID and C_INDEX
 * allows each article at most one block per index.
 */
package com.sohu.module.data.database.tables;

import android.database.sqlite.SQLiteDatabase;

public final class BlockTable {
    public static void createTable(SQLiteDatabase db) {
        db.execSQL(" CREATE TABLE IF NOT EXISTS T_BLOCK ( _ID INTEGER PRIMARY KEY AUTOINCREMENT , C_INDEX INTEGER DEFAULT 0 ,C_BLOCK_TYPE INTEGER DEFAULT 0 ,C_CONTENT TEXT ,C_ARTICLE_ID TEXT ,C_IS_BOLD INTEGER DEFAULT 0  ,C_IS_QUOTE INTEGER DEFAULT 0  ,C_TEXT_ALIGNMENT INTEGER DEFAULT 0 ,C_TEXT_COUNT INTEGER DEFAULT 0 ,C_TEXT_COLOR TEXT ,C_FONT_ID INTEGER DEFAULT -5 ,C_FONT_SIZE INTEGER DEFAULT 18 ,C_IMAGE_UUID TEXT ,C_IMAGE_WIDTH INTEGER DEFAULT 0 ,C_IMAGE_HEIGHT INTEGER DEFAULT 0 ,C_TEXT_COLOR_CUSTOM INTEGER DEFAULT 1 ,C_CREATE_TIME INTEGER ,C_UPDATE_TIME INTEGER );");
        db.execSQL(" CREATE UNIQUE INDEX IF NOT EXISTS T_BLOCK_INDEX  ON T_BLOCK ( C_ARTICLE_ID , C_INDEX ); ");
    }

    public static void dropTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS T_BLOCK;");
        db.execSQL("DROP INDEX IF EXISTS T_BLOCK_INDEX ;");
        // Zeroing the sqlite_sequence entry makes _ID restart at 1 once the table is created
        // again.
        db.execSQL("UPDATE sqlite_sequence SET seq=? WHERE name=?;", new String[]{"0", "T_BLOCK"});
    }

    public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Runs only when crossing version 4. createTable already declares this column, so running
        // it on a newer table fails as a duplicate column.
        if (oldVersion < 4 && newVersion >= 4) {
            db.execSQL("ALTER TABLE T_BLOCK ADD COLUMN C_TEXT_COLOR_CUSTOM  INTEGER DEFAULT 1 ;");
        }
    }
}
