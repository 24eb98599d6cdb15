/*
 * Moves articles, their text and image blocks, and their cover images from an older SQLite
 * database into the new T_ARTICLE, T_BLOCK and T_MEDIA tables obtained from DatabaseManager. Both
 * migration methods follow the same order. They add helper columns to the old tables, then copy
 * each cover image under a name derived from its MD5 and record its uuid and pixel size in those
 * columns. Next they close the old handle, attach the old file to the new database and copy rows
 * with SQL inside one transaction, and finally detach and delete the old file. hasDatabase checks
 * the same path that migration reads and deletes. The new database handle is always released back
 * to DatabaseManager when a migration returns.
 */
package com.sohu.module.data.database.migration;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.sohu.library.inkapi.util.FileUtils;
import com.sohu.module.data.database.helper.DatabaseManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds only static methods, each taking the Context used to resolve database and file paths.
 */
public final class ArticleDatabaseMigrator {

    /**
     * Returns true when a file exists at the app's database path for this name; it does not open
     * the file, so a file that is not a valid database still gives true.
     */
    public static boolean hasDatabase(Context context, String databaseName) {
        File file = context.getDatabasePath(databaseName);
        return null != file && file.exists();
    }

    /**
     * Returns true when every step finishes and false after any exception, which is printed. Old
     * blocks at index 0 and 1 merge into one new block 0, old index 2 is not used, and old indexes
     * from 3 up shift down by two.
     */
    public static boolean migrateDatabase(Context context, String databaseName) {
        // Fetched before the try so the catch and finally can use it; it is released in finally
        // whatever the outcome.
        SQLiteDatabase newDatabase = DatabaseManager.getInstance().getDatabase(context, databaseName);
        boolean success = true;
        try {
            // Opening a missing file throws, which ends the migration with false.
            SQLiteDatabase oldDatabase = SQLiteDatabase.openDatabase(context.getDatabasePath(databaseName).toString(), null, SQLiteDatabase.OPEN_READWRITE);
            ContentValues contentValues = new ContentValues();
            // Helper columns in the old tables that carry the image uuid and size into the new schema
            try {
                // SQLite rejects adding a column that already exists, as on a second run after a
                // failed one; the exception is swallowed, but any statement after the failing one
                // in this block is skipped.
                oldDatabase.execSQL("ALTER TABLE A_ARTICLE_LIST ADD COLUMN  new_uuid TEXT;");
                oldDatabase.execSQL("ALTER TABLE A_ARTICLE_BLOCK ADD COLUMN  new_uuid TEXT;");
                oldDatabase.execSQL("ALTER TABLE A_ARTICLE_BLOCK ADD COLUMN  new_width INTEGER NOT NULL DEFAULT 0;");
                oldDatabase.execSQL("ALTER TABLE A_ARTICLE_BLOCK ADD COLUMN  new_height INTEGER NOT NULL DEFAULT 0;");
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Cover images sit in an external folder named by the hash of the database name; if
            // the folder is missing no image is moved, new_uuid stays NULL and the sizes stay at
            // their default of 0.
            String filePath = context.getExternalFilesDir(com.sohu.library.common.util.FileUtils.hash(databaseName)).getPath() + "/img/";
            File coverDir = new File(filePath);
            if (coverDir.exists()) {
                for (String file : coverDir.list()) {
                    // An entry named like the folder hash itself is not treated as an image.
                    if (file.equals(com.sohu.library.common.util.FileUtils.hash(databaseName)))
                        continue;
                    String coverimgName = coverDir.getPath() + "/" + file;
                    // The uuid is the MD5 of the file's content, so two identical images get the
                    // same uuid and the same copy target under img/P2.
                    String uuid = com.sohu.library.common.util.FileUtils.getFileMd5(new File(coverimgName));
                    String copyPath = context.getFilesDir() + "/img/P2/";
                    File dir = new File(copyPath);
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }

                    long time = System.currentTimeMillis();
                    FileUtils.copyFile(coverimgName, copyPath + uuid);
                    contentValues.clear();
                    contentValues.put("C_IMAGE_GROUP_UUID", uuid);
                    contentValues.put("C_IMAGE_LEVEL", 2);
                    contentValues.put("C_CREATE_TIME", time);
                    contentValues.put("C_IMAGE_UUID", uuid);
                    contentValues.put("C_IMAGE_NATIVE_URL", copyPath + uuid);
                    contentValues.put("C_UPDATE_TIME", time);
                    // Conflict algorithm 4 is SQLiteDatabase.CONFLICT_IGNORE, so an insert that
                    // clashes with an existing row leaves that row as is; the null-column hack
                    // only matters for empty values, which never occur here.
                    newDatabase.insertWithOnConflict("T_MEDIA", "C_IMAGE_GROUP_UUID", contentValues, 4);


                    contentValues.clear();
                    contentValues.put("new_uuid", uuid);
                    // Rows are matched by the exact full path built above, so a cover stored under
                    // a differently written path gets no uuid.
                    oldDatabase.update("A_ARTICLE_LIST", contentValues, "A_COVER_PATH = ?", new String[]{coverimgName});

                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // Reads only the image header to fill outWidth and outHeight without
                    // allocating pixels; if the file cannot be decoded, both sizes come back as -1
                    // and are stored as such.
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(coverimgName, options);

                    contentValues.clear();
                    contentValues.put("new_uuid", uuid);
                    contentValues.put("new_width", options.outWidth);
                    contentValues.put("new_height", options.outHeight);
                    // The same uuid and size go to any block that uses this file either as its
                    // image or as its cover.
                    oldDatabase.update("A_ARTICLE_BLOCK", contentValues, "A_BLOCK_IMAGE_URL = ? OR A_BLOCK_COVER_PATH = ?", new String[]{coverimgName, coverimgName});
                }
            }
            // The old file is closed here and is read from now on only through the attach below.
            oldDatabase.close();


            // Attaching lets single SQL statements read oldDb tables and write main tables, so
            // rows move without passing through Java.
            newDatabase.execSQL("ATTACH DATABASE '" + context.getDatabasePath(databaseName).toString()
                    + "' AS oldDb");


            // All copies run in one transaction, so a failure part way is rolled back by the catch
            // instead of leaving part of the migrated rows behind.
            newDatabase.beginTransaction();
            // Sync status and change flag are 1 for every article. Show, modify and article times
            // are divided by 1000, which is integer division on integer columns, so 1234567
            // becomes 1234; create and update times are copied unchanged. INSERT OR IGNORE skips
            // rows that clash with rows already in main.
            newDatabase.execSQL(
                    "INSERT OR IGNORE INTO  main.T_ARTICLE (C_SYNC_STATUS, C_ARTICLE_ID, C_TITLE, C_IMAGE_UUID, C_IS_CHANGE, C_SHOW_TIME, C_MODIFY_TIME, C_ARTICLE_TIME, C_CREATE_TIME, C_UPDATE_TIME)  SELECT 1, A_LOCAL_STORY_ID, A_ARTICLE_TITLE,  new_uuid , 1, A_DISPLAY_TIME/1000 AS SHOW_TIME, A_LASTMODIFY_TIME/1000 AS MODIFY_TIME,A_CREATE_TIME/1000 AS ARTICLE_TIME,A_CREATE_TIME AS CREATE_TIME,A_LASTMODIFY_TIME AS UPDATE_TIME  FROM oldDb.A_ARTICLE_LIST");
            // One timestamp is shared by all migrated blocks, so they get the same create and
            // update times.
            long time = System.currentTimeMillis();
            // Old block 0 becomes new block 0 with type 2, taking the block title as content and
            // the text length as count; alignment is shifted down by one, so 2 becomes 1.
            newDatabase.execSQL(
                    "INSERT OR IGNORE INTO  main.T_BLOCK (C_INDEX, C_ARTICLE_ID, C_BLOCK_TYPE, C_CONTENT, C_TEXT_ALIGNMENT, C_IS_BOLD, C_IS_QUOTE, C_TEXT_COUNT, C_IMAGE_UUID, C_IMAGE_WIDTH, C_IMAGE_HEIGHT, C_CREATE_TIME, C_UPDATE_TIME)  SELECT  0 , A_LOCAL_STORY_ID,  2, A_BLOCK_TITLE, A_BLOCK_STYLE_TEXTALIGNMENT-1 , A_BLOCK_STYLE_ISBOLD, A_BLOCK_STYLE_ISQUOTED, length(A_BLOCK_TEXT),  new_uuid ,  new_width ,  new_height , "
                            + time + " , " + time
                            + "   FROM oldDb.A_ARTICLE_BLOCK WHERE A_BLOCK_INDEX = 0"
            );
            // Overwrites the content of every index-0 row in main.T_BLOCK with the title of the
            // same article's old block at index 1. The scalar subquery yields NULL for an article
            // without such a block, and OR IGNORE skips a row whose new value would break a
            // constraint.
            newDatabase.execSQL(
                    "UPDATE OR IGNORE   main.T_BLOCK SET C_CONTENT =  (SELECT A_BLOCK_TITLE FROM oldDb.A_ARTICLE_BLOCK WHERE A_BLOCK_INDEX = 1  AND  T_BLOCK.C_ARTICLE_ID = A_ARTICLE_BLOCK.A_LOCAL_STORY_ID)  WHERE  T_BLOCK.C_INDEX = 0 "
            );
            // Old blocks from index 3 up are renumbered by subtracting 2, so 3 becomes 1 and
            // follows block 0, and their type is lowered by 3, so 5 becomes 2.
            newDatabase.execSQL(
                    "INSERT OR IGNORE INTO  main.T_BLOCK (C_INDEX, C_ARTICLE_ID, C_BLOCK_TYPE, C_CONTENT, C_TEXT_ALIGNMENT, C_IS_BOLD, C_IS_QUOTE, C_TEXT_COUNT, C_IMAGE_UUID, C_IMAGE_WIDTH, C_IMAGE_HEIGHT, C_CREATE_TIME, C_UPDATE_TIME)  SELECT A_BLOCK_INDEX-2, A_LOCAL_STORY_ID, A_BLOCK_TYPE-3, A_BLOCK_TEXT, A_BLOCK_STYLE_TEXTALIGNMENT-1 , A_BLOCK_STYLE_ISBOLD, A_BLOCK_STYLE_ISQUOTED, length(A_BLOCK_TEXT),  new_uuid ,  new_width ,  new_height , "
                            + time + " , " + time
                            + "  FROM oldDb.A_ARTICLE_BLOCK WHERE A_BLOCK_INDEX >= 3"
            );

            // endTransaction commits only after this call; reached from the catch without it,
            // endTransaction rolls back.
            newDatabase.setTransactionSuccessful();
            newDatabase.endTransaction();
            newDatabase.execSQL("DETACH oldDb");
            // Deleted only after commit and detach succeed, so any earlier failure leaves the old
            // file for another attempt.
            context.getDatabasePath(databaseName).delete();

        } catch (Exception e) {
            success = false;
            e.printStackTrace();
            // The transaction may not have begun yet or may already have ended; ending it only
            // while open avoids a second error here.
            if (newDatabase.inTransaction()) {
                newDatabase.endTransaction();
            }
        } finally {
            DatabaseManager.getInstance().releaseDatabase(databaseName);
        }
        return success;
    }


