/*
 * Opens one SQLite file per given name, called "ink_<name>.db" at schema version 6, and creates
 * six tables plus seeded theme and font rows when the file is first created. Upgrades create the
 * shared table if needed, then run each table's own upgrade step, and drop and rebuild everything
 * if any step throws. Downgrades always drop and rebuild. acquire and release keep a reference
 * count: the first acquire opens the writable database and the release that brings the count back
 * to zero closes it, so calls must be paired.
 */
package com.sohu.module.data.database.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.sohu.module.data.database.tables.ArticleTable;
import com.sohu.module.data.database.tables.BlockTable;
import com.sohu.module.data.database.tables.FontTable;
import com.sohu.module.data.database.tables.MediaTable;
import com.sohu.module.data.database.tables.PagerThemeTable;
import com.sohu.module.data.database.tables.SharedTable;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

public class DatabaseHelper extends SQLiteOpenHelper {

    protected SQLiteDatabase database;
    /**
     * Number of outstanding acquire calls; the database stays open while this is above zero.
     */
    protected AtomicInteger openCount = new AtomicInteger();
    private Context context;
    private String databaseName;

    DatabaseHelper(Context context, String databaseName) {
        // For example, the name "abc" gives the file "ink_abc.db"; raising the 6 makes existing
        // files go through onUpgrade.
        super(context, "ink_" + databaseName + ".db", null, 6);
        this.databaseName = databaseName;
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        ArticleTable.createTable(db);
        BlockTable.createTable(db);
        MediaTable.createTable(db);
        PagerThemeTable.createTable(db);
        FontTable.createTable(db);
        SharedTable.createTable(db);
        // Seeding errors are printed and swallowed, so the tables still exist but may hold no
        // theme or font rows.
        try {
            PagerThemeTable.insertPagerThemes(db, context);
            FontTable.insertFonts(db, context);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        migrateTables(db, oldVersion, newVersion);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        downgradeSchema(db, oldVersion, newVersion);
    }

    protected void dropAllTables(SQLiteDatabase db) {
        ArticleTable.dropTable(db);
        BlockTable.dropTable(db);
        FontTable.dropTable(db);
        MediaTable.dropTable(db);
        PagerThemeTable.dropTable(db);
        SharedTable.dropTable(db);
    }

    /**
     * 当版本升级时, 查看是否需要创建新表
     */
    protected void migrateTables(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion < newVersion) {
            try {
                // Upgrades that start below version 5 get the shared table here, before the
                // per-table steps run. For example, 4 to 6 creates it, while 5 to 6 does not.
                if (newVersion >= 5 && oldVersion < 5) {
                    SharedTable.createTable(db);
                }
                ArticleTable.onUpgrade(db, oldVersion, newVersion);
                BlockTable.onUpgrade(db, oldVersion, newVersion);
                FontTable.onUpgrade(db, oldVersion, newVersion);
                MediaTable.onUpgrade(db, oldVersion, newVersion);
                PagerThemeTable.onUpgrade(db, oldVersion, newVersion);
                SharedTable.onUpgrade(db, oldVersion, newVersion);
            } catch (Exception e) {
                e.printStackTrace();
                // Any failed step discards all data and rebuilds the schema at the current version
                // through onCreate.
                dropAllTables(db);
                this.onCreate(db);
            }
        }
    }

    protected void downgradeSchema(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion > newVersion) {
            try {
                // A downgrade keeps no data: every table is dropped and recreated empty apart from
                // the seeded rows.
                dropAllTables(db);
                this.onCreate(db);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    synchronized SQLiteDatabase acquire() {
        // Only the first of overlapping callers opens the database; later callers get the same
        // instance back.
        if (openCount.incrementAndGet() == 1) {
            database = getWritableDatabase();
        }
        return database;
    }

    synchronized void release() {
        // The database is closed only when the last outstanding acquire has been released.
        if (openCount.decrementAndGet() == 0) {
            database.close();
        }
    }

    synchronized boolean isOpen() {
        // Needs a prior acquire, because database is only assigned there.
        return database.isOpen();
    }
}
