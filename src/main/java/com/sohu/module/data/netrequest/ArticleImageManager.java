/*
 * Keeps article images and fonts in the local cache and in the article database. Server images
 * download into a temporary file, get renamed into the final cache path, and are recorded through
 * InkArticleDao. A cached image is reused when its MD5 matches the uuid stored for it. Images made
 * on the device are copied into the cache under a uuid key. Event codes carrying the article id
 * are posted, most of them only when the download's blockId equals currentId, so currentId has to
 * hold the shown block for those to arrive. Article loading, word and picture counting, and font
 * unpacking run off the main thread.
 */
package com.sohu.module.data.netrequest;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.Log;

import com.sohu.library.common.download.DownloadListener;
import com.sohu.library.common.download.SimpleCallback;
import com.sohu.library.common.event.EventBus;
import com.sohu.library.common.imageloader.BitmapUtils;
import com.sohu.library.common.threadhelper.Task;
import com.sohu.library.common.threadhelper.ThreadHelper;
import com.sohu.library.inkapi.beans.dbbean.ArticleBaseBean;
import com.sohu.library.inkapi.beans.dbbean.BlockBaseBean;
import com.sohu.library.inkapi.beans.dbbean.FontBaseBean;
import com.sohu.library.inkapi.config.InkConfig;
import com.sohu.library.inkapi.util.FileUtils;
import com.sohu.library.inkapi.util.InkLog;
import com.sohu.module.data.DataManager;
import com.sohu.module.data.file.CachePaths;
import com.sohu.module.data.file.ZipExtractor;
import com.sohu.module.data.database.InkArticleDao;
import com.sohu.module.data.database.migration.ArticleDatabaseMigrator;

import com.sohu.library.common.util.NetworkUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Reached through getInstance. Its two public fields are read and replaced from worker threads and
 * from download callbacks.
 */
public class ArticleImageManager {
    /**
     * Volatile, so the double-checked locking in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile ArticleImageManager instance;
    /**
     * Starts empty, so getArticleList returns a list before any load. loadLocalArticles replaces
     * it with a new list rather than filling this one.
     */
    public ArrayList<ArticleBaseBean> articleList = new ArrayList<>();
    /**
     * Block id of the article now shown. Download callbacks compare their blockId with it before
     * posting the block-specific events.
     */
    public String currentId;

    /**
     * The first null check skips the lock once the instance exists. The second check, inside the
     * lock, stops two racing threads from each building one.
     */
    public static ArticleImageManager getInstance() {
        if (instance == null) {
            synchronized (ArticleImageManager.class) {
                if (instance == null) {
                    instance = new ArticleImageManager();
                }
            }
        }

        return instance;
    }

