/*
 * Stores and reads a writing app's local data in SQLite: articles and their ordered blocks, media
 * image groups by level, paper themes and fonts. Every method takes a Context and a mac string,
 * asks DatabaseManager for the matching database and hands it back with releaseDatabase in a
 * finally block. Writes run inside a transaction and report failure by returning false. List reads
 * build display fields such as cover paths, abstract text and a holder type, so getArticleCovers
 * and getArticleAbstract open and release the same database again while the outer query is still
 * reading rows. Some methods nest this way inside another method's open transaction, as
 * saveArticle does with getArticle and deleteArticle does with deleteArticleBlocks.
 */
package com.sohu.module.data.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.sohu.library.common.threadhelper.Task;
import com.sohu.library.common.threadhelper.ThreadHelper;
import com.sohu.library.common.util.ColorUtils;
import com.sohu.library.inkapi.beans.dbbean.ArticleBaseBean;
import com.sohu.library.inkapi.beans.dbbean.BlockBaseBean;
import com.sohu.library.inkapi.beans.dbbean.FontBaseBean;
import com.sohu.library.inkapi.beans.dbbean.MediaBaseBean;
import com.sohu.library.inkapi.beans.dbbean.PagerBaseBean;
import com.sohu.library.inkapi.util.DateUtils;
import com.sohu.library.inkapi.util.InkLog;
import com.sohu.module.data.DataManager;
import com.sohu.module.data.file.CachePaths;
import com.sohu.module.data.database.helper.DatabaseManager;
import com.sohu.module.data.database.dbbean.ArticleBean;
import com.sohu.module.data.database.dbbean.BlockBean;
import com.sohu.module.data.database.dbbean.FontBean;
import com.sohu.module.data.database.dbbean.MediaBean;
import com.sohu.module.data.database.dbbean.PagerBean;
import com.sohu.module.data.netrequest.netbean.PagerConfig;
import com.sohu.module.data.netrequest.netbean.SyncBeans;

import java.io.File;
import java.util.ArrayList;

/**
 * All members are static and keep no fields. Rows become beans through QueryHelper's queryOne or
 * queryList, each given an anonymous RowMapper that turns one cursor row into one value.
 */
public class InkArticleDao extends QueryHelper {

    /**
     * Rewrites a whole article in one transaction. The header row is made if missing and then
     * overwritten, and the blocks are replaced by blockList in list order. The method is
     * synchronized on the class, so two saves never interleave their delete and insert steps. It
     * returns false, and the transaction rolls back, if any step throws, for example when
     * blockList is null.
     */
    public static synchronized boolean saveArticle(final Context context, final String mac, final ArticleBaseBean article, final ArrayList<BlockBaseBean> blockList) {

        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase(context, mac);

        try {
            // A single timestamp in milliseconds feeds every time column. Create and update times
            // keep milliseconds, while the modify and article times are divided down to seconds.
            long now = System.currentTimeMillis();

            db.beginTransaction();

            // The lookup runs through getArticle, which fetches and releases the database for the
            // same mac while this transaction is still open. A null result is the signal to insert
            // a new row.
            ArticleBaseBean query = getArticle(context, mac, article.articleId);

            ContentValues values = new ContentValues();
            if (query == null) {

                values.clear();
                values.put("C_ARTICLE_ID", article.articleId);
                values.put("C_CREATE_TIME", now);
                // Only the id and the create time are inserted here. The update below fills the
                // other columns, so new and existing articles end in the same state.
                // CONFLICT_IGNORE leaves an existing row with this id untouched.
                db.insertWithOnConflict("T_ARTICLE", "C_ARTICLE_ID", values, SQLiteDatabase.CONFLICT_IGNORE);

            } else {
                // 如果已经存在，则block删除重新创建
                db.delete("T_BLOCK",
                        "C_ARTICLE_ID = ? ",
                        new String[]{query.articleId});

            }


            // The values object is reused, so clearing it keeps the id and create time from the
            // insert branch out of the update. C_CREATE_TIME is never rewritten for an existing
            // article.
            values.clear();
            // Status 1 marks the article as live, which is what queryAllArticles and the word
            // count filter on. Sync status 1 and the change flag 1 mark it as locally modified.
            values.put("C_STATUS", 1);
            values.put("C_TITLE", article.title);
            values.put("C_TYPE", article.type);
            values.put("C_IMAGE_UUID", article.imageUuid);
            // The check MD5 is reset to an empty string on every save.
            values.put("C_CHECK_MD5", "");
            values.put("C_PAGER_ID", article.pagerId);
            values.put("C_FONT_ID", article.fontId);
            values.put("C_FONT_SIZE", article.fontSize);

            // now is in milliseconds, so dividing by 1000 stores whole seconds. For example, now =
            // 5000 stores 5.
            values.put("C_MODIFY_TIME", now / 1000);
            // 默认时间单位是秒，也就是 10 位
            values.put("C_ARTICLE_TIME", article.articleTime == 0 ? now / 1000 : article.articleTime);
            values.put("C_SHOW_TIME", article.showTime);
            values.put("C_ASK_TEXT_COLOR_CUSTOM", article.askTextColorCustom);

            values.put("C_UPDATE_TIME", now);
            values.put("C_SYNC_STATUS", 1);
            values.put("C_IS_CHANGE", 1);

            // The WHERE clause uses article.articleId rather than query.articleId, so it also
            // matches the row that was just inserted.
            db.update("T_ARTICLE", values,
                    "C_ARTICLE_ID = ? ",
                    new String[]{article.articleId});

            // The list position becomes C_INDEX, so blocks are stored as 0..n-1. getBlockList
            // reads them back in that order. The cover and abstract queries skip index 0 because
            // they filter on C_INDEX > 0.
            for (int i = 0; i < blockList.size(); i++) {

                BlockBaseBean block = blockList.get(i);

                values.clear();
                values.put("C_ARTICLE_ID", article.articleId);
                values.put("C_INDEX", i);
                values.put("C_BLOCK_TYPE", block.type);
                values.put("C_CONTENT", block.content);
                // Every block takes the article's font id, whatever font the block carries.
                values.put("C_FONT_ID", article.fontId);
                // Text blocks follow the article-wide font size, and other block types keep their
                // own size. With article size 18 and a non-text block sized 12, a text block
                // stores 18 and the other block stores 12.
                values.put("C_FONT_SIZE", block.isTextBlock() ? article.fontSize : block.fontSize);

                values.put("C_TEXT_COLOR", block.textColor);
                values.put("C_TEXT_COLOR_CUSTOM", block.isTextColorCustom);
                values.put("C_TEXT_ALIGNMENT", block.textAlignment);
                values.put("C_IS_BOLD", block.isBold);
                values.put("C_IS_QUOTE", block.isQuote);
                // Stores the number of UTF-16 chars in the content, and 0 for null or empty
                // content. "你好" stores 2.
                values.put("C_TEXT_COUNT", TextUtils.isEmpty(block.content) ? 0 : block.content.length());

                values.put("C_IMAGE_UUID", block.imageUuid);
                values.put("C_IMAGE_WIDTH", block.imageWidth);
                values.put("C_IMAGE_HEIGHT", block.imageHeight);

                values.put("C_CREATE_TIME", now);
                values.put("C_UPDATE_TIME", now);

                // Earlier steps have removed the old blocks of an existing article, so these
                // inserts do not collide with stale rows for the same article.
                db.insertWithOnConflict("T_BLOCK", "C_INDEX", values, SQLiteDatabase.CONFLICT_IGNORE);
            }


            // The transaction commits only if this line is reached. Returning from the catch block
            // without it makes endTransaction roll back the header and block changes together.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            InkLog.logDebug("INK_SQL ===>", "saveArticle ERROR");
            return false;
        } finally {
            // endTransaction runs before releaseDatabase so the database is not handed back with a
            // transaction still open.
            db.endTransaction();
            DatabaseManager.getInstance().releaseDatabase(mac);
        }

        return true;
    }

