/*
 * Creates, drops and upgrades the article table, whose unique index allows one row per pair of
 * article ID and server ID.
 */
package com.sohu.module.data.database.tables;

import android.database.sqlite.SQLiteDatabase;

public final class ArticleTable {
    public static void createTable(SQLiteDatabase db) {
        // C_FONT_ID defaults to -5 and C_FONT_SIZE to 18, the same defaults T_BLOCK uses.
        db.execSQL(" CREATE TABLE IF NOT EXISTS T_ARTICLE ( _ID INTEGER PRIMARY KEY AUTOINCREMENT , C_STATUS INTEGER DEFAULT 1 ,C_SYNC_STATUS INTEGER DEFAULT 1 ,C_VERSION INTEGER DEFAULT 0 ,C_SYNC_TIME TEXT ,C_ARTICLE_ID TEXT DEFAULT '',C_SERVER_ID TEXT DEFAULT '',C_TITLE TEXT ,C_COVER_URL TEXT ,C_TYPE INTEGER DEFAULT 0 ,C_FONT_SIZE INTEGER DEFAULT 18 ,C_IMAGE_UUID TEXT ,C_CHECK_MD5 TEXT ,C_PAGER_ID INTEGER DEFAULT 0 ,C_FONT_ID INTEGER DEFAULT -5 ,C_IS_CHANGE INTEGER DEFAULT 0 ,C_SHOW_TIME INTEGER ,C_MODIFY_TIME INTEGER ,C_ARTICLE_TIME INTEGER ,C_ASK_TEXT_COLOR_CUSTOM INTEGER DEFAULT 0 ,C_CREATE_TIME INTEGER ,C_UPDATE_TIME INTEGER );");
        db.execSQL(" CREATE UNIQUE INDEX IF NOT EXISTS T_ARTICLE_INDEX  ON T_ARTICLE ( C_ARTICLE_ID , C_SERVER_ID ); ");
    }

    public static void dropTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS T_ARTICLE;");
        db.execSQL("DROP INDEX IF EXISTS T_ARTICLE_INDEX ;");
        // Resetting the AUTOINCREMENT counter in sqlite_sequence lets a recreated table number _ID
        // from 1 again.
        db.execSQL("UPDATE sqlite_sequence SET seq=? WHERE name=?;", new String[]{"0", "T_ARTICLE"});
    }

    public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only an upgrade that crosses version 6 runs this; it sets every article's sync status
        // back to 1, the column default.
        if (newVersion >= 6 && oldVersion < 6) {
            db.execSQL("UPDATE T_ARTICLE SET C_SYNC_STATUS  = 1 ;");
        }
    }
}