    /**
     * Does the same as migrateDatabase, but also moves covers recorded in A_COVER_PATH that lie
     * outside the image folder. It also sets each new block 0's create time from the old block at
     * index 2, and returns directly from the try and catch instead of using a flag.
     */
    public static boolean migrateDatabaseSafely(Context context, String databaseName) {
        SQLiteDatabase newDatabase = DatabaseManager.getInstance().getDatabase(context, databaseName);
        try {
            SQLiteDatabase oldDatabase = SQLiteDatabase.openDatabase(context.getDatabasePath(databaseName).toString(), null, SQLiteDatabase.OPEN_READWRITE);
            ContentValues contentValues = new ContentValues();
            List<String> coverPaths = new ArrayList<>();
            // Cover paths recorded in the old article list, handled in addition to the files in the image folder
            try {
                // Paths are read before the helper columns are added, and an empty or null
                // A_COVER_PATH is left out; if this query throws, the ALTER statements after it
                // are skipped too.
                Cursor cursor = oldDatabase.query("A_ARTICLE_LIST", null, null, null, null, null, null);
                if (cursor.getCount() != 0) {
                    while (cursor.moveToNext()) {
                        if (!TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("A_COVER_PATH")))) {
                            coverPaths.add(cursor.getString(cursor.getColumnIndex("A_COVER_PATH")));
                        }
                    }
                    cursor.close();
                }
                oldDatabase.execSQL("ALTER TABLE A_ARTICLE_LIST ADD COLUMN  new_uuid TEXT;");
                oldDatabase.execSQL("ALTER TABLE A_ARTICLE_BLOCK ADD COLUMN  new_uuid TEXT;");
                oldDatabase.execSQL("ALTER TABLE A_ARTICLE_BLOCK ADD COLUMN  new_width INTEGER NOT NULL DEFAULT 0;");
                oldDatabase.execSQL("ALTER TABLE A_ARTICLE_BLOCK ADD COLUMN  new_height INTEGER NOT NULL DEFAULT 0;");
            } catch (Exception e) {
                e.printStackTrace();
            }

