/*
 * Creates the font table and seeds it with one row per folder under the assets directory fonts,
 * marking each as bought with priority 5. The unique index on C_GOODS_ID combined with
 * CONFLICT_IGNORE makes seeding repeatable: a folder whose goods ID is already stored is skipped
 * and its row kept as is.
 */
package com.sohu.module.data.database.tables;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetManager;
import android.database.sqlite.SQLiteDatabase;

import java.io.IOException;

public final class FontTable {
    public static void createTable(SQLiteDatabase db) {
        db.execSQL(" CREATE TABLE IF NOT EXISTS T_Font ( _ID INTEGER PRIMARY KEY AUTOINCREMENT , C_NAME TEXT,C_PREVIEW_URL TEXT,C_FILE_SIZE INTEGER DEFAULT 0 ,C_FILE_URL TEXT ,C_GOODS_ID INTEGER ,C_GOODS_STATUS INTEGER DEFAULT 0 ,C_IS_BOUGHT  INTEGER DEFAULT 0 ,C_MD5 TEXT ,C_AUTHOR TEXT ,C_PRIORITY INTEGER DEFAULT 0  ,C_REGULAR_NAME TEXT ,C_BOLD_NAME TEXT ,C_REGULAR_PATH TEXT ,C_BOLD_PATH  TEXT ,C_VERSION INTEGER DEFAULT 0 ,C_CREATE_TIME INTEGER ,C_UPDATE_TIME INTEGER );");
        db.execSQL(" CREATE UNIQUE INDEX IF NOT EXISTS T_Font_INDEX  ON T_Font ( C_GOODS_ID ); ");
    }

    public static void insertFonts(SQLiteDatabase db, Context context) throws IOException {
        AssetManager am = context.getResources().getAssets();
        String[] allFolders = am.list("fonts");
        String nameStr, goodsID;
        ContentValues values = new ContentValues();
        for (String folder : allFolders) {
            // Folder names are split on underscores: for font_Song_12, goodsID is 12 and nameStr
            // is Song; a name with inner underscores keeps them, and a folder with no underscore
            // makes the second substring throw.
            goodsID = folder.substring(folder.lastIndexOf("_") + 1);
            nameStr = folder.substring(folder.indexOf("_") + 1, folder.lastIndexOf("_"));
            values.clear();
            values.put("C_NAME", nameStr);
            values.put("C_GOODS_ID", goodsID);
            values.put("C_GOODS_STATUS", 0);
            values.put("C_IS_BOUGHT", 1);
            values.put("C_PRIORITY", 5);
            values.put("C_REGULAR_NAME", "regular.ttf");
            values.put("C_BOLD_NAME", "bold.ttf");
            // The paths are rebuilt with a font_ prefix, so they match the real folder only when
            // its name begins with font_.
            values.put("C_REGULAR_PATH", "fonts/font_" + nameStr + "_" + goodsID + "/regular.ttf");
            values.put("C_BOLD_PATH", "fonts/font_" + nameStr + "_" + goodsID + "/bold.ttf");
            db.insertWithOnConflict("T_Font", "C_GOODS_ID", values, SQLiteDatabase.CONFLICT_IGNORE);
        }
    }

    public static void dropTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS T_Font;");
        db.execSQL("DROP INDEX IF EXISTS T_Font_INDEX ;");
        db.execSQL("UPDATE sqlite_sequence SET seq=? WHERE name=?;", new String[]{"0", "T_Font"});
    }

    public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