    /**
     * Looks up the C_SERVER_ID column of the row whose C_ARTICLE_ID equals the argument.
     * deleteArticle uses the result to choose between a hard and a soft delete. Any exception
     * yields null.
     */
    public static String getLocalArticleId(final Context context, final String mac, String netArticleId) {

        String localArticleId = null;
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase(context, mac);
        try {
            // The mapper reads column 0 only, which is the single selected column.
            localArticleId = queryOne(db, new RowMapper<String>() {
                @Override
                public String readRow(Cursor c) {

                    return readString(c);
                }

                public String readString(Cursor c) {//服务器id
                    return c.getString(0);
                }
            }, "SELECT C_SERVER_ID FROM T_ARTICLE WHERE C_ARTICLE_ID = ? ;", netArticleId);
        } catch (Exception e) {
            e.printStackTrace();
            InkLog.logDebug("INK_SQL ===>", "getLocalIdByNetId ERROR");
            return null;
        } finally {
            DatabaseManager.getInstance().releaseDatabase(mac);
        }

        return localArticleId;
    }

    /**
     * Loads one full article row by C_ARTICLE_ID through ArticleBean.load. No display fields are
     * filled, unlike queryAllArticles. Any exception yields null. saveArticle and deleteArticle
     * call it while their own transactions are open.
     */
    public static ArticleBaseBean getArticle(final Context context, final String mac, String articleId) {

        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase(context, mac);
        ArticleBean article = null;
        try {
            article = queryOne(db, new RowMapper<ArticleBean>() {
                @Override
                public ArticleBean readRow(Cursor c) {

                    return readArticle(c);
                }

                public ArticleBean readArticle(Cursor c) {

                    return new ArticleBean().load(c);
                }
            }, "SELECT * FROM T_ARTICLE WHERE C_ARTICLE_ID = ? ; ", articleId);

        } catch (Exception e) {
            e.printStackTrace();
            Log.d("draft--", "getArticle() called" + "Exception" + e);
            InkLog.logDebug("INK_SQL ===>", "getArticle ERROR");
            return null;
        } finally {
            DatabaseManager.getInstance().releaseDatabase(mac);
        }

        return article;
    }


    /**
     * Deletes an article and all its blocks in one transaction, then returns the article as it is
     * read back. If the row has no server id it is removed outright. Otherwise it is kept with
     * status 0 and sync status 1, so it leaves the live lists but stays in the table with its
     * pending-sync flag.
     */
    public static ArticleBaseBean deleteArticle(final Context context, final String mac, String articleId) {

        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase(context, mac);
        ContentValues values = new ContentValues();
        try {
            db.beginTransaction();

            // The parameter is passed as an article id, and the lookup returns that row's server
            // id. An empty or null result means there is nothing on the server side to keep track
            // of.
            String localArticleId = getLocalArticleId(context, mac, articleId);

            // A hard delete leaves no row, so the getArticle read-back below finds nothing for
            // this id.
            if (TextUtils.isEmpty(localArticleId)) { // 线上没有
                db.delete("T_ARTICLE",
                        "C_ARTICLE_ID = ? ",
                        new String[]{articleId});
            } else {
                values.clear();
                // Status 0 hides the article from queryAllArticles and from the article count in
                // getArticleWordsPicsCount.
                values.put("C_STATUS", 0);
                values.put("C_SYNC_STATUS", 1);

                db.update("T_ARTICLE", values,
                        "C_ARTICLE_ID = ? ",
                        new String[]{articleId});

            }
            // Blocks are removed in both branches. deleteArticleBlocks starts its own transaction
            // on the database it fetches for the same mac while this one is still open.
            deleteArticleBlocks(context, mac, articleId);
            // The transaction is marked successful before the read-back, so a failure inside
            // getArticle does not undo the delete. The commit still happens at endTransaction in
            // the finally block.
            db.setTransactionSuccessful();

            // The read-back sees the changes because it runs before endTransaction. After a soft
            // delete it returns the row with status 0.
            ArticleBaseBean bean = getArticle(context, mac, articleId);
            return bean;
        } catch (Exception e) {
            e.printStackTrace();
            InkLog.logDebug("INK_SQL ===>", "deleteArticle ERROR");
            return null;
        } finally {
            db.endTransaction();
            DatabaseManager.getInstance().releaseDatabase(mac);
        }
    }