            String filePath = context.getExternalFilesDir(com.sohu.library.common.util.FileUtils.hash(databaseName)).getPath() + "/img/";
            File coverDir = new File(filePath);
            if (coverDir.exists()) {
                for (String file : coverDir.list()) {
                    if (file.equals(com.sohu.library.common.util.FileUtils.hash(databaseName)))
                        continue;
                    String coverimgName = coverDir.getPath() + "/" + file;
                    String uuid = com.sohu.library.common.util.FileUtils.getFileMd5(new File(coverimgName));
                    String copyPath = context.getFilesDir() + "/img/P2/";
                    File dir = new File(copyPath);
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }

                    long time = System.currentTimeMillis();
                    FileUtils.copyFile(coverimgName, copyPath + uuid);
                    contentValues.clear();
                    contentValues.put("C_IMAGE_GROUP_UUID", uuid);
                    contentValues.put("C_IMAGE_LEVEL", 2);
                    contentValues.put("C_CREATE_TIME", time);
                    contentValues.put("C_IMAGE_UUID", uuid);
                    contentValues.put("C_IMAGE_NATIVE_URL", copyPath + uuid);
                    contentValues.put("C_UPDATE_TIME", time);
                    newDatabase.insertWithOnConflict("T_MEDIA", "C_IMAGE_GROUP_UUID", contentValues, 4);


                    contentValues.clear();
                    contentValues.put("new_uuid", uuid);
                    oldDatabase.update("A_ARTICLE_LIST", contentValues, "A_COVER_PATH = ?", new String[]{coverimgName});

                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(coverimgName, options);

                    contentValues.clear();
                    contentValues.put("new_uuid", uuid);
                    contentValues.put("new_width", options.outWidth);
                    contentValues.put("new_height", options.outHeight);
                    oldDatabase.update("A_ARTICLE_BLOCK", contentValues, "A_BLOCK_IMAGE_URL = ? OR A_BLOCK_COVER_PATH = ?", new String[]{coverimgName, coverimgName});
                }
            }
            // Covers that also sit in the image folder are handled a second time here; the same
            // content gives the same uuid and target, so the row updates write the same values
            // again.
            if (coverPaths.size() != 0) {
                for (int i = 0; i < coverPaths.size(); i++) {
                    String coverPath = coverPaths.get(i);
                    // Here the hash is compared with the full stored path, not with a file name as
                    // in the folder loop.
                    if (coverPath.equals(com.sohu.library.common.util.FileUtils.hash(databaseName)))
                        continue;
                    String uuid = com.sohu.library.common.util.FileUtils.getFileMd5(new File(coverPath));
                    String copyPath = context.getFilesDir() + "/img/P2/";
                    File file = new File(copyPath);
                    if (!file.exists()) {
                        file.mkdirs();
                    }

                    long time = System.currentTimeMillis();
                    FileUtils.copyFile(coverPath, copyPath + uuid);
                    contentValues.clear();
                    contentValues.put("C_IMAGE_GROUP_UUID", uuid);
                    contentValues.put("C_IMAGE_LEVEL", 2);
                    contentValues.put("C_CREATE_TIME", time);
                    contentValues.put("C_IMAGE_UUID", uuid);
                    contentValues.put("C_IMAGE_NATIVE_URL", copyPath + uuid);
                    contentValues.put("C_UPDATE_TIME", time);
                    // Same ignore-on-conflict insert as in the folder loop, keyed by the
                    // content-derived uuid.
                    newDatabase.insertWithOnConflict("T_MEDIA", "C_IMAGE_GROUP_UUID", contentValues, 4);
                    contentValues.clear();
                    contentValues.put("new_uuid", uuid);
                    // Matched on the recorded path itself, so an article whose cover lies outside
                    // the folder still receives its uuid.
                    oldDatabase.update("A_ARTICLE_LIST", contentValues, "A_COVER_PATH = ?", new String[]{coverPath});
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(coverPath, options);

                    contentValues.clear();
                    contentValues.put("new_uuid", uuid);
                    contentValues.put("new_width", options.outWidth);
                    contentValues.put("new_height", options.outHeight);
                    oldDatabase.update("A_ARTICLE_BLOCK", contentValues, "A_BLOCK_IMAGE_URL = ? OR A_BLOCK_COVER_PATH = ?", new String[]{coverPath, coverPath});
                }
            }
            oldDatabase.close();

            newDatabase.execSQL("ATTACH DATABASE '" + context.getDatabasePath(databaseName).toString()
                    + "' AS oldDb");

            newDatabase.beginTransaction();
            newDatabase.execSQL(
                    "INSERT OR IGNORE INTO  main.T_ARTICLE (C_SYNC_STATUS, C_ARTICLE_ID, C_TITLE, C_IMAGE_UUID, C_IS_CHANGE, C_SHOW_TIME, C_MODIFY_TIME, C_ARTICLE_TIME, C_CREATE_TIME, C_UPDATE_TIME)  SELECT 1, A_LOCAL_STORY_ID, A_ARTICLE_TITLE,  new_uuid , 1, A_DISPLAY_TIME/1000 AS SHOW_TIME, A_LASTMODIFY_TIME/1000 AS MODIFY_TIME,A_CREATE_TIME/1000 AS ARTICLE_TIME,A_CREATE_TIME AS CREATE_TIME,A_LASTMODIFY_TIME AS UPDATE_TIME  FROM oldDb.A_ARTICLE_LIST");
            long time = System.currentTimeMillis();
            newDatabase.execSQL(
                    "INSERT OR IGNORE INTO  main.T_BLOCK (C_INDEX, C_ARTICLE_ID, C_BLOCK_TYPE, C_CONTENT, C_TEXT_ALIGNMENT, C_IS_BOLD, C_IS_QUOTE, C_TEXT_COUNT, C_IMAGE_UUID, C_IMAGE_WIDTH, C_IMAGE_HEIGHT, C_CREATE_TIME, C_UPDATE_TIME)  SELECT  0 , A_LOCAL_STORY_ID,  2, A_BLOCK_TITLE, A_BLOCK_STYLE_TEXTALIGNMENT-1 , A_BLOCK_STYLE_ISBOLD, A_BLOCK_STYLE_ISQUOTED, length(A_BLOCK_TEXT),  new_uuid ,  new_width ,  new_height , "
                            + time + " , " + time
                            + "   FROM oldDb.A_ARTICLE_BLOCK WHERE A_BLOCK_INDEX = 0"
            );

            newDatabase.execSQL(
                    "UPDATE OR IGNORE   main.T_BLOCK SET C_CONTENT =  (SELECT A_BLOCK_TITLE FROM oldDb.A_ARTICLE_BLOCK WHERE A_BLOCK_INDEX = 1  AND  T_BLOCK.C_ARTICLE_ID = A_ARTICLE_BLOCK.A_LOCAL_STORY_ID)  WHERE  T_BLOCK.C_INDEX = 0 "
            );

            // Replaces the migration time given to each index-0 block with A_BLOCK_DISPALY_TIME
            // from the same article's old block at index 2. As with the content update, an article
            // lacking that block gets NULL, and the WHERE reaches every index-0 row in
            // main.T_BLOCK.
            newDatabase.execSQL(
                    "UPDATE OR IGNORE   main.T_BLOCK SET C_CREATE_TIME =  (SELECT A_BLOCK_DISPALY_TIME FROM oldDb.A_ARTICLE_BLOCK WHERE A_BLOCK_INDEX = 2  AND  T_BLOCK.C_ARTICLE_ID = A_ARTICLE_BLOCK.A_LOCAL_STORY_ID)  WHERE  T_BLOCK.C_INDEX = 0 "
            );

            // Same renumbering as in migrateDatabase, 3 to 1 and so on; old blocks 1 and 2 only
            // feed block 0.
            newDatabase.execSQL(
                    "INSERT OR IGNORE INTO  main.T_BLOCK (C_INDEX, C_ARTICLE_ID, C_BLOCK_TYPE, C_CONTENT, C_TEXT_ALIGNMENT, C_IS_BOLD, C_IS_QUOTE, C_TEXT_COUNT, C_IMAGE_UUID, C_IMAGE_WIDTH, C_IMAGE_HEIGHT, C_CREATE_TIME, C_UPDATE_TIME)  SELECT A_BLOCK_INDEX-2, A_LOCAL_STORY_ID, A_BLOCK_TYPE-3, A_BLOCK_TEXT, A_BLOCK_STYLE_TEXTALIGNMENT-1 , A_BLOCK_STYLE_ISBOLD, A_BLOCK_STYLE_ISQUOTED, length(A_BLOCK_TEXT),  new_uuid ,  new_width ,  new_height , "
                            + time + " , " + time
                            + "  FROM oldDb.A_ARTICLE_BLOCK WHERE A_BLOCK_INDEX >= 3"
            );

            newDatabase.setTransactionSuccessful();
            newDatabase.endTransaction();
            newDatabase.execSQL("DETACH oldDb");
            context.getDatabasePath(databaseName).delete();
            // True only after commit, detach and deletion have all succeeded.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            if (newDatabase.inTransaction()) {
                newDatabase.endTransaction();
            }
            // False after any exception; the old file is not deleted in that case.
            return false;
        } finally {
            DatabaseManager.getInstance().releaseDatabase(databaseName);
        }

    }
}