    /**
     * Only pressure levels 1 and 2 start a download; any other level just clears the temp file.
     * Exceptions from the cache check, the database or the uuid split are caught at the end, so a
     * caller gets no error from this method. Results arrive only through the posted events.
     */
    public void downloadImage(final Context context, final String userId, final String articleId, final String imageUrl, final int pressureLevel, final String blockId) {
        Log.e("test====>","downloadImage----");
        try {
            final File imageFile = CachePaths.imageFile("" + pressureLevel, articleId, false);

            if (imageFile.exists()) {
                // Uuid stored in the database for this article at this level. It is compared with
                // the MD5 of the file on disk.
                final String dbUuid = InkArticleDao.getImageUuid(context, userId, articleId, String.valueOf(pressureLevel));

                String currentUuid = com.sohu.library.common.util.FileUtils.getFileMd5(imageFile).toLowerCase();
                Log.e("http-downImg-before-"," dbUuid = "+dbUuid +" realUuid = "+ currentUuid);
                // 数据库中的 uuid 可能带有 "_" 前缀
                String originalUuid = dbUuid;
                // Only the part after the first underscore is compared. For example "x_ab12"
                // becomes "ab12", and "x_ab_12" becomes "ab". A value ending in "_", such as
                // "ab12_", splits into one element, so index 1 throws and the outer catch ends the
                // call.
                if (dbUuid != null && dbUuid.contains("_")){
                    originalUuid = dbUuid.split("_")[1];
                }
                // On a match the file is kept and no download starts. The row gets the new url and
                // path but keeps the full dbUuid, prefix included, and event 5002 fires for the
                // current block. A null blockId throws here and is caught below.
                if (originalUuid != null && originalUuid.equals(currentUuid)) {
                    InkArticleDao.updateImageUrl(context, userId, articleId, imageUrl, dbUuid, pressureLevel, imageFile.getPath());

                    if (blockId.equals(currentId)) {
                        DataManager.getInstance().application.getEventHelper().post(5002, articleId);
                    }

                    return;
                }
                // On a mismatch the stale file is left where it is, and the code goes on to
                // download again.
                Log.e("test====>","downloadImage----delete");
            }

            // Downloads land on this temp path first, so an unfinished transfer never sits at the
            // final path that the uuid check reads.
            final File tempImageFile = CachePaths.imageFile("" + pressureLevel, articleId, true);

            // Cleared so the new download does not start from the leftovers of an earlier attempt.
            if (tempImageFile.exists()) {
                tempImageFile.delete();
            }

            // Level 1 is skipped entirely while there is no network connection. Level 2 is always
            // queued.
            if (1 == pressureLevel) {
                if (getInstance().canDownload(context)) {
                    // blockId goes in as the uuid argument, so it becomes part of the request tag.
                    // It also becomes the id the callbacks check against currentId.
                    StoreNetApi.downloadFileBackground(userId, imageUrl, articleId, pressureLevel + "", tempImageFile.getPath(), new DownloadListener() {
                        @Override
                        public void onData(okhttp3.Call call, Object result) {
                            // Casts the result to File and handles it in saveDownloadedFile. Any
                            // other result type would throw a ClassCastException inside the
                            // callback.
                            saveDownloadedFile(call, (File) result);
                        }

                        public void saveDownloadedFile(okhttp3.Call call, File result) {
                            super.onData(call, result);

                            if (result != null) {
                                final File imageFile = CachePaths.imageFile("" + pressureLevel, articleId, false);
                                // Moves the finished temp file onto the final cache path. The
                                // database update below runs whatever renameTo returns.
                                result.renameTo(imageFile);
                                InkLog.logError("http--pull--article-- ", "服务端文章ID-- " + blockId + " 图片组-- " + articleId + " 下载P1完成-- " + imageFile.getPath());
                                // For level 1 the uuid is read back from the database and written
                                // back unchanged, together with the new url and the final path.
                                final String imageUuid = InkArticleDao.getP1ImageUuid(context, userId, articleId);

                                InkArticleDao.updateImageUrl(context, userId, articleId, imageUrl, imageUuid, pressureLevel, imageFile.getPath());

                                if (blockId.equals(currentId)) {
                                    DataManager.getInstance().application.getEventHelper().post(5000, articleId);
                                }
                            }
                        }

                        @Override
                        public void onFailure(okhttp3.Call call, Exception exception) {
                            // A level 1 failure posts 5001 only for the current block. Unlike the
                            // level 2 branch, it does not call the base onFailure.
                            if (blockId.equals(currentId)) {
                                DataManager.getInstance().application.getEventHelper().post(5001, articleId);
                            }
                        }
                    }, blockId);
                }
            } else if (2 == pressureLevel) {
                StoreNetApi.downloadFile(userId, imageUrl, articleId, pressureLevel + "", tempImageFile.getPath(), new DownloadListener() {
                    @Override
                    public void onData(okhttp3.Call call, Object result) {
                        saveDownloadedFile(call, (File) result);
                    }

                    public void saveDownloadedFile(okhttp3.Call call, File result) {
                        super.onData(call, result);

                        if (result != null) {
                            final File imageFile = CachePaths.imageFile("" + pressureLevel, articleId, false);
                            result.renameTo(imageFile);
                            InkLog.logError("http--pull--article--", "服务端文章ID-- " + blockId + " 图片组-- " + articleId + " 下载P2完成-- " + imageFile.getPath());
                            // Level 2 stores the articleId itself as the uuid, not an MD5 of the
                            // downloaded file.
                            InkArticleDao.updateImageUrl(context, userId, articleId, imageUrl, articleId, pressureLevel, imageFile.getPath());
                            DataManager.getInstance().application.getEventHelper().post(5002, articleId);

                            if (blockId.equals(currentId)) {
                                DataManager.getInstance().application.getEventHelper().post(5002, articleId);
                            }
                        }
                    }

                    @Override
                    public void onFailure(okhttp3.Call call, Exception exception) {
                        // Posts 5003 for the current block first, then passes the failure on to
                        // the base listener.
                        if (blockId.equals(currentId)) {
                            DataManager.getInstance().application.getEventHelper().post(5003, articleId);
                        }

                        super.onFailure(call, exception);
                    }
                }, blockId);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Connectivity check that gates level 1 downloads in downloadImage.
     */
    public boolean canDownload(Context context) {
        return NetworkUtils.isConnected(context);
    }

    /**
     * Queries every article of the user on a worker thread and swaps the result into articleList.
     * It turns on the cache flag that startStatistics checks, then posts 2008 with the new list.
     * getArticleList shows the new data only once this task has run.
     */
    public void loadLocalArticles(final Context context, final String userId) {
        ThreadHelper.getInstance().runOffMainThread(new Task() {
            @Override
            public void execute() {
                articleList = InkArticleDao.queryAllArticles(context, userId);
                DataManager.getInstance().enableCache();
                // listFiles returns null when the directory is missing. Arrays.toString(null) then
                // yields "null", so this log line cannot throw.
                Log.e("image-all-p2-->",CachePaths.imgP2Dir() + "   list===>"+ Arrays.toString(new File(CachePaths.imgP2Dir() + "/").listFiles()));

                InkLog.logError("http--main--statistic-- ", " 数据缓存状态：true-- " + " getLocalDataList ");
                EventBus.getInstance().post(2008, articleList);
            }
        });

    }

    /**
     * Returns the live field, not a copy. After the next loadLocalArticles it no longer refers to
     * the current list.
     */
    public ArrayList<ArticleBaseBean> getArticleList() {
        return articleList;
    }

    // 开始统计
    public void startStatistics(final Context context, final String userId) {
        // At most one counting job at a time. While queue 14 has any load, a new request is
        // dropped with a log line, not deferred.
        if (isStatisticsIdle()) {
            InkLog.logError("http--main--statistic-- ", " 可以统计 ");
            DataManager.getInstance().application.getHttpThreadPoolManager().execute(14, new Runnable() {
                @Override
                public void run() {
                    try {
                        // Recounts only while the cache flag is on. loadLocalArticles and
                        // saveArticleSync are what turn it on.
                        boolean isDataCacheEnable = DataManager.getInstance().isCacheEnabled();
                        InkLog.logError("http--main--statistic-- ", " 数据缓存状态: " + isDataCacheEnable + (isDataCacheEnable ? " 重新统计 " : " 不需要重新统计 "));

                        if (isDataCacheEnable) {
                            // The counts array is stored on DataManager, and the same array is
                            // posted as event 2010.
                            final int[] counts = InkArticleDao.getArticleWordsPicsCount(context, userId);
                            DataManager.getInstance().setCounts(counts);
                            InkLog.logError("http--main--statistic-- ", " 统计成功 ");
                            EventBus.getInstance().post(2010, counts);
                        }
                    } catch (Exception e) {
                    }
                }
            });
        } else {
            InkLog.logError("http--main--statistic-- ", " 阻塞统计，存在线程没统计完 ");
        }
    }

    /**
     * Idle only when queue 14 reports a load of zero or less. For example, one queued job gives
     * false.
     */
    public boolean isStatisticsIdle() {
        int statisticsTaskQueueSize = DataManager.getInstance().getApplication().getHttpThreadPoolManager().getLoad(14);
        return statisticsTaskQueueSize <= 0;
    }

    /**
     * Shortcut for the level 1 image uuid that the database holds for this article.
     */
    public String getDbUuid(Context context, String userId, String articleId) {
        return InkArticleDao.getP1ImageUuid(context, userId, articleId);
    }

    /**
     * A negative goodsId returns without calling any callback. Callback order: the listener's
     * onSuccess goes to simpleCallback.onProgress; a finished unpack goes to onSuccess on the main
     * thread; a failed download or an MD5 mismatch goes to onStart on the main thread.
     */
    public void downloadFont(final Context context, final String userId, final FontBaseBean fontBaseBean, final SimpleCallback<File> simpleCallback) {
        if (fontBaseBean.goodsId < 0) {
            return;
        }
        final String tfMarkPath = CachePaths.zipOrTempPath("font_" + fontBaseBean.goodsId, true);
        File fontFile = new File(tfMarkPath);

        // Deletes a leftover temp zip so the new download starts fresh.
        if (fontFile.exists()) {
            fontFile.delete();
        }

        StoreNetApi.downloadPagerLongWait(context, userId, fontBaseBean.fileUrl, tfMarkPath, new DownloadListener() {
            @Override
            public void onData(okhttp3.Call call, Object result) {
                saveDownloadedFile(call, (File) result);
            }

            @Override
            public void onSuccess(okhttp3.Call call, File result) {
                if (simpleCallback != null) {
                    simpleCallback.onProgress(result);
                }
            }

            public void saveDownloadedFile(okhttp3.Call call, final File result) {
                // The MD5 is compared exactly with the md5 of fontBaseBean, with no case folding
                // (the image check lowercases its digest).
                final String fileMd5 = com.sohu.library.common.util.FileUtils.getFileMd5(result);

                if (!fontBaseBean.md5.equals(fileMd5)) {
                    // A mismatch goes through this listener's own onFailure with a null exception,
                    // so the caller sees onStart. The temp file is left in place.
                    onFailure(call, null);
                    return;
                }

                File file = new File(CachePaths.zipOrTempPath("font_" + fontBaseBean.goodsId, false));
                result.renameTo(file);

                // Unpacks the zip, then copies both typefaces into place. The database row is
                // updated only when both the regular and the bold file exist afterwards.
                if (file.exists() && ZipExtractor.extractZip(file, true)) {
                    installFont(fontBaseBean.goodsId);
                    File fontFileMark1 = new File(CachePaths.fontRegularPath(fontBaseBean.goodsId));
                    File fontFileMark2 = new File(CachePaths.fontBoldPath(fontBaseBean.goodsId));

                    if (fontFileMark1.exists() && fontFileMark2.exists()) {
                        fontBaseBean.regularPath = fontFileMark1.getPath();
                        fontBaseBean.boldPath = fontFileMark2.getPath();
                        InkArticleDao.updateFont(context, userId, fontBaseBean);
                    }
                }

                // Reached whenever the MD5 matched, even if extraction failed or a typeface is
                // missing. Only the MD5 check stops simpleCallback.onSuccess.
                ThreadHelper.getInstance().postToMain(new Task() {
                    @Override
                    public void execute() {
                        if (simpleCallback != null) {
                            simpleCallback.onSuccess(result);
                        }
                    }
                });
            }

            @Override
            public void onFailure(okhttp3.Call call, Exception exception) {
                ThreadHelper.getInstance().postToMain(new Task() {
                    @Override
                    public void execute() {
                        if (simpleCallback != null) {
                            simpleCallback.onStart();
                        }
                    }
                });
            }
        });
    }

    /**
     * Expects the zip to have unpacked into zipCacheDir()/font_<id>/ containing regular.ttf and
     * bold.ttf. Each file is copied to its fixed font path for that id.
     */
    public static void installFont(int fontId) {
        FileUtils.copyFile(CachePaths.zipCacheDir() + "/font_" + fontId + "/regular.ttf", CachePaths.fontRegularPath(fontId));
        FileUtils.copyFile(CachePaths.zipCacheDir() + "/font_" + fontId + "/bold.ttf", CachePaths.fontBoldPath(fontId));
    }

    /**
     * For each source image, a scaled JPEG is written as level 2, and its MD5 becomes the shared
     * uuid. The source, or a marked copy of it, is then stored as level 1 under that same uuid.
     * Images whose level 2 MD5 comes out empty are left out of the list. Event 3010 is posted
     * once, after all images, even when the list is empty.
     */
    public void compressImages(final Context context, final String userId, final ArrayList<String> imagePathList) {
        ThreadHelper.getInstance().runOffMainThread(new Task() {
            @Override
            public void execute() {
                ArrayList<String> imagesUuidList = new ArrayList<>();
                int size = imagePathList.size();

                for (int i = 0; i < size; i++) {
                    // 原图路径
                    String srcPath = imagePathList.get(i);
                    InkLog.logError("compress -------->", " 图片-- " + i + " 路径-- " + srcPath);
                    // 根据原图宽高比，判断图片的目标宽高
                    float ratio = BitmapUtils.getAspectRatio(srcPath);
                    InkLog.logError("compress -------->", " 图片原图宽高比-- " + ratio );
                    // Target width and height come from the aspect ratio of the source. wh[0] is
                    // the width and wh[1] the height.
                    int[] wh = BitmapUtils.getTargetSize(context, srcPath, ratio );
                    InkLog.logError("compress -------->", " 图片目标宽高-- " + wh[0] + " * " + wh[1]);

                    // 按目标宽高 压缩图片 生成bitmap
                    long startTime = System.currentTimeMillis();
                    Bitmap p2Bitmap = BitmapUtils.decodeScaled(srcPath, wh[0], wh[1]);
                    InkLog.logError("compress -------->", " 图片压缩时间-- " + (System.currentTimeMillis() - startTime));
                    InkLog.logError("compress -------->", " 图片压缩后实际宽高-- " + p2Bitmap.getWidth() + " * " + p2Bitmap.getHeight());

                    // 将bitmap 保存为 P2
                    String dstPath = FileUtils.getImageCacheFilePath(context, userId);

                    startTime = System.currentTimeMillis();

                    // JPEG quality 80. The file at dstPath is what the MD5 below is taken from.
                    BitmapUtils.compressToFile(p2Bitmap, dstPath, 80);
                    // When marking is on, the saved JPEG is decoded, mark 2 is drawn at its
                    // top-left corner, and the result is saved to a new cache path. dstPath then
                    // points to the marked copy.
                    if (InkConfig.drawLevelMark ){
                        Bitmap bitmap = BitmapUtils.decodeFile(dstPath);
                        Canvas cv = new Canvas(bitmap);
                        Bitmap bmp = BitmapUtils.getMarkBitmap(2);
                        cv.drawBitmap(bmp, 0, 0, new Paint());
                        dstPath = FileUtils.getImageCacheFilePath(context, userId);
                        FileUtils.saveBitmapJpeg(bitmap, dstPath);
                    }
                    // Recycled only after the file is written. The bitmap is not used again in
                    // this pass.
                    p2Bitmap.recycle();
                    InkLog.logError("compress -------->", " BitmapToFile时间-- " + (System.currentTimeMillis() - startTime));

                    InkLog.logError("compress -------->", " P2路径-- " + dstPath);
                    // 将P2 的 uuid 保存到数据库中
                    String imageUuid = com.sohu.library.common.util.FileUtils.getFileMd5(new File(dstPath));

                    if (!TextUtils.isEmpty(imageUuid)) {
                        // Level 2 is keyed and recorded by its own MD5, so the original url and
                        // the real url are the same.
                        moveImageFile(context, userId, dstPath, 2, imageUuid, imageUuid);
                        File file = new File(dstPath);
                        if (file.exists()) {
                            InkLog.logError("compress -------->", " P2的uuid-- " + imageUuid + " P2的大小-- " + file.length());
                        }
                        imagesUuidList.add(imageUuid);
                        if (InkConfig.drawLevelMark ){
                            // The mark is drawn on a decoded copy saved to a new cache path. The
                            // source file is never changed; srcPath is just pointed at the copy.
                            Bitmap bitmap = BitmapUtils.decodeFile(srcPath);
                            Canvas cv = new Canvas(bitmap);
                            Bitmap bmp = BitmapUtils.getMarkBitmap(1);
                            cv.drawBitmap(bmp, 0, 0, new Paint());
                            srcPath = FileUtils.getImageCacheFilePath(context, userId);
                            FileUtils.saveBitmapJpeg(bitmap, srcPath);
                        }
                        File file1 = new File(srcPath);
                        String imageUuid1 = com.sohu.library.common.util.FileUtils.getFileMd5(file1);
                        // 将原图的路径、uuid 保存到数据库中
                        moveImageFile(context, userId, srcPath, 1, imageUuid, imageUuid1);
                        if (file1.exists()) {
                            InkLog.logError("compress -------->", " P1的uuid-- " + imageUuid1 + " P1的大小-- " + file1.length() );
                        }

                    }
                }

                EventBus.getInstance().post(3010, imagesUuidList);
            }
        });
    }

    /**
     * Expects [p2Path, p1Path]. An empty list returns null, and a one-item list saves only level
     * 2. The return value is the level 2 MD5, or null when p2Path is empty. Level 1 is keyed by
     * that value, so with no level 2 key moveImageFile neither renames nor records it.
     */
    public String saveImagePair(Context context, String userId, ArrayList<String> p1p2List) {
        String imageUrl = null;
        int size = p1p2List.size();
        if (size <= 0) return null;
        String p2Path = p1p2List.get(0);
        if (!TextUtils.isEmpty(p2Path)) {
            String imageUuid = com.sohu.library.common.util.FileUtils.getFileMd5(new File(p2Path));
            moveImageFile(context, userId, p2Path, 2, imageUuid, imageUuid);
            imageUrl = imageUuid;
        }
        if (size < 2) return imageUrl;
        String p1Path = p1p2List.get(1);
        if (InkConfig.drawLevelMark ){
            Bitmap bitmap = BitmapUtils.decodeFile(p1Path);
            Canvas cv = new Canvas(bitmap);
            Bitmap bmp = BitmapUtils.getMarkBitmap(1);
            cv.drawBitmap(bmp, 0, 0, new Paint());
            p1Path = FileUtils.getImageCacheFilePath(context, userId);
            FileUtils.saveBitmapJpeg(bitmap, p1Path);
        }
        if (!TextUtils.isEmpty(p1Path)) {
            moveImageFile(context, userId, p1Path, 1, imageUrl,
                    com.sohu.library.common.util.FileUtils.getFileMd5(new File(p1Path)));
        }
        return imageUrl;
    }


    /**
     * One file serves both levels under the given imageUrl. Level 1 reuses srcPath with imageUrl
     * as its real url, unless marking is on: then a marked copy with its own MD5 is used. A null
     * srcPath does nothing.
     */
    public void saveImages(final Context context, final String userId, final String srcPath, String imageUrl) {
        if (srcPath != null) {
            moveImageFile(context, userId, srcPath, 2, imageUrl, imageUrl);
            String dstPath = srcPath;
            String finalUrl = imageUrl;
            if (InkConfig.drawLevelMark ){
                Bitmap bitmap = BitmapUtils.decodeFile(srcPath);
                Canvas cv = new Canvas(bitmap);
                Bitmap bmp = BitmapUtils.getMarkBitmap(1);
                cv.drawBitmap(bmp, 0, 0, new Paint());
                dstPath = FileUtils.getImageCacheFilePath(context, userId);
                FileUtils.saveBitmapJpeg(bitmap, dstPath);
                finalUrl = com.sohu.library.common.util.FileUtils.getFileMd5(new File(dstPath));
            }

            moveImageFile(context, userId, dstPath, 1, imageUrl, finalUrl);
        }
    }

    public boolean saveArticleSync(final Context context, final String userId, final ArticleBaseBean articleBaseBean, ArrayList<BlockBaseBean> blockBaseBeans) {
        // Turns on the cache flag before saving, so the next startStatistics recounts. The DAO
        // result is returned unchanged.
        DataManager.getInstance().enableCache();
        InkLog.logError("http--main--statistic-- ", " 数据缓存状态：true-- " + " saveArticleSync ");
        boolean result = InkArticleDao.saveArticle(context, userId, articleBaseBean, blockBaseBeans);
        return result;
    }

    /**
     * Copies, not moves: the source is left in place. The copy goes to the temp path first and is
     * renamed to the final path, which is keyed by originalUrl. The database is written only when
     * the final file exists. An empty originalUrl stops after the copy.
     */
    public void moveImageFile(final Context context, final String userId, final String srcPath, final int pressureLevel, final String originalUrl, final String realUrl) {
        File srcFile = new File(srcPath);
        File dstFile = CachePaths.imageFile("" + pressureLevel, originalUrl, true);

        // Clears an old temp copy so copyFile writes a fresh file.
        if (dstFile.exists()) {
            dstFile.delete();
        }

        boolean result = FileUtils.copyFile(srcFile.getPath(), dstFile.getPath());

        if (result && dstFile.exists() && !TextUtils.isEmpty(originalUrl)) {
            File imageFile = CachePaths.imageFile("" + pressureLevel, originalUrl, false);
            dstFile.renameTo(imageFile);

            if (imageFile.exists()) {
                InkArticleDao.saveMediaInfo(context, userId, originalUrl, realUrl, String.valueOf(pressureLevel));
            }
        }
    }

    /**
     * Runs only the database migration, on a worker thread, and only when the user's database
     * exists.
     */
    public void clearLocalData(final Context context, final String userId) {
        ThreadHelper.getInstance().runOffMainThread(new Task() {
            @Override
            public void execute() {
                if (ArticleDatabaseMigrator.hasDatabase(context, userId)) {
                    ArticleDatabaseMigrator.migrateDatabase(context, userId);
                }
            }
        });
    }
}