    /**
     * Removes every T_BLOCK row for the article in its own transaction. Errors are logged and
     * swallowed, so callers cannot tell whether the delete happened.
     */
    public static void deleteArticleBlocks(final Context context, final String mac, String articleId) {

        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase(context, mac);
        try {
            db.beginTransaction();


            db.delete("T_BLOCK", "C_ARTICLE_ID =?", new String[]{articleId});
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            InkLog.logDebug("INK_SQL ===>", "deleteBlockTable ERROR");
        } finally {
            db.endTransaction();
            DatabaseManager.getInstance().releaseDatabase(mac);

        }
    }



    /**
     * Fetches the T_MEDIA row for one group uuid at one level. saveMediaInfo uses it to skip
     * duplicate inserts. Any exception yields null.
     */
    private static MediaBean queryMediaData(final Context context, final String mac, String groupUuid, String level) {

        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase(context, mac);
        MediaBean media = null;
        try {
            media = queryOne(db, new RowMapper<MediaBean>() {
                @Override
                public MediaBean readRow(Cursor c) {

                    return readMedia(c);
                }

                public MediaBean readMedia(Cursor c) {
                    return new MediaBean().load(c);
                }
            }, "SELECT * FROM T_MEDIA WHERE C_IMAGE_GROUP_UUID = ?   AND C_IMAGE_LEVEL = ?  ;", groupUuid, level);
        } catch (Exception e) {
            e.printStackTrace();
            InkLog.logDebug("INK_SQL ===>", "getImageData ERROR");
            return null;
        } finally {
            DatabaseManager.getInstance().releaseDatabase(mac);

        }
        return media;
    }

    /**
     * Lists every live article (status 1), newest article time first. Each row is given cover
     * paths, an abstract, a title and a date string for display. If the query throws, the list
     * created at the start is returned, which is empty because the assignment never completed.
     */
    public static ArrayList<ArticleBaseBean> queryAllArticles(final Context context, final String mac) {

        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase(context, mac);
        ArrayList<ArticleBaseBean> articles = new ArrayList<>();
        try {
            articles = queryList(db, new RowMapper<ArticleBaseBean>() {
                @Override
                public ArticleBaseBean readRow(Cursor c) {

                    return readArticle(c);
                }

                public ArticleBaseBean readArticle(Cursor c) {

                    ArticleBaseBean article = new ArticleBean().load(c);
                    if (article != null) {
                        // Each row triggers more queries: the cover lookup can read T_BLOCK, and
                        // the abstract lookup always does. Both fetch and release the database for
                        // the same mac while this cursor is being read.
                        article.showCoverUrls = getArticleCovers(context, mac, article);
                        article.showContent = getArticleAbstract(context, mac, article.articleId);
                        article.showTitle = article.title;
                        // 10位时间戳单位s 13位单位ms
                        article.showCreateTime = DateUtils.format("yyyy/MM/dd", article.articleTime * 1000L);
                        // holderType follows the cover list from getArticleCovers. Two non-empty
                        // paths give 2. One path padded with "" gives size 2 with an empty entry,
                        // so 0. A single entry, which only the article's own cover uuid produces,
                        // gives 1. An empty list gives 0.
                        int size = article.showCoverUrls.size();
                        if (size == 2) {
                            if (TextUtils.isEmpty(article.showCoverUrls.get(0)) || TextUtils.isEmpty(article.showCoverUrls.get(1))) {
                                article.holderType = 0;
                            } else {
                                article.holderType = 2;
                            }
                        } else if (size == 1) {
                            article.holderType = 1;
                        } else if (size == 0) {
                            article.holderType = 0;
                        }
                        InkLog.logError("http 文章时间：", "文章标题 ---> " + article.title + "  时间 ---> " + article.articleTime + " 时间 ---> " + article.showCreateTime + " 类型 ---> " + article.holderType);
                        // clearCache runs after the display fields are set. Its effect lies in the
                        // bean class.
                        article.clearCache();
                    }
                    return article;
                }
            }, " SELECT * FROM T_ARTICLE WHERE C_STATUS = ?  ORDER BY  C_ARTICLE_TIME DESC ;", "1");
        } catch (Exception e) {
            e.printStackTrace();
            InkLog.logDebug("INK_SQL ===>", "queryAllArticles ERROR");
            return articles;
        } finally {
            DatabaseManager.getInstance().releaseDatabase(mac);

        }
        return articles;

    }

    /**
     * Runs the same single-article load and display setup as queryAllArticles, but on a worker
     * thread through ThreadHelper, for one id. The result is never returned. It is posted through
     * the application's event helper with code 6001, and the posted value is null when loading
     * throws.
     */
    public static void loadArticleAsync(final Context context, final String mac, final String articleId) {
        ThreadHelper.getInstance().runOffMainThread(new Task() {
            @Override
            public void execute() {

                SQLiteDatabase db = DatabaseManager.getInstance().getDatabase(context, mac);
                ArticleBaseBean article = null;
                try {
                    article = QueryHelper.queryOne(db, new RowMapper<ArticleBaseBean>() {
                        @Override
                        public ArticleBaseBean readRow(Cursor c) {

                            return readArticle(c);
                        }

                        public ArticleBaseBean readArticle(Cursor c) {

                            ArticleBaseBean article = new ArticleBean().load(c);
                            if (article != null) {
                                article.showCoverUrls = getArticleCovers(context, mac, article);
                                article.showContent = getArticleAbstract(context, mac, article.articleId);
                                article.showTitle = article.title;
                                // 10位时间戳单位s 13位单位ms
                                article.showCreateTime = DateUtils.format("yyyy/MM/dd", article.articleTime * 1000L);
                                int size = article.showCoverUrls.size();
                                if (size == 2) {
                                    if (TextUtils.isEmpty(article.showCoverUrls.get(0)) || TextUtils.isEmpty(article.showCoverUrls.get(1))) {
                                        article.holderType = 0;
                                    } else {
                                        article.holderType = 2;
                                    }
                                } else if (size == 1) {
                                    article.holderType = 1;
                                } else if (size == 0) {
                                    article.holderType = 0;
                                }
                                InkLog.logError("http 文章时间：", "文章标题 ---> " + article.title + "  时间 ---> " + article.articleTime + " 时间 ---> " + article.showCreateTime + " 类型 ---> " + article.holderType);
                                article.clearCache();
                            }
                            return article;
                        }
                    }, "SELECT * FROM T_ARTICLE WHERE C_ARTICLE_ID = ? ; ", articleId);

                } catch (Exception e) {
                    e.printStackTrace();
                    InkLog.logDebug("INK_SQL ===>", "queryAllArticles ERROR");
                    // The article is reset to null on failure, so listeners receive null rather
                    // than a half-built bean.
                    article = null;
                } finally {
                    DatabaseManager.getInstance().releaseDatabase(mac);
                }
                // The post runs after the finally block, so the database has already been released
                // when listeners get the event.
                DataManager.getInstance().application.getEventHelper().post(6001, article);
            }
        });
    }


