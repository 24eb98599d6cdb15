/*
 * Creates the pager theme table and seeds it from the assets directory pagers, one row per folder,
 * each read from its config.json. Every seeded theme is marked bought, and color values pass
 * through ColorUtils.normalizeColor before storage. The unique index on C_GOODS_ID with
 * CONFLICT_IGNORE means a theme already in the table keeps its row when seeding runs again.
 * onUpgrade adds the text block color column to tables from before version 4.
 */
package com.sohu.module.data.database.tables;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetManager;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.sohu.library.common.json.GsonUtils;
import com.sohu.library.common.util.ColorUtils;
import com.sohu.module.data.netrequest.netbean.PagerConfig;

import java.io.IOException;

public final class PagerThemeTable {
    public static void createTable(SQLiteDatabase db) {
        db.execSQL(" CREATE TABLE IF NOT EXISTS T_PAGER_THEME ( _ID INTEGER PRIMARY KEY AUTOINCREMENT , C_NAME TEXT,C_PREVIEW_URL TEXT,C_FILE_SIZE INTEGER DEFAULT 0 ,C_FILE_URL TEXT ,C_GOODS_ID INTEGER ,C_GOODS_STATUS INTEGER DEFAULT 0 ,C_IS_BOUGHT  INTEGER DEFAULT 0 ,C_MD5 TEXT ,C_AUTHOR TEXT ,C_PRIORITY INTEGER DEFAULT 0  ,C_HEADER TEXT ,C_MIDDLE TEXT ,C_FOOTER TEXT ,C_HEADER_HEIGHT  INTEGER DEFAULT 0 ,C_MIDDLE_HEIGHT  INTEGER DEFAULT 0 ,C_FOOTER_HEIGHT  INTEGER DEFAULT 0 ,C_BTN_BK_COLOR TEXT ,C_DATE_COLOR TEXT ,C_QUOTE_LINE_COLOR TEXT ,C_TEXT_HINT_COLOR TEXT ,C_BORDER_COLOR TEXT ,C_DRAGGING_LINE_COLOR TEXT ,C_DRAGGING_BORDER_COLOR TEXT ,C_DRAGGING_IMAGE_BORDER_COLOR TEXT ,C_IMAGE_NOTE_BORDER_COLOR TEXT ,C_IMAGE_NOTE_TEXT_COLOR TEXT ,C_VERSION INTEGER DEFAULT 0 ,C_TEXT_BLOCK_TEXT_COLOR TEXT DEFAULT '#464646' ,C_CREATE_TIME INTEGER ,C_UPDATE_TIME INTEGER );");
        db.execSQL(" CREATE UNIQUE INDEX IF NOT EXISTS T_PAGER_THEME_INDEX  ON T_PAGER_THEME ( C_GOODS_ID ); ");
    }

    public static void insertPagerThemes(SQLiteDatabase db, Context context) throws IOException {
        AssetManager am = context.getResources().getAssets();
        String[] allFolders = am.list("pagers");
        String goodsID;
        ContentValues values = new ContentValues();
        PagerConfig config;
        for (String folder : allFolders) {
            // The goods ID is whatever follows the last underscore of the folder name, for example
            // 3 for pager_x_3; a name without an underscore yields the whole name.
            goodsID = folder.substring(folder.lastIndexOf("_") + 1);
            // Each folder must contain config.json; if it is missing, am.open throws IOException,
            // which propagates out and stops seeding the remaining folders.
            config = GsonUtils.fromStream(PagerConfig.class, am.open("pagers/" + folder + "/config.json"));
            values.clear();
            values.put("C_NAME", config.name);
            values.put("C_PREVIEW_URL", "preview.png");
            values.put("C_GOODS_ID", goodsID);
            values.put("C_GOODS_STATUS", 0);
            values.put("C_IS_BOUGHT", 1);
            // goodsID is compared as text, so only exactly "0" gets priority 0; "00" would get 5.
            values.put("C_PRIORITY", goodsID.equals("0") ? 0 : 5);
            values.put("C_HEADER", config.header);
            values.put("C_MIDDLE", config.middle);
            values.put("C_FOOTER", config.footer);
            values.put("C_HEADER_HEIGHT", config.headerHeight);
            values.put("C_MIDDLE_HEIGHT", config.middleHeight);
            values.put("C_FOOTER_HEIGHT", config.footerHeight);
            values.put("C_BTN_BK_COLOR", ColorUtils.normalizeColor(config.BTNChangeTitleBackgroundColor));
            values.put("C_DATE_COLOR", ColorUtils.normalizeColor(config.dateColor));
            values.put("C_QUOTE_LINE_COLOR", ColorUtils.normalizeColor(config.quoteLineColor));
            values.put("C_TEXT_HINT_COLOR", ColorUtils.normalizeColor(config.textViewPlaceholderColor));
            values.put("C_BORDER_COLOR", ColorUtils.normalizeColor(config.borderColor));
            values.put("C_DRAGGING_LINE_COLOR", ColorUtils.normalizeColor(config.draggingPlaceholderColor));
            values.put("C_DRAGGING_BORDER_COLOR", ColorUtils.normalizeColor(config.draggingBorderColor));
            values.put("C_DRAGGING_IMAGE_BORDER_COLOR", ColorUtils.normalizeColor(config.draggingImageBorderColor));
            values.put("C_IMAGE_NOTE_BORDER_COLOR", ColorUtils.normalizeColor(config.imageNoteBorderColor));
            values.put("C_IMAGE_NOTE_TEXT_COLOR", ColorUtils.normalizeColor(config.imageNoteTextColor));
            // An empty or null textBlockTextColor falls back to #464646, the same default the
            // column and the upgrade use.
            values.put("C_TEXT_BLOCK_TEXT_COLOR", ColorUtils.normalizeColor(TextUtils.isEmpty(config.textBlockTextColor) ? "#464646" : config.textBlockTextColor));
            db.insertWithOnConflict("T_PAGER_THEME", "C_GOODS_ID", values, SQLiteDatabase.CONFLICT_IGNORE);
        }
    }

    public static void dropTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS T_PAGER_THEME;");
        db.execSQL("DROP INDEX IF EXISTS T_PAGER_THEME_INDEX ;");
        // Zeroing the sequence entry restarts _ID at 1 when the table is recreated.
        db.execSQL("UPDATE sqlite_sequence SET seq=? WHERE name=?;", new String[]{"0", "T_PAGER_THEME"});
    }

    public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only an upgrade crossing version 4 adds the column; createTable already declares it, so
        // running this on a newer table fails as a duplicate column.
        if (oldVersion < 4 && newVersion >= 4) {
            db.execSQL("ALTER TABLE T_PAGER_THEME ADD COLUMN C_TEXT_BLOCK_TEXT_COLOR   TEXT DEFAULT '#464646' ;");
        }
    }
}