    /**
     * Returns every T_MEDIA row of a group, highest C_IMAGE_LEVEL first. getBlockList uses it to
     * attach image variants to image blocks. Any exception yields null rather than an empty list.
     */
    public static ArrayList<MediaBaseBean> getMediaGroup(final Context context, final String mac, String groupUuid) {

        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase(context, mac);
        ArrayList<MediaBaseBean> mediaList = null;
        try {
            mediaList = queryList(db, new RowMapper<MediaBaseBean>() {
                @Override
                public MediaBaseBean readRow(Cursor c) {

                    return readMedia(c);
                }

                public MediaBaseBean readMedia(Cursor c) {
                    return new MediaBean().load(c);
                }
            }, "SELECT * FROM T_MEDIA WHERE C_IMAGE_GROUP_UUID = ? ORDER BY C_IMAGE_LEVEL DESC ; ", groupUuid);
        } catch (Exception e) {
            e.printStackTrace();
            InkLog.logDebug("INK_SQL ===>", "getMediaGroup ERROR");
            return null;
        } finally {
            DatabaseManager.getInstance().releaseDatabase(mac);

        }

        return mediaList;
    }

    /**
     * Sets the remote URL and update time of one media row, chosen by group uuid, image uuid and
     * level. The native path is written only when imagePath is non-empty, so an empty imagePath
     * keeps the stored local path. It returns true even when no row matched, because the update
     * count is not checked.
     */
    public static boolean updateImageUrl(final Context context, final String mac, String groupUuid, String imageUrl,
                                         String imageUuid, int level, String imagePath) {

        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase(context, mac);
        try {
            ContentValues values = new ContentValues();
            long now = System.currentTimeMillis();
            values.clear();
            if (!TextUtils.isEmpty(imagePath))
                values.put("C_IMAGE_NATIVE_URL", imagePath);
            values.put("C_IMAGE_URL", imageUrl);
            values.put("C_UPDATE_TIME", now);

            db.update("T_MEDIA", values,
                    "C_IMAGE_GROUP_UUID = ? AND C_IMAGE_UUID = ? AND C_IMAGE_LEVEL = ? ",
                    new String[]{groupUuid, imageUuid, "" + level});

        } catch (Exception e) {
            e.printStackTrace();
            InkLog.logDebug("INK_SQL ===>", "updateImgUrl ERROR");
            return false;
        } finally {
            DatabaseManager.getInstance().releaseDatabase(mac);

        }

        return true;
    }

    /**
     * Builds up to two local cover file paths for list display. If the article has its own
     * imageUuid, at most one path comes from it and the method returns early. The finally block
     * still releases the database on that path. Otherwise the first two image blocks after index 0
     * are tried.
     */
    public static ArrayList<String> getArticleCovers(final Context context, final String mac, ArticleBaseBean article) { //获取封面 用作列表显示

        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase(context, mac);
        ArrayList<String> coverImgUrls = new ArrayList<>();
        try {
            if (!TextUtils.isEmpty(article.imageUuid)) {//封面uuid
                String imageUuid = article.imageUuid;
                // Two cached variants exist per uuid, under levels "3" and "2". Level 2 is
                // preferred, and level 3 is used only when the level-2 file is missing.
                File mFile_P3 = CachePaths.imageFile(
                        "3",
                        imageUuid, false);

                File mFile_P2 = CachePaths.imageFile(
                        "2",
                        imageUuid, false);
                // verifyFile returns true for every input, so this test passes whenever the
                // level-2 file exists with a non-empty path.
                if (mFile_P2.exists() && !TextUtils.isEmpty(mFile_P2.getPath()) && verifyFile(mFile_P2, article.imageUuid)) {
                    coverImgUrls.add(mFile_P2.getPath());

                } else if (mFile_P3.exists() && !TextUtils.isEmpty(mFile_P3.getPath())) {
                    coverImgUrls.add(mFile_P3.getPath());
                }
                return coverImgUrls;
            }
            String articleId = article.articleId;
            // This list is never filled or read.
            ArrayList<BlockBean> blocks = new ArrayList<>();
            ArrayList<String> imageUuids = queryList(db, new RowMapper<String>() {
                @Override
                public String readRow(Cursor c) {

                    return readString(c);
                }


                public String readString(Cursor cursor) {

                    return cursor.getString(0);
                }

            }, " SELECT C_IMAGE_UUID FROM T_BLOCK WHERE C_ARTICLE_ID = ?  AND C_BLOCK_TYPE = 1 AND C_INDEX > 0  ORDER BY C_INDEX ASC LIMIT 2 ; ", articleId);
            if (imageUuids.size() == 0) {
                return coverImgUrls;
            } else {
                for (int i = 0, size = imageUuids.size(); i < size; i++) {
                    String imageUuid = imageUuids.get(i);
                    // Blocks with no uuid are skipped, and so are uuids with neither cached file,
                    // so fewer paths than candidates can result.
                    if (TextUtils.isEmpty(imageUuid)) continue;
                    File mFile_P3 = CachePaths.imageFile(
                            "3",
                            imageUuid, false);

                    File mFile_P2 = CachePaths.imageFile(
                            "2",
                            imageUuid, false);

                    if (mFile_P2.exists() && !TextUtils.isEmpty(mFile_P2.getPath()) && verifyFile(mFile_P2, imageUuid)) {
                        coverImgUrls.add(mFile_P2.getPath());
                    } else if (mFile_P3.exists() && !TextUtils.isEmpty(mFile_P3.getPath())) {
                        coverImgUrls.add(mFile_P3.getPath());

                    }
                    mFile_P2 = null;
                    mFile_P3 = null;
                }


                // A single found path is padded with "" to make a pair. queryAllArticles then sees
                // size 2 with an empty entry and picks holderType 0, not 1. ["a.jpg"] becomes
                // ["a.jpg", ""].
                if (coverImgUrls.size() == 1) {
                    coverImgUrls.add("");
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            InkLog.logDebug("INK_SQL ===>", "getArticleCovers ERROR");
        } finally {
            DatabaseManager.getInstance().releaseDatabase(mac);

        }

        return coverImgUrls;
    }

    /**
     * Always returns true, whatever file and uuid are passed.
     */
    public static boolean verifyFile(File file, String p1ImageUUID) {
        return true;
    }

    /**
     * Returns the first non-blank text block after index 0, trimmed, as the article's abstract.
     * Type 0 blocks are the text blocks in this query. An empty string is returned when there is
     * none or when the query throws.
     */
    public static String getArticleAbstract(final Context context, final String mac, String articleId) {

        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase(context, mac);
        String abstractContent = "";
        ArrayList<String> contents = new ArrayList<>();
        try {


            contents = queryList(db, new RowMapper<String>() {
                @Override
                public String readRow(Cursor c) {

                    return readString(c);
                }


                public String readString(Cursor cursor) {

                    return cursor.getString(0);
                }

            }, " SELECT C_CONTENT FROM T_BLOCK WHERE C_ARTICLE_ID = ?  AND C_CONTENT IS NOT NULL  AND C_CONTENT != ''  AND C_INDEX > 0  AND C_BLOCK_TYPE =  0 ORDER BY C_INDEX ASC ; ", articleId);
            // SQL drops null and empty contents, but whitespace-only ones still arrive. They trim
            // to empty and are skipped. ["  ", " hello "] gives "hello".
            for (int i = 0, size = contents.size(); i < size; i++) {
                // If every entry trims to empty, the loop ends with the last trimmed value, which
                // is "", so the empty default still holds.
                abstractContent = contents.get(i).trim();
                if (!TextUtils.isEmpty(abstractContent)) {
                    return abstractContent;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            InkLog.logDebug("INK_SQL ===>", "getArticleAbstract ERROR");
        } finally {
            DatabaseManager.getInstance().releaseDatabase(mac);

        }

        return abstractContent;
    }

    /**
     * Returns {article count, character count, image count} for the whole database. The article
     * count covers status 1 only. The character and image counts read every T_BLOCK row, whatever
     * its article's status. Any exception leaves all three at 0, because counts is replaced only
     * after all queries succeed.
     */
    public static int[] getArticleWordsPicsCount(final Context context, final String mac) {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase(context, mac);
        int[] counts = new int[]{0, 0, 0};
        ArrayList<String> articles = new ArrayList<>();
        try {
            // The result is unboxed into an int, so a null from the mapper path would throw and be
            // caught below.
            int articlesCount = queryOne(db, new RowMapper<Integer>() {
                @Override
                public Integer readRow(Cursor cursor) {
                    return readInt(cursor);
                }

                public Integer readInt(Cursor cursor) {
                    return cursor.getInt(0);
                }
            }, " SELECT COUNT(*) FROM T_ARTICLE WHERE C_STATUS = 1 ; ");

            // Despite its name, this list holds the content of every non-empty block, not article
            // ids.
            articles = queryList(db, new RowMapper<String>() {
                @Override
                public String readRow(Cursor c) {

                    return readString(c);
                }


                public String readString(Cursor cursor) {

                    return cursor.getString(0);
                }

            }, " SELECT C_CONTENT FROM T_BLOCK WHERE C_CONTENT IS NOT NULL  AND C_CONTENT != '' ; ");

            StringBuilder sb = new StringBuilder();
            for (int i = 0, size = articles.size(); i < size; i++) {
                // Only ASCII spaces are removed, so "a b" counts as 2 characters, while tabs and
                // newlines inside the text still count.
                String content = articles.get(i).replaceAll(" ", "");
                sb.append(content);
            }
            int contentNum = articles.size();
            // The joined text is trimmed once before counting. Contents "a b" and "cd " join to
            // "abcd", giving 4. Skipping the work when no rows came back keeps the count at 0.
            int wordsCount = contentNum == 0 ? 0 : sb.toString().trim().length();

            int imageCount = queryOne(db, new RowMapper<Integer>() {
                @Override
                public Integer readRow(Cursor cursor) {
                    return readInt(cursor);
                }

                public Integer readInt(Cursor cursor) {
                    return cursor.getInt(0);
                }
            }, " SELECT COUNT(*) FROM T_BLOCK WHERE C_IMAGE_UUID IS NOT NULL  AND C_IMAGE_UUID != '' ; ");


            counts = new int[]{articlesCount, wordsCount, imageCount};
            InkLog.logError("counts", counts[0] + "  " + counts[1] + "  " + counts[2]);
        } catch (Exception e) {
            e.printStackTrace();
            InkLog.logDebug("INK_SQL ===>", "getArticleWordsPicsCount ERROR");
        } finally {
            DatabaseManager.getInstance().releaseDatabase(mac);

        }

        return counts;
    }

    /**
     * Returns the image uuid stored at level 1 for a group. It starts as "", and that value is
     * kept when the query throws.
     */
    public static String getP1ImageUuid(final Context context, final String mac, String groupUuid) {

        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase(context, mac);
        String imageUuid = "";
        try {
            imageUuid = queryOne(db, new RowMapper<String>() {
                @Override
                public String readRow(Cursor c) {

                    return readString(c);
                }

                public String readString(Cursor cursor) {

                    return cursor.getString(0);
                }

            }, " SELECT C_IMAGE_UUID FROM T_MEDIA WHERE C_IMAGE_GROUP_UUID =?  AND C_IMAGE_LEVEL = 1", groupUuid);
        } catch (Exception e) {
            e.printStackTrace();
            InkLog.logDebug("INK_SQL ===>", "getP1ImageUUid ERROR");
        } finally {
            DatabaseManager.getInstance().releaseDatabase(mac);
        }

        return imageUuid;
    }

    /**
     * Same lookup as getP1ImageUuid, but the caller chooses the level, passed as a string.
     */
    public static String getImageUuid(final Context context, final String mac, String groupUuid, String level) {

        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase(context, mac);
        String imageUuid = "";
        try {
            imageUuid = queryOne(db, new RowMapper<String>() {
                @Override
                public String readRow(Cursor c) {

                    return readString(c);
                }

                public String readString(Cursor cursor) {

                    return cursor.getString(0);
                }

            }, " SELECT C_IMAGE_UUID FROM T_MEDIA WHERE C_IMAGE_GROUP_UUID =?  AND C_IMAGE_LEVEL = ? ", groupUuid, level);
        } catch (Exception e) {
            e.printStackTrace();
            InkLog.logDebug("INK_SQL ===>", "getImageUUid ERROR");
        } finally {
            DatabaseManager.getInstance().releaseDatabase(mac);
        }

        return imageUuid;
    }

    /**
     * Finds blocks whose content contains the keyword with a case-insensitive LIKE, wrapped as
     * %keyword% so it can match anywhere. GROUP BY C_ARTICLE_ID keeps one block row per article,
     * and which block stands for each article is not fixed by the query. Status is not checked, so
     * soft-deleted articles' blocks are searched only if their blocks still exist.
     */
    public static ArrayList<BlockBean> querySearchArticles(final Context context, final String mac, String keyword) {

        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase(context, mac);
        ArrayList<BlockBean> blocks = new ArrayList<>();
        try {
            blocks = queryList(db, new RowMapper<BlockBean>() {
                @Override
                public BlockBean readRow(Cursor c) {

                    return readBlock(c);
                }


                public BlockBean readBlock(Cursor cursor) {

                    return new BlockBean().load(cursor);
                }

            }, " SELECT * FROM T_BLOCK WHERE C_CONTENT IS NOT NULL  AND C_CONTENT != ''  AND C_CONTENT LIKE ? COLLATE NOCASE GROUP BY C_ARTICLE_ID ORDER BY C_INDEX ASC ; ", "%" + keyword + "%");
        } catch (Exception e) {
            e.printStackTrace();
            InkLog.logDebug("INK_SQL ===>", "querySearchArticles ERROR");
            return blocks;
        } finally {
            DatabaseManager.getInstance().releaseDatabase(mac);

        }
        return blocks;
    }

    /**
     * Loads an article's blocks in stored index order. Each non-text block with an image uuid also
     * gets imgList from getMediaGroup, with the block's imageUuid used as the group uuid. That
     * lookup fetches and releases the database again inside the row loop. Any exception yields
     * null.
     */
    public static ArrayList<BlockBaseBean> getBlockList(final Context context, final String mac, String articleId) {

        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase(context, mac);
        ArrayList<BlockBaseBean> blocks = null;
        try {
            blocks = queryList(db, new RowMapper<BlockBaseBean>() {
                @Override
                public BlockBaseBean readRow(Cursor c) {

                    return readBlock(c);
                }


                public BlockBaseBean readBlock(Cursor cursor) {

                    BlockBean b = new BlockBean().load(cursor);
                    if (!b.isTextBlock() && !TextUtils.isEmpty(b.imageUuid)) {
                        b.imgList = getMediaGroup(context, mac, b.imageUuid);
                    }

                    return b;
                }

            }, "SELECT * FROM T_BLOCK WHERE C_ARTICLE_ID = ? ORDER BY C_INDEX ; ", articleId);
        } catch (Exception e) {
            e.printStackTrace();
            InkLog.logDebug("INK_SQL ===>", "getBlockList ERROR");
        } finally {
            DatabaseManager.getInstance().releaseDatabase(mac);

        }

        return blocks;
    }

    /**
     * Loads the T_Font row whose C_GOODS_ID matches fontId. The id is bound as text.
     */
    public static FontBaseBean getFontById(final Context context, final String mac, int fontId) {

        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase(context, mac);
        FontBean font = null;
        try {
            font = queryOne(db, new RowMapper<FontBean>() {
                @Override
                public FontBean readRow(Cursor c) {

                    return readFont(c);
                }


                public FontBean readFont(Cursor cursor) {

                    return new FontBean().load(cursor);
                }

            }, "SELECT * FROM T_Font WHERE C_GOODS_ID = ? ; ", "" + fontId);
        } catch (Exception e) {
            e.printStackTrace();
            InkLog.logDebug("INK_SQL ===>", "getFontById ERROR");
        } finally {
            DatabaseManager.getInstance().releaseDatabase(mac);

        }
        return font;
    }


    /**
     * Loads one paper theme row by goods id. The id is bound as text, like getFontById.
     */
    public static PagerBaseBean getPagerById(final Context context, final String mac, int pagerId) {

        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase(context, mac);
        PagerBean pager = null;
        try {
            pager = queryOne(db, new RowMapper<PagerBean>() {
                @Override
                public PagerBean readRow(Cursor c) {

                    return readPager(c);
                }


                public PagerBean readPager(Cursor cursor) {

                    return new PagerBean().load(cursor);
                }


            }, "SELECT * FROM T_PAGER_THEME WHERE C_GOODS_ID = ? ;", "" + pagerId);
        } catch (Exception e) {
            e.printStackTrace();
            InkLog.logDebug("INK_SQL ===>", "getPagerById ERROR");
        } finally {
            DatabaseManager.getInstance().releaseDatabase(mac);
        }

        return pager;
    }

    /**
     * Lists paper themes with goods status 0, ordered by priority and then by goods id, which
     * breaks ties. The list starts empty and keeps that value if the query throws.
     */
    public static ArrayList<PagerBaseBean> queryAllPagers(final Context context, final String mac) {

        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase(context, mac);
        ArrayList<PagerBaseBean> pagers = new ArrayList<PagerBaseBean>();
        try {

            pagers = queryList(db, new RowMapper<PagerBaseBean>() {
                @Override
                public PagerBaseBean readRow(Cursor c) {

                    return readPager(c);
                }


                public PagerBean readPager(Cursor cursor) {

                    return new PagerBean().load(cursor);
                }

            }, "SELECT * FROM T_PAGER_THEME WHERE C_GOODS_STATUS =  0 ORDER BY C_PRIORITY , C_GOODS_ID ; ");
        } catch (Exception e) {
            e.printStackTrace();
            InkLog.logDebug("INK_SQL ===>", "queryAllPagers ERROR");
        } finally {
            DatabaseManager.getInstance().releaseDatabase(mac);
        }

        return pagers;

    }

    /**
     * Upserts one theme's layout config, marking it bought and storing normalized color strings.
     * The insert with CONFLICT_IGNORE creates the row only when the goods id is new, and the
     * update then writes the same values, so new and existing rows end the same. Columns not set
     * here, such as name or priority, keep their stored values.
     */
    public static boolean savePagerJsonInfo(final Context context, final String mac, int goodsId, String fileUrl, PagerConfig pagerConfig) {

        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase(context, mac);
        db.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            values.clear();
            values.put("C_IS_BOUGHT", 1);
            values.put("C_GOODS_ID", goodsId);
            // Skipping an empty URL keeps the file URL already stored.
            if (!TextUtils.isEmpty(fileUrl))
                values.put("C_FILE_URL", fileUrl);

            values.put("C_HEADER", pagerConfig.header);
            values.put("C_MIDDLE", pagerConfig.middle);
            values.put("C_FOOTER", pagerConfig.footer);

            values.put("C_HEADER_HEIGHT", pagerConfig.headerHeight);
            values.put("C_MIDDLE_HEIGHT", pagerConfig.middleHeight);
            values.put("C_FOOTER_HEIGHT", pagerConfig.footerHeight);

            //过滤颜色值
            values.put("C_BTN_BK_COLOR", ColorUtils.normalizeColor(pagerConfig.BTNChangeTitleBackgroundColor));
            values.put("C_DATE_COLOR", ColorUtils.normalizeColor(pagerConfig.dateColor));
            values.put("C_QUOTE_LINE_COLOR", ColorUtils.normalizeColor(pagerConfig.quoteLineColor));
            values.put("C_TEXT_HINT_COLOR", ColorUtils.normalizeColor(pagerConfig.textViewPlaceholderColor));
            values.put("C_BORDER_COLOR", ColorUtils.normalizeColor(pagerConfig.borderColor));

            values.put("C_DRAGGING_LINE_COLOR", ColorUtils.normalizeColor(pagerConfig.draggingPlaceholderColor));
            values.put("C_DRAGGING_BORDER_COLOR", ColorUtils.normalizeColor(pagerConfig.draggingBorderColor));
            values.put("C_DRAGGING_IMAGE_BORDER_COLOR", ColorUtils.normalizeColor(pagerConfig.draggingImageBorderColor));

            values.put("C_IMAGE_NOTE_BORDER_COLOR", ColorUtils.normalizeColor(pagerConfig.imageNoteBorderColor));
            values.put("C_IMAGE_NOTE_TEXT_COLOR", ColorUtils.normalizeColor(pagerConfig.imageNoteTextColor));
            // An empty text block color falls back to "#464646" before normalization, so the
            // column is never filled from an empty value.
            values.put("C_TEXT_BLOCK_TEXT_COLOR",
                    ColorUtils.normalizeColor(TextUtils.isEmpty(pagerConfig.textBlockTextColor) ? "#464646" : pagerConfig.textBlockTextColor));

            db.insertWithOnConflict("T_PAGER_THEME", "C_GOODS_ID", values, SQLiteDatabase.CONFLICT_IGNORE);
            db.update("T_PAGER_THEME", values,
                    "C_GOODS_ID = ? ",
                    new String[]{"" + goodsId});

            db.setTransactionSuccessful();
        } catch (Exception e) {

            e.printStackTrace();
            InkLog.logDebug("INK_SQL ===>", "savePagerJsonInfo ERROR");
            return false;
        } finally {
            db.endTransaction();
            DatabaseManager.getInstance().releaseDatabase(mac);
        }

        return true;
    }

    public static ArrayList<FontBaseBean> queryAllFonts(final Context context, final String mac) {

        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase(context, mac);
        ArrayList<FontBaseBean> fonts = new ArrayList<FontBaseBean>();
        try {


            fonts = queryList(db, new RowMapper<FontBaseBean>() {
                @Override
                public FontBaseBean readRow(Cursor c) {

                    return readFont(c);
                }


                public FontBean readFont(Cursor cursor) {

                    return new FontBean().load(cursor);
                }

            }, "SELECT * FROM T_Font ORDER BY C_GOODS_ID ASC; ");
        } catch (Exception e) {
            e.printStackTrace();
            InkLog.logDebug("INK_SQL ===>", "queryAllFonts ERROR");
        } finally {
            DatabaseManager.getInstance().releaseDatabase(mac);
        }
        return fonts;
    }

    /**
     * Adds a T_MEDIA row for a group and level only when none exists, so repeated calls do not
     * duplicate or overwrite it. It returns true in both cases.
     */
    public static boolean saveMediaInfo(final Context context, final String mac,
                                        String groupUuid, String imageUuid, String level) {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase(context, mac);
        try {
            ContentValues values = new ContentValues();
            long now = System.currentTimeMillis();
            db.beginTransaction();
            MediaBean mediaBean = queryMediaData(context, mac, groupUuid, level);

            if (mediaBean == null) {

                // The local path is derived from the level and the group uuid, not from imageUuid.
                File mediaFile = CachePaths.imageFile(level,
                        groupUuid, false);

                values.clear();
                values.put("C_IMAGE_GROUP_UUID", groupUuid);
                values.put("C_IMAGE_UUID", imageUuid);
                values.put("C_IMAGE_LEVEL", level);
                values.put("C_IMAGE_NATIVE_URL", mediaFile.getPath());
                values.put("C_UPDATE_TIME", now);
                values.put("C_CREATE_TIME", now);
                // The existence check and the insert share one transaction, which keeps them
                // together.
                db.insertWithOnConflict("T_MEDIA", "C_IMAGE_GROUP_UUID", values, SQLiteDatabase.CONFLICT_IGNORE);


            }
            db.setTransactionSuccessful();

        } catch (Exception e) {
            e.printStackTrace();
            InkLog.logDebug("INK_SQL ===>", "getPagerIdByServerId ERROR");
            return false;
        } finally {
            db.endTransaction();
            DatabaseManager.getInstance().releaseDatabase(mac);

        }
        return true;
    }

    /**
     * Inserts font catalogue rows from a server list, keyed by goods id. Because of
     * CONFLICT_IGNORE with no follow-up update, a font already stored keeps every column,
     * including bought flag and file paths. Only new fonts take these values. Any exception rolls
     * back the whole batch and returns false.
     */
    public static boolean saveAllFontsInfo(final Context context, final String mac, ArrayList<SyncBeans.TypefaceStoreListData.NetTypefaceBean> fonts) {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase(context, mac);
        db.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            for (SyncBeans.TypefaceStoreListData.NetTypefaceBean bean : fonts) {

                values.clear();
                values.put("C_NAME", bean.name);
                values.put("C_PREVIEW_URL", bean.preview_url);
                values.put("C_FILE_SIZE", bean.file_size);
                values.put("C_FILE_URL", bean.file_url);
                values.put("C_GOODS_ID", bean.goods_id);
                values.put("C_GOODS_STATUS", 0);
                // has_bought arrives as a string here, and only the exact text "true" counts as
                // bought.
                values.put("C_IS_BOUGHT", "true".equals(bean.has_bought) ? 1 : 0); //原有状态不变
                values.put("C_MD5", bean.md5);
                values.put("C_AUTHOR", bean.author);
                values.put("C_PRIORITY", bean.priority);
                values.put("C_REGULAR_NAME", bean.regular_name);
                values.put("C_BOLD_NAME", bean.bold_name);
                // New fonts start with empty file paths and version. updateFont fills the paths
                // once the files are available.
                values.put("C_REGULAR_PATH", "");
                values.put("C_BOLD_PATH", "");
                values.put("C_VERSION", "");
                values.put("C_CREATE_TIME", System.currentTimeMillis());
                values.put("C_UPDATE_TIME", System.currentTimeMillis());

                db.insertWithOnConflict("T_Font", "C_GOODS_ID", values, SQLiteDatabase.CONFLICT_IGNORE);

            }

            db.setTransactionSuccessful();
        } catch (Exception e) {

            e.printStackTrace();
            InkLog.logDebug("INK_SQL ===>", "saveAllFontsInfo ERROR");
            return false;
        } finally {
            db.endTransaction();
            DatabaseManager.getInstance().releaseDatabase(mac);

        }

        return true;

    }

    /**
     * Upserts paper theme catalogue rows by goods id in one transaction. Unlike saveAllFontsInfo,
     * each insert is followed by an update, so existing themes get these catalogue fields
     * overwritten, including the bought flag and goods status 0. Layout columns written by
     * savePagerJsonInfo are left as they were.
     */
    public static boolean saveAllPagersInfo(final Context context, final String mac, ArrayList<SyncBeans.PagerData.NetPagerBean> pagers) {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase(context, mac);
        db.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            for (SyncBeans.PagerData.NetPagerBean bean : pagers) {

                values.clear();
                values.put("C_NAME", bean.name);
                values.put("C_PREVIEW_URL", bean.preview_url);
                values.put("C_FILE_SIZE", bean.file_size);
                values.put("C_FILE_URL", bean.file_url);
                values.put("C_GOODS_ID", bean.goods_id);
                values.put("C_IS_BOUGHT", bean.has_bought ? 1 : 0);
                values.put("C_MD5", bean.md5);
                values.put("C_AUTHOR", bean.author);
                values.put("C_PRIORITY", bean.priority);
                values.put("C_GOODS_STATUS", 0);

                int goodsId = bean.goods_id;
                db.insertWithOnConflict("T_PAGER_THEME", "C_GOODS_ID", values, SQLiteDatabase.CONFLICT_IGNORE);
                db.update("T_PAGER_THEME", values,
                        "C_GOODS_ID = ? ",
                        new String[]{"" + goodsId});

            }
            db.setTransactionSuccessful();

        } catch (Exception e) {

            e.printStackTrace();
            InkLog.logDebug("INK_SQL ===>", "saveAllPagersInfo ERROR");
            return false;
        } finally {
            db.endTransaction();
            DatabaseManager.getInstance().releaseDatabase(mac);

        }

        return true;

    }

    /**
     * Marks a font as bought and stores its regular and bold file paths. Goods status becomes 2.
     * queryAllFonts reads every row regardless of status, while queryAllPagers lists only status 0
     * themes. Matching is by goods id, and the result is true even when no row matched.
     */
    public static boolean updateFont(final Context context, final String mac, FontBaseBean bean) {

        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase(context, mac);
        ContentValues values = new ContentValues();
        db.beginTransaction();
        try {
            long now = System.currentTimeMillis();
            values.put("C_IS_BOUGHT", 1);
            values.put("C_REGULAR_PATH", bean.regularPath);
            values.put("C_BOLD_PATH", bean.boldPath);
            values.put("C_GOODS_STATUS", 2);
            values.put("C_UPDATE_TIME", now);

            db.update("T_Font", values,
                    "C_GOODS_ID =? ",
                    new String[]{"" + bean.goodsId});
            db.setTransactionSuccessful();
        } catch (Exception e) {

            e.printStackTrace();
            InkLog.logDebug("INK_SQL ===>", "updateFont ERROR");
            return false;
        } finally {
            db.endTransaction();
            DatabaseManager.getInstance().releaseDatabase(mac);
        }

        return true;

    }
}
